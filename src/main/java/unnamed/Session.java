/*
 * Holds the game's per-session values, shared by screen, world, animator, link and tests.
 */
package unnamed;

class Session
{
	int gameMode, playerRole = 2, actionFlag, roundNumber, score, pendingPoints, lives, elapsed;
	boolean connected;
	int savedStats[];
}

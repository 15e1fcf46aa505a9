/*
 * Holds a player's cell position and heading, changed in place each tick.
 */
package unnamed;

class Player
{
	int x, y, direction;
}

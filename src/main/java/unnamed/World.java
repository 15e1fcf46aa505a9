/*
 * Owns the board, sized from the screen in CELL units, and on each tick restarts a frozen round
 * when any key is held and applies a pending turn. Turn requests come as flags on the screen,
 * which update clears.
 */
package unnamed;

class World
{
	Board board;
	private final GameScreen owner;

	World(GameScreen parent)
	{
		owner = parent;
		// A 240 by 320 canvas gives a 60 by 80 cell board.
		board = new Board(parent.getWidth() / Board.CELL, parent.getHeight() / Board.CELL);
	}
	void update(int keyState)
	{
		Player player = board.players[0];
		if(board.frozen)
		{
			if(keyState == 0) return;
			player.x = board.width / 2;
			player.y = board.height / 2;
			player.direction = 0;
			board.frozen = false;
			owner.session.roundNumber++;
			owner.session.elapsed = 0;
			owner.session.actionFlag = 1;
		}
		if(owner.turnRequested)
		{
			// Directions run counterclockwise from up: 0 up, 1 left, 2 down, 3 right.
			player.direction = (player.direction + (owner.turnClockwise ? 3 : 1)) % 4;
			// One turn per press.
			owner.turnRequested = false;
			owner.holdTime = 0;
			// Clearing every key flag means a key must be pressed again before the next turn.
			owner.upPressed = owner.downPressed = owner.leftPressed = owner.rightPressed = false;
		}
	}
}

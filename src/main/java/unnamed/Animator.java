package unnamed;

class Animator
{
	private final GameScreen owner;

	Animator(GameScreen parent)
	{
		owner = parent;
	}
	/**
	 * Moves the first player one cell per call: direction 0 gives y-1, 2 gives y+1, 1 gives x-1, 3
	 * gives x+1.
	 */
	void step()
	{
		Board board = owner.world.board;
		Player player = board.players[0];
		// Up and down are even directions, left and right odd.
		if(player.direction % 2 == 0) player.y += player.direction - 1;
		else player.x += player.direction - 2;
		owner.session.elapsed++;
		if(player.x < 0 || player.y < 0 || player.x >= board.width || player.y >= board.height)
		{
			board.frozen = true;
			// A linked game reports the round's end.
			if(owner.session.connected) GameScreen.setGameState(owner, 20);
		}
	}
}

package unnamed;

class Board
{
	// Pixels on each side of a cell.
	static final int CELL = 4;
	// Frozen at first: the first key starts round 1.
	boolean frozen = true;
	Player players[] = { new Player() };
	int width, height;

	Board(int w, int h)
	{
		width = w;
		height = h;
		// Width and height are in cells, so a 60-cell width starts x at 30.
		players[0].x = w / 2;
		players[0].y = h / 2;
	}
}

/*
 * A canvas that holds the game state shared by the world, animator, link thread and loop task. It
 * paints the player's cell and a WAITING notice, turns key events into pressed flags and pause
 * requests, and runs a Timer that fires the loop task every frameDelay milliseconds. Static
 * accessors expose its private fields to the other classes. markMessageSent and the link's receive
 * loop both lock the screen, so whichever report comes second decides between state 1 and waiting
 * in state 22.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class GameScreen extends Canvas
{
	static long frameTime, frameStart;
	World world;
	Animator animator;
	Session session = new Session();
	boolean suspended, paused, upPressed, downPressed, leftPressed, rightPressed, turnClockwise, turnRequested;
	// Set by the link when the peer's report comes before this side's.
	boolean peerReported;
	int keyState, holdTime, frameDelay = 50;
	byte startCode;
	Random random = new Random();
	/**
	 * Each screen draws its own random sender id, which goes into its reports.
	 */
	private int gameState = 1, waitDuration = 6000, retryCount, blinkCounter, senderId = random.nextInt();
	private boolean waiting, blinkVisible;
	private byte frameEvent, pauseRequest;
	private long lastSendTime;
	private Timer timer;

	GameScreen()
	{
		world = new World(this);
		animator = new Animator(this);
	}
	static int getWaitDuration(GameScreen s)
	{
		return(s.waitDuration);
	}
	static int getRetryCount(GameScreen s)
	{
		return(s.retryCount);
	}
	static int getGameState(GameScreen s)
	{
		return(s.gameState);
	}
	static void setGameState(GameScreen s, int state)
	{
		s.gameState = state;
	}
	static void setWaiting(GameScreen s, boolean on)
	{
		s.waiting = on;
	}
	static void setBlinkVisible(GameScreen s, boolean on)
	{
		s.blinkVisible = on;
	}
	static void setFrameEvent(GameScreen s, byte event)
	{
		s.frameEvent = event;
	}
	static int getSenderId(GameScreen s)
	{
		return(s.senderId);
	}
	static void setLastSendTime(GameScreen s, long time)
	{
		s.lastSendTime = time;
	}
	static void incrementBlinkCounter(GameScreen s)
	{
		s.blinkCounter++;
	}
	static int getBlinkCounter(GameScreen s)
	{
		return(s.blinkCounter);
	}
	static byte getPauseRequest(GameScreen s)
	{
		return(s.pauseRequest);
	}
	static void setPauseRequest(GameScreen s, byte request)
	{
		s.pauseRequest = request;
	}
	static void setPaused(GameScreen s, boolean on)
	{
		s.paused = on;
	}
	static void markMessageSent(GameScreen s)
	{
		synchronized(s)
		{
			// The count rises on every report sent and is never reset here.
			s.retryCount++;
			// Where the peer's report came first there is nothing to wait for.
			if(s.peerReported)
			{
				s.peerReported = false;
				s.gameState = 1;
			} else
			{
				s.waiting = true;
				s.gameState = 22;
			}
		}
	}
	// A running loop is kept.
	synchronized void startTimer()
	{
		if(timer != null) return;
		timer = new Timer();
		// The first tick runs at once, then one every 50 ms by default, that is 20 ticks a second.
		timer.schedule(new GameLoopTask(this), 0, frameDelay);
	}
	synchronized void stopTimer()
	{
		if(timer != null) timer.cancel();
		// Clearing the field lets a later startTimer build a new Timer, since a cancelled Timer
		// can't be rescheduled.
		timer = null;
	}
	void send(int kind, byte data[])
	{
		BTFramework.protocol.send(kind, data);
	}
	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		Player player = world.board.players[0];
		// Board cells become CELL-pixel squares: cell (3, 5) fills pixels 12 to 15 across and 20
		// to 23 down.
		g.fillRect(player.x * Board.CELL, player.y * Board.CELL, Board.CELL, Board.CELL);
		if(blinkVisible) g.drawString("WAITING", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}
	protected void keyPressed(int keyCode)
	{
		// The raw code is kept for World.update, where any nonzero value starts a frozen round;
		// release sets it back to 0.
		keyState = keyCode;
		setKey(getGameAction(keyCode), true);
	}
	protected void keyReleased(int keyCode)
	{
		keyState = 0;
		setKey(getGameAction(keyCode), false);
	}
	private void setKey(int action, boolean down)
	{
		if(action == UP) upPressed = down;
		else if(action == DOWN) downPressed = down;
		else if(action == LEFT) leftPressed = down;
		else if(action == RIGHT) rightPressed = down;
		// The loop applies the pause at the end of its tick.
		else if(action == FIRE && down) pauseRequest = (byte)(paused ? 1 : 2);
	}
	protected void hideNotify()
	{
		// Set while the canvas is hidden and cleared when it is shown again.
		suspended = true;
	}
	protected void showNotify()
	{
		suspended = false;
	}
}

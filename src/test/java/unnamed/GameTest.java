/*
 * Runs the game in a headless device emulator and drives it by hand. ticks runs the loop task
 * directly instead of waiting for the timer. link connects the game to a local server socket that
 * acts as the peer. report reads one frame the game sends and checks that its kind is 5. The tests
 * cover starting a round, pausing, turning on a held key, leaving the board, and the host and
 * joiner reports.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.*;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
	@BeforeClass
	public static void device()
	{
		// Started once before all tests so that screens can be built.
		org.microemu.app.Headless.main(new String[0]);
	}
	static void ticks(GameScreen screen, int count)
	{
		for(int i = 0; i < count; i++) new GameLoopTask(screen).run();
	}
	static Socket link(GameScreen screen) throws Exception
	{
		// Port 0 lets the system pick a free port; a socket URL dials out, so run never takes the
		// accepting path.
		ServerSocket server = new ServerSocket(0);
		BTFramework.protocol.open("socket://localhost:" + server.getLocalPort(), screen);
		Socket peer = server.accept();
		server.close();
		while(!screen.session.connected) Thread.sleep(10);
		return(peer);
	}
	static String report(Socket peer) throws Exception
	{
		DataInputStream in = new DataInputStream(peer.getInputStream());
		assertEquals(5, in.readByte());
		byte data[] = new byte[in.readShort()];
		in.readFully(data);
		return(new String(data));
	}

	@Test
	public void keyStartsTheRoundAndFirePausesAndResumes()
	{
		GameScreen screen = new GameScreen();
		ticks(screen, 1);
		assertEquals(0, screen.session.roundNumber);
		// Mapping FIRE back to a key code lets keyPressed go through getGameAction as a real key
		// press would.
		int fire = screen.getKeyCode(Canvas.FIRE);
		screen.keyPressed(fire);
		// This one tick both starts round 1, since a key is down, and applies the pause request.
		ticks(screen, 1);
		assertEquals(1, screen.session.roundNumber);
		assertTrue(screen.paused);
		assertEquals(0, GameScreen.getPauseRequest(screen));
		screen.keyPressed(fire);
		ticks(screen, 1);
		assertFalse(screen.paused);
	}

	@Test
	public void heldKeyTurnsOnTheSeventhTickTowardItsSideAndTwoKeysAtOnce()
	{
		GameScreen screen = new GameScreen();
		screen.world.board.frozen = false;
		Player player = screen.world.board.players[0];
		// Holding up while heading left (1) should bring the heading to up (0), and later the same
		// from right (3).
		player.direction = 1;
		screen.upPressed = true;
		// Six ticks are not enough to request a turn; the turn comes on the seventh.
		ticks(screen, 6);
		assertFalse(screen.turnRequested);
		ticks(screen, 2);
		assertEquals(0, player.direction);
		player.direction = 3;
		screen.upPressed = true;
		ticks(screen, 8);
		assertEquals(0, player.direction);
		// Two keys: at once, and left wins.
		screen.session.gameMode = 1;
		// In mode 1 both keys are handled on the same tick; left is applied, turning up (0) to
		// left (1).
		screen.leftPressed = screen.rightPressed = true;
		ticks(screen, 2);
		assertEquals(1, player.direction);
	}

	@Test
	public void leavingTheBoardFreezesItAndLinkedReports()
	{
		GameScreen screen = new GameScreen();
		screen.world.board.frozen = false;
		screen.session.connected = true;
		// At y 0 and heading up (0), one step moves to y -1, which is off the board.
		screen.world.board.players[0].y = 0;
		ticks(screen, 1);
		assertTrue(screen.world.board.frozen);
		assertEquals(20, GameScreen.getGameState(screen));
	}

	@Test(timeout = 10000)
	public void hostReportsAndWaitsForThePeer() throws Exception
	{
		GameScreen screen = new GameScreen();
		screen.session.playerRole = 0;
		Socket peer = link(screen);
		screen.session.pendingPoints = 4;
		screen.session.actionFlag = 1;
		GameScreen.setGameState(screen, 20);
		ticks(screen, 1);
		screen.stopTimer();
		// Fields are joined by ';': kind 3, role 0, the sender id, then a value the pattern allows
		// to be 16, 17 or 18.
		assertTrue(report(peer).matches("3;0;" + GameScreen.getSenderId(screen) + ";1[678];"));
		assertArrayEquals(new int[] { 0, 0, 4, 0, 0, 1 }, screen.session.savedStats);
		// Sending a report clears both the pending points and the action flag.
		assertEquals(0, screen.session.pendingPoints + screen.session.actionFlag);
		assertEquals(22, GameScreen.getGameState(screen));
		// Bytes 5, 0, 1, ';' form one frame: kind 5, a length of 1 as a big-endian short, and a
		// one-byte payload; it lets the host leave the wait.
		peer.getOutputStream().write(new byte[] { 5, 0, 1, ';' });
		while(GameScreen.getGameState(screen) != 1) Thread.sleep(10);
	}

	@Test(timeout = 10000)
	public void joinerReportsItsStatsWithoutWaitingWhenThePeerCameFirst() throws Exception
	{
		GameScreen screen = new GameScreen();
		screen.session.playerRole = 1;
		Socket peer = link(screen);
		// This frame arrives before the joiner reports, so only peerReported is set.
		peer.getOutputStream().write(new byte[] { 5, 0, 1, ';' });
		while(!screen.peerReported) Thread.sleep(10);
		screen.session.roundNumber = screen.session.score = screen.session.pendingPoints = screen.session.lives = screen.session.elapsed = 2;
		GameScreen.setGameState(screen, 20);
		ticks(screen, 1);
		screen.stopTimer();
		assertEquals("8;1;" + GameScreen.getSenderId(screen) + ";2;2;0;2;2;0;", report(peer));
		// Because the peer came first, markMessageSent sets state 1 at once instead of 22.
		assertEquals(1, GameScreen.getGameState(screen));
	}

	@Test(timeout = 10000)
	public void pastThirtyTriesPlayResumesOnAnotherThread() throws Exception
	{
		GameScreen screen = new GameScreen();
		screen.session.connected = true;
		// Thirty marks bring the retry count to 30; the next tick still leaves the state at 22.
		for(int i = 0; i < 30; i++) GameScreen.markMessageSent(screen);
		ticks(screen, 1);
		assertEquals(22, GameScreen.getGameState(screen));
		// After the thirty-first mark, play resumes on another thread, so the test polls for state
		// 1.
		GameScreen.markMessageSent(screen);
		ticks(screen, 1);
		while(GameScreen.getGameState(screen) != 1) Thread.sleep(10);
		screen.stopTimer();
	}
}

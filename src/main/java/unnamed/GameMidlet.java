/*
 * Starts the game as a MIDlet. The first start builds one screen, reads its role and mode from
 * application properties, and opens the link unless the role is 2. Each start shows the screen and
 * starts its timer, and pause or destroy stops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	private GameScreen screen;

	protected void startApp()
	{
		if(screen == null)
		{
			screen = new GameScreen();
			screen.session.playerRole = setting("Game-Role", 2);
			screen.session.gameMode = setting("Game-Mode", 0);
			if(screen.session.playerRole != 2) BTFramework.protocol.open(getAppProperty("Link-URL"), screen);
		}
		Display.getDisplay(this).setCurrent(screen);
		screen.startTimer();
	}
	private int setting(String name, int absent)
	{
		String value = getAppProperty(name);
		// A missing property gives the default: with no Game-Role the role is 2 and no link opens.
		return(value == null ? absent : Integer.parseInt(value.trim()));
	}
	protected void pauseApp()
	{
		screen.stopTimer();
	}
	protected void destroyApp(boolean unconditional)
	{
		screen.stopTimer();
	}
}

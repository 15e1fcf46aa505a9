/*
 * Opens a stream connection on a background thread and exchanges framed messages with a peer. open
 * stores the address and screen and starts run, which connects (accepting first when the address
 * yields a server notifier), marks the session connected, then reads frames until an error. Each
 * incoming frame either returns a screen waiting in state 22 to state 1 or records that the peer
 * reported first. send writes on the stream that run opens, so it needs run to have connected.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

class BTFramework implements Runnable
{
	/**
	 * One shared instance serves the whole game, so a second open replaces the address and screen.
	 */
	static final BTFramework protocol = new BTFramework();
	final char separator = ';';
	private String url;
	private GameScreen screen;
	private DataOutputStream out;

	void open(String address, GameScreen owner)
	{
		url = address;
		screen = owner;
		new Thread(this).start();
	}
	public void run()
	{
		GameScreen owner = screen;
		try
		{
			Connection connection = Connector.open(url);
			// A server address waits for the peer.
			if(connection instanceof StreamConnectionNotifier) connection = ((StreamConnectionNotifier)connection).acceptAndOpen();
			DataInputStream in = ((StreamConnection)connection).openDataInputStream();
			out = ((StreamConnection)connection).openDataOutputStream();
			owner.session.connected = true;
			while(true)
			{
				// A frame: the kind, the length, the bytes.
				in.readByte();
				// The payload is read and dropped: only a frame's arrival matters.
				in.readFully(new byte[in.readShort()]);
				// Locking the screen pairs with markMessageSent, so the peer's report and this
				// side's report settle the state in either order.
				synchronized(owner)
				{
					if(GameScreen.getGameState(owner) == 22)
					{
						GameScreen.setGameState(owner, 1);
						GameScreen.setWaiting(owner, false);
						GameScreen.setBlinkVisible(owner, false);
					}
					else owner.peerReported = true;
				}
			}
		}
		catch(Exception e) { }
		// Any connect or read failure ends the loop here and clears the connected flag.
		owner.session.connected = false;
	}
	void send(int kind, byte data[])
	{
		try
		{
			out.writeByte(kind);
			out.writeShort(data.length);
			out.write(data);
			out.flush();
		}
		catch(Exception e) { }
	}
}

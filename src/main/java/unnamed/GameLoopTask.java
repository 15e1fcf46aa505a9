/*
 * Runs one frame of the screen's timer loop: it records frame timing, acts on the game state,
 * repaints, applies a pending pause request and sleeps out the rest of the frame delay. Play
 * states advance the world and turn arrow keys into turn requests. While connected, state 20 sends
 * a start or status message and state 22 blinks. Exceptions are swallowed, so one failed frame
 * does not end the task.
 */
package unnamed;

import java.util.TimerTask;

class GameLoopTask extends TimerTask
{
	private final GameScreen owner;
	long lastRun;


	GameLoopTask(GameScreen parent)
	{
		owner = parent;
		lastRun = 0; 
	}
	public void run()
	{
		try
		{
			GameScreen.frameTime = GameScreen.frameStart;
			GameScreen.frameStart = System.currentTimeMillis();
			GameScreen.setFrameEvent(owner, (byte)0);
			switch(GameScreen.getGameState(owner))
			{
			case -1:
			case 1:
			case 2:
			case 3:
				// Without a world, or while suspended, nothing advances, but the repaint below
				// still runs.
				if(owner.world == null || owner.suspended) break;
				owner.world.update(owner.keyState);
				if(!owner.paused && !owner.world.board.frozen) owner.animator.step();
				if(owner.session.gameMode == 0)
				{
					// Only role 2 or an action flag of 1 may steer. In mode 0 a key must be held
					// past 300 ms, counted one frame delay per tick: with a 50 ms delay, the
					// seventh tick reaches 350 and fires.
					if((owner.session.playerRole == 2 || owner.session.actionFlag == 1) && (owner.upPressed || owner.downPressed || owner.leftPressed || owner.rightPressed))
					{
						owner.holdTime += owner.frameDelay;
						if(owner.holdTime > 300)
						{
							// The turn is counter-clockwise only when player 0 faces 3 for up, 1
							// for down, 0 for left or 2 for right; any other facing turns
							// clockwise.
							if(owner.upPressed)
							{
								if(owner.world.board.players[0].direction == 3) owner.turnClockwise = false;
								else owner.turnClockwise = true;
							}
							else if(owner.downPressed)
							{
								if(owner.world.board.players[0].direction == 1) owner.turnClockwise = false;
								else owner.turnClockwise = true;
							}
							else if(owner.leftPressed)
							{
								if(owner.world.board.players[0].direction == 0) owner.turnClockwise = false;
								else owner.turnClockwise = true;
							}
							else if(owner.rightPressed)
							{
								if(owner.world.board.players[0].direction == 2) owner.turnClockwise = false;
								else owner.turnClockwise = true;
							}
							owner.turnRequested = true;
						}
					}
				} else
				{
					// In other modes the turn fires at once. Left turns counter-clockwise and
					// right turns clockwise, and left wins if both are held.
					if((owner.session.playerRole == 2 || owner.session.actionFlag == 1) && (owner.leftPressed || owner.rightPressed))
					{
						owner.turnRequested = true;
						owner.turnClockwise = !owner.leftPressed;
					}
				}  
				break;
			case 20:
				if(owner.session.connected)
				{
					StringBuffer message = new StringBuffer();
					// The six values are copied before pending points and the action flag are
					// zeroed.
					owner.session.savedStats = new int[6];
					owner.session.savedStats[0] = owner.session.roundNumber;
					owner.session.savedStats[1] = owner.session.score;
					owner.session.savedStats[2] = owner.session.pendingPoints;
					owner.session.savedStats[3] = owner.session.lives;
					owner.session.savedStats[4] = owner.session.elapsed;
					owner.session.savedStats[5] = owner.session.actionFlag;
					owner.session.pendingPoints = 0;
					owner.session.actionFlag = 0;
					if(owner.session.playerRole == 0)
					{
						// Role 0 picks a start code of 16, 17 or 18 and sends type 3. Other roles
						// send type 8 with their stats, with zeros in two fields.
						owner.startCode = (byte)(16 + Math.abs(owner.random.nextInt()) % 3);
						message.append(3).append(BTFramework.protocol.separator).append(owner.session.playerRole).append(BTFramework.protocol.separator).append(GameScreen.getSenderId(owner)).append(BTFramework.protocol.separator).append(owner.startCode).append(BTFramework.protocol.separator);
					} else
					{
						message.append(8).append(BTFramework.protocol.separator).append(owner.session.playerRole).append(BTFramework.protocol.separator).append(GameScreen.getSenderId(owner)).append(BTFramework.protocol.separator).append(owner.session.roundNumber).append(BTFramework.protocol.separator).append(owner.session.score).append(BTFramework.protocol.separator).append(0).append(BTFramework.protocol.separator).append(owner.session.lives).append(BTFramework.protocol.separator).append(owner.session.elapsed).append(BTFramework.protocol.separator).append(0).append(BTFramework.protocol.separator);
					}
					owner.send(5, message.toString().getBytes());
					GameScreen.markMessageSent(owner);
					owner.startTimer();
					GameScreen.setLastSendTime(owner, System.currentTimeMillis());
				}
				break;
			case 22:
				boolean visibility[] = {
						true, false
				};
				GameScreen.incrementBlinkCounter(owner);
				/* toggles visibility every 8 ticks */
				int index = (GameScreen.getBlinkCounter(owner) >> 3) % 2;
				GameScreen.setBlinkVisible(owner, visibility[index]);
				if(owner.session.connected)
				{
					// Past 30 retries the timer stops and the delayed thread restarts it.
					if(GameScreen.getRetryCount(owner) > 30)
					{
						owner.stopTimer();
						new DelayedResumeThread(this).start();
					} else
					{
						owner.startTimer();
						GameScreen.setLastSendTime(owner, System.currentTimeMillis());
					}
				}
				break;
			}
			owner.repaint();
			owner.serviceRepaints();
			if(GameScreen.getPauseRequest(owner) != 0)
			{
				// A request of 1 clears the pause and any other nonzero value sets it. The
				// request is then consumed.
				if(GameScreen.getPauseRequest(owner) == 1) GameScreen.setPaused(owner, false);
				else GameScreen.setPaused(owner, true);
				GameScreen.setPauseRequest(owner, (byte)0);
			}
			// With 12 ms of work under a 40 ms delay, the task sleeps 28 ms; a zero reading skips
			// the sleep.
			GameScreen.frameTime = System.currentTimeMillis() - GameScreen.frameStart;
			if(GameScreen.frameTime > 0L && GameScreen.frameTime < owner.frameDelay) try
			{
				Thread.sleep(owner.frameDelay - GameScreen.frameTime);
			}
			catch(InterruptedException e) { }
		}
		catch(Exception e) { }
	}
	static GameScreen ownerOf(GameLoopTask t)
	{
		return(t.owner);
	}
}

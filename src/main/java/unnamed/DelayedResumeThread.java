/*
 * Sleeps for a quarter of the owner's wait duration divided by its retry count, then puts the
 * screen back in state 1, clears waiting and blink visibility, and restarts its timer.
 */
package unnamed;

class DelayedResumeThread extends Thread
{
	private final GameLoopTask owner;

	DelayedResumeThread(GameLoopTask parent)
	{
		owner = parent;
	}
	public void run()
	{
		try
		{
			sleep(GameScreen.getWaitDuration(GameLoopTask.ownerOf(owner)) / GameScreen.getRetryCount(GameLoopTask.ownerOf(owner))>>2);
		} catch(InterruptedException e) { }
		GameScreen.setGameState(GameLoopTask.ownerOf(owner), 1);
		GameScreen.setWaiting(GameLoopTask.ownerOf(owner), false);
		GameScreen.setBlinkVisible(GameLoopTask.ownerOf(owner), false);
		GameLoopTask.ownerOf(owner).startTimer();
	}
}

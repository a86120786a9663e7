package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class RealizeTask implements Runnable 
{
	private Player player;
	
	/**
	 * Creates a new RealizeTask to spawn player.realize() on another thread.
	 * 
	 * @param context the game level that uses the sound the player plays.
	 * @param MIDIplayer the player object that performs the sound.
	 */
	public RealizeTask(Level context, Player MIDIplayer)
	{
		player = MIDIplayer;
		
		// Start the thread...
		new Thread(this).start();
	}
	
	/** @see Runnable#run() */
	public final void run() 
	{
		try 
		{
			player.realize();
		} 
		catch (MediaException e)
		{
			// A failure is only printed, and the player then stays unrealized.
			e.printStackTrace();
		}
		
	}
}

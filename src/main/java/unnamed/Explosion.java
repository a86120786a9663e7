package unnamed;

import javax.microedition.lcdui.Image;

public final class Explosion extends BaseActor 
{
	private final int[] idleFrames;
	private final int[] burstFrames;
	private final int[] fadeFrames;
	
	/**
	 * Creates a new explosion actor.
	 * 
	 * @param parent_sprite image holding the 16 animation frames
	 * @param canvas the game screen
	 * @param parent_actor the spawn point owning this actor
	 */
	public Explosion(Image parent_sprite, GameplayScreen canvas, SpawnPoint parent_actor)
	{
		// The image holds 16 frames side by side.
		super(parent_sprite, parent_sprite.getWidth() / 16, parent_sprite.getHeight(), 
		      2, canvas, parent_actor);

		this.idleFrames = new int[1];
		this.idleFrames[0] = 0;
		this.burstFrames = new int [6];

		for (int i = 0; i < 6; i++) 
			this.burstFrames[i] = i + 1; // Start at frame 2

		this.fadeFrames = new int [9];

		for (int i = 0; i < 9; i++)
			this.fadeFrames[i] = i + 7; // Start at frame 8

		this.setFrameSequence(idleFrames);
	}

	/** This method contains basic timing logic for cycling animation frames. */
	protected final void refreshFrame()
	{
		switch (phase) 
		{
		case 0:
			// Initialize death animation
			setFrameSequence(burstFrames);
			phase = 1;
			break;
		case 1:
			// Animate bursting phase
			if (getFrame() > 0)
				setFrame(getFrame() - 1);
			else
				setFrame(2);
			break;
		default:
			break;

		}
	}
	
	/** @see BaseActor#tick() */
	public final void tick()
	{
		switch (phase) 
		{
		case 0:
			break;
		case 1:
			// Bursting
			if (getFrame() >= getFrameSequenceLength() - 1) 
			{
				// At the end of the burst, no life left starts the fade and resets the level.
				// Otherwise the actor returns to idle.
				if (life <= 0)
				{
					// Implode...
					setFrameSequence(fadeFrames);
					scene.blast();
					phase = 3;
				} 
				else
				{
					setFrameSequence(idleFrames);
					phase = 0;
				}
			}
	
			nextFrame();
			break;
		case 3:
			// Fading
			nextFrame();
	
			// After the last fade frame the actor hides and enters phase 5. Neither switch handles
			// phase 5, so the actor stays still.
			if (getFrame() == (getFrameSequenceLength() - 1)) 
			{
				setVisible(false);
				phase = 5;
				
				manager.target = null;
			}
			break;
		default:
			break;
		}
	}

}

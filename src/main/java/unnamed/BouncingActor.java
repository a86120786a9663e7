/*
 * Enemy actor drawn from a sheet of 15 equal-width frames, driven by a phase machine: 0 idle, 1
 * bounce, 2 fall, 3 land, 4 wait, 5 gone. refreshFrame starts a bounce from idle or steps the
 * bounce frame back. Once life has reached zero, it sets up the fall instead. tick advances the
 * current phase. The fall triggers the scene's blast once on reaching the ground and finally hides
 * the actor and clears the manager's target.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BouncingActor extends BaseActor {
	private final int[] IDLE_SEQUENCE;
	private final int[] BOUNCE_SEQUENCE;
	private final int[] LAND_SEQUENCE;
	private int landedTicks;
	private int groundY;
	private int fallSpeed;

	public BouncingActor(Image spriteSheet, GameplayScreen screen, SpawnPoint manager) {
		super(spriteSheet, spriteSheet.getWidth() / 15, spriteSheet.getHeight(), 3, screen, manager);
		IDLE_SEQUENCE = new int[] { 0 };
		BOUNCE_SEQUENCE = new int[] { 4, 5, 6, 5, 4, 0, 3, 2, 1, 2, 3, 0, 4, 5, 4, 0, 3, 4 };
		LAND_SEQUENCE = new int[] { 7, 8, 9, 10, 11, 12, 13, 14 };

		setFrameSequence(IDLE_SEQUENCE);
	}

	protected final void refreshFrame() {
		if (phase < 2) {
			if (life <= 0) {
				// Ground line for the sprite's top edge, placing its bottom 10 pixels above the
				// scene's bottom.
				groundY = scene.getHeight() - getHeight() - 10;
				fallSpeed = 1;
				phase = 2;
			}
			switch (phase) {
				case 0:
					setFrameSequence(BOUNCE_SEQUENCE);
					phase = 1;
					return;

				case 1:
					// Steps the bounce back one frame, but from index 0 it jumps to index 2.
					if (getFrame() == 0) {
						setFrame(2);
						return;
					}
					setFrame(getFrame() - 1);
					break;
			}
		}
	}

	public final void tick() {
		switch (phase) {
			case 0: // Idle
				return;

			case 1: // Bounce
				if (getFrame() >= getFrameSequenceLength() - 1) {
					setFrameSequence(IDLE_SEQUENCE);
					phase = 0;
				}
				nextFrame();
				return;

			case 2: // Fall
				int currentX = getX();
				int currentY = getY();

				// Accelerate until reaching max speed
				if (fallSpeed < 20) {
					fallSpeed += 5;
				} else {
					fallSpeed = 25;
				}

				// Calculate new position
				int potentialY = currentY + fallSpeed;

				// Leaving phase 2 here means blast is called only once per fall.
				if (potentialY >= groundY) {
					potentialY = groundY;

					setFrameSequence(LAND_SEQUENCE);
					scene.blast();
					phase = 3;
				}

				// Update position
				setPosition(currentX, potentialY);
				return;

			case 3: // Land
				nextFrame();
				if (getFrame() == getFrameSequenceLength() - 1) {
					landedTicks = 0;
					phase = 4;
				}
				return;

			case 4: // Recover
				// Phase 4 begins with landedTicks at 0, so five ticks only count up and the sixth
				// hides the actor.
				if (landedTicks >= 5) {
					phase = 5;
					setVisible(false);
					manager.target = null;
				}
				landedTicks++;
		}
	}
}

package unnamed;

import javax.microedition.lcdui.Image;

public final class InnocentActor extends AnimatedSprite {
	// Instance data
	private int waitTicks;
	private int level;

	// Constants
	private static final int[] maxWaitTicks = { 15, 15 };
	private static final int[] speeds = { 1, 1 };

	// Constructors
	public InnocentActor(Image layer, int kind) { 
		super(layer, FrameData.innocentFrameCount(kind));

		level = kind;
		// speeds and maxWaitTicks have two entries, so kind must be 0 or 1. With a speed of 1, the
		// first hit brings baseDelay to zero and reports 6.
		this.baseDelay = speeds[level];
	}

	// Methods
	protected final void prepare() {
		// Directions 1, 4 and 7 use frame set 1 and innocentMiddleSteps. The listed other directions
		// use set 0 and innocentSideSteps.
		switch (spawn.direction) {
		case 0:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
			idleFrames   = FrameData.framesOf(level, 0);
			retreatFrames  = FrameData.framesOf(level, 5);
			speed = FrameData.innocentSideSteps(level);
			break;

		case 1:
		case 4:
		case 7:
			idleFrames   = FrameData.framesOf(level, 1);
			retreatFrames  = FrameData.framesOf(level, 6);
			speed = FrameData.innocentMiddleSteps(level);
			break;

		default:
			break;
		}

		walkFrames   = FrameData.framesOf(level, 2);
		guardFrames   = FrameData.framesOf(level, 7);
		runFrames   = FrameData.framesOf(level, 3);
		attackFrames   = FrameData.framesOf(level, 4);
	}

	public final int hit() {
		int message = 5;

		baseDelay--;
		if (baseDelay == 0) {
			hurt = true;
			message = 6;
		}

		return message;
	}

	public final int blast() {
		baseDelay = 0;
		hurt = true;
		return 6;
	}

	/**
	 * Pending flags are checked in a fixed order, and only the first set flag is handled per call.
	 * That flag is cleared when it is used.
	 */
	public final int chooseState() {
		int state = this.state;
		if (active == true) {
			state = 1;
			active = false;
		} else if (done == true) {
			state = 2;
			done = false;
		} else if (hurt == true) {
			state = 5;
			hurt = false;
		} else if (removed == true) {
			spawn.target = null;
			layers.remove(this);
			state = 0;
			removed = false;		
		} else {
			switch (this.state) {
			case 2:
				// The first tick in state 2 moves to state 6. Once waitTicks passes maxWaitTicks, 16
				// ticks for either kind, the state becomes 4.
				if (waitTicks == 0) {
					state = 6;
				}
				waitTicks++;
				if (waitTicks > maxWaitTicks[level]) {
					state = 4;
				}
				break;

			default:
				break;
			}
		}
		return state;
	}
}

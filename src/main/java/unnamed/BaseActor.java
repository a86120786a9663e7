package unnamed;

import javax.microedition.lcdui.Image;

public abstract class BaseActor extends OffsetSprite {
	// Instance data
	protected GameplayScreen scene;
	protected int phase;
	protected int life;
	protected SpawnPoint manager;

	// Constructors
	public BaseActor(Image sheet, int width, int height, int initialLife, 
					GameplayScreen soil, SpawnPoint manager) {
		super(sheet, width, height);

		this.manager = manager;
		life = initialLife;
		scene = soil;
		phase = 0;
	}

	// Methods
	public int hit() {
		int message = 0;
		// In phases 0 and 1, life drops by one on each hit and 7 is reported. Once life reaches
		// zero, 8 is reported in any phase.
		if (phase == 0 || phase == 1) {
			life--;
			message = 7;
		}
		if (life <= 0) {
			message = 8;
		}

		refreshFrame();
		return message;
	}

	public abstract void tick();

	public final int blast() {
		return 0;
	}

	protected abstract void refreshFrame();

}

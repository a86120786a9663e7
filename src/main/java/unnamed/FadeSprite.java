package unnamed;

public final class FadeSprite extends TiledBar implements Stage {
	private int argb;
	private int alpha; // 0-255
	private boolean fading;
	private int stepDivisor;
	private int stepSize;
	private int targetAlpha;
	private int direction; // 0 = fade in, 1 = fade out

	public FadeSprite(int x, int y, int color, int steps) {
		super(x, y, color);
		this.argb = color;
		this.alpha = 0;
		this.fading = false;
		this.stepDivisor = steps; // number of steps per fade
	}

	public final void fadeOut() {
		fadeTo(0); // fade to fully transparent
	}

	public final void fadeIn() {
		fadeTo(100); // fade to fully opaque
	}

	public final void fadeTo(int percent100) {
		// map 0..100 -> 0..255
		int newTarget = percent100 * 0xff / 100;
		direction = (newTarget > alpha) ? 0 : 1;
		targetAlpha = newTarget;
		// The step is truncated. Going from 0 to 255 gives 17 per step over 15 steps. A gap under
		// 15 gives a step of 0, and step then leaves alpha unchanged.
		stepSize = (newTarget - alpha) / stepDivisor;
		fading = true;
	}

	/**
	 * Advances one step per call and clamps to the target so it never overshoots.
	 */
	public final void step() {
		if (fading) {
			int nextAlpha = alpha + stepSize;

			switch (direction) {
				case 0: // fading in
					if (nextAlpha >= targetAlpha) {
						nextAlpha = targetAlpha;
						fading = false;
					}
					break;

				case 1: // fading out
					if (nextAlpha <= targetAlpha) {
						// A fade-out that ends at zero alpha also hides the sprite.
						if ((nextAlpha = targetAlpha) <= 0) {
							setVisible(false);
						}
						fading = false;
					}
					break;
			}

			if (stepSize != 0) {
				alpha = nextAlpha;
				// keep RGB, replace upper 8 bits with alpha
				argb = (alpha << 24) | (argb & 0x00ffffff);
				setColor(argb);
			}
		}
	}

	public final boolean isFading() {
		return fading;
	}
}

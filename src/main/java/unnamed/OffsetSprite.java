/*
 * Extends the platform Sprite with an anchor offset, so positions are set and read at the anchor
 * point instead of the top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class OffsetSprite extends Sprite {
	// Constructors
	public OffsetSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	// Instance data
	public int offsetX = 0;
	public int offsetY = 0;

	// Methods
	public final void placeAt(int x, int y) {
		// With offsetX 8, placeAt(20, y) puts the left edge at 12, and getAnchorX returns 20
		// again.
		this.setPosition(x - offsetX, y - offsetY);
	}

	public void holdFire(int ticks) { }

	public abstract int hit();

	public abstract int blast();

	public abstract void tick();

	public final int getAnchorX() {
		return getX() + offsetX;
	}

	public final int getAnchorY() {
		return getY() + offsetY;
	}
}

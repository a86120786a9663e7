/*
 * Measures text at a fixed width per character, taken from an image's width.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TextMeasure {
	// Instance data
	public int unitWidth = 0;
	public int imageHeight = 0;
	Image image;

	// Constructors
	public TextMeasure(Image stringImage) {
		image = stringImage;
		// Integer division: a 666-pixel-wide image gives 3, so getTextWidth("abc") returns 9.
		unitWidth = image.getWidth() / 222;
		imageHeight = image.getHeight();
	}

	// Methods
	public final int getTextWidth(String text) {
		int width = 0;

		for (int index = 0; index < text.length(); index++) {
			width += unitWidth;
		}

		return width;
	}
}

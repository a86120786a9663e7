package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A widget drawing an icon, a filled bar to its right and up to three labels, each one font row
 * below the last.
 */
final class StatusBar extends Widget {
	private final HelpScreen owner;
	
	Sprite icon;
	private Label topLabel;

	int fillColor;
	private int margin;
	private int barWidth;
	private int barX;
	private int barY;
	private int barInnerWidth;
	private int barHeight;

	int borderColor;
	private int spacing;
	private Label middleLabel;
	private Label bottomLabel;

	/**
	 * Creates a new StatusBar.
	 * 
	 * @param owner1   Reference to the owning HelpScreen object.
	 * @param icon1    Icon sprite of the StatusBar.
	 * @param topLabel Label of the StatusBar object.
	 * @param width1   Finite width of the overall StatusBar object.
	 */
	public StatusBar(HelpScreen owner1, Sprite icon1, Label topLabel, int width1) {
		owner = owner1;

		icon = icon1;
		this.topLabel = topLabel;

		borderColor = 0x000000;
		fillColor = 0xE9E9E9;

		// The side margin is 0.0852 of the width, about 15 pixels for a width of 176. The bar's
		// right-hand gap uses the same value.
		margin = FixedMath.multiply(width1, FixedMath.parse("0.0852"));

		barWidth = margin;
		spacing = FixedMath.multiply(width1, FixedMath.parse("0.0511"));

		width = width1;
		// Tall enough for the icon or three rows of text, whichever is taller, so all three labels
		// fit.
		height = StatusBar.maxOf(icon1.getHeight(), 3 * owner.font.imageHeight);
	}

	public StatusBar(HelpScreen owner1, Sprite icon1, Label topLabel, Label middleLabel1,
					 Label bottomLabel1, int width1) {
		owner = owner1;

		icon = icon1;
		this.topLabel = topLabel;
		middleLabel = middleLabel1;
		bottomLabel = bottomLabel1;

		borderColor = 0xE9E9E9;
		fillColor = 0xCCCCCC;

		margin = FixedMath.multiply(width1, FixedMath.parse("0.0852"));

		barWidth = margin;
		spacing = FixedMath.multiply(width1, FixedMath.parse("0.0511"));

		width = width1;
		height = StatusBar.maxOf(icon1.getHeight(), 3 * owner.font.imageHeight);
	}

	/**
	 * Compare two integers.
	 * 
	 * @param a First integer.
	 * @param b Second integer. <p>
	 * 
	 * @return The greater value of the two members, <i>a</i> and <i>b</i>.
	 */
	private static int maxOf(int a, int b) {
		return (a > b ? a : b);
	}

	/** @see Widget#setPosition2(int, int) */
	public final void setPosition2(int position_x, int position_y) 
	{
		super.setPosition2(position_x, position_y);

		icon.setPosition(position_x + margin, position_y);

		if (topLabel != null)
			topLabel.setPosition(position_x + 2 * margin + icon.getWidth() + spacing, 
								 position_y);

		if (middleLabel != null)
			middleLabel.setPosition(position_x + 2 * margin + icon.getWidth() + (spacing << 1), 
									position_y + owner.font.imageHeight);

		if (bottomLabel != null)
			bottomLabel.setPosition(position_x + 2 * margin + icon.getWidth() + (spacing << 1), 
									position_y + 2 * owner.font.imageHeight);

		// The bar geometry is only set here, so draw() uses zeros until a position has been set.
		barX = position_x + 2 * margin + icon.getWidth();
		barY = position_y;
		// The bar ends barWidth short of the right edge. For example, 176 - (30 + 15 + 16) = 115
		// with a 16-pixel icon.
		barInnerWidth = width - (2 * margin + barWidth + icon.getWidth());
		barHeight = owner.font.imageHeight;
	}

	/** @see Widget#draw(Graphics) */
	public final void draw(Graphics context) 
	{
		icon.paint(context);
		
		// The fill is drawn before the outline so the outline stays visible. The labels come last
		// so their text sits over the bar.
		context.setColor(fillColor);
		context.fillRect(barX, barY, barInnerWidth, barHeight);
		context.setColor(borderColor);
		context.drawRect(barX, barY, barInnerWidth, barHeight);

		if (topLabel != null)
			topLabel.paint(context);

		if (middleLabel != null)
			middleLabel.paint(context);

		if (bottomLabel != null)
			bottomLabel.paint(context);
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Meter extends Widget
{
	public int barColor;

	private int innerColor;
	private int trackColor;

	public int maxValue;
	public int value;

	public boolean drawBorder;
	public boolean drawTrack;
	
	/**
	 * Creates a new Meter.
	 * 
	 * @param width1 width of the meter
	 * @param height1 height of the meter
	 */
	public Meter(int width1, int height1) 
	{
		width = width1;
		height = height1;
		
		drawBorder = true;
		drawTrack = true;
	}

	/**
	 * Resets the meter colors. The first two arguments are not used; the
	 * track and border are always black.
	 */
	public final void reset(int trackColor1, int innerColor1, int barColor1) 
	{
		innerColor = 0x000000;
		trackColor = 0x000000;

		barColor = barColor1;
	}

	/** @see Widget#draw(Graphics) */
	public final void draw(Graphics context) 
	{
		/* Cast to long temporarily to avoid overflow */
		
		if (drawTrack)
		{
			context.setColor(trackColor);
			context.fillRect(x, y, width, height);
		}

		// Computes value / maxValue in 16.16 fixed point, then scales it by width. Value 15, max
		// 30 and width 40 give 32768, then 20 pixels. maxValue 0 throws ArithmeticException, and a
		// value above max is not clamped, so the fill runs past the width.
		int iFill = (int) (((long) value << 32) / maxValue >> 16);
		iFill = (int) ((long) iFill * width >> 16);

		if (drawBorder) 
		{
			context.setColor(innerColor);
			context.drawRect(x, y, width, height);

			context.setColor(barColor);
			// Inside the outline the fill starts one pixel in and is one pixel narrower.
			context.fillRect(x + 1, y + 1, iFill - 1, height - 1);
		} 
		else
		{
			context.setColor(barColor);
			context.fillRect(x, y, iFill, height);
		}
	}

}

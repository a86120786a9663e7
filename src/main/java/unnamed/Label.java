package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

public final class Label extends TiledLayer
{
	private String text;
	private int length;

	public Label(TextMeasure font, String text)
	{
		// The width is fixed to the initial text length; later setText() calls cut longer text to
		// it.
		super(text.length(), 1, font.image, font.unitWidth, font.imageHeight);
		this.text = new String();
		this.length = text.length();
		setText(text);
	}
	
	/**
	 * Label
	 * 
	 * @param font
	 * 			font for the label.
	 * @param maxSize
	 * 			ignored; the label always holds three characters.
	 */
	public Label(TextMeasure font, int maxSize)
	{
		super(3, 1, font.image, font.unitWidth, font.imageHeight);
		this.length = 3;
		this.text = "";
	}
	
	/**
	 * Set the displayed text.
	 * 
	 * @param newText text to show, cut to the label length
	 */
	public final void setText(String newText)
	{
		// Every cell is blanked first so a shorter text leaves no old characters behind.
		for (int i = 0; i < length; i++) 
			setCell(i, 0, 0);
		
		if (newText.length() > length)
			text = newText.substring(0, length);
		else
			text = newText;
		
		for (int i = 0; i < text.length(); i++)
	    	setCell(i, 0, text.charAt(i) - ' ' + 1);
	}
	
	public final void useFont(TextMeasure font)
	{
		setStaticTileSet(font.image, font.unitWidth, font.imageHeight);
	}
}

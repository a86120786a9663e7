package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class TextPanel extends LayerManager
{
	private String text;
	private int textLength;
	private int columns;
	private int rows;
	
	private int height;
	
	private TextMeasure screenInfo;

	private TiledLayer textLayer;
	
	private Vector lines;
	private int scrollOffset;
	
	private Sprite upArrow;
	private Sprite downArrow;
	
	private boolean visible;
	
	/**
	 * Creates a new TextPanel.
	 * 
	 * @param screenInfo2 font of the text
	 * @param textString text to show
	 * @param columnCount number of text columns
	 * @param rowCount number of text rows
	 * @param height height of the panel
	 */
	public TextPanel(TextMeasure screenInfo2, String textString, int columnCount, int rowCount, int height) 
	{
		Image arrowImage = null;
		
		try 
		{
			arrowImage = Image.createImage("/arrow.png");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		this.height = height;
		// render() uses frame 1 for the up arrow and frame 2 for the down arrow when scrolling is
		// possible, and frame 0 otherwise.
		this.upArrow = new Sprite(arrowImage, arrowImage.getWidth() / 3, 
				                  arrowImage.getHeight());
		this.upArrow.setFrame(0);
		
		this.downArrow = new Sprite(arrowImage, arrowImage.getWidth() / 3, 
                					arrowImage.getHeight());
		this.downArrow.setFrame(0);

		this.lines = new Vector();
		this.scrollOffset = 0;

		this.textLayer = new TiledLayer(columnCount, rowCount, screenInfo2.image, 
										screenInfo2.unitWidth, screenInfo2.imageHeight);
		
		// The text layer is a separate window within the panel...
		this.append(this.upArrow);
		this.append(this.downArrow);
		this.append(this.textLayer);
		
		this.screenInfo = screenInfo2;
		this.columns = columnCount;
		this.rows = rowCount;
	
		this.text = new String();
		this.textLength = textString.length();
		
		if (textString.length() > this.textLength)
			this.text = textString.substring(0, this.textLength);
		else
			this.text = textString;

		// Fill the lines array...
		splitLines();
	}

	/**
	 * Calls lineEnd and creates a new set of wrapped lines before rendering 
	 * the TextPanel.
	 */
	private void splitLines()
	{
		int areaWidth = columns;
		int lineStart = 0;
		
		int textLength = text.length();
		String line = null;
		int lineEnd;
		
		// columns must be positive. With zero, lineEnd never advances and this loop never ends.
		while (lineStart < textLength) 
		{
			lineEnd = lineStart + areaWidth;

			if (lineEnd > textLength)
				lineEnd = textLength;

			// For example, 10 columns and "hello big world" give the lines "hello big " and
			// "world".
			lineEnd = lineEnd(lineStart, lineEnd);

			line = text.substring(lineStart, lineEnd);
			lines.addElement(line);

			lineStart = lineEnd;
		}
	}

	/**
	 * Finds the logical line end of the string.
	 * 
	 * @param lineStart
	 *            	Position of the end of the previous line
	 * @param lineEnd
	 *          	Physical area width limit
	 * 
	 * @return the index where the next line starts
	 */
	private int lineEnd(int lineStart, int lineEnd)
	{
		int textLength = text.length();
		
		for (int k = lineStart; k < lineEnd; k++) 
		{
			// Get character at index 'k' of the text
			if (text.charAt(k) == '\r')
				return Math.min(k + 2, textLength);
			else if (text.charAt(k) == '\n') 
				return k + 1;
			else if (k == lineEnd - 1) 
			{
				if ((text.charAt(k) == ' ') || (k == textLength - 1))
					return k + 1;
				else 
				{
					// Backs up to the last space so that words are not split.
					while ((text.charAt(k) != ' ') && (k > 0))
						k--;

					// With no space after lineStart, the line is cut hard at the limit.
					if (k <= lineStart)
						return lineEnd;
					else
						return k + 1;
				}
			}
		}

		return lineEnd;
	}

	/** Paints the panel and, when it is shown, its text and scroll arrows. */
	public final void render(Graphics graphics)
	{
		super.paint(graphics, 0, 0);
		
		// Draw the dialog text
		if (visible)
		{
			// Arrow...
			if ((!downArrow.isVisible()) || (!upArrow.isVisible()))
			{
				downArrow.setVisible(true);
				upArrow.setVisible(true);
			}

			// Offset the text layer inside the panel
			int dialogPos_x = 0 + (columns + 1) * screenInfo.unitWidth / 9;
			// Text offset inside the panel. With 17 columns of 6-pixel characters, x is 18 * 6 / 9
			// = 12.
			int dialogPos_y = 0 + rows * screenInfo.imageHeight / 3;
			
			textLayer.setPosition(dialogPos_x, dialogPos_y);
			
			// Erase previous text panel
			for (int i = 0; i < columns; i++) 
			{
				for (int y = 0; y < rows; y++) 
					textLayer.setCell(i, y, 0);
			}

			// Draw the visible lines, starting at the scroll offset
			int i = scrollOffset;
			int k = 0;
			
			// At most rows lines are drawn, starting at scrollOffset.
			while ((i < lines.size()) && (k < rows))
			{
				String line = (String) lines.elementAt(i);
		
				for (int j = 0; j < line.length(); j++) 
				{		
					char c = line.charAt(j);

					// Line breaks, tabs and characters past the font's 222 cells stay blank.
					if (c >= ' ' && c - 32 < 222)
						textLayer.setCell(j, k, c - 32 + 1);
				}
				
				k++; 
				i++;
			}
	
			// Redraw the arrow panels
			upArrow.setPosition((columns * screenInfo.unitWidth - upArrow.getWidth()) / 2, 
					5 * upArrow.getHeight());
			downArrow.setPosition((columns * screenInfo.unitWidth - upArrow.getWidth()) / 2, 
					height - 1 * upArrow.getHeight() + 0 -(3 * upArrow.getHeight()));

			// Frame 1 marks text above and frame 2 text below; frame 0 means no scrolling in that
			// direction.
			if (scrollOffset > 0) 
				upArrow.setFrame(1);
			else
				upArrow.setFrame(0);

			if (lines.size() > rows) 
			{
				if (lines.size() - scrollOffset > rows) 
					downArrow.setFrame(2);
				else
					downArrow.setFrame(0);
			}
			else
				downArrow.setFrame(0);
		}
		else
		{
			// The arrows stay hidden until show() has been called.
			if ((!visible) && ((downArrow.isVisible()) || (upArrow.isVisible())))
			{
				downArrow.setVisible(false);
				upArrow.setVisible(false);
			}
		}
	}

	/**
	 * Scrolls the text down one line, unless the last line is already shown.
	 */
	public final void scrollDown()
	{
		// Stops once the last line fills the bottom row.
		if (lines.size() - scrollOffset > rows)
			scrollOffset++;
	}

	/**
	 * Scrolls the text up one line, not past the first line.
	 */
	public final void scrollUp()
	{
		scrollOffset--;

		if (scrollOffset <= 0)
			scrollOffset = 0;
	}
	
	/**
	 * Shows the text dialog.
	 * 
	 * @param newVisibility ignored; the dialog is always shown
	 */
	public final void show(boolean newVisibility)
	{
		visible = true;
		textLayer.setVisible(true);
	}
}

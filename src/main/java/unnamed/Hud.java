package unnamed;

import framework.Game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

import secret.SecretAgent;

/**
 * <h1> Hud </h1>
 * 
 * Defines methods and attributes of the heads-up display.
 * 
 */
public final class Hud 
{
	// Touch controls panel
	public TiledLayer		buttonPanel;
	private int				marginX;
	private int				marginY;
	private int				rowSpacing;
	/**
	 * Two rows of eight bullet icons share the same slots. reset() shows row 0 and hides row 1.
	 */
	public Projectile[][]	bullets;
	public int				activeRow;
	public int				flashTimer;

	public int				crackedPane;
	public boolean			flashing;

	public GameScreen		canvas;
	public LayerManager		layers;

	public boolean			reloading;
	public boolean			firing;

	// Boss health meter
	public Meter			bossMeter;
	public boolean			bossDirty;
	public TiledLayer		rightPanel;

	// Health meter
	private TiledLayer		sideBar;
	public Meter			healthMeter;
	public boolean			healthDirty;

	public int				shotsFired;
	public TiledLayer		arrowLayer;

	public TiledLayer		leftWord;
	public TiledLayer		centerWord;
	public TiledLayer		rightWord;

	public TiledLayer		bottomWord;
	public TiledLayer		iconRow;
	
	public TiledBar			shade;
	public EffectSprite[]	glassPanes;

	public int				leftWordMotion;
	public int				rightWordMotion;
	
	/**
	 * Creates a new Hud.
	 * 
	 * @param canvas The gameplay screen the HUD belongs to.
	 */
	public Hud(GameScreen canvas)
	{
		this.canvas = canvas;
		this.layers = new LayerManager();
		
		// build() must run first, because reset() uses the panes, bullets, panel and icon row that
		// it creates.
		build();
		reset();
	}

	/** Initializes the HUD for a new gameplay instance. */
	public final void reset()
	{
		this.firing = false;
		this.reloading = false;
		this.flashing = false;
		
		// Reset scoring attributes
		this.shotsFired = 0;
		this.activeRow = 0;
		this.flashTimer = 0;

		// -1 lies outside every valid index.
		this.crackedPane = -1;
		
		// Hide the glass panes on the doorways
		for (int i = 0; i < 6; i++)
			glassPanes[i].setVisible(false);
		
		// Put the bullet icons back on the touch controls panel
		for (int i = 0; i < 8; i++) 
		{
			int dragPos_x;
			int	dragPos_y;
			
			// Every icon except the top-most one is shifted right by the
			// horizontal margin.
			if (i == 0)
				dragPos_x = buttonPanel.getX();
			else
				dragPos_x = buttonPanel.getX() + marginX;
			
			// Rows are one bullet height plus one pixel apart. With marginY 14 and 5-pixel
			// bullets, icon 2 sits at panel y + 26.
			dragPos_y = buttonPanel.getY() + marginY + i * (1 + rowSpacing);
					
			this.bullets[0][i].setPosition(dragPos_x, dragPos_y);
			// The target equals the position, so each icon starts at rest in its slot.
			this.bullets[0][i].setTarget(dragPos_x, dragPos_y);
			this.bullets[0][i].setVisible(true);

			this.bullets[1][i].setPosition(dragPos_x, dragPos_y);
			this.bullets[1][i].setTarget(dragPos_x, dragPos_y);
			this.bullets[1][i].setVisible(false);
		}
		
		this.iconRow.setVisible(false);
	}

	/**
	 * This method takes care of the initial setup and layout of the screen
	 * interface. 
	 */
	private void build()
	{
		int cellWidth;
		int cellHeight;
		
		// --- Doorways ---
		int glass1_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.4000"));
		int glass2_x = FixedMath.multiply(canvas.getWidth(), FixedMath.parse("0.1250"));
		int glass2_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.1863"));
		int glass3_x = FixedMath.multiply(canvas.getWidth(), FixedMath.parse("0.1875"));
		int glass3_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.4909"));
		int glass4_x = -FixedMath.multiply(canvas.getWidth(), FixedMath.parse("0.1080"));
		int glass4_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.1000"));
		int glass5_x = -FixedMath.multiply(canvas.getWidth(), FixedMath.parse("0.2443"));
		int glass5_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.3182"));
		int glass6_y = FixedMath.multiply(canvas.getHeight(), FixedMath.parse("0.6182"));

		Image doorGlass = ImageCache.load("/glass.png");
		this.glassPanes = new EffectSprite[6];
		
		this.glassPanes[0] = new EffectSprite(doorGlass, 0, glass1_y, 0);
		this.glassPanes[1] = new EffectSprite(doorGlass, glass2_x, glass2_y, 0);
		this.glassPanes[2] = new EffectSprite(doorGlass, glass3_x, glass3_y, 0);
		this.glassPanes[3] = new EffectSprite(doorGlass, glass4_x, glass4_y, 2);
		this.glassPanes[4] = new EffectSprite(doorGlass, glass5_x, glass5_y, 2);
		this.glassPanes[5] = new EffectSprite(doorGlass, 0, glass6_y, 2);
		
		for (int i = 0; i < 6; i++) 
			this.layers.append(this.glassPanes[i]);
		
		// --- Bullets ---
		this.bullets = new Projectile[2][8];
		Image bulletImage = Game.loadImage("/bala.png");
		
		// Create two rows of 8 bullets
		for (int i = 0; i < 8; i++)
		{
			this.bullets[0][i] = new Projectile(bulletImage, canvas);
			this.bullets[1][i] = new Projectile(bulletImage, canvas);		
		}
		
		// --- Touch controls panel ---
		// Load the image matching the current language
		Image interfaceImage;

		// Index 2 loads the esp image, 1 the port image, and any other value the eng image.
		switch (SecretAgent.getLanguageIndex()) 
		{
		case 0:
		default:
			interfaceImage = Game.loadImage("/interface_eng.png");
			break;
		case 2:
			interfaceImage = Game.loadImage("/interface_esp.png");
			break;
		case 1:
			interfaceImage = Game.loadImage("/interface_port.png");
			break;
		}

		// The interface image is a grid of 12 by 3 cells. Tile numbers count from 1 across each
		// row, so tiles 13 to 36 lie in the second and third rows.
		cellWidth = interfaceImage.getWidth() / 12;
		cellHeight = interfaceImage.getHeight() / 3;
			
		// One column of three cells, anchored to the bottom-right corner.
		this.buttonPanel = new TiledLayer(1, 3, interfaceImage, cellWidth, cellHeight);
		this.buttonPanel.setPosition(canvas.getWidth() - cellWidth, 
									 canvas.getHeight() - cellHeight * 3);
		this.buttonPanel.setCell(0, 0, 8);
		this.buttonPanel.setCell(0, 1, 9);
		this.buttonPanel.setCell(0, 2, 10);
		
		// --- Spacing of the bullet icons within the touch controls panel ---
		this.marginX = FixedMath.multiply(cellWidth, FixedMath.parse("0.1818"));
		this.marginY = FixedMath.multiply(cellHeight, FixedMath.parse("0.6364"));
		this.rowSpacing = bulletImage.getHeight();
		
		for (int i = 0; i < 8; i++) 
		{
			this.layers.append(this.bullets[0][i]);
			this.layers.append(this.bullets[1][i]);
		}
		
		this.layers.append(this.buttonPanel);

		// --- Side bar ---
		this.sideBar = new TiledLayer(3, 1, interfaceImage, cellWidth, cellHeight);
		this.sideBar.setCell(0, 0, 1);
		this.sideBar.setCell(1, 0, 4);
		this.sideBar.setCell(2, 0, 5);
		this.sideBar.setPosition(0, 0);
		this.layers.append(this.sideBar);
		
		// --- Health meter ---
		this.healthMeter = new Meter(cellWidth * 190 / 100, cellHeight / 4);
		this.healthMeter.setPosition2(cellWidth, cellHeight / 5);
		this.healthMeter.reset(0, 0, 0x00FF00);
		// This must stay above zero, because Meter.draw divides by it.
		this.healthMeter.maxValue = 30;
		this.healthMeter.value = 0;
		this.healthMeter.drawTrack = false;
		this.healthMeter.drawBorder = false;
		this.healthDirty = true;

		// --- Right panel interface ---
		this.rightPanel = new TiledLayer(3, 1, interfaceImage, cellWidth, cellHeight);
		this.rightPanel.setCell(0, 0, 6);
		this.rightPanel.setCell(1, 0, 7);
		this.rightPanel.setCell(2, 0, 5);
		this.rightPanel.setPosition(canvas.getWidth() - cellWidth * 3, 0);

		// --- Boss health meter ---
		this.bossMeter = new Meter(FixedMath.multiply(cellWidth * 3, FixedMath.parse("0.9091")), cellHeight / 4);
		this.bossMeter.setPosition2(canvas.getWidth() - FixedMath.multiply(cellWidth * 3, FixedMath.parse("0.9545")), cellHeight / 5);
		this.bossMeter.reset(0, 0, 0xFF0000);
		this.bossMeter.maxValue = 35;
		this.bossMeter.value = 0;
		this.bossMeter.drawTrack = false;
		this.bossMeter.drawBorder = false;
		this.bossDirty = true;

		// --- Announcers ---
		int text_width = 6 * cellWidth;
		int text_height =  cellHeight;

		// The word layers use the same cellWidth by cellHeight tiles of the 12x3 grid.
		this.leftWord = new TiledLayer(6, 1, interfaceImage, cellWidth, cellHeight);
		this.leftWord.setCell(0, 0, 13);
		this.leftWord.setCell(1, 0, 14);
		this.leftWord.setCell(2, 0, 15);
		this.leftWord.setCell(3, 0, 16);
		this.leftWord.setCell(4, 0, 17);
		this.leftWord.setCell(5, 0, 18);
		// Starts one pixel past the right edge and hidden.
		this.leftWord.setPosition(canvas.getWidth() + 1, canvas.getHeight() / 2 - text_height / 2);
		this.leftWord.setVisible(false);

		this.centerWord = new TiledLayer(6, 1, interfaceImage, cellWidth, cellHeight);
		this.centerWord.setCell(0, 0, 19);
		this.centerWord.setCell(1, 0, 20);
		this.centerWord.setCell(2, 0, 21);
		this.centerWord.setCell(3, 0, 22);
		this.centerWord.setCell(4, 0, 23);
		this.centerWord.setCell(5, 0, 24);
		this.centerWord.setPosition(canvas.getWidth() / 2 - text_width / 2, 
									canvas.getHeight() / 2 - text_height / 2);

		this.rightWord = new TiledLayer(6, 1, interfaceImage, cellWidth, cellHeight);
		this.rightWord.setCell(0, 0, 25);
		this.rightWord.setCell(1, 0, 26);
		this.rightWord.setCell(2, 0, 27);
		this.rightWord.setCell(3, 0, 28);
		this.rightWord.setCell(4, 0, 29);
		this.rightWord.setCell(5, 0, 30);
		this.rightWord.setPosition(canvas.getWidth() + 1, canvas.getHeight() / 2 - text_height / 2);
		this.rightWord.setVisible(false);

		this.bottomWord = new TiledLayer(4, 1, interfaceImage, cellWidth, cellHeight);
		this.bottomWord.setCell(0, 0, 31);
		this.bottomWord.setCell(1, 0, 32);
		this.bottomWord.setCell(2, 0, 33);
		this.bottomWord.setCell(3, 0, 34);
		this.bottomWord.setPosition(canvas.getWidth() - cellWidth * 4, 
									canvas.getHeight() / 2 + cellHeight);
		
		// --- Menu bar overlay ---
		this.shade = new TiledBar(canvas.getWidth(), 
								  cellHeight * 3 / 2, 0xA0000000, false);
		// Centres the shade vertically on the canvas.
		this.shade.setPosition(0, canvas.getHeight() / 2 - shade.getHeight() / 2);

		// -- Key icons ---
		this.iconRow = new TiledLayer(4, 1, interfaceImage, cellWidth, cellHeight);
		this.iconRow.setCell(0, 0, 11);
		this.iconRow.setCell(1, 0, 12);
		this.iconRow.setCell(2, 0, 35);
		this.iconRow.setCell(3, 0, 36);
	
		// --- Arrow ---
		Image arrowImage = ImageCache.load("/arrow.png");
		// The arrow image holds three frames side by side; cell 3 shows the last one.
		this.arrowLayer = new TiledLayer(1, 1, arrowImage, arrowImage.getWidth() / 3, arrowImage.getHeight());
		this.arrowLayer.setCell(0, 0, 3);
		this.arrowLayer.setPosition(this.arrowLayer.getWidth() / 3, canvas.getHeight() - arrowImage.getHeight());
	}

	/** Releases the layers created by the 'build()' method. */
	public final void release()
	{
		// Only layers are dropped. reset() reads buttonPanel and iconRow, so it must not run after
		// this.
		rightWord = null; 
		leftWord = null;

		buttonPanel = null;
		iconRow = null;
		shade = null;
		centerWord = null;
		bottomWord = null;
		
		arrowLayer = null;

		rightPanel = null;
		sideBar = null;
	}
	
	/**
	 * Marks the health meter for redrawing.
	 * 
	 * @param enabled A false value also sets the health meter to zero.
	 */
	public final void setHealthReady(boolean enabled)
	{
		// Both branches mark the meter dirty; false also empties it.
		if (enabled)
			healthDirty = true;
		else
		{
			// Set the health meter to 0
			healthMeter.value = 0;
			healthDirty = true;
		}
		
	}

	/**
	 * This method sets a new color for the 'health' bar, from red to yellow to 
	 * green. 
	 * 
	 * @param newColor health level; 3 or more is green, 2 yellow, 1 red
	 */
	public final void updateHealthColor(int newColor)
	{
		// Update the icon health tile index
		sideBar.setCell(0, 0, 4 - newColor);

		if (newColor >= 3)
			healthMeter.barColor = 0x00FF00;
		else if (newColor == 2)
			healthMeter.barColor = 0xFFFF00;
		else if (newColor == 1)
			healthMeter.barColor = 0xFF0000;
	}
	
	/**
	 * This method gives feedback about the remaining health for the
	 * hero.
	 * 
	 * @param health
	 */
	public final void setHealthValue(int health)
	{
		// A new value clears the dirty flag set by build() or setHealthReady().
		healthDirty = false;
		healthMeter.value = health;
	}

	/**
	 * This method shows the health the boss has left.
	 * 
	 * @param health
	 */
	public final void setBossValue(int health)
	{
		bossDirty = false;
		bossMeter.value = health;
	}
}

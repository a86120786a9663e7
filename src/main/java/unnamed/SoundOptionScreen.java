/*
 * Opening screen that asks whether to play sound, then shows a logo animation and a splash image
 * before moving to the main menu. buildScreen creates the layers once, guarded by built, and runs
 * again on size changes. The soft keys record the answer in the game's soundOn flag. drawContent
 * counts its calls. Once the question is answered, it removes it, runs the logo up to a count of
 * 30, shows the splash up to 60, then releases everything and asks for screen 2. After answering,
 * the left soft key or FIRE skips to the end of the current stage.
 */
package unnamed;

import framework.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import secret.SecretAgent;

public final class SoundOptionScreen extends GameScreen {
	private boolean answered = false;
	private Label yesButton;
	private Label noButton;
	private Label soundLabel;
	private Sprite soundSprite;
	private Sprite logoSprite;
	private TextMeasure font;
	/**
	 * Indices into the 3-frame sound strip, each shown for two steps, then the sequence loops.
	 */
	private final int[] soundFrames = new int[] {1, 1, 2, 2, 1, 1, 0, 0};
	private int frameCounter = 0;
	private boolean built = false;

	public SoundOptionScreen(Game game) {
		super(game);
		try {
			buildScreen();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildScreen() {
		if (!built) {
			Image logoImage = ImageCache.load("/ziqx.png");
			// The logo sheet holds 9 frames, so index 8 is its last.
			logoSprite = new Sprite(logoImage, logoImage.getWidth() / 9, logoImage.getHeight());
			logoSprite.setPosition((getWidth() - logoSprite.getWidth()) / 2, (getHeight() - logoSprite.getHeight()) / 2);
			logoSprite.setVisible(false);
			addLayer(logoSprite);
			backgroundColor = 16777215;
			font = game.font;
			Image soundImage = ImageCache.load("/soundoption.png");
			soundSprite = new Sprite(soundImage, soundImage.getWidth() / 3, soundImage.getHeight());
			soundSprite.setVisible(false);
			soundSprite.setFrameSequence(soundFrames);
			soundSprite.setPosition((getWidth() - soundSprite.getWidth()) / 2, (getHeight() - soundSprite.getHeight()) / 2);
			yesButton = new Label(font, 3);
			noButton = new Label(font, 3);
			addLayer(soundSprite);
			soundSprite.setVisible(true);
			soundLabel = new Label(font, LocaleMessages.getMessage("sound"));
			// Raises the label above the sound sprite by 1.10 times the label's own height, using
			// FixedMath with the parsed factor.
			soundLabel.setPosition((getWidth() - soundLabel.getWidth()) / 2, soundSprite.getY() - FixedMath.multiply(soundLabel.getHeight(), FixedMath.parse("1.10")));
			soundLabel.setVisible(false);
			addLayer(soundLabel);
			soundLabel.setVisible(true);
			answered = false;
			clearLayers();
			String yesText = LocaleMessages.getMessage("yes");
			String noText = LocaleMessages.getMessage("no");
			noButton = new Label(font, noText);
			yesButton = new Label(font, yesText);
			setRightLayer(noButton);
			setLeftLayer(yesButton);
			// Set only at the end, so a failure partway leaves built false; drawContent then draws
			// nothing, and sizeChanged tries again.
			built = true;
		}
	}

	public final void onKeyAction(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
			default:
				break;
			// FIRE answers the question the same way as the left soft key.
			case FIRE:
				onSoftKeyLeft();
				return;
		}
	}

	public final void onSoftKeyLeft() {
		if (!answered) {
			answered = true;
			((SecretAgent) game).soundOn = true;
		} else if (frameCounter > 0 && frameCounter <= 30) {
			frameCounter = 30;
		} else if (frameCounter > 30 && frameCounter <= 60) {
			frameCounter = 60;
		}
	}

	public final void onSoftKeyRight() {
		// The right key only answers; unlike the left key, it never skips a stage afterwards.
		if (!answered) {
			answered = true;
			((SecretAgent) game).soundOn = false;
		}
	}

	public final void drawContent(Graphics graphics) {
		if (!built) {
			return;
		}
		// The logo and splash stages add one more below, so the count rises by two per call and
		// each stage lasts about 15 calls.
		frameCounter++;
		if (answered) {
			if (soundSprite != null) {
				soundSprite.setVisible(false);
				removeLayer(soundSprite);
				soundSprite = null;
				soundLabel.setVisible(false);
				removeLayer(soundLabel);
				soundLabel = null;
				clearLeftLayer();
				clearLayers();
				// Reset to 1 so the logo stage begins on this same call.
				frameCounter = 1;
			}
			if (frameCounter > 0 && frameCounter <= 30) {
				frameCounter++;
				if (logoSprite != null) {
					if (!logoSprite.isVisible()) {
						logoSprite.setVisible(true);
						soundSprite = null;
						System.gc();
					} else if (logoSprite.getFrame() != 8) {
						logoSprite.nextFrame();
					}
				}
			} else if (frameCounter > 30 && frameCounter <= 60) {
				if (logoSprite != null) {
					logoSprite.setVisible(false);
					logoSprite = null;
					System.gc();
					backgroundColor = 0;
				}
				if (backgroundImage == null) {
					Image splashImage = ImageCache.load("/splash.png");
					backgroundImage = splashImage;
				}
				frameCounter++;
			} else if (frameCounter > 60) {
				logoSprite = null;
				soundLabel = null;
				soundSprite = null;
				yesButton = null;
				noButton = null;
				clearLayers();
				font = null;
				backgroundImage = null;
				// With built cleared, later calls return at the top. This matters because
				// showScreen only queues the menu and the frame loop swaps it in on a later pass,
				// so drawContent may still run before then.
				built = false;
				((SecretAgent) game).showScreen(2);
			}
		}
		// The sound icon animates only while the question is on screen, since answering nulls the
		// sprite.
		if (soundSprite != null && soundSprite.isVisible()) {
			soundSprite.nextFrame();
		}
	}

	protected final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		try {
			buildScreen();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

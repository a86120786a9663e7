/*
 * Concrete game that sets 10 frames per second, loads the bitmap font and prepares a looping MIDI
 * player for menu music. The first resume shows screen 1. Later resumes and pauses toggle the
 * current screen's paused state, and destroy stops the music. showScreen builds a screen for a
 * numeric index and passes it to setNextScreen, so the switch happens on the frame loop's next
 * pass. startMusic and stopMusic act only when soundOn is set.
 */
package secret;

import framework.Game;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.GameScreen;
import unnamed.GameplayScreen;
import unnamed.HelpScreen;
import unnamed.ImageCache;
import unnamed.LocaleMessages;
import unnamed.MainMenuScreen;
import unnamed.SoundOptionScreen;
import unnamed.TextMeasure;

public class SecretAgent extends Game {
	public boolean soundOn = false;
	public Player menuMusic;

	public SecretAgent() {
		super.framesPerSecond = 10;
		super.font = new TextMeasure(ImageCache.load("/font.png"));
		try {
			menuMusic = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
			// A loop count of -1 repeats the track without end.
			menuMusic.setLoopCount(-1);
			menuMusic.realize();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	protected final void resume() {
		try {
			if (currentScreen == null) {
				showScreen(1);
			} else {
				currentScreen.setPaused(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected final void pause() {
		if (currentScreen != null) {
			currentScreen.setPaused(true);
		}
	}

	protected final void destroy() {
		stopMusic();
	}

	public final void startMusic() {
		if (soundOn) {
			try {
				// stopMusic closes and nulls the player, so a later start rebuilds it here and
				// also prefetches it.
				if (menuMusic == null) {
					menuMusic = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
					menuMusic.setLoopCount(-1);
					menuMusic.realize();
					menuMusic.prefetch();
				}
				// Start is skipped while the music is already playing.
				if (menuMusic.getState() != Player.STARTED) {
					menuMusic.start();
					menuMusic.start();
					return;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				return;
			} catch (MediaException ex) {
				ex.printStackTrace();
				return;
			}
		}
	}

	public final void stopMusic() {
		if (soundOn) {
			try {
				if (menuMusic != null) {
					menuMusic.stop();
					// Order matters: stop, release resources, close, then null the field so
					// startMusic knows to recreate it.
					menuMusic.deallocate();
					menuMusic.close();
					menuMusic = null;
					System.gc();
				}
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void showScreen(int screenIndex) {
		GameScreen screen = null;
		try {
			System.gc();
			// Index 1 is the sound option, 2 the main menu, 3 the main menu built with argument 1,
			// 4 the main menu with pendingAction 2 preselected, 5 help and 6 gameplay. Any other
			// index leaves screen null, and nothing is queued.
			switch (screenIndex) {
				case 1:
					screen = new SoundOptionScreen(this);
					break;
				case 2:
					screen = new MainMenuScreen(this);
					break;
				case 3:
					screen = new MainMenuScreen(this, 1);
					break;
				case 4:
					screen = new MainMenuScreen(this);
					((MainMenuScreen) screen).pendingAction = 2;
					if (((MainMenuScreen) screen).mainMenu != null) {
						((MainMenuScreen) screen).mainMenu.setSelectedIndex(((MainMenuScreen) screen).pendingAction);
					}
					break;
				case 5:
					screen = new HelpScreen(this);
					break;
				case 6:
					screen = new GameplayScreen(this);
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Only a successfully built screen is queued. If a constructor throws, the current
			// screen stays in place.
			if (screen != null) {
				setNextScreen(screen);
			}
		}
	}

	/**
	 * Compares the lowercased "currlanguage" message: English and any unrecognised value give 0,
	 * Portuguese gives 1 and Spanish gives 2.
	 */
	public static int getLanguageIndex() {
		String language = LocaleMessages.getMessage("currlanguage");
		if (!language.toLowerCase().equals("english")) {
			if (language.toLowerCase().equals("portugu\u00eas")) {
				return 1;
			} else if (language.toLowerCase().equals("espa\u00f1ol")) {
				return 2;
			} else {
				return 0;
			}
		}
		return 0;
	}
}

/*
 * Runs a single background thread that drives a fixed-rate frame loop, which swaps in new screens
 * and repaints the current one. startApp creates the thread, calls the subclass resume hook, sets
 * running and then starts the thread. pauseApp and destroyApp call their hooks and clear
 * gameThread, which ends the loop at its next check. setNextScreen stores a pending screen under
 * the object lock, and the loop shows it on the display on its next frame.
 */
package framework;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;
import unnamed.TextMeasure;

/**
 * Base class for MIDlet-based games supporting multiple game screens.
 */
public abstract class Game extends MIDlet implements Runnable {
	public int framesPerSecond;
	public GameScreen currentScreen;
	public TextMeasure font;
	public int screenWidth;
	public int screenHeight;
	private boolean running;
	private GameScreen nextScreen = null;
	private Displayable currentDisplayable = null;
	private Thread gameThread;

	protected abstract void resume();
	protected abstract void pause();
	protected abstract void destroy();

	public Game() {
		// Default constructor
	}

	public static Image loadImage(String resourcePath) {
		try {
			return Image.createImage(resourcePath);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected void startApp() {
		gameThread = new Thread(this);
		resume();
		running = true;
		gameThread.start();
	}

	protected void pauseApp() {
		pause();
		running = false;
		gameThread = null;
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroy();
		running = false;
		gameThread = null;
	}

	public final void quit() {
		try {
			destroyApp(false);
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}
		notifyDestroyed();
	}

	public void run() {
		Thread currentThread = Thread.currentThread();
		// Integer division: a framesPerSecond of 10 gives 100 ms per frame. A value of 0 throws
		// ArithmeticException here, before the try, so framesPerSecond must be set before
		// startApp.
		int frameInterval = 1000 / framesPerSecond;
		try {
			// A thread that was dropped by pauseApp or destroyApp, or replaced by a later
			// startApp, finishes its current frame and then exits.
			while (currentThread == gameThread) {
				long frameStart = System.currentTimeMillis();
				synchronized (this) {
					if (running) {
						if (nextScreen != null) {
							if (currentScreen != null) {
								// The old screen's flag is cleared before the new screen is shown
								// and flagged, so at most one screen is marked running at a time.
								currentScreen.running = false;
								currentScreen = null;
							}
							currentScreen = nextScreen;
							Display.getDisplay(this).setCurrent(currentScreen);
							currentScreen.running = true;
							nextScreen = null;
						}
						if (currentScreen != null) {
							currentScreen.repaint();
						}
					}
				}
				long elapsed = System.currentTimeMillis() - frameStart;
				// If a frame took 30 of 100 ms, the thread waits 70 ms. The wait releases the lock
				// so setNextScreen can run in the meantime. A frame that overruns only yields.
				if (elapsed < frameInterval) {
					synchronized (this) {
						this.wait(frameInterval - elapsed);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException interrupted) {
			interrupted.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final synchronized void setNextScreen(GameScreen screen) {
		nextScreen = screen;
		// Setting running here means a screen requested while paused is still swapped in by a live
		// loop.
		if (!running) {
			running = true;
		}
	}
}

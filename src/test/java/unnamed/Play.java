package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import secret.SecretAgent;

/**
 * What the tests do as the host and the player do: find the running MIDlet and its screen, press
 * keys, wait for frames, and read what a screen holds.
 */
abstract class Play {
    static final int LEFT = -6;
    static final int RIGHT = -7;

    abstract static class Check {
        abstract boolean done();
    }

    static SecretAgent agent() {
        return (SecretAgent) MIDletBridge.getCurrentMIDlet();
    }

    static MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(agent());
    }

    static GameScreen screen() {
        return agent().currentScreen;
    }

    /** Waits until check holds, for at most 20 seconds. */
    static void until(String what, Check check) {
        until(what, check, 20);
    }

    /** Waits until check holds, for at most the given seconds. */
    static void until(String what, Check check, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(2);
        }
    }

    /** Waits until a screen of the given class is shown and running, and returns it. */
    static GameScreen shown(final Class kind) {
        until(kind.getName(), new Check() {
            boolean done() {
                return kind.isInstance(screen()) && screen().running;
            }
        });
        return screen();
    }

    /** Presses a key on the shown screen as the host does, and waits for the frame that handles it. */
    static void press(int key) {
        GameScreen shown = screen();
        shown.keyPressed(key);
        handled(shown, key);
    }

    /** Waits for the frame that handles the key pressed on a screen. */
    static void handled(final GameScreen shown, int key) {
        until("key " + key + " handled", new Check() {
            boolean done() {
                // A screen replaced before its next frame drops the key, as it does on a phone.
                return !((Boolean) field(shown, "keyPending")).booleanValue()
                        || shown.game.currentScreen != shown
                        || MIDletBridge.getCurrentMIDlet() != shown.game;
            }
        });
    }

    /** Presses a key that should quit the MIDlet, and waits until the host has let it go. */
    static void pressToQuit(int key) {
        final SecretAgent agent = agent();
        press(key);
        until("the MIDlet to quit", new Check() {
            boolean done() {
                return MIDletBridge.getCurrentMIDlet() != agent;
            }
        });
    }

    /** Presses the key the device maps to a game action (Canvas.FIRE, UP, DOWN ...). */
    static void action(int gameAction) {
        press(screen().getKeyCode(gameAction));
    }

    /** Answers No at the sound question and skips the logo and splash. */
    static MainMenuScreen toMenu() {
        shown(SoundOptionScreen.class);
        return answer(RIGHT);
    }

    /** Answers Yes at the sound question and skips the logo and splash. */
    static MainMenuScreen toMenuWithSound() {
        shown(SoundOptionScreen.class);
        return answer(LEFT);
    }

    private static MainMenuScreen answer(int softKey) {
        press(softKey);
        while (!(screen() instanceof MainMenuScreen)) {
            press(LEFT);
        }
        return (MainMenuScreen) shown(MainMenuScreen.class);
    }

    /** Opens the main menu: from the sound question as a player does, else as the program does. */
    static MainMenuScreen mainMenu() {
        if (screen() instanceof SoundOptionScreen) {
            return toMenu();
        }
        return (MainMenuScreen) showScreen(2, MainMenuScreen.class);
    }

    /** Waits until another screen than before is shown and running, and returns it. */
    static GameScreen shownAfter(final GameScreen before) {
        until("a new screen", new Check() {
            boolean done() {
                return screen() != before && screen().running;
            }
        });
        return screen();
    }

    /** Has the program show one of its screens (SecretAgent.showScreen) and waits for it. */
    static GameScreen showScreen(int index, final Class kind) {
        final GameScreen before = screen();
        agent().showScreen(index);
        until(kind.getName(), new Check() {
            boolean done() {
                return screen() != before && kind.isInstance(screen()) && screen().running;
            }
        });
        return screen();
    }

    /** The level a game screen plays. */
    static Level level(GameplayScreen game) {
        return (Level) field(game, "level");
    }

    /** From the main menu: New game, then Start once the level is loaded. */
    static GameplayScreen newGame() {
        mainMenu();
        action(Canvas.FIRE);
        return start((GameplayScreen) shown(GameplayScreen.class));
    }

    /** Presses Start when the loading screen offers it, and waits for the level's intro. */
    static GameplayScreen start(final GameplayScreen game) {
        until("the Start button", new Check() {
            boolean done() {
                return game.phase == 0 && ((Boolean) field(game, "levelBuilt")).booleanValue();
            }
        });
        press(RIGHT);
        assertEquals("the intro", 1, game.phase);
        return game;
    }

    /** Skips the level's intro with the right soft key once its zones are laid out; waits for the action. */
    static GameplayScreen skipIntro(final GameplayScreen game) {
        until("the intro's zones", new Check() {
            boolean done() {
                return level(game).getIntroStep() != 0;
            }
        });
        press(RIGHT);
        assertEquals("play", 2, game.phase);
        until("the action", new Check() {
            boolean done() {
                return level(game).getPhase() == 2;
            }
        });
        return game;
    }

    /** Waits until a zone holds an actor of the given class, and returns the zone. */
    static int occupied(final GameplayScreen game, final Class kind) {
        final int[] zone = {-1};
        until(kind.getName() + " in a zone", new Check() {
            boolean done() {
                SpawnPoint[] zones = Level.getZones(level(game));
                for (int i = 0; i < 9; i++) {
                    if (kind.isInstance(zones[i].target)) {
                        zone[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return zone[0];
    }

    /** Shoots a zone (0 to 8) with its key, 1 to 9, reloading first when the magazine is empty. */
    static void shoot(final GameplayScreen game, int zone) {
        Check reloaded = new Check() {
            boolean done() {
                return !game.hero.isReloading();
            }
        };
        until("the hero to reload", reloaded);
        if (game.hero.getAmmo() == 0) {
            press(Canvas.KEY_NUM0);
            until("the hero to reload", reloaded);
        }
        press(Canvas.KEY_NUM1 + zone);
    }

    /** Runs the game's clock faster: the host pauses and restarts the MIDlet, whose new loop takes the rate. */
    static void framesPerSecond(int rate) throws Exception {
        agent().framesPerSecond = rate;
        host().pauseApp();
        host().startApp();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text a label or text layer shows, read from its cells (cell c - 32 + 1 holds character c). */
    static String text(TiledLayer layer) {
        StringBuffer shown = new StringBuffer();
        for (int row = 0; row < layer.getRows(); row++) {
            for (int col = 0; col < layer.getColumns(); col++) {
                int cell = layer.getCell(col, row);
                shown.append(cell == 0 ? ' ' : (char) (cell + 31));
            }
        }
        return shown.toString().trim();
    }

    /** The soft-key labels a screen shows, as "left/right", with "" for a corner that shows none. */
    static String softKeys(GameScreen shown) {
        return corner((Label) field(shown, "leftLayer")) + "/" + corner((Label) field(shown, "rightLayer"));
    }

    private static String corner(Label label) {
        return label == null || !label.isVisible() ? "" : text(label);
    }

    /** Reads a field a screen or actor keeps to itself. */
    static Object field(Object owner, String name) {
        try {
            return declared(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a field a screen or level keeps to itself. */
    static void setField(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field declared(Object owner, String name) {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    static int intField(Object owner, String name) {
        return ((Integer) field(owner, name)).intValue();
    }
}

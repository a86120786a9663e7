/*
 * Opens the options page from the main menu and works its three entries in order: language, sound
 * and Back. entry reads a Label from the options Menu's items Vector and rebuilds its text from
 * the tile cells with Play.text. A language change makes the MIDlet show a new MainMenuScreen, so
 * the test follows it with shownAfter and reads from the new screen, while the sound and Back
 * tests keep reading the screen they opened.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;
import secret.SecretAgent;

/** The options page: language, sound and back. */
@RunWith(InHost.class)
public class OptionsTest extends Play {
    private static MainMenuScreen options() {
        // Options is the second main entry, so one DOWN from index 0 and FIRE open page 1 on the
        // screen that is already shown.
        mainMenu();
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        return (MainMenuScreen) screen();
    }

    private static String entry(MainMenuScreen screen, int index) {
        Menu options = (Menu) field(screen, "optionsMenu");
        // Index 0 is the language entry, 1 is sound and 2 is Back.
        return text((Label) ((java.util.Vector) field(options, "items")).elementAt(index));
    }

    @Test
    public void languageCyclesAndEveryTextReloads() {
        MainMenuScreen before = options();
        assertEquals("Language: English", entry(before, 0));
        action(Canvas.FIRE);
        // shownAfter waits for a running screen other than before, which is the one the language
        // change brings in.
        MainMenuScreen after = (MainMenuScreen) shownAfter(before);
        // The language index cycles 0, 1, 2 and back to 0, and every label is rebuilt in the new
        // language.
        assertEquals(1, SecretAgent.getLanguageIndex());
        assertEquals("Idioma: Portugu\u00eas", entry(after, 0));
        assertEquals("Op\u00e7\u00f5es", text((Label) field(after, "optionsLabel")));
        assertEquals("Ajuda", text((Label) ((java.util.Vector) field(after.mainMenu, "items")).elementAt(2)));
        // The new screen opens on the options page with the language entry highlighted, so FIRE
        // cycles again.
        assertEquals("the options page stays open", 1, intField(after, "page"));

        action(Canvas.FIRE);
        after = (MainMenuScreen) shownAfter(after);
        assertEquals(2, SecretAgent.getLanguageIndex());
        assertEquals("Idioma: Espa\u00f1ol", entry(after, 0));
        action(Canvas.FIRE);
        after = (MainMenuScreen) shownAfter(after);
        assertEquals(0, SecretAgent.getLanguageIndex());
        assertEquals("Language: English", entry(after, 0));
    }

    @Test
    public void soundTogglesTheMusicAndItsEntry() {
        MainMenuScreen screen = options();
        // soundOn may be either value here, so the test toggles twice back to wasOn and turns the
        // sound on once more only if it started off.
        boolean wasOn = agent().soundOn;
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals(!wasOn, agent().soundOn);
        action(Canvas.FIRE);
        assertEquals(wasOn, agent().soundOn);
        if (!wasOn) {
            action(Canvas.FIRE);
        }
        assertTrue(agent().soundOn);
        assertEquals("Sound: On", entry(screen, 1));
        // Turning the sound on starts the menu music, and turning it off leaves it in any state
        // but STARTED.
        assertEquals(Player.STARTED, agent().menuMusic.getState());
        action(Canvas.FIRE);
        assertFalse(agent().soundOn);
        assertEquals("Sound: Off", entry(screen, 1));
        assertFalse(agent().menuMusic.getState() == Player.STARTED);
    }

    @Test
    public void backReturnsToTheMenu() {
        MainMenuScreen screen = options();
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        // Back returns to page 0 on the same screen, with no replacement as a language change
        // makes.
        assertEquals(0, intField(screen, "page"));
        assertSame(screen, screen());
    }
}

package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * The host pauses the MIDlet and the screen pauses; on resume it goes on; on destroy the
 * music stops.
 */
@RunWith(InHost.class)
public class LifeCycleTest extends Play {
    @Test
    public void pauseResumeAndDestroy() throws Exception {
        MainMenuScreen menu = toMenuWithSound();
        Player music = agent().menuMusic;
        assertEquals(Player.STARTED, music.getState());

        host().pauseApp();
        assertTrue(menu.paused);
        // The frame under way at the pause may still paint; let it finish before the key.
        sleep(1000 / agent().framesPerSecond);
        menu.serviceRepaints();
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        sleep(500);
        assertEquals("no frames while paused", 0, menu.mainMenu.getSelectedIndex());
        host().startApp();
        assertFalse(menu.paused);
        handled(menu, menu.getKeyCode(Canvas.DOWN));
        assertEquals(1, menu.mainMenu.getSelectedIndex());

        host().destroyApp(true);
        assertEquals(Player.CLOSED, music.getState());
    }
}

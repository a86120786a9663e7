package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** Yes turns the sound on and the menu music plays, after the logo and the splash. */
@RunWith(InHost.class)
public class SoundYesTest extends Play {
    @Test
    public void yesPlaysTheMenuMusicAfterLogoAndSplash() {
        final GameScreen question = shown(SoundOptionScreen.class);
        action(Canvas.FIRE);
        assertTrue(agent().soundOn);
        until("the splash", new Check() {
            boolean done() {
                return question.backgroundImage != null;
            }
        });
        assertSame(question, screen());
        shown(MainMenuScreen.class);
        assertEquals(Player.STARTED, agent().menuMusic.getState());
    }
}

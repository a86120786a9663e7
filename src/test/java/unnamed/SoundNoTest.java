package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** No leaves the sound off; the left soft key skips the logo and then the splash. */
@RunWith(InHost.class)
public class SoundNoTest extends Play {
    @Test
    public void noLeavesTheMusicOffAndTheLeftSoftKeySkips() {
        final GameScreen question = shown(SoundOptionScreen.class);
        press(RIGHT);
        assertFalse(agent().soundOn);
        // The logo runs to count 30 and the splash to 60, two counts a frame; each press jumps to
        // the end of the one showing.
        press(LEFT);
        assertEquals(30, intField(question, "frameCounter"));
        press(LEFT);
        assertEquals(60, intField(question, "frameCounter"));
        shown(MainMenuScreen.class);
        assertFalse(agent().soundOn);
        assertFalse(agent().menuMusic.getState() == Player.STARTED);
    }
}

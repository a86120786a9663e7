package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** The host starts SecretAgent and the sound question shows. */
@RunWith(InHost.class)
public class StartTest extends Play {
    @Test
    public void theHostStartsOnTheSoundQuestion() {
        shown(SoundOptionScreen.class);
        assertFalse(agent().soundOn);
        // The menu music is made ready at start, silent until the question is answered.
        assertEquals(Player.REALIZED, agent().menuMusic.getState());
    }
}

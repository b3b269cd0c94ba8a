/*
 * Starts MIDlet 1 and checks that the right soft key closes the music player, leaving
 * MainMidlet.sound.player null, and that the MIDlet then stops being current.
 */
package unnamed;

import static host.Keys.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import host.Emulator;

public class ExitTest {

    @Test
    public void rightSoftKeyReleasesTheMusicAndEndsTheMidlet() throws Exception {
        GameScreen canvas = (GameScreen) Emulator.start("unnamed.MainMidlet");
        onEventThread(() -> canvas.keyPressed(RIGHT_SOFT));
        assertNull(MainMidlet.sound.player);
        assertTrue(Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MainMidlet.instance));
    }
}

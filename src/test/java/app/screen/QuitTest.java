/*
 * Takes MIDlet 2 from the menu to the quit question, confirms it, and waits until the emulator no
 * longer reports GameMidlet.instance as the current MIDlet.
 */
package app.screen;

import static host.Keys.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.asset.GameAssets;
import app.asset.GameMidlet;
import app.asset.GameScreen;
import host.Emulator;

public class QuitTest {

    @Test
    public void leftSoftKeyOnTheQuitQuestionEndsTheMidlet() throws Exception {
        GameScreen canvas = startGame();
        GameAssets.setLanguage("en");
        open(canvas, new MenuScreen(canvas));
        // RIGHT_SOFT on the menu opens the quit question, a TitleScreen2.
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof TitleScreen2);
        // The key is sent without the paint that press adds, since this key ends the MIDlet.
        onEventThread(() -> {
            canvas.keyPressed(LEFT_SOFT);
            canvas.keyReleased(LEFT_SOFT);
        });
        assertTrue(Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance));
    }
}

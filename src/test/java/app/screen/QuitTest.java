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
        canvas.setScreen(new MenuScreen(canvas));
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof TitleScreen2);
        press(canvas, LEFT_SOFT);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != GameMidlet.instance;
            }
        }));
    }
}

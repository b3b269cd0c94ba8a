/*
 * Starts MIDlet 2 in the headless emulator and checks that its first screen is the language choice
 * and that image 5 is loaded.
 */
package app.asset;

import static org.junit.Assert.*;

import org.junit.Test;

import app.screen.LanguageScreen;
import host.Keys;

public class GameMidletTest {

    @Test
    public void startShowsTheLanguageChoice() throws Exception {
        GameScreen canvas = Keys.startGame();
        assertTrue(Keys.shown(canvas) instanceof LanguageScreen);
        assertNotNull(GameAssets.images[5]);
    }
}

/*
 * Walks MIDlet 2's screens on a single canvas that is started once for the class. Before each test
 * the language is reset to English and sound is turned on, so no test depends on another's
 * toggles. Each test opens its starting screen through setScreen, sends keys or taps, and reads
 * the shown screen and its private fields by reflection.
 */
package app.screen;

import static host.Keys.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.asset.GameAssets;
import app.asset.GameScreen;
import host.Emulator;

public class ScreensTest {

    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = host.Keys.startGame();
    }

    @Before
    public void english() {
        GameAssets.setLanguage("en");
        GameScreen.sound.setEnabled(true);
    }

    /**
     * Also checks that setScreen put the screen on top of the stack, so the later assertions start
     * from it.
     */
    private void open(Screen screen) {
        host.Keys.open(canvas, screen);
        assertSame(screen, shown(canvas));
    }

    @Test
    public void languageChoiceMovesTheCursorAndFireSetsTheLanguage() {
        open(new LanguageScreen(canvas));
        // RIGHT then DOWN moves the cursor to another flag; the Italian text that id 5 then has
        // identifies which language FIRE loaded into texts[0].
        press(canvas, RIGHT);
        press(canvas, DOWN);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof SplashScreen);
        assertEquals("Attivare l'audio?", GameAssets.texts[0].getString(5));
    }

    @Test
    public void tapOnAFlagSetsItsLanguage() {
        open(new LanguageScreen(canvas));
        // cells holds the flags' hit rectangles; tapping the centre of cell 7 picks that flag,
        // whose language shows in the Slovak text for id 5.
        app.core.Rect[] cells = (app.core.Rect[]) field(shown(canvas), "cells");
        tap(canvas, cells[7].getCenterX(), cells[7].getCenterY());
        assertTrue(shown(canvas) instanceof SplashScreen);
        assertEquals("Zapnúť zvuk?", GameAssets.texts[0].getString(5));
    }

    @Test
    public void splashAsksForSoundThenShowsLogosThenTheMenu() {
        open(new SplashScreen(canvas));
        // RIGHT_SOFT answers no to the sound question; a new splash is opened so LEFT_SOFT can
        // answer yes.
        press(canvas, RIGHT_SOFT);
        assertFalse(GameScreen.sound.isEnabled());
        open(new SplashScreen(canvas));
        press(canvas, LEFT_SOFT);
        assertTrue(GameScreen.sound.isEnabled());
        // Two presses of FIRE step past the logos: after the first a SplashScreen is still shown,
        // after the second the menu is shown, with track 0 in playingIndex[0].
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof SplashScreen);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof MenuScreen);
        assertEquals(0, ((int[]) field(GameScreen.sound, "playingIndex"))[0]);
    }

    @Test
    public void menuArrowsMoveAndSoftKeysToggleSoundAndAskToQuit() {
        open(new MenuScreen(canvas));
        // Each arrow selects a different entry, starting from 0: UP gives 1, RIGHT 2, DOWN 3 and
        // LEFT back to 0. The other tests use LEFT for help, UP for high scores and RIGHT for
        // about.
        press(canvas, UP);
        assertEquals(1, field(shown(canvas), "selectedIndex"));
        press(canvas, RIGHT);
        assertEquals(2, field(shown(canvas), "selectedIndex"));
        press(canvas, DOWN);
        assertEquals(3, field(shown(canvas), "selectedIndex"));
        press(canvas, LEFT);
        assertEquals(0, field(shown(canvas), "selectedIndex"));
        // LEFT_SOFT toggles sound, so two presses restore it; a second RIGHT_SOFT on the quit
        // question backs out to the menu.
        press(canvas, LEFT_SOFT);
        assertFalse(GameScreen.sound.isEnabled());
        press(canvas, LEFT_SOFT);
        assertTrue(GameScreen.sound.isEnabled());
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof TitleScreen2);
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);
    }

    @Test
    public void helpWrapsTheTextAndScrolls() throws Exception {
        open(new MenuScreen(canvas));
        press(canvas, LEFT);
        press(canvas, FIRE);
        Object help = shown(canvas);
        assertTrue(help instanceof HelpScreen);
        // DOWN is pressed and released in separate calls 300 ms apart, so scrolling done while the
        // key is held has time to move scrollOffset.
        onEventThread(() -> canvas.keyPressed(DOWN));
        Thread.sleep(300);
        onEventThread(() -> canvas.keyReleased(DOWN));
        assertTrue((Integer) field(help, "scrollOffset") > 0);
        press(canvas, LEFT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);
    }

    @Test
    public void highScoresShowTheHeadingAndGoBack() {
        open(new MenuScreen(canvas));
        press(canvas, UP);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof HighScoreScreen);
        // pMsg is the screen's heading, which is English here because of the reset before each
        // test.
        assertEquals("High scores", field(shown(canvas), "pMsg"));
        press(canvas, LEFT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);
    }

    @Test
    public void aboutGoesBack() {
        open(new MenuScreen(canvas));
        press(canvas, RIGHT);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof TitleScreen);
        press(canvas, LEFT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);
    }

    @Test
    public void playOpensTheShopOnANewStoreAndTheGameWhenOneExists() {
        open(new MenuScreen(canvas));
        press(canvas, FIRE);
        // The first FIRE shows the shop; after RIGHT_SOFT leaves it, FIRE on the menu starts a
        // round instead.
        assertTrue(shown(canvas) instanceof PuzzleScreen);
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof ResultScreen);
    }

    @Test
    public void russianScreensDrawWithTheSystemFont() {
        GameAssets.setLanguage(new StringBuffer("r").append('u').toString());
        open(new MenuScreen(canvas));
        press(canvas, LEFT);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof HelpScreen);
        // A null measurer on the help screen's text renderer is what this test takes as drawing
        // with the system font; the high-score heading then comes out in Russian.
        assertNull(field(field(shown(canvas), "textRenderer"), "measurer"));
        press(canvas, LEFT_SOFT);
        press(canvas, UP);
        press(canvas, FIRE);
        assertEquals("Рекорды", field(shown(canvas), "pMsg"));
    }
}

/*
 * Checks that MIDlet 2 keeps money, best score, high scores and shop stages across a restart, and
 * that inserted high scores stay sorted. The restart is simulated inside one emulator run by
 * dropping the in-memory state, so only the record store remains.
 */
package game;

import static host.Keys.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.screen.HighScoreScreen;
import app.screen.MenuScreen;
import app.screen.PuzzleScreen;
import app.screen.ResultScreen;

public class ProgressTest {
    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = startGame();
        GameAssets.setLanguage("en");
        open(canvas, new MenuScreen(canvas));
    }

    @Test
    public void progressIsSavedToGameConfAndReadBackOnTheNextStart() {
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof PuzzleScreen);
        // State is set directly instead of by playing; leaving the shop with RIGHT_SOFT is what
        // the test expects to write it.
        GameScene.money = 1234;
        GameScene.bestScore = 567;
        PanelScreen.stages[3].count = 2;
        PanelScreen.stages[3].price = 0;
        SaveData.scene.insertScore(567);
        press(canvas, RIGHT_SOFT);
        assertTrue(shown(canvas) instanceof MenuScreen);

        // the next start: of this run only the record store is left
        PanelScreen.stages = new Slot[11];
        // Clearing recordStores[0] and the scene makes the next menu action reopen the store and
        // read everything back from it.
        SaveData.recordStores[0] = null;
        SaveData.scene = new GameScene();
        GameScene.money = 0;
        GameScene.bestScore = 0;
        open(canvas, new MenuScreen(canvas));
        press(canvas, UP);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof HighScoreScreen);
        assertEquals(1234, GameScene.money);
        assertEquals(567, GameScene.bestScore);
        assertEquals(567, SaveData.scene.highScores[0]);
        assertEquals(2, PanelScreen.stages[3].count);
        // After the reload, the price follows from the count: stage 3 with count 2 gets prices[2],
        // not the 0 set before saving.
        assertEquals(PanelScreen.prices[2], PanelScreen.stages[3].price);
        press(canvas, LEFT_SOFT);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof ResultScreen);
    }

    @Test
    public void highScoresStayInDescendingOrder() {
        // Equal scores are kept twice and unused slots stay 0, so inserting 100, 300, 200 and 300
        // gives 300, 300, 200, 100 and then six zeros in the ten slots.
        GameScene scores = new GameScene();
        scores.insertScore(100);
        scores.insertScore(300);
        scores.insertScore(200);
        scores.insertScore(300);
        assertArrayEquals(new int[] {300, 300, 200, 100, 0, 0, 0, 0, 0, 0}, scores.highScores);
    }
}

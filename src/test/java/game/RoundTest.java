package game;

import static host.Emulator.waitFor;
import static host.Keys.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.core.Rect;
import app.screen.MenuScreen;
import app.screen.PuzzleScreen;
import app.screen.ResultScreen;

/**
 * Plays real rounds of MIDlet 2 on one canvas. Each test starts in a fresh shop screen, with
 * English texts and the save store already opened. launch turns the shop into a round and fires,
 * and the waits use long timeouts because the round runs on its own timing. The round's private
 * state field is read by reflection and compared with the constants below.
 */
public class RoundTest {
    /**
     * These must match the values the round screen keeps in its state field.
     */
    private static final int PLAYING = 0, PAUSED = 1, RESULTS = 2;
    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = startGame();
        GameAssets.setLanguage("en");
        SaveData.openStore();
        open(canvas, new MenuScreen(canvas));
    }

    @Before
    public void shop() {
        open(canvas, new PuzzleScreen(canvas, true));
    }

    /** From the shop, the left soft key starts a round; FIRE launches the beaver. */
    private Object launch() {
        press(canvas, LEFT_SOFT);
        Object round = shown(canvas);
        assertTrue(round instanceof ResultScreen);
        press(canvas, FIRE);
        return round;
    }

    private static int state(Object round) {
        return (Integer) field(round, "state");
    }

    @Test
    public void aRoundClimbsCollectsCoinsAndSteers() throws Exception {
        GameScene.money = 0;
        launch();
        // Allows up to 8 s for the score to pass 20 and for at least one coin to be picked up,
        // money having been set to 0 first.
        assertTrue(waitFor(8000, () -> GameScene.score > 20 && GameScene.money > 0));
        // x is taken before RIGHT is held, and the release is sent only after the box has moved,
        // so steering is seen while the key is down.
        int x = Player2.getActorBox().x;
        onEventThread(() -> canvas.keyPressed(RIGHT));
        assertTrue(waitFor(() -> Player2.getActorBox().x != x));
        onEventThread(() -> canvas.keyReleased(RIGHT));
        assertTrue(Game.status.selectImage(-1, false));
    }

    @Test
    public void aContinueGoesOnThenTheResultsEnterTheScoreAndOpenTheShop() throws Exception {
        // One unit of stage 8 is stocked so that a continue is offered; FIRE uses it, bringing the
        // count to 0 while the round keeps running.
        PanelScreen.stages[8].count = 1;
        Object round = launch();
        assertTrue(waitFor(30000, () -> GameScene.canContinue()));
        press(canvas, FIRE);
        assertEquals(0, PanelScreen.stages[8].count);
        assertTrue(Game.isRunning());
        // Allows up to a minute for the round to reach RESULTS. After LEFT_SOFT returns to the
        // shop, that score must be the top high score and the store must exist.
        assertTrue(waitFor(60000, () -> state(round) == RESULTS));
        int score = GameScene.score;
        assertTrue(score > 0);
        press(canvas, LEFT_SOFT);
        assertTrue(shown(canvas) instanceof PuzzleScreen);
        assertEquals(score, SaveData.scene.highScores[0]);
        assertTrue(SaveData.recordStores[0].exists());
    }

    @Test
    public void pauseResumesRestartsAndExits() throws Exception {
        Object round = launch();
        // a tap where the pause button overlaps the fire area pauses, and sends no other key
        Rect pause = ((Rect[]) field(round, "hitAreas"))[0];
        tap(canvas, pause.x + 1, pause.y + 1);
        GameScreen.pointerActive = false;
        assertEquals(PAUSED, state(round));
        // While paused, FIRE resumes the round and RIGHT_SOFT pauses it again.
        press(canvas, FIRE);
        assertEquals(PLAYING, state(round));
        press(canvas, RIGHT_SOFT);
        assertEquals(PAUSED, state(round));
        press(canvas, FIRE);
        assertEquals(PLAYING, state(round));
        // Hiding the canvas pauses the round and leaves a save in the store.
        onEventThread(() -> canvas.hideNotify());
        assertEquals(PAUSED, state(round));
        assertTrue(SaveData.recordStores[0].exists());
        onEventThread(() -> canvas.showNotify());
        // From the pause shown after returning, DOWN then FIRE goes back to the shop; below, RIGHT
        // then FIRE goes to the menu.
        press(canvas, DOWN);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof PuzzleScreen);
        round = launch();
        // hidden is taken before hideNotify, so a pressTime at or after it shows that hiding
        // stamps pressTime with the current time.
        long hidden = System.currentTimeMillis();
        onEventThread(() -> canvas.hideNotify());
        assertTrue((Long) field(round, "pressTime") >= hidden);
        onEventThread(() -> canvas.showNotify());
        press(canvas, RIGHT);
        press(canvas, FIRE);
        assertTrue(shown(canvas) instanceof MenuScreen);
    }

    @Test
    public void theShopSellsWhatTheMoneyPaysFor() {
        // The shop cycles through 11 items, and the modulo covers RIGHT on the last item wrapping
        // to 0.
        int item = PanelScreen.current;
        press(canvas, RIGHT);
        assertEquals((item + 1) % 11, PanelScreen.current);
        press(canvas, LEFT);
        assertEquals(item, PanelScreen.current);
        int count = PanelScreen.stages[item].count;
        // With money one short of prices[count], FIRE must change neither count nor money; with
        // 500 more than the price, it buys one and leaves exactly 500.
        GameScene.money = PanelScreen.prices[count] - 1;
        press(canvas, FIRE);
        assertEquals(count, PanelScreen.stages[item].count);
        assertEquals(PanelScreen.prices[count] - 1, GameScene.money);
        GameScene.money = PanelScreen.prices[count] + 500;
        press(canvas, FIRE);
        assertEquals(count + 1, PanelScreen.stages[item].count);
        assertEquals(500, GameScene.money);
        press(canvas, LEFT_SOFT);
        assertTrue(shown(canvas) instanceof ResultScreen);
        // Starting the round copies the bought count into PlayerStatus.upgrades.
        assertEquals(count + 1, PlayerStatus.upgrades[item]);
    }
}

/*
 * Exercises MIDlet 1 on one canvas that is started once for the class; setup waits until
 * showNotify has wrapped the text. The tests cover the wrapped intro and the player state across
 * hide and show, the FIRE burst, saving and reloading through a second startApp, and
 * RichTextRenderer's wrapping. The save test replaces the shared canvas, so later tests use the
 * new one.
 */
package unnamed;

import static host.Keys.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import host.Emulator;

public class MainMidletTest {

    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = (GameScreen) Emulator.start("unnamed.MainMidlet");
        assertSame(MainMidlet.canvas, canvas);
        assertTrue(Emulator.waitFor(() -> canvas.lines != null));
    }

    private static void key(int keyCode) {
        onEventThread(() -> canvas.keyPressed(keyCode));
    }

    private static int liveEffects() {
        int live = 0;
        // EffectPool.class is passed so that field reads the static array with a null target.
        for (boolean active : (boolean[]) field(EffectPool.class, "active")) {
            if (active) live++;
        }
        return live;
    }

    @Test
    public void startShowsTheRichTextOfGcsrAndPlaysTrackZero() throws Exception {
        onEventThread(() -> canvas.paint(Image.createImage(176, 220).getGraphics()));
        // The first wrapped line keeps the ~b, ~d and ~u markup and ends with a space.
        assertEquals("~bGIGA~d demo: press ~uFIRE~d for a burst ", canvas.lines.elementAt(0));
        assertEquals(Player.STARTED, MainMidlet.sound.player.getState());
        onEventThread(() -> canvas.hideNotify());
        // hideNotify stops the player, which MMAPI leaves in PREFETCHED; showNotify starts it
        // again.
        assertEquals(Player.PREFETCHED, MainMidlet.sound.player.getState());
        onEventThread(() -> canvas.showNotify());
        assertEquals(Player.STARTED, MainMidlet.sound.player.getState());
    }

    @Test
    public void fireSpawnsABurstThatLeavesTheScreen() throws Exception {
        int score = canvas.score;
        key(canvas.getKeyCode(GameScreen.FIRE));
        assertEquals(score + 1, canvas.score);
        // One effect is spawned for each kind from -2 to 2, so five are live until they leave the
        // screen.
        assertEquals(5, liveEffects());
        assertTrue(Emulator.waitFor(() -> liveEffects() == 0));
    }

    @Test
    public void leftSoftKeySavesAndTheNextStartLoads() throws Exception {
        canvas.score = 42;
        canvas.level = 3;
        key(LEFT_SOFT);
        assertTrue(SaveManager.canLoadGame("B"));
        // Nulling MainMidlet.canvas and calling startApp again makes a new canvas, as a fresh
        // start would; its showNotify loads slot "B".
        MainMidlet.canvas = null;
        onEventThread(() -> MainMidlet.instance.startApp());
        GameScreen next = MainMidlet.canvas;
        assertNotSame(canvas, next);
        assertTrue(Emulator.waitFor(() -> next.lines != null));
        assertEquals(42, next.score);
        assertEquals(3, next.level);
        canvas = next;
    }

    @Test
    public void richTextWrapsAWideTextToTheScreenWidth() {
        RichTextRenderer renderer = new RichTextRenderer();
        renderer.baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Vector lines = renderer.wrap("one two three four five six seven eight nine ten eleven twelve", 60);
        int words = 0;
        // The vector's last two elements are left out of the count; the next test likewise finds
        // "end" at size - 3.
        for (int i = 0; i < lines.size() - 2; i++) {
            String line = ((String) lines.elementAt(i)).trim();
            // Each trimmed line must fit the 60-pixel width in the same small system font, and all
            // 12 words must appear across the lines.
            assertTrue(line, canvas.textRenderer.measureText(line) <= 60);
            words += line.split(" ").length;
        }
        assertTrue(lines.size() - 2 > 2);
        assertEquals(12, words);
    }

    @Test
    public void richTextKeepsATrailingNewlineOnceSplitsALongWordDrawsEmptyTextAndAMissingStringIsNull() {
        RichTextRenderer renderer = new RichTextRenderer();
        renderer.baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        assertEquals(3, renderer.wrap("one two\n", 100).size());
        // reset is called between cases so that each wrap starts from a fresh renderer.
        renderer.reset();
        Vector lines = renderer.wrap("averyveryverylongword\nend", 30);
        // A word wider than 30 pixels must not stop the text after the newline from landing on its
        // own line.
        assertEquals("end", lines.elementAt(lines.size() - 3));
        renderer.reset();
        // Wrapping and drawing an empty string must not throw.
        renderer.drawLines(renderer.wrap("", 100), 0, 2, 2, 0, 100, Image.createImage(176, 220).getGraphics());
        // StringTable returns null for an id it does not have.
        assertNull(new StringTable().getString("missing"));
    }
}

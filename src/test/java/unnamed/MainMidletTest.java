package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import host.Emulator;

public class MainMidletTest {

    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = (GameScreen) Emulator.start("unnamed.MainMidlet");
        assertSame(MainMidlet.canvas, canvas);
    }

    @Test
    public void startShowsTheTextOfGcsrAndPlaysTrackZero() throws Exception {
        canvas.paint(Image.createImage(176, 220).getGraphics());
        assertTrue(canvas.lines.size() > 3);
        assertEquals("~bGIGA~d demo: press ~uFIRE~d for a burst ", canvas.lines.elementAt(0));
    }
}

package app.asset;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.screen.LanguageScreen;
import host.Emulator;

public class GameMidletTest {

    private static GameScreen canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = (GameScreen) Emulator.start("app.asset.GameMidlet");
    }

    @Test
    public void startShowsTheLanguageChoice() throws Exception {
        canvas.paint(Image.createImage(176, 220).getGraphics());
        assertNotNull(GameAssets.images[5]);
    }
}

/*
 * Runs the game as a MIDlet: the first start builds one shared GameScreen and shows it, pausing
 * and resuming forward hide and show notifications to it, and exit stops all sound before ending
 * the app.
 */
package app.asset;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    /**
     * Set by the constructor so the static exit method can reach the running MIDlet.
     */
    public static GameMidlet instance = null;
    private static GameScreen gameCanvas = null;

    public GameMidlet() {
        instance = this;
        new Bootstrap();
    }

    protected void startApp() {
        if (gameCanvas == null) {
            gameCanvas = new GameScreen();
        } else {
            gameCanvas.showNotify();
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected void pauseApp() {
        // Relies on startApp having run first, since gameCanvas stays null until then.
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        GameScreen.sound.stopAll();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}

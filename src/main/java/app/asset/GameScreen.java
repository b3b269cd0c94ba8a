/*
 * Runs a full-screen canvas that owns a stack of Screen objects. A dedicated thread ticks every
 * screen at most once per 40 ms, paint draws them bottom to top, and most input goes to the
 * topmost one. The first paint records the real clip size and pushes a LanguageScreen, so
 * setScreen does nothing before that. hideNotify stops all sound and suspends the top screen, and
 * showNotify resumes it and repaints.
 */
package app.asset;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.audio.SoundPlayer;
import app.core.KeyState;
import app.screen.LanguageScreen;
import app.screen.Screen;

public final class GameScreen extends GameCanvas implements Runnable {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * run keeps looping only while its own thread is the one stored here.
     */
    private static Thread gameThread;
    private Vector screens = new Vector();
    private long lastFrameTime;
    private boolean paused;
    /**
     * True while paint walks the stack; setScreen waits for it to drop before removing the top
     * screen.
     */
    private boolean painting;
    /**
     * Set during setScreen so paint draws nothing while the top screen is being swapped.
     */
    private boolean changingScreen;
    private boolean initialized;
    public static SoundPlayer sound;
    public static boolean pointerActive = false;

    // default size until the first paint reports the real clip size
    static {
        String string = "176x220";
        try {
            screenWidth = Integer.valueOf(string.substring(0, string.indexOf("x"))).intValue();
            screenHeight = Integer.valueOf(string.substring(string.indexOf("x") + 1)).intValue();
        }
        catch (Exception exception) {
        }
    }

    public GameScreen() {
        super(false);
        super.setFullScreenMode(true);
        // The thread starts before the fields below are set; while the stack is still empty, each
        // pass only refreshes lastFrameTime.
        GameScreen.gameThread = new Thread(this);
        GameScreen.gameThread.start();
        this.paused = false;
        this.painting = false;
        this.changingScreen = false;
        this.initialized = false;
        this.lastFrameTime = 0L;
        KeyState.canvas = this;
        sound = new SoundPlayer(1);
        sound.load(GameConstants.soundFileNames, GameConstants.soundTypes, GameConstants.soundFlags);
    }

    /**
     * Replaces the top screen rather than pushing a new one, so the stack depth stays the same.
     * The old top is hidden and removed before the new screen is shown and added. A null screen,
     * or an empty stack before the first paint, leaves everything unchanged.
     */
    public final void setScreen(Screen screen) {
        if (screen == null || this.screens.size() == 0) {
            return;
        }
        // Drops queued key state so a key pressed on the old screen is not seen by the new one.
        KeyState.clearKeys();
        this.changingScreen = true;
        while (this.painting) {
            System.out.println("wait");
        }
        ((Screen)this.screens.lastElement()).hide();
        this.screens.removeElement(this.screens.lastElement());
        // Asks for garbage collection after the old screen is removed and before the new one is
        // shown.
        System.gc();
        screen.show();
        this.screens.addElement(screen);
        this.changingScreen = false;
    }

    /**
     * The paused flag turns repeated hide notifications into no-ops. The top screen is read, so a
     * screen must already be on the stack.
     */
    public final void hideNotify() {
        if (this.paused) {
            return;
        }
        this.paused = true;
        sound.stopAll();
        ((Screen)this.screens.lastElement()).suspend();
    }

    public final void showNotify() {
        if (!this.paused) {
            return;
        }
        this.paused = false;
        ((Screen)this.screens.lastElement()).resume();
        this.repaint();
    }

    /**
     * Spins with yield until at least 40 ms have passed since the last frame. For example, with
     * lastFrameTime at 1000, no tick happens before 1040. Each screen receives the elapsed
     * milliseconds as its delta. The stack is copied under its lock so concurrent changes to the
     * Vector cannot disturb the loop.
     */
    public final void run() {
        while (Thread.currentThread() == GameScreen.gameThread) {
            Thread.yield();
            if (System.currentTimeMillis() - this.lastFrameTime < 40L) continue;
            Object[] current;
            synchronized (this.screens) {
                current = new Object[this.screens.size()];
                this.screens.copyInto(current);
            }
            for (int i = 0; i < current.length; ++i) {
                ((Screen)current[i]).tick(System.currentTimeMillis() - this.lastFrameTime);
            }
            // Stamped after all ticks finish, so the next delta counts from the end of this frame.
            this.lastFrameTime = System.currentTimeMillis();
        }
    }

    public final void paint(Graphics graphics) {
        int count;
        if (this.changingScreen) {
            return;
        }
        // On the first paint the clip gives the real display size, replacing the static default,
        // and the initial LanguageScreen is pushed before drawing.
        if (!this.initialized) {
            GameScreen.screenHeight = graphics.getClipHeight();
            GameScreen.screenWidth = graphics.getClipWidth();
            this.initialized = true;
            LanguageScreen languageScreen = new LanguageScreen(this);
            KeyState.clearKeys();
            languageScreen.show();
            this.screens.addElement(languageScreen);
        }
        // Draws from index 0 upward, so later screens in the stack paint over earlier ones.
        if (this.screens.size() > 0) {
            this.painting = true;
            count = this.screens.size();
            for (int i = 0; i < count; ++i) {
                ((Screen)this.screens.elementAt(i)).paint(graphics);
            }
            this.painting = false;
        }
    }

    /**
     * A press is only queued in KeyState; the top screen is notified on release, before
     * KeyState.releaseKey runs.
     */
    public final void keyPressed(int keyCode) {
        KeyState.queueKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        if (this.screens.size() > 0) {
            ((Screen)this.screens.lastElement()).keyPressed(keyCode);
        }
        KeyState.releaseKey(keyCode);
    }

    /**
     * Records that a pointer is in use, forwards the press to the top screen, then repaints.
     */
    public final void pointerPressed(int x, int y) {
        pointerActive = true;
        if (this.screens.size() > 0) {
            ((Screen)this.screens.lastElement()).pointerPressed(x, y);
        }
        this.repaint();
    }

    public final void pointerDragged(int x, int y) {
        if (this.screens.size() > 0) {
            ((Screen)this.screens.lastElement()).pointerReleased(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.screens.size() > 0) {
            ((Screen)this.screens.lastElement()).keyReleased(x);
        }
    }
}

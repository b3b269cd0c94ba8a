package host;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import app.asset.GameScreen;
import app.screen.Screen;

/** Drives MIDlet 2's canvas as a user would: a key is pressed and released, a tap is a press and a release. */
public final class Keys {
    /**
     * Digit key codes '2', '8', '4', '6' and '5', and -6 and -7 for the soft keys as the screens
     * read them.
     */
    public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static void press(final GameScreen canvas, final int keyCode) {
        onEventThread(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
        // Paints after each input, so state that changes while painting is current for the next
        // check.
        paint(canvas);
    }

    /** Shows the screen as the screens themselves do, through GameScreen.setScreen. */
    public static void open(final GameScreen canvas, final Screen screen) {
        onEventThread(() -> canvas.setScreen(screen));
        paint(canvas);
    }

    public static void tap(final GameScreen canvas, final int x, final int y) {
        onEventThread(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
        paint(canvas);
    }

    public static void paint(final GameScreen canvas) {
        // Paints into a 176 x 220 image, with no wait for a repaint.
        onEventThread(() -> canvas.paint(Image.createImage(176, 220).getGraphics()));
    }

    /** Runs the action on the emulator's event thread, where key events and paints come one at a time. */
    public static void onEventThread(Runnable action) {
        // Set in finally, so a throwing action still ends the wait. After five seconds the call
        // returns anyway.
        final Thread[] done = new Thread[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                action.run();
            } finally {
                done[0] = Thread.currentThread();
            }
        });
        try {
            Emulator.waitFor(() -> done[0] != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts MIDlet 2 and waits until its first screen is shown. */
    public static GameScreen startGame() throws Exception {
        final GameScreen canvas = (GameScreen) Emulator.start("app.asset.GameMidlet");
        paint(canvas);
        // A non-empty screen stack means the first screen has been set.
        Emulator.waitFor(() -> ((Vector) field(canvas, "screens")).size() > 0);
        return canvas;
    }

    /** The screen on top of the canvas's stack, the one shown. */
    public static Object shown(GameScreen canvas) {
        // Throws on an empty stack.
        return ((Vector) field(canvas, "screens")).lastElement();
    }

    public static Object field(Object target, String name) {
        try {
            // A Class target reads a static field.
            Class type = target instanceof Class ? (Class) target : target.getClass();
            // Finds only fields declared on that exact class, not inherited ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

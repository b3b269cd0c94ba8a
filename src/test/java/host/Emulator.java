package host;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Boots MicroEmulator headless in the test's JVM, sharing the MIDlet's classes with the test. */
public final class Emulator {

    /** Starts the MIDlet and waits until the canvas it sets is current. */
    public static Displayable start(String midletClass) throws Exception {
        // The system class loader lets the test read and set the MIDlet's statics directly.
        Headless.main(new String[] {"--appclassloader", "system", midletClass});
        return waitFor(() -> {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            // The class name is checked because another MIDlet may still be current.
            return midlet != null && midlet.getClass().getName().equals(midletClass)
                    && Display.getDisplay(midlet).getCurrent() != null;
        }) ? Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() : null;
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits up to five seconds for the condition. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        return waitFor(5000, condition);
    }

    public static boolean waitFor(long millis, Condition condition) throws InterruptedException {
        // Polls every 20 ms, so 5000 ms gives 250 polls plus a final check. Under 20 ms, it checks
        // only once.
        for (long i = 0; i < millis / 20; i++) {
            if (condition.holds()) return true;
            Thread.sleep(20);
        }
        return condition.holds();
    }
}

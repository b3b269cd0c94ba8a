/*
 * Runs the app's lifecycle: the constructor loads two MIDI tracks into a music player, startApp
 * builds the game screen once and shows it, pauseApp hides it, and the static shutdown releases
 * sound and exits.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
    static MainMidlet instance;
    static GameScreen canvas = null;
	private static final String[] midiFiles = {"/menu.mid","/game.mid"}; private static final byte[] midiLoops = {0,0}; private static final byte[] midiVolumes = {4,4};

	public static MusicPlayer sound = null;

    public MainMidlet() {
		instance = this;
		sound = new MusicPlayer(1);
		sound.load(midiFiles, midiLoops, midiVolumes);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void startApp() {
		// Only the first start creates the screen; a resume after pauseApp reuses it and calls
		// showNotify instead.
		if(canvas == null) {
			canvas = new GameScreen();
		} else {
			canvas.showNotify();
		}
		Display.getDisplay(instance).setCurrent(canvas);
    }

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {}

    static void shutdown(){
		// Sound is released before notifyDestroyed, after which the MIDlet may not run again.
		sound.release();
		instance.destroyApp(true);
		instance.notifyDestroyed();
    }

}

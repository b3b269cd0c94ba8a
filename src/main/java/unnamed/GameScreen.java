/*
 * Runs MIDlet 1's only canvas. showNotify does the one-time setup: it loads save slot "B" if there
 * is one, wraps the intro string to the screen width and starts track 0. It also starts a worker
 * thread that advances EffectPool and repaints about every 40 ms. The thread field is also the
 * stop signal: hideNotify or the quit key clears it, and run ends after its current sleep. Each
 * key press either saves, quits, or spawns a five-effect burst and adds one to score.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * MIDlet 1's canvas: shows the rich text of /g.csr with the score and level, plays the first
 * track, runs the effect pool; FIRE spawns a burst, the left soft key saves, the right one quits.
 */
public final class GameScreen extends Canvas implements Runnable {
	/**
	 * score and level are package-visible so the tests can read and set them; saving to slot "B"
	 * carries them to the next start, as MainMidletTest checks.
	 */
	int score = 0;
	int level = 1;
	int onGround = 0;
	/**
	 * A missing image leaves its sprite field null instead of failing construction of the canvas.
	 */
	Sprite playerSprite = loadSprite("/player.png", 1);
	Sprite enemySprite = loadSprite("/enemy.png", 1);
	Sprite bulletSprite = loadSprite("/bullet.png", 7);
	Sprite sparkSprite = loadSprite("/spark.png", 1);
	Sprite dustSprite = loadSprite("/dust.png", 9);
	TextRenderer textRenderer = new TextRenderer();
	RichTextRenderer richText = new RichTextRenderer();
	Vector lines;
	private Thread thread;

	static void log(String message) {
		System.out.println(message);
	}

	/**
	 * Frame width is the image width divided by frames, so a 63-pixel sheet with 7 frames gives
	 * 9-pixel frames; rewriteResource1 reads MIDlet 1's copy under /1.
	 */
	private static Sprite loadSprite(String path, int frames) {
		try {
			Image image = Image.createImage(BundleManager.rewriteResource1(path));
			return new Sprite(image, image.getWidth() / frames, image.getHeight());
		} catch (IOException e) {
			log("ERROR loading " + path + ": " + e);
			return null;
		}
	}

	/** The first show, once MainMidlet.canvas is set: loads the save, wraps the text, starts the music. */
	protected void showNotify() {
		// lines stays null until the first show, so this branch runs once and later shows only
		// resume the paused player.
		if (lines == null) {
			if (SaveManager.canLoadGame("B")) new SaveManager().loadGame("B");
			richText.baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			// Wraps to the width minus 4, leaving the 2-pixel margin that paint uses on each side.
			lines = richText.wrap(new StringTable().getString("intro"), getWidth() - 4);
			MainMidlet.sound.play(0);
		} else {
			MainMidlet.sound.resume();
		}
		// A new thread starts only when none is stored; hideNotify nulls the field, so a later
		// show starts a fresh loop.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	protected void hideNotify() {
		thread = null;
		MainMidlet.sound.pause();
	}

	public void run() {
		// Loops only while this thread is still the one stored in the field; clearing or replacing
		// the field ends it at the next check.
		while (thread == Thread.currentThread()) {
			EffectPool.update();
			repaint();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		int lineHeight = textRenderer.getLineHeight();
		// The bound getHeight() - lineHeight - 4 keeps the text clear of the score line, which is
		// anchored 2 pixels above the bottom edge.
		if (lines != null) richText.drawLines(lines, 0, 2, 2, 0, getHeight() - lineHeight - 4, g);
		g.drawString("Score " + score + "  Level " + level, 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
		EffectPool.draw(g);
	}

	protected void keyPressed(int keyCode) {
		// The soft keys are matched as raw codes -6 and -7, the values the tests send as LEFT_SOFT
		// and RIGHT_SOFT; any other key goes through getGameAction.
		if (keyCode == -6) {
			new SaveManager().saveGame("B");
		} else if (keyCode == -7) {
			thread = null;
			MainMidlet.shutdown();
		} else if (getGameAction(keyCode) == FIRE) {
			// Spawns one effect at the centre for each kind from -2 to 2, with kind * 3 spreading
			// the fourth argument from -6 to 6; MainMidletTest expects exactly five live effects
			// after one press.
			for (int kind = -2; kind <= 2; kind++) {
				EffectPool.spawn(getWidth() / 2, getHeight() / 2, getWidth() / 2, kind * 3, -12, 0, 0, 16, 0, 20, kind, 0);
			}
			score++;
		}
	}
}

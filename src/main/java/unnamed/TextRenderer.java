package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Measures MIDlet 1's text in the small system font and draws it with the Graphics' current font. */
final class TextRenderer {

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	int measureText(String text) {
		return font.stringWidth(text);
	}

	void drawText(Graphics g, int x, int y, String text) {
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	int getLineHeight() {
		return font.getHeight();
	}
}

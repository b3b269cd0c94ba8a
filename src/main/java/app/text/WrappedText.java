package app.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.core.Rect;
import graphics.BitmapFont;

/**
 * Multi-line word-wrapped text renderer. Breaks text to fit a maximum pixel width.
 * Supports both standard Font and BitmapFont sources.
 */
public final class WrappedText {

    /**
     * Stays null until setText runs; draw and getTextHeight need it set.
     */
    private Vector lines = null;
    private Font font = null;
    private BitmapFont measurer = null;
    private int color = 0x00FF00;

    /** Constructs a WrappedText that uses standard LCDUI Font for rendering. */
    public WrappedText(Font font) {
        this.font = font;
    }

    /** Constructs a WrappedText that uses a BitmapFont for measurement and drawing. */
    public WrappedText(BitmapFont measurer) {
        this.measurer = measurer;
    }

    /** Splits a single line into wrapped lines that fit within maxWidth pixels. */
    private void wrapLine(Vector out, String line, int maxWidth) {
        String fitted = "";
        String collected = "";
        int dim = 0;
        Score words = new Score(line, " ");
        while (words.hasMoreTokens()) {
            String word = words.nextToken();
            // The space is added only after the first word of a line.
            collected = new StringBuffer().append(collected).append(collected == "" ? "" : " ").append(word).toString();
            // A BitmapFont wins over a Font; with neither, width stays 0 and the whole line fits.
            if (measurer != null) {
                dim = measurer.measureWidth(collected);
            } else {
                if (font != null) {
                    dim = font.stringWidth(collected);
                }
            }
            // An overflowing word starts the next line, even when it alone is wider than maxWidth.
            if ((dim <= maxWidth)) {
                fitted = new String(collected);
                continue;
            } else {
                out.addElement(new String(fitted));
                collected = word;
                fitted = collected;
                continue;
            }
        }
        // The remainder is always added, so each source line gives at least one output line.
        out.addElement(new String(fitted));
    }

    /** Parses text into wrapped lines fitting the given maximum width. */
    public final void setText(String text, int maxWidth) {
        Vector rawLines = new Vector();
        Score tokens = new Score(text, "\n");
        while (tokens.hasMoreTokens()) {
            rawLines.addElement(tokens.nextToken());
        }
        // Replaces earlier wrapped lines rather than appending.
        lines = new Vector();
        int count = rawLines.size();
        for (int i = 0; i < count; i++) {
            wrapLine(lines, (String) rawLines.elementAt(i), maxWidth);
        }
    }

    /** Draws the wrapped text within the given area with a vertical scroll offset. */
    public final void draw(Graphics g, Rect bounds, int scrollY, int anchor) {
        // The caller's clip is saved and restored so lines outside bounds are hidden only here.
        Rect savedClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        int h = 0;
        if (measurer != null) {
            h = measurer.getLineHeight();
        } else if (font != null) {
            h = font.getHeight();
        }
        int n = lines.size();
        int bx = bounds.x;
        int by = bounds.y;
        for (int i = 0; i < n; i++) {
            if (measurer != null) {
                measurer.drawStringAt(g, (String) lines.elementAt(i), bx, by + i * h - scrollY, anchor);
            } else if (font != null) {
                // The color applies only on the Font path.
                g.setColor(color);
                g.drawString((String) lines.elementAt(i), bx, (by + i * h) - scrollY, anchor);
            }
        }
        g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
    }

    /** Sets the text color used when drawing with a standard Font. */
    public final void setColor(int color) {
        this.color = color;
    }

    /** Returns the total pixel height of all wrapped text lines. */
    public final int getTextHeight() {
        int h = 0;
        if (measurer != null) {
            h = measurer.getLineHeight();
        } else if (font != null) {
            h = font.getHeight();
        }
        // Five lines of height 12 give 60.
        return lines.size() * h;
    }
}

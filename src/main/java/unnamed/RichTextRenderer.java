/*
 * Wraps text containing ~ formatting tags into lines that fit a pixel width, then draws those
 * lines with bold, underline, strike-through and color applied. wrap appends each line to one
 * shared Vector and subtracts the measured width of tag markup, so only visible text counts toward
 * the width. It then adds per-line space counts and tag widths as two final strings. drawLines
 * draws as many lines as fit the given height, passing each one to drawFormattedLine, which caches
 * each line's starting color so colors carry across wrapped lines. Measuring and drawing go
 * through the canvas's text renderer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichTextRenderer {

	private static StringBuffer staticBuffer;

    /**
     * baseFont starts null and must be assigned before wrap or drawUnderline runs, because both
     * call getHeight on it. staticBuffer is static, so each new instance replaces the buffer
     * shared by all instances. The Font.getFont result here is discarded.
     */
    public RichTextRenderer() {
		baseFont = null;
		colorEnabled = true;
        lines = new Vector();
        breaks = new Vector();
        lineColors = new Vector();
        lineExtras = new Vector();
        lineFlags = new Vector();
        staticBuffer = new StringBuffer();
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /** Measure text width using GameScreen's text renderer. */
    private static int measureText(String s) {
        return MainMidlet.canvas.textRenderer.measureText(s);
    }

    /**
     * Empties every accumulated Vector and buffer, including the per-line color cache. wrap only
     * appends, so skipping this before new text leaves the earlier lines and their statistics
     * strings in the result, and stale starting colors in the cache.
     */
    public final void reset() {
		staticBuffer.setLength(0);
        lineColors.setSize(0);
        lines.setSize(0);
        breaks.setSize(0);
        lineExtras.setSize(0);
        lineFlags.setSize(0);
        lineBuf.setLength(0);
        spaceCounts.setLength(0);
        tagWidths.setLength(0);
        tagBuf.setLength(0);
    }

    private void drawUnderline(String txt, int x, int y, int offset, Graphics g) {
        drawText(txt, x, y, g);
        // offset divides the font height to place the line. 1 puts it a full height below y,
        // giving an underline; 2 puts it at half height, giving a strike-through. With a 14-pixel
        // font these are y+14 and y+7. The line spans the measured width of txt.
        g.drawLine(x, y + baseFont.getHeight() / offset, x + measureText(txt), y + baseFont.getHeight() / offset);
    }

    /** Draw text using GameScreen's text renderer. */
    private static void drawText(String s, int x, int y, Graphics g) {
        MainMidlet.canvas.textRenderer.drawText(g, x, y, s);
    }

/**
 * wrap returns this Vector itself, so a later wrap or reset changes what callers hold.
 */
private Vector lines;
    public Font baseFont;
    /**
     * In wrap, the last accumulated line that still fit. drawFormattedLine reuses it as its
     * working copy of the line.
     */
    private String currentText;
    private StringBuffer lineBuf = new StringBuffer();
    /**
     * One space-prefixed decimal per emitted line: the gaps between words. tagWidths holds that
     * line's markup width in the same way.
     */
    private StringBuffer spaceCounts = new StringBuffer();
    private StringBuffer tagWidths = new StringBuffer();
    private StringBuffer tagBuf = new StringBuffer();
    private Vector breaks;
    private int maxWidth;
    private Font boldFont;
    private int currentColor;
    private int visibleLines;
    /**
     * Starting color for each line index, stored as a decimal string and filled lazily by
     * drawFormattedLine.
     */
    private Vector lineColors;
    private boolean colorEnabled;
    public boolean dirty;
    private Vector lineExtras;
    /**
     * Per line, "1" if a ~p tag was stripped from it and "0" otherwise. lineExtras receives "0"
     * alongside each entry.
     */
    private Vector lineFlags;
	/**
	 * Set when a ~p is stripped, and cleared when the next line is emitted so that line alone gets
	 * flag 1.
	 */
	private boolean pendingPause = false;

    /**
     * Splits text into lines no wider than width; the last two elements
     * hold the per-line space counts and tag widths.
     */
    public final Vector wrap(String text, int width) {
        // The height is discarded. The call fails at once if baseFont is still null.
        baseFont.getHeight();
        this.maxWidth = width;
        int len = text.length();
        int col = 0, segmentStart = 0, breakPos =0, spaceCount = 0, lastBreakPos = 0, lineSpaceCount = 0, lineAdvance = 0, advance = 0, eol = 0;
        // Widths of the two-character tag markers. They are subtracted later so that markup does
        // not count toward line width.
        int boldTagWidth = measureText("~b");
        int underlineTagWidth = measureText("~u");
        int defaultTagWidth = measureText("~d");
        int strikeTagWidth = measureText("~l");
        int colorTagWidth = measureText("~c");
		lineBuf.setLength(0);
        if (len != 0) {
            do {
                if (col >= len) break;
                // Each pass takes the next word. breakPos becomes whichever of the next newline or
                // space comes first, or the text end if neither remains. A newline sets eol so the
                // line ends after this word, and each space taken adds to spaceCount.
                int newlinePos = text.indexOf('\n', col);
                int spacePos = text.indexOf(' ', col);
                if(newlinePos == -1 && spacePos == -1) breakPos = len;
                if(newlinePos != -1 && spacePos != -1) {
                    if(newlinePos < spacePos) {
						breakPos = newlinePos;
						eol = 1;
					}
                    if(newlinePos > spacePos) {
						breakPos = spacePos;
						spaceCount++;
					}
                }
                if(newlinePos != -1 && spacePos == -1) {
					breakPos = newlinePos;
					eol = 1;
                }
                if(newlinePos == -1 && spacePos != -1) {
					breakPos = spacePos;
					spaceCount++;
                }
                // The word is appended with its trailing space or newline included, except for the
                // final word, which has neither.
                if(newlinePos == -1 && spacePos == -1) lineBuf.append(text.substring(segmentStart, breakPos));
                else lineBuf.append(text.substring(segmentStart, breakPos + 1));
                advance = 0;
                int scan = 0;
                // Rescans the whole accumulated line on each pass, so advance is the markup width
                // of the entire line, not just of this word.
                while(lineBuf.toString().indexOf("~", scan) != -1){
                    int tagPos = lineBuf.toString().indexOf("~", scan);
                    char tag = lineBuf.toString().charAt(tagPos + 1);
                    scan = tagPos + 1;
                    if(tagPos == -1) continue;
                    switch(tag) {
                    case 'b':
                        advance += boldTagWidth;
                        break;

                    case 'u':
                        advance += underlineTagWidth;
                        break;

                    case 'c':
                        // A ~c marker is followed by eight more characters (one, six hex digits,
                        // one) that drawFormattedLine consumes, so their width is discounted too.
                        advance += colorTagWidth + measureText(lineBuf.toString().substring(tagPos + 2, tagPos + 10));
                        break;

                    case 'd':
                        advance += defaultTagWidth;
                        break;

                    case 'l':
                        advance += strikeTagWidth;
                        break;

                    case 'p':
                        // ~p cancels this word's newline break and marks the line for flag 1. The
                        // three characters at offsets 3 to 5 must parse as an integer, or parseInt
                        // throws; the value itself is dropped.
                        eol = 0;
						pendingPause = true;
						Integer.parseInt(lineBuf.toString().substring(tagPos + 3, tagPos + 6));
						tagBuf.setLength(0);
						String row = lineBuf.toString();
						int ptr = 0;
						int copyFrom = 0;
						// strip every "~p" tag (7 characters) from the line
						while (row.indexOf('~', ptr) != -1) {
							int tildePos = row.indexOf('~', ptr);
							char subTag = row.charAt(tildePos+1);
							ptr = tildePos+1;
							switch (subTag) {
							case 'p':
								tagBuf.append(row.substring(copyFrom, tildePos));
								copyFrom = tildePos+7;
								break;
							default:
								break;
							}
						}
						// Appends whatever follows the last ~p, so the rebuilt line keeps every
						// character except the ~p tags.
						if (copyFrom < row.length()) {
							tagBuf.append(row.substring(copyFrom, row.length()));
						}
						String clean = tagBuf.toString();
						lineBuf.setLength(0);
						lineBuf.append(clean);
                    	break;

                    default:
                        break;
                    }
                }
                // An overflow with at most one space means the line holds a single word, and a
                // trailing space is not counted. Such a word is emitted unsplit on its own line
                // even though it exceeds width. lineBuf is then emptied, so the fit check below
                // passes.
                if((measureText(lineBuf.toString()) - advance) > width) {
                    if(spaceCount == 0 || spaceCount == 1) {
                        if(lineBuf.toString().charAt(lineBuf.toString().length() -1) == ' ') spaceCount--;
                        if(spaceCount == 0) {
                            lines.addElement(lineBuf.toString());
                            spaceCounts.append(" ").append(Integer.toString(lineSpaceCount));
                            tagWidths.append(" ").append(Integer.toString(lineAdvance));
                            if (pendingPause) {
                                lineFlags.addElement(Integer.toString(1));
                                lineExtras.addElement(Integer.toString(0));
                            } else {
                                lineFlags.addElement(Integer.toString(0));
                                lineExtras.addElement(Integer.toString(0));
                            }
                            pendingPause = false;
                            lineBuf.setLength(0);
                            spaceCount = 0;
                            eol = 0;
                        }
                    }
                }
                // While the line fits, it becomes the candidate currentText and its counts are
                // saved, so an overflow on a later word can still emit it.
                if((measureText(lineBuf.toString()) - advance) <= width) {
                    currentText = lineBuf.toString();
                    lineSpaceCount = spaceCount;
                    lineAdvance = advance;
                    // lineSpaceCount counts gaps between words. For "ab cd " two spaces were taken
                    // and the trailing one is subtracted, giving 1. A leading space is removed
                    // from both the text and the count.
                    if(currentText.length() > 1 && currentText.charAt(0) == ' ') {
                        currentText = currentText.substring(1, currentText.length());
                        lineSpaceCount--;
                    }
                    if(currentText.length() != 0 && currentText.charAt(currentText.length() - 1) == ' ') lineSpaceCount--;
                    // A newline ends the line after this word. The last character, the newline, is
                    // cut off, and a lone newline yields an empty line. The line is recorded with
                    // counts 0 and 0.
                    if(eol != 0) {
                        if(currentText.length() - 1 == 0) currentText = " ";
						currentText = currentText.substring(0, currentText.length() - 1);
                        lines.addElement(currentText);
                        currentText = "";
                        if (pendingPause) {
                            lineFlags.addElement(Integer.toString(1));
                            lineExtras.addElement(Integer.toString(0));
                        } else {
                            lineFlags.addElement(Integer.toString(0));
                            lineExtras.addElement(Integer.toString(0));
                        }
                        pendingPause = false;
                        spaceCounts.append(" ").append(Integer.toString(0));
                        tagWidths.append(" ").append(Integer.toString(0));
						eol = 0;
                        lineBuf.setLength(0);
                        spaceCount = 0;
					}
                    // Remembers where the last fitting word ended, so scanning can rewind there
                    // after an overflow.
                    lastBreakPos = breakPos;
                    segmentStart = breakPos + 1;
                    col = breakPos + 1;
                } else {
                    // An overflow after several words emits the previous fitting text, trailing
                    // space included. Scanning rewinds to just after lastBreakPos, so the
                    // overflowing word is read again as the start of the next line. For example,
                    // if "ab cd " fits but "ab cd ef " does not, "ab cd " is emitted and the next
                    // line begins at "ef".
                    lines.addElement(currentText);
                    spaceCounts.append(" ").append(Integer.toString(lineSpaceCount));
                    tagWidths.append(" ").append(Integer.toString(lineAdvance));
                    if (pendingPause) {
                        lineFlags.addElement(Integer.toString(1));
                        lineExtras.addElement(Integer.toString(0));
                    } else {
                        lineFlags.addElement(Integer.toString(0));
                        lineExtras.addElement(Integer.toString(0));
                    }
                    pendingPause = false;
					lineBuf.setLength(0);
                    spaceCount = 0;
                    segmentStart = lastBreakPos + 1;
                    col = lastBreakPos + 1;
                }
            } while(true);
            // Emits the text left after the final word. Its counts use the running spaceCount and
            // advance rather than the saved line values.
            if(currentText.length() > 0) {
                lines.addElement(currentText);
                if (pendingPause) {
                    lineFlags.addElement(Integer.toString(1));
                    lineExtras.addElement(Integer.toString(0));
                } else {
                    lineFlags.addElement(Integer.toString(0));
                    lineExtras.addElement(Integer.toString(0));
                }
                pendingPause = false;
                if(currentText.length() != 0 && currentText.charAt(currentText.length() - 1) == ' ') spaceCount--;
                spaceCounts.append(" ").append(Integer.toString(spaceCount));
                tagWidths.append(" ").append(Integer.toString(advance));
        	    lineBuf.setLength(0);
            }
        }
        // The two statistics strings go last, each entry preceded by a space ("  1 0 2" for three
        // lines). Callers therefore take size() - 2 as the line count.
        lines.addElement(spaceCounts.toString());
        lines.addElement(tagWidths.toString());
        return lines;
    }

    /** Draws one line, interpreting the ~b, ~c, ~d, ~l, ~p and ~u tags. */
    private void drawFormattedLine(String text, int x, int y, int lIndex, int rel, int lineBase, Graphics g) {
        int drawnWidth = 0;
		char controlCode = ' ';
        // The graphics color on entry. ~d returns to it, and it is restored when the line ends.
        int curColor = g.getColor();
		currentText = text;
        if (text.length() != 0) {
            int tagPos = currentText.indexOf("~");
            int nextTagPos = currentText.indexOf("~",tagPos+1);
			// cur is this line's index in lineColors. The first call seeds index 0 with the entry
			// color. A line drawn for the first time records currentColor, the color an earlier
			// line's ~c left active, so color carries across wrapped lines. Later draws reuse the
			// cached value.
			int cur = rel + lineBase;
            if(lineColors.size() == 0) {
				lineColors.addElement(Integer.toString(curColor));
                currentColor = curColor;
            }
            if(lineColors.size() == cur) lineColors.addElement(Integer.toString(currentColor));
            if(lineColors.size() >= cur) g.setColor(Integer.parseInt(lineColors.elementAt(cur).toString()));
            // Text before the first tilde is drawn in the line's start color. With no tilde, the
            // whole line is drawn and controlCode stays a space, so the loop below runs once and
            // matches no case.
            if(tagPos == -1) {
                tagPos = 0;
                drawText(text, x, y, g);
            } else {
                if(nextTagPos == -1) nextTagPos = currentText.length();
                String head = currentText.substring(0, tagPos);
                controlCode = currentText.charAt(tagPos + 1);
                drawnWidth = measureText(head);
                drawText(head, x, y, g);
            }
            // Each pass draws the segment that runs from just after the current tag's two marker
            // characters to the next tilde or line end. The segment is drawn at x plus the width
            // drawn so far.
            while(tagPos != -1)  {
				switch(controlCode){
                case 'b':
                    String bold = currentText.substring(tagPos+2, nextTagPos);
                    // The bold font stays set on g for later segments until a ~d restores
                    // baseFont.
                    boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    g.setFont(boldFont);
                    drawText(bold, x + drawnWidth, y, g);
                    drawnWidth += measureText(bold);
                    break;

                case 'u':
                    String underlined = currentText.substring(tagPos + 2, nextTagPos);
                    drawUnderline(underlined, x + drawnWidth, y, 1, g);
                    drawnWidth += measureText(underlined);
                    break;

                case 'c':
                    String tagBody = currentText.substring(tagPos + 2, nextTagPos);
                    // Characters 1 to 6 of the body are parsed as hex RGB, and the text starts
                    // eight characters after the ~c. The color stays in effect for following
                    // segments and is saved in currentColor for the next line.
                    int rgb = Integer.parseInt(tagBody.substring(1, 7), 16);
                    String colored = currentText.substring(tagPos + 10, nextTagPos);
                    g.setColor(rgb);
                    drawText(colored, x + drawnWidth, y, g);
                    drawnWidth += measureText(colored);
                    currentColor = rgb;
                    break;

                case 'd':
                    String plain = currentText.substring(tagPos + 2, nextTagPos);
                    g.setColor(curColor);
                    g.setFont(baseFont);
                    drawText(plain, x + drawnWidth, y, g);
                    drawnWidth += measureText(plain);
                    currentColor = curColor;
                    break;

                case 'l':
                    String struck = currentText.substring(tagPos + 2, nextTagPos);
                    drawUnderline(struck, x + drawnWidth, y, 2, g);
                    drawnWidth += measureText(struck);
                    break;

                case 'p':
					// Only checks that three characters parse; no text is drawn for this segment.
					// wrap strips ~p tags, so lines it produced reach here without them.
					Integer.parseInt(currentText.substring(tagPos + 3, tagPos + 6));
                    break;

                }
                tagPos = currentText.indexOf("~", tagPos + 1);
                // When no tilde remains, tagPos becomes -1 and charAt(0) is read, which is valid
                // for non-empty text. The loop then ends.
                controlCode = currentText.charAt(tagPos + 1);
                nextTagPos = currentText.indexOf("~", tagPos + 1);
				if(nextTagPos == -1) nextTagPos = currentText.length();
            }
            g.setColor(curColor);
        }
        // Records the carried color for an empty line, which skips the block above.
        if(lineColors.size() == rel + lineBase) lineColors.addElement(Integer.toString(currentColor));
    }

/**
 * Draws the first min(visible lines, wrapped lines) entries of a wrap result, moving down from y.
 * For example, vH 100 with a 12-pixel line height gives 8 visible lines. The line index doubles as
 * the lineColors index, so reset must run before drawing different text.
 */
public final void drawLines(Vector wrapped, int unused, int x, int y, int unusedLine, int vH, Graphics g) {
        int lineHeight = MainMidlet.canvas.textRenderer.getLineHeight();
        visibleLines = vH / lineHeight;
		// The last two elements are wrap's statistics strings, not text.
		int numLines = wrapped.size() - 2;
		wrapped.elementAt(wrapped.size()-1).toString();
        if(numLines >= visibleLines) {
        	for(int rel = 0; rel < visibleLines && (rel < numLines); rel++){
           	 if(colorEnabled) drawFormattedLine(wrapped.elementAt(rel).toString(), x, y, rel, rel, 0, g);
            else if(!colorEnabled) {
               String lineText = wrapped.elementAt(rel).toString();
               drawText(lineText, x, y, g);
            }
            y += lineHeight;
        	}
        }else{
        	for(int rel = 0; rel < numLines; rel++){
           	if(colorEnabled) drawFormattedLine(wrapped.elementAt(rel).toString(), x, y, rel, rel, 0, g);
               else if(!colorEnabled) {
                  String lineText = wrapped.elementAt(rel).toString();
                  drawText(lineText, x, y, g);
               }
               y += lineHeight;
        	}
        }
        // Resets the font that a ~b may have left set on g.
        g.setFont(baseFont);
    }

}

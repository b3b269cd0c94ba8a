package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichTextRenderer {

	private static StringBuffer staticBuffer;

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

    public final void reset() {
		staticBuffer.setLength(0);
        lineColors.setSize(0);
        lines.setSize(0);
        breaks.setSize(0);
        lineExtras.setSize(0);
        lineFlags.setSize(0);
        lineBuf.setLength(0);
        lineWidths.setLength(0);
        lineOffsets.setLength(0);
        tagBuf.setLength(0);
    }

    private void drawUnderline(String txt, int x, int y, int offset, Graphics g) {
        drawText(txt, x, y, g);
        g.drawLine(x, y + baseFont.getHeight() / offset, x + measureText(txt), y + baseFont.getHeight() / offset);
    }

    /** Draw text using GameScreen's text renderer. */
    private static void drawText(String s, int x, int y, Graphics g) {
        MainMidlet.canvas.textRenderer.drawText(g, x, y, s);
    }

private Vector lines;
    public Font baseFont;
    private String currentText;
    private StringBuffer lineBuf = new StringBuffer();
    private StringBuffer lineWidths = new StringBuffer();
    private StringBuffer lineOffsets = new StringBuffer();
    private StringBuffer tagBuf = new StringBuffer();
    private Vector breaks;
    private int maxWidth;
    private Font boldFont;
    private int currentColor;
    private int visibleLines;
    private Vector lineColors;
    private boolean colorEnabled;
    public boolean dirty;
    private Vector lineExtras;
    private Vector lineFlags;
	private boolean pendingPause = false;

    /**
     * Splits text into lines no wider than width; the last two elements
     * hold the per-line space counts and tag widths.
     */
    public final Vector wrap(String text, int width) {
        baseFont.getHeight();
        this.maxWidth = width;
        int len = text.length();
        int col = 0, currentPos = 0, currentpos =0, spaceCount = 0, counterPos = 0, counterspaceCount = 0, counterAdv = 0, advance = 0, eol = 0;
        int tmpa = measureText("~b");
        int tmpb = measureText("~u");
        int tmpc = measureText("~d");
        int tmpd = measureText("~l");
        int tmpe = measureText("~c");
        measureText("~p");
		lineBuf.setLength(0);
        if (len != 0) {
            do {
                if (col >= len) break;
                int tmpg = text.indexOf(10, col);
                int tmph = text.indexOf(32, col);
                if(tmpg == -1 && tmph == -1) currentpos = len;
                if(tmpg != -1 && tmph != -1) {
                    if(tmpg < tmph) {
						currentpos = tmpg;
						eol = 1;
					}
                    if(tmpg > tmph) {
						currentpos = tmph;
						spaceCount++;
					}
                }
                if(tmpg != -1 && tmph == -1) {
					currentpos = tmpg;
					eol = 1;
                }
                if(tmpg == -1 && tmph != -1) {
					currentpos = tmph;
					spaceCount++;
                }
                if(tmpg == -1 && tmph == -1) lineBuf.append(text.substring(currentPos, currentpos));
                else lineBuf.append(text.substring(currentPos, currentpos + 1));
                advance = 0;
                int scan = 0;
                while(lineBuf.toString().indexOf("~", scan) != -1){
                    int tagPos = lineBuf.toString().indexOf("~", scan);
                    char tag = lineBuf.toString().charAt(tagPos + 1);
                    scan = tagPos + 1;
                    if(tagPos == -1) continue;
                    switch(tag) {
                    case 98:
                        advance += tmpa;
                        break;

                    case 117:
                        advance += tmpb;
                        break;

                    case 99:
                        advance += tmpe + measureText(lineBuf.toString().substring(tagPos + 2, tagPos + 10));
                        break;

                    case 100:
                        advance += tmpc;
                        break;

                    case 108:
                        advance += tmpd;
                        break;

                    case 112:
                        eol = 0;
						pendingPause = true;
						Integer.parseInt(lineBuf.toString().substring(tagPos + 3, tagPos + 6));
						tagBuf.setLength(0);
						String row = lineBuf.toString();
						int ptr = 0;
						int exclGate = 0;
						// strip every "~p" tag (7 characters) from the line
						while (row.indexOf('~', ptr) != -1) {
							int star = row.indexOf('~', ptr);
							char subTag = row.charAt(star+1);
							ptr = star+1;
							switch (subTag) {
							case 112:
								tagBuf.append(row.substring(exclGate, star));
								exclGate = star+7;
								break;
							default:
								break;
							}
						}
						if (exclGate < row.length()) {
							tagBuf.append(row.substring(exclGate, row.length()));
						}
						String clean = tagBuf.toString();
						lineBuf.setLength(0);
						lineBuf.append(clean);
                    	break;

                    default:
                        break;
                    }
                }
                if((measureText(lineBuf.toString()) - advance) > width) {
                    if(spaceCount == 0 || spaceCount == 1) {
                        if(lineBuf.toString().charAt(lineBuf.toString().length() -1) == ' ') spaceCount--;
                        if(spaceCount == 0) {
                            lines.addElement(lineBuf.toString());
                            lineWidths.append(" ").append(Integer.toString(counterspaceCount));
                            lineOffsets.append(" ").append(Integer.toString(counterAdv));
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
                if((measureText(lineBuf.toString()) - advance) <= width) {
                    currentText = lineBuf.toString();
                    counterspaceCount = spaceCount;
                    counterAdv = advance;
                    if(currentText.length() > 1 && currentText.charAt(0) == ' ') {
                        currentText = currentText.substring(1, currentText.length());
                        counterspaceCount--;
                    }
                    if(currentText.length() != 0 && currentText.charAt(currentText.length() - 1) == ' ') counterspaceCount--;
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
                        lineWidths.append(" ").append(Integer.toString(0));
                        lineOffsets.append(" ").append(Integer.toString(0));
						eol = 0;
                        lineBuf.setLength(0);
                        spaceCount = 0;
					}
                    counterPos = currentpos;
                    currentPos = currentpos + 1;
                    col = currentpos + 1;
                } else {
                    lines.addElement(currentText);
                    lineWidths.append(" ").append(Integer.toString(counterspaceCount));
                    lineOffsets.append(" ").append(Integer.toString(counterAdv));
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
                    currentPos = counterPos + 1;
                    col = counterPos + 1;
                }
            } while(true);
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
                lineWidths.append(" ").append(Integer.toString(spaceCount));
                lineOffsets.append(" ").append(Integer.toString(advance));
        	    lineBuf.setLength(0);
            }
        }
        lines.addElement(lineWidths.toString());
        lines.addElement(lineOffsets.toString());
        return lines;
    }

    /** Draws one line, interpreting the ~b, ~c, ~d, ~l, ~p and ~u tags. */
    private void drawFormattedLine(String text, int x, int y, int lIndex, int rel, int lineBase, Graphics g) {
        int prevT = 0;
		char controlCode = ' ';
        int curColor = g.getColor();
        g.getFont();
		currentText = text;
        if (text.length() != 0) {
            int curCursor = currentText.indexOf("~");
            int cursorP = currentText.indexOf("~",curCursor+1);
			int cur = rel + lineBase;
            Graphics cursorC = g;
            if(lineColors.size() == 0) {
				lineColors.addElement(Integer.toString(curColor));
                currentColor = curColor;
            }
            if(lineColors.size() == cur) lineColors.addElement(Integer.toString(currentColor));
            if(lineColors.size() >= cur) cursorC.setColor(Integer.parseInt(lineColors.elementAt(cur).toString()));
            if(curCursor == -1) {
                curCursor = 0;
                drawText(text, x, y, cursorC);
            } else {
                if(cursorP == -1) cursorP = currentText.length();
                String head = currentText.substring(0, curCursor);
                controlCode = currentText.charAt(curCursor + 1);
                prevT = measureText(head);
                drawText(head, x, y, cursorC);
            }
            while(curCursor != -1)  {
				switch(controlCode){
                case 98:
                    String lineOrderRaw = currentText.substring(curCursor+2, cursorP);
                    boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    cursorC.setFont(boldFont);
                    drawText(lineOrderRaw, x + prevT, y, cursorC);
                    prevT += measureText(lineOrderRaw);
                    break;

                case 117:
                    String underlined = currentText.substring(curCursor + 2, cursorP);
                    drawUnderline(underlined, x + prevT, y, 1, cursorC);
                    prevT += measureText(underlined);
                    break;

                case 99:
                    String tagBody = currentText.substring(curCursor + 2, cursorP);
                    int rgb = Integer.parseInt(tagBody.substring(1, 7), 16);
                    String colored = currentText.substring(curCursor + 10, cursorP);
                    cursorC.setColor(rgb);
                    drawText(colored, x + prevT, y, cursorC);
                    prevT += measureText(colored);
                    currentColor = rgb;
                    break;

                case 100:
                    String plain = currentText.substring(curCursor + 2, cursorP);
                    cursorC.setColor(curColor);
                    cursorC.setFont(baseFont);
                    drawText(plain, x + prevT, y, cursorC);
                    prevT += measureText(plain);
                    currentColor = curColor;
                    break;

                case 108:
                    String textPortion = currentText.substring(curCursor + 2, cursorP);
                    drawUnderline(textPortion, x + prevT, y, 2, cursorC);
                    prevT += measureText(textPortion);
                    break;

                case 112:
					Integer.parseInt(currentText.substring(curCursor + 3, curCursor + 6));
                    break;

                }
                curCursor = currentText.indexOf("~", curCursor + 1);
                controlCode = currentText.charAt(curCursor + 1);
                cursorP = currentText.indexOf("~", curCursor + 1);
				if(cursorP == -1) cursorP = currentText.length();
            }
            cursorC.setColor(curColor);
        }
        if(lineColors.size() == rel + lineBase) lineColors.addElement(Integer.toString(currentColor));
    }

public final void drawLines(Vector lines1, int unused, int x, int y, int unusedLine, int vH, Graphics g) {
        int lineHeight = MainMidlet.canvas.textRenderer.getLineHeight();
        visibleLines = vH / lineHeight;
		int numLines = lines1.size() - 2;
		lines1.elementAt(lines1.size()-1).toString();
        if(numLines >= visibleLines) {
        	for(int rel = 0; rel < visibleLines && (rel < numLines); rel++){
           	 if(colorEnabled) drawFormattedLine(lines1.elementAt(rel).toString(), x, y, rel, rel, 0, g);
            else if(!colorEnabled) {
               String lineText = lines1.elementAt(rel).toString();
               drawText(lineText, x, y, g);
            }
            y += lineHeight;
        	}
        }else{
        	for(int rel = 0; rel < numLines; rel++){
           	if(colorEnabled) drawFormattedLine(lines1.elementAt(rel).toString(), x, y, rel, rel, 0, g);
               else if(!colorEnabled) {
                  String lineText = lines1.elementAt(rel).toString();
                  drawText(lineText, x, y, g);
               }
               y += lineHeight;
        	}
        }
        g.setFont(baseFont);
    }

}

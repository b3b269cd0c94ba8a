/*
 * Draws text from one atlas image whose glyphs are packed left to right in rows. In the chars
 * array, '\n' marks the start of a new row. The constructor records each glyph's position in the
 * atlas. drawStringAt clips each glyph to its own cell so only that glyph shows, then restores the
 * caller's clip.
 */
package graphics;

import app.core.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont{
	
	private Image image = null;
	private short[] charWidths = null;
	private short[] charOffsetX = null;
	private short[] charOffsetY = null;
	private char[] chars = null;
	private int lineHeight = 0;
	private int spaceWidth = 0;
	private int letterSpacing = 0;
	
	private Rect savedClip, tempRect;
	
	/**
	 * charWidths follows glyph order with the newlines removed. lineHeight is the image height
	 * divided by the row count, e.g. 48 / 3 = 16.
	 */
	public BitmapFont(Image image, char[] chars, short[] charWidths, int letterSpacing, int spaceCharWidth){
		this.image = image;
		this.charWidths = charWidths;
		this.spaceWidth = spaceCharWidth;
		this.letterSpacing = letterSpacing;
		
		int lineCount = 1;
		for(int i=0;i<chars.length;i++){
			if(chars[i]=='\n')
				lineCount++;
		}
		
		this.lineHeight = image.getHeight()/lineCount;
		this.savedClip = new Rect();
		this.tempRect = new Rect();
		
		this.chars = new char[chars.length-(lineCount-1)];
		this.charOffsetX = new short[this.chars.length];
		this.charOffsetY = new short[this.chars.length];
		
		int index = 0, offsetX=0, offsetY=0;
		
		// Offsets add up widths along a row and reset at each '\n'. With widths 5 and 6, the
		// second glyph sits at x 5.
		for(int i=0;i<chars.length;i++){
			if(chars[i]=='\n'){
				offsetX = 0;
				offsetY += lineHeight;
			}else{
				this.chars[index] = chars[i];
				this.charOffsetX[index] = (short)offsetX;
				this.charOffsetY[index] = (short)offsetY;
				offsetX += charWidths[index];
				index++;
			}
		}
	}
	
	public final void drawString(Graphics g, String string, Rect rect){
		drawStringAt(g, string, rect.x, rect.y, Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Characters missing from the atlas, including space unless it is listed, advance by
	 * spaceWidth without drawing.
	 */
	public final void drawStringAt(Graphics g, String string, int x, int y, int anchor){
		
		int stringLen = string.length();
		
		savedClip.x = g.getClipX();
		savedClip.y = g.getClipY();
		savedClip.width = g.getClipWidth();
		savedClip.height = g.getClipHeight();
		
		for(int i=0;i<stringLen;i++){
			
			int charIndex = indexOf(string.charAt(i));
			
			if(charIndex==-1){
				x += spaceWidth;
				continue; //skip if char not found
			}
			
			//draw only glyphs that overlap the clip
			if(x+charWidths[charIndex]>savedClip.x &&
					x<savedClip.x+savedClip.width &&
					y+lineHeight>savedClip.y &&
					y<savedClip.y+savedClip.height){
			
				// Trims the glyph cell to the saved clip. Example: x 8, clip x 10, width 6 gives a
				// cell at x 10 with width 4.
				tempRect.x = x;
				tempRect.y = y;
				tempRect.width = charWidths[charIndex];
				tempRect.height = lineHeight;
				
				//true if x char extend beyond clip x
				if(x<savedClip.x){
					tempRect.x = savedClip.x;
					tempRect.width = charWidths[charIndex]-(savedClip.x-x);
				}
				
				if(y<savedClip.y){
					tempRect.y = savedClip.y;
					tempRect.height = lineHeight-(savedClip.y-y);
				}
				
				if(tempRect.x+tempRect.width>savedClip.x+savedClip.width){
					tempRect.width = tempRect.width-((tempRect.x+tempRect.width)-(savedClip.x+savedClip.width));
				}
				
				if(tempRect.y+tempRect.height>savedClip.y+savedClip.height){
					tempRect.height = tempRect.height-((tempRect.y+tempRect.height)-(savedClip.y+savedClip.height));
				}
				
				g.setClip(tempRect.x,tempRect.y,tempRect.width,tempRect.height);
				// The whole atlas is drawn shifted by the glyph's offset, and the clip hides
				// everything but the glyph.
				g.drawImage(image,x-charOffsetX[charIndex],y-charOffsetY[charIndex],Graphics.TOP|Graphics.LEFT);
			}
			
			x += charWidths[charIndex]+letterSpacing;	
			
		}
		
		g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
	}
	
	private int indexOf(char charToFind){
		for(int i=0;i<this.chars.length;i++){
			if(this.chars[i]==charToFind)
				return i;
		}
		return -1;
	}
	
	/**
	 * Adds letterSpacing after every glyph, including the last, to match how drawStringAt advances
	 * x.
	 */
	public final int measureWidth(String string){
		
		int width = 0;
		
		for(int i=string.length()-1;i>=0;i--){
			int charIndex = indexOf(string.charAt(i));
			
			if(charIndex==-1){
				width += spaceWidth;
			}else{
				width += this.charWidths[charIndex]+letterSpacing;
			}
		}
		
		return width;
	}
	
	public final int getLineHeight(){
		return this.lineHeight;
	}
}

/*
 * Draws rectangles with a Sprite used as a nine-slice grid: frames 0–2 form the top row, 3–5 the
 * middle and 6–8 the bottom, each ordered left, middle, right.
 */
package graphics;

import app.core.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class TiledSprite {
	
	private Sprite sprite;
	
	public TiledSprite(Sprite sprite){
		if(sprite==null){
			this.sprite = null;
			return;
		}
		this.sprite = sprite;
	}
	
	public final void release(){
		if(sprite!=null){
			sprite = null;
		}
	}
	
	//draws one row of tiles: first frame s, middle frames s+1, last frame s+2
	private void drawRow(Graphics g, int x, int y, int xTiles, int s){		
		for(int i=0;i<xTiles;i++){
			if(i==0){
				drawFrame(g,s,x,y);
			}else if(i==xTiles-1){
				drawFrame(g,s+2,x,y);
			}else{
				drawFrame(g,s+1,x,y);
			}
			x += sprite.getWidth();
		}
	}
	
	public final int getHeight2(){
		return sprite.getHeight();
	}
	public final int getWidth2(){
		return sprite.getWidth();
	}
	
	public final void drawFrame(Graphics g, int frame, int x, int y){
		sprite.setFrame(frame);
		sprite.setPosition(x, y);
		
		sprite.paint(g);
		
	}
	
	/**
	 * This is the only draw method that checks for a sprite released by release.
	 */
	public final void drawAt(Graphics g, int frame, Rect rect){
		if(sprite==null) return;
		sprite.setFrame(frame);
		sprite.setPosition(rect.x, rect.y);
		sprite.paint(g);
	}

	/**
	 * Tile counts use integer division, so a 50 px width with 16 px tiles draws 3 tiles and leaves
	 * 2 px bare. With a single tile per axis, only the top or left frame is drawn.
	 */
	public final void drawTiled(Graphics g, Rect rect){
		
		int x = rect.x;
		int y = rect.y;
		int xTiles = rect.width/sprite.getWidth();
		int yTiles = rect.height/sprite.getHeight();
		
		for(int j=0;j<yTiles;j++){
			if(j==0){
				drawRow(g,x,y,xTiles,0);
			}else if(j==yTiles-1){
				drawRow(g,x,y,xTiles,6);
			}else{
				drawRow(g,x,y,xTiles,3);
			}
			y += sprite.getHeight();
		}
	}
}

package app.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen
{
	// Main life cycle
	void show() ;
	void hide() ;
	
	// Control life cycle
	void suspend() ;
	void resume() ;
	
	// Update and painting
	void tick( long elapsed ) ;
	void paint( Graphics g ) ;
	
	// Key and pointer events
	void keyPressed( int keyCode ) ;
	void pointerPressed( int pX, int pY ) ;
	void pointerReleased( int pX, int pY ) ;
	void keyReleased( int keyCode ) ;
}

/*
 * Draws a two-button confirmation screen over the menu background, with a wrapped label centred on
 * screen. The left soft key calls GameMidlet.exit and the right soft key opens MenuScreen. show
 * wraps the label and lays it out, builds the button and icon sprites from sheets 28 and 29, and
 * derives each rectangle; hide unloads them. Pointer presses become soft-key codes -6 or -7 on the
 * canvas, and selected remembers the button so that releases end the matching key.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameMidlet;
import app.asset.GameScreen;
import app.core.KeyState;
import app.core.Rect;
import app.text.WrappedText;
import graphics.TiledSprite;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TitleScreen2 implements Screen
{
	// Fields
	private GameScreen canvas ;
	private Rect buttons[] = new Rect[2] ;
	/**
	 * Static and shared by every instance: index 1, from sheet 28, is the button frame and index
	 * 0, from sheet 29, holds the icons. paint checks each one for null.
	 */
	private static TiledSprite buttonSprites[] = new TiledSprite[2] ;
	private Rect leftIconRect ;
	private Rect rightIconRect ;
	/**
	 * Last pressed button, 0 for left and 1 for right; both release handlers read it.
	 */
	private int selected ;
	private Rect labelRect = null ;
	private static WrappedText labelRenderer = null ;
	
	// Constructor
	public TitleScreen2( GameScreen canvas ) {
		this.canvas = canvas ;
	}
	
	// Show and hide
	public final void show() {
		// Load resources
		if ( GameAssets.sprites[28] != null ) {
			buttonSprites[1] = new TiledSprite( GameAssets.sprites[28] ) ;
		}
		if ( GameAssets.sprites[29] != null ) {
			buttonSprites[0] = new TiledSprite( GameAssets.sprites[29] ) ;
		}
		
		// Load text
		GameAssets.loadTexts( 0 ) ;
		// With isRussian set, the device default font is used; otherwise font 0 is loaded, and
		// hide unloads it only in that case.
		if ( GameAssets.isRussian ) {
			labelRenderer = new WrappedText( Font.getDefaultFont() ) ;
			labelRenderer.setColor( 0x88888888 ) ;
		} else {
			GameAssets.loadFont( 0 ) ;
			labelRenderer = new WrappedText( GameAssets.fonts[0] ) ;
		}
		// Wraps to the list width, which matches the widest the label rectangle can be.
		labelRenderer.setText( GameAssets.texts[0].getString( 4 ),
				MenuScreen.rectList.width ) ;
		
		// Lay out all controls
		MenuScreen.layoutBackground( 0 ) ;
		if ( buttonSprites[1] != null ) {
			// Get sprite size
			int buttonWidth = buttonSprites[1].getWidth2() ;
			int buttonHeight = buttonSprites[1].getHeight2() ;
			
			// Lay out left button
			buttons[0] = new Rect(
				5,
				GameScreen.screenHeight - buttonHeight + 5,
				buttonWidth, buttonHeight ) ;
			
			// Lay out right button
			buttons[1] = new Rect(
				GameScreen.screenWidth - buttonWidth - 5,
				GameScreen.screenHeight - buttonHeight + 5,
				buttonWidth, buttonHeight ) ;
		}
		// The icon rectangles are offsets from buttons, so they depend on the button layout above
		// having run.
		if ( buttonSprites[0] != null ) {
			// Lay out icons
			leftIconRect = new Rect(
				buttons[0].x + MenuScreen.leftIconOffsetX,
				buttons[0].y + MenuScreen.iconOffsetY,
				buttonSprites[0].getWidth2(),
				buttonSprites[0].getHeight2() ) ;
			rightIconRect = new Rect(
				buttons[1].x + MenuScreen.rightIconOffsetX,
				buttons[1].y + MenuScreen.iconOffsetY,
				buttonSprites[0].getWidth2(),
				buttonSprites[0].getHeight2() ) ;
		}
		
		// Lay out text area
		String label = GameAssets.texts[0].getString( 4 ) ;
		// The label width is min(measured width, list width), centred horizontally: screen 240,
		// label 300, list 200 gives width 200 at x 20. The wrapped height is centred vertically.
		if ( GameAssets.isRussian ) {
			labelRect = new Rect(
				(GameScreen.screenWidth - Math.min( Font.getDefaultFont().stringWidth( label ), MenuScreen.rectList.width )) >> 1,
				(GameScreen.screenHeight - labelRenderer.getTextHeight()) >> 1,
				Math.min( Font.getDefaultFont().stringWidth( label ), MenuScreen.rectList.width ),
				labelRenderer.getTextHeight() ) ;
		} else {
			labelRect = new Rect(
				(GameScreen.screenWidth - Math.min( GameAssets.fonts[0].measureWidth( label ), MenuScreen.rectList.width )) >> 1,
				(GameScreen.screenHeight - labelRenderer.getTextHeight()) >> 1,
				Math.min( GameAssets.fonts[0].measureWidth( label ), MenuScreen.rectList.width ),
				labelRenderer.getTextHeight() ) ;
		}
	}
	
	public final void hide() {
		// Unload resources
		GameAssets.unloadSprite( 28 ) ;
		if ( GameAssets.isRussian == false ) {
			GameAssets.unloadFont( 0 ) ;
		}
		GameAssets.unloadTexts() ;
		
		// Release sprites
		buttonSprites[1].release() ;
		buttonSprites[0].release() ;
	}
	
	public final void suspend() {
	}
	
	public final void resume() {
		// Restart music
		if ( GameScreen.sound.isEnabled() ) {
			GameScreen.sound.play( 0, -1 ) ;
		}
	}
	
	// Update
	public final void tick( long elapsed ) {
	}
	
	// Input
	public final void keyPressed( int keyCode ) {
		// Check action keys
		if ( KeyState.isRightSoftKey( keyCode ) ) {
			// The screen repaints after any key, even after a screen change.
			canvas.setScreen( new MenuScreen( canvas ) ) ;
		} else if ( KeyState.isLeftSoftKey( keyCode ) ) {
			GameMidlet.exit() ;
		}
		
		// Repaint
		canvas.repaint() ;
	}
	
	// Output
	public final void paint( Graphics g ) {
		// Clear background
		g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
		g.setColor( 0 ) ;
		g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
		
		// Paint background
		MenuScreen.paintBackground( g, true ) ;
		
		// Paint text
		labelRenderer.draw( g, labelRect, 0, Graphics.TOP | Graphics.LEFT ) ;
		
		// Paint buttons
		if ( buttonSprites[1] != null ) {
			// The button frame uses tile 1 on the right and tile 0 on the left; the icons use tile
			// 8 on the right and tile 0 on the left.
			buttonSprites[1].drawAt( g, 1, buttons[1] ) ;
			buttonSprites[1].drawAt( g, 0, buttons[0] ) ;
		}
		if ( buttonSprites[0] != null ) {
			buttonSprites[0].drawAt( g, 8, rightIconRect ) ;
			buttonSprites[0].drawAt( g, 0, leftIconRect ) ;
		}
	}
	
	// Pointer
	public final void pointerPressed( int x, int y ) {
		// Button 0 sends -6 and button 1 sends -7 to the canvas as key presses.
		for ( int i = 0 ; i < buttons.length ; i++ ) {
			if ( buttons[i].contains( x, y ) == false ) {
				continue ;
			}
			selected = i ;
			switch ( selected )
			{
				case 0:
					canvas.keyPressed( -6 ) ;
					break ;
					
				case 1:
					canvas.keyPressed( -7 ) ;
					break ;
					
				default:
					canvas.keyPressed( 53 ) ;
					break ;
			}
		}
	}
	
	public final void pointerReleased( int x, int y ) {
		// Released outside the pressed button, the key is cleared in KeyState without a release
		// reaching the canvas.
		if ( buttons[selected].contains( x, y ) == false ) {
			switch ( selected ) {
				case 0:
					KeyState.releaseKey( -6 ) ;
					break ;
					
				case 1:
					KeyState.releaseKey( -7 ) ;
					break ;
					
				default:
					KeyState.releaseKey( 53 ) ;
					break ;
			}
		}
	}
	
	public final void keyReleased( int keyCode ) {
		// keyCode is ignored; the release is forwarded only while the key chosen by selected is
		// still pending.
		switch ( selected )
		{
			case 0:
				if ( KeyState.isPending( -6 ) ) {
					canvas.keyReleased( -6 ) ;
				}
				break ;
				
			case 1:
				if ( KeyState.isPending( -7 ) ) {
					canvas.keyReleased( -7 ) ;
				}
				break ;
				
			default:
				if ( KeyState.isPending( 53 ) ) {
					canvas.keyReleased( 53 ) ;
				}
				break ;
		}
	}
} ;

/*
 * Shows a scrollable block of wrapped help text over the menu background, with a back button and
 * two scroll buttons along the bottom edge. show loads sprite 3 and text table 0, builds every
 * rectangle from sprite sizes and MenuScreen.rectList, and wraps string 2 to the text area's
 * width. tick calls handleKey with -9999 rather than a real key event each frame, so the held-key
 * checks keep scrolling while key 1 or 2 is down. scrollOffset is clamped between 0 and the text's
 * overflow height, and paint passes it to the renderer. Pointer presses become key codes sent to
 * the canvas, and selected decides which key a later release ends.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.KeyState;
import app.core.Rect;
import app.text.WrappedText;
import graphics.TiledSprite;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen implements Screen
{
	// Fields
	private GameScreen canvas ;
	/**
	 * Index 0 is the back button, 1 scrolls up and 2 scrolls down; pointerPressed stores the same
	 * index in selected.
	 */
	private Rect buttons[] = new Rect[3] ;
	private Rect iconRect ;
	/**
	 * Index of the last pressed button, 0 until a press; both release handlers read it to pick the
	 * key code to end.
	 */
	private int selected ;
	private Rect textArea = null ;
	private TiledSprite leftSprite ;
	private TiledSprite iconSprite ;
	private TiledSprite buttonSprite ;
	/**
	 * The scroll flags are set while key 1 or 2 is held and cleared when neither is held; paint
	 * uses them to pick the pressed or idle frame.
	 */
	private boolean scrollingUp = false ;
	private boolean scrollingDown = false ;
	/**
	 * Static, so every instance shares one renderer; each show replaces it.
	 */
	private static WrappedText textRenderer = null ;
	/**
	 * Pixels scrolled down from the top of the wrapped text; show resets it to 0.
	 */
	private int scrollOffset ;
	
	// Constructor
	public HelpScreen( GameScreen canvas ) {
		this.canvas = canvas ;
	}
	
	// Show and hide
	public final void show() {
		// Load resources
		GameAssets.loadSprite( 3 ) ;
		
		// Lay out all controls
		MenuScreen.layoutBackground( 0 ) ;
		// The back button uses sheet 28 at full size, its icon uses sheet 29, and the scroll
		// buttons use one tile of sheet 3.
		if ( GameAssets.sprites[3] != null
			&& GameAssets.sprites[29] != null
			&& GameAssets.sprites[28] != null )
		{
			// Get sprites
			leftSprite = new TiledSprite( GameAssets.sprites[28] ) ;
			iconSprite = new TiledSprite( GameAssets.sprites[29] ) ;
			buttonSprite = new TiledSprite( GameAssets.sprites[3] ) ;
			
			// Get sprite sizes
			int lbWidth = GameAssets.sprites[28].getWidth() ;
			int lbHeight = GameAssets.sprites[28].getHeight() ;
			int ibWidth = GameAssets.sprites[29].getWidth() ;
			int ibHeight = GameAssets.sprites[29].getHeight() ;
			// Scroll buttons sit side by side, centred, with a gap of twice obWidth>>3: with
			// screenWidth 240 and obWidth 40, up starts at 120-40-5=75 and down at 120+5=125.
			int obWidth = buttonSprite.getWidth2() ;
			// The text area is inset by half a list cell on the left and top, and its height also
			// leaves room for one scroll button.
			int obHeight = buttonSprite.getHeight2() ;
			
			// Lay out back button
			buttons[0] = new Rect(
				5,
				GameScreen.screenHeight - lbHeight + 5,
				lbWidth, lbHeight ) ;
			 
			// Lay out button icon
			iconRect = new Rect(
				buttons[0].x + MenuScreen.leftIconOffsetX,
				buttons[0].y + MenuScreen.iconOffsetY,
				ibWidth, ibHeight ) ;
			
			// Lay out scroll up button
			buttons[1] = new Rect(
				(GameScreen.screenWidth >> 1)
					- obWidth - (obWidth >> 3),
				(GameScreen.screenHeight) - obHeight,
				obWidth, obHeight ) ;
			
			// Lay out scroll down button
			buttons[2] = new Rect(
				(GameScreen.screenWidth >> 1)
					+ (obWidth >> 3),
				(GameScreen.screenHeight) - obHeight,
				obWidth, obHeight ) ;
			
			// Lay out text area
			textArea = new Rect(
				MenuScreen.rectList.x + (MenuScreen.rectList.width / MenuScreen.listCountW >> 1),
				MenuScreen.rectList.y + (MenuScreen.rectList.height / MenuScreen.listCountH >> 1),
				MenuScreen.rectList.width - MenuScreen.rectList.width / MenuScreen.listCountW,
				MenuScreen.rectList.height - (obHeight + (MenuScreen.rectList.height / MenuScreen.listCountH >> 1)) ) ;
		}
		
		// Load text
		GameAssets.loadTexts( 0 ) ;
		// With isRussian set, the device default font is used in black; otherwise custom font 5 is
		// loaded, and hide unloads it only in that case.
		if ( GameAssets.isRussian ) {
			textRenderer = new WrappedText( Font.getDefaultFont() ) ;
			textRenderer.setColor( 0x000000 ) ;
		} else {
			GameAssets.loadFont( 5 ) ;
			textRenderer = new WrappedText( GameAssets.fonts[5] ) ;
		}
		// Start at the top; setText wraps the string to textArea.width, which fixes getTextHeight
		// for scrolling.
		scrollOffset = 0 ;
		textRenderer.setText( GameAssets.texts[0].getString( 2 ), textArea.width ) ;
	}
	
	public final void hide() {
		// Unload resources
		GameAssets.unloadSprite( 3 ) ;
		// Release sprites
		if ( buttonSprite != null ) {
			buttonSprite.release() ;
			buttonSprite = null ;
		}
		if ( GameAssets.isRussian == false ) {
			GameAssets.unloadFont( 5 ) ;
			GameAssets.unloadTexts() ;
		}
		if ( leftSprite != null ) {
			leftSprite.release() ;
			leftSprite = null ;
		}
		if ( iconSprite != null ) {
			iconSprite.release() ;
			iconSprite = null ;
		}
	}
	
	public final void suspend() {
	}
	
	public final void resume() {
		// Restart music
		if ( GameScreen.sound.isEnabled() ) {
			GameScreen.sound.play( 0, -1 ) ;
		}
	}
	
	// Update and input
	public final void tick( long elapsed ) {
		// Update buttons
		handleKey( -9999 ) ;
		
		// Repaint
		canvas.repaint() ;
	}
	
	/**
	 * The left soft key returns to MenuScreen; held key 1 or 2 moves by half a line height; no
	 * held key clears both flags. With line height 14, each tick moves 7 pixels.
	 */
	private void handleKey( int keyCode ) {
		// Check action keys
		if ( KeyState.isLeftSoftKey( keyCode ) ) {
			canvas.setScreen( new MenuScreen( canvas ) ) ;
		} else if ( KeyState.isHeld( 1 ) ) {
			scrollingUp = true ;
			if ( GameAssets.isRussian ) {
				scrollOffset -= Font.getDefaultFont().getHeight() / 2 ;
			} else {
				scrollOffset -= GameAssets.fonts[5].getLineHeight() >> 1 ;
			}
			// Clamp at the top so scrolling up never goes past the first line.
			if ( scrollOffset < 0 ) {
				scrollOffset = 0 ;
				return ;
			}
		} else if ( KeyState.isHeld( 2 ) ) {
			scrollingDown = true ;
			// Overflow height is the maximum offset: text 300 high in an area 200 high gives at
			// most 100. When the text fits, this is not above 0 and scrolling down does nothing.
			int selectY = textRenderer.getTextHeight() - textArea.height ;
			if ( selectY > 0 ) {
				if ( GameAssets.isRussian ) {
					scrollOffset += Font.getDefaultFont().getHeight() / 2 ;
				} else {
					scrollOffset += GameAssets.fonts[5].getLineHeight() >> 1 ;
				}
				if ( scrollOffset > selectY ) {
					scrollOffset = selectY ;
				}
			}
		} else {
			scrollingUp = false ;
			scrollingDown = false ;
		}
	}
	
	public final void keyPressed( int keyCode ) {
		// Check keys
		handleKey( keyCode ) ;
		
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
		textRenderer.draw( g, textArea, scrollOffset, Graphics.TOP | Graphics.LEFT ) ;

		// Paint buttons
		if ( leftSprite != null ) {
			// Frames 1 and 3 are the pressed and idle states of the up button, and frames 0 and 2
			// those of the down button.
			leftSprite.drawAt( g, 0, buttons[0] ) ;
		}
		if ( iconSprite != null ) {
			iconSprite.drawAt( g, 2, iconRect ) ;
		}
		if ( buttonSprite != null ) {
			if ( scrollingUp )
				buttonSprite.drawAt( g, 1, buttons[1] ) ;
			else
				buttonSprite.drawAt( g, 3, buttons[1] ) ;
			if ( scrollingDown )
				buttonSprite.drawAt( g, 0, buttons[2] ) ;
			else
				buttonSprite.drawAt( g, 2, buttons[2] ) ;
		}
	}
	
	// Pointer
	public final void pointerPressed( int x, int y ) {
		// Buttons map to key codes -6, 50 and 56 in index order; the canvas receives the code as a
		// normal key press.
		for ( int i = 0 ; i < buttons.length ; i++ ) {
			if ( buttons[i].contains( x, y ) == false ) {
				continue ;
			}
			selected = i ;
			switch ( selected ) {
				case 0:
					canvas.keyPressed( -6 ) ;
					break ;
					
				case 1:
					canvas.keyPressed( 50 ) ;
					break ;
				
				case 2:
					canvas.keyPressed( 56 ) ;
					break ;
					
				default:
					canvas.keyPressed( 53 ) ;
					break ;
			}
		}
	}
	
	public final void pointerReleased( int x, int y ) {
		// If the pointer leaves the pressed button, the key is cleared in KeyState directly rather
		// than released through the canvas.
		if ( buttons[selected].contains( x, y ) == false ) {
			if ( selected == 0 ) {
				KeyState.releaseKey( -6 ) ;
			} else {
				KeyState.releaseKey( 53 ) ;
			}
		}
	}
	
	public final void keyReleased( int keyCode ) {
		// keyCode is ignored; the release is forwarded only if the key chosen by selected is still
		// pending.
		switch ( selected )
		{
			case 0:
				if ( KeyState.isPending( -6 ) ) {
					canvas.keyReleased( -6 ) ;
				}
				break ;
				
			case 1:
				if ( KeyState.isPending( 50 ) ) {
					canvas.keyReleased( 50 ) ;
				}
				break ;
				
			case 2:
				if ( KeyState.isPending( 56 ) ) {
					canvas.keyReleased( 56 ) ;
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

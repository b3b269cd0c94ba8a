package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.Options;
import app.core.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Stage 0 asks for music on or off, stage 1 shows the slogan (image 1), stage 2 shows the logo
 * (image 0), and the menu follows.
 */
public final class SplashScreen implements Screen
{
	// Fields
	private GameScreen canvas ;
	private int stage ;
	private long timeLeft ;
	
	// Constructor
	public SplashScreen( GameScreen canvas ) {
		this.canvas = canvas ;
	}
	
	// Show and hide
	public final void show() {
		// Initialize stage counter
		stage = 0 ;
		
		// Load text
		GameAssets.loadTexts( 0 ) ;
	}
	
	public final void hide() {
		// Unload resources
		// Nothing
	}
	
	// Suspend and resume
	public final void suspend() {
	}
	
	public final void resume() {
	}
	
	// Update and input
	public final void tick( long elapsed ) {
		// Check timer
		switch ( stage )
		{
			case 1:
			case 2:
				// Stages 1 and 2 last 3000 in the units of elapsed, or end early on the fire key.
				// Stage 0 has no timer and waits for input.
				if ( timeLeft > 0 ) {
					timeLeft -= elapsed ;
					// No repaint is made while a stage is still counting down.
					return ;
				}
				advanceStage() ;
				break ;
		}
		canvas.repaint() ;
		canvas.serviceRepaints() ;
	}
	
	private void advanceStage() {
		switch ( stage )
		{
			case 0: // Text
				GameAssets.loadImage( 1 ) ;
				timeLeft = 3000 ;
				// If the slogan image fails to load, the slogan stage is skipped and the logo
				// follows at once.
				if ( GameAssets.images[1] == null ) {
					GameAssets.loadImage( 0 ) ;
					timeLeft = 3000 ;
					stage = 2 ;
				} else {
					stage = 1 ;
				}
				canvas.repaint() ;
				canvas.serviceRepaints() ;
				break ;
				
			case 1: // Slogan
				// The slogan is unloaded before the logo is loaded, so both are never held
				// together.
				GameAssets.unloadImage( 1 ) ;
				GameAssets.loadImage( 0 ) ;
				timeLeft = 3000 ;
				stage = 2 ;
				canvas.repaint() ;
				canvas.serviceRepaints() ;
				break ;
				
			case 2: // Logo
				// Restart music
				if ( GameScreen.sound.isEnabled() ) {
					GameScreen.sound.play( 0, -1 ) ;
				}
				
				// Proceed to menu screen
				canvas.setScreen( new MenuScreen( canvas ) ) ;
				canvas.repaint() ;
				canvas.serviceRepaints() ;
				break ;
		}
	}
	
	public final void keyPressed( int keyCode ) {
		// Perform action
		switch ( stage )
		{
			// Text stage
			case 0:
				// Did user select left or right soft key?
				if ( KeyState.isLeftSoftKey( keyCode ) ) {
					// Left soft key turns music on and right turns it off. Any other key leaves
					// the screen on stage 0.
					Options.musicOn = true ;
					GameScreen.sound.setEnabled( true ) ;
				} else if ( KeyState.isRightSoftKey( keyCode ) ) {
					Options.musicOn = false ;
					GameScreen.sound.setEnabled( false ) ;
				} else return ;
				
				// Advance to next stage
				advanceStage() ;
				break ;
					
			// Slogan and logo stages
			case 1:
			case 2:
				// Did user press fire key?
				if ( KeyState.isActionKey( 5, keyCode ) == false ) {
					return ;
				}
				
				// Advance to next stage
				advanceStage() ;
				break ;
		}
	}
	
	// Output
	public final void paint( Graphics g ) {
		switch ( stage )
		{
			case 0:
				// Clear background
				g.setColor( 0x000000 ) ;
				g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
				
				// Paint text
				g.setColor( 0xFFFFFF ) ;
				g.setFont( Font.getDefaultFont() ) ;
				// String 5 is centred, string 6 sits bottom-left and string 7 sits bottom-right.
				g.drawString( GameAssets.texts[0].getString( 5 ),
					GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.TOP ) ;
				g.drawString( GameAssets.texts[0].getString( 6 ), 
					0, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.LEFT ) ;
				g.drawString( GameAssets.texts[0].getString( 7 ),
					GameScreen.screenWidth, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT ) ;
				break ;
			
			case 1:
				// Clear background
				g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
				g.setColor( 0xFFBB55 ) ;
				g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
				
				// Paint slogan
				if ( GameAssets.images[1] != null ) {
					g.drawImage( GameAssets.images[1],
							(GameScreen.screenWidth) / 2, (GameScreen.screenHeight) / 2,
							Graphics.HCENTER | Graphics.VCENTER ) ;
				}
				break ;
			
			case 2:
				// Clear background
				g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
				g.setColor( 0x000000 ) ;
				g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
				
				// Paint logo
				if ( GameAssets.images[0] != null ) {
					g.drawImage( GameAssets.images[0],
							0, 0, Graphics.TOP | Graphics.LEFT ) ;
				}
				break ;
		}
	}
	
	// Pointer
	public final void pointerPressed( int x, int y ) {
		// Perform action
		switch ( stage )
		{
			// Text stage
			case 0:
				// A touch on the left half sends -6 and the right half sends -7.
				if ( x < (GameScreen.screenWidth) / 2 ) {
					canvas.keyPressed( -6 ) ;
				} else {
					canvas.keyPressed( -7 ) ;
				}
				break ;
				
			// Slogan and logo stages
			case 1:
			case 2:
				// Simulate key press
				canvas.keyPressed( 53 ) ;
				break ;
		}
	}
	
	public final void pointerReleased( int x, int y ) {
	}
	
	public final void keyReleased( int keyCode ) {
		// Let go of button
		switch ( stage )
		{
			// Text stage
			case 0:
				if ( keyCode < (GameScreen.screenWidth) / 2 ) {
					canvas.keyReleased( -6 ) ;
				} else {
					canvas.keyReleased( -7 ) ;
				}
				break ;
			
			// Slogan and logo stages
			case 1:
			case 2:
				// If button is held, key will still be pending
				if ( KeyState.isPending( 53 ) )
				{
					// Let go of the key
					canvas.keyReleased( 53 ) ;
				}
				break ;
		}
	}
} ;

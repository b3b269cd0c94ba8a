package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.KeyState;
import app.core.Rect;
import javax.microedition.lcdui.Graphics;

/**
 * Eight flags in a 2 by 4 grid. Index i sits in column i%2 and row i/2, and choosing it sets
 * languageCodes[i].
 */
public final class LanguageScreen implements Screen
{
	// Data
	private static int flagImageIds[] = new int[] {
		5, 6, 7, 8, 9, 10, 11, 12
	} ;
	
	/**
	 * Must match flagImageIds in length and order, because both are indexed by the same selection.
	 */
	private static String languageCodes[] = new String[] {
		"en", "de", "fr", "it", "es", "pt", "ru", "sk"
	} ;

	// Fields
	private GameScreen canvas ;
	private Rect[] cells = new Rect[flagImageIds.length] ;
	private Rect cursorRect ;
	private int selectedIndex ;

	// Constructor
	public LanguageScreen( GameScreen canvas ) {
		this.canvas = canvas ;
	}

	// Life cycle
	public final void show() {
		// Load flags
		GameAssets.loadImages( new int[] {
			5, 6, 7, 8, 9, 10, 11, 12, 3
		} ) ;

		// Determine cell size
		int imgW = GameAssets.images[5].getWidth() ;
		// All flags are assumed to be the same size as image 5.
		int imgH = GameAssets.images[5].getHeight() ;
		
		// Determine margins
		int marginX = (GameScreen.screenWidth - (imgW << 1)) / 3 ;
		// There are three horizontal gaps around two columns and five vertical gaps around four
		// rows. For example, width 240 and imgW 100 give marginX 13 and cells at x 13 and 126.
		int marginY = (GameScreen.screenHeight - (imgH << 2)) / 5 ;
		
		// Lay out cells
		for ( int i = 0 ; i < flagImageIds.length ; ++i ) {
			int cellX = marginX + (i % 2) * (imgW + marginX) ;
			int cellY = marginY + (i / 2) * (imgH + marginY) ;
			cells[i] = new Rect( cellX, cellY, imgW, imgH ) ;
		}

		// Initialize cursor
		cursorRect = new Rect( 0, 0,
			GameAssets.images[3].getWidth(), GameAssets.images[3].getHeight() ) ;
		
		// Initialize selection
		selectedIndex = 0 ;
		updateCursor() ;
	}

	public final void hide() {
		// Release flags
		GameAssets.unloadImages( new int[] {
			5, 6, 7, 8, 9, 10, 11, 12, 3
		} ) ;
	}

	public final void suspend() {
	}

	public final void resume() {
	}

	// Update cursor position to match selection
	private void updateCursor() {
		// In pointer mode the cursor is neither moved nor drawn.
		if ( GameScreen.pointerActive )
			return ;
		// The cursor image's top-left corner is placed at the cell centre.
		cursorRect.x = cells[selectedIndex].getCenterX() ;
		cursorRect.y = cells[selectedIndex].getCenterY() ;
	}

	// Update
	public final void tick( long elapsed ) {
	}

	// Input
	public final void keyPressed( int keyCode ) {
		// Handle arrow keys
		if ( KeyState.isActionKey( 3, keyCode ) ) {
			if ( selectedIndex % 2 == 1 ) {
				selectedIndex--;
				updateCursor() ;
			}
		} else if ( KeyState.isActionKey( 4, keyCode ) ) {
			if ( selectedIndex % 2 == 0 ) {
				selectedIndex++;
				updateCursor() ;
			}
		} else if ( KeyState.isActionKey( 1, keyCode ) ) {
			if ( selectedIndex / 2 > 0 ) {
				selectedIndex -= 2;
				updateCursor() ;
			}
		} else if ( KeyState.isActionKey( 2, keyCode ) ) {
			// Rows run 0 to 3, so moving down stops at the last row.
			if ( selectedIndex / 2 < 3 ) {
				selectedIndex += 2;
				updateCursor() ;
			}
		} else if ( KeyState.isActionKey( 5, keyCode ) ) {
			// Set language
			GameAssets.setLanguage(
					languageCodes[selectedIndex] ) ;

			// Proceed to splash screen
			canvas.setScreen( new SplashScreen( canvas ) ) ;
		}

		// Repaint
		canvas.repaint() ;
	}

	// Output
	public final void paint( Graphics g ) {
		// Clear background
		g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
		g.setColor( 0x000000 ) ;
		g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight ) ;
		
		// Paint cells
		for ( int i = 0 ; i < flagImageIds.length ; ++i ) {
			// Paint cell
			g.drawImage( GameAssets.images[flagImageIds[i]],
					cells[i].x, cells[i].y, Graphics.TOP | Graphics.LEFT ) ;
		}
		
		// Paint cursor
		if ( GameScreen.pointerActive ==  false ) {
			g.drawImage( GameAssets.images[3],
					cursorRect.x, cursorRect.y, Graphics.TOP | Graphics.LEFT ) ;
		}
	}

	// Pointer
	public final void pointerPressed( final int x, final int y ) {
		for ( int i = 0 ; i < cells.length ; ++i ) {
			if ( cells[i].contains( x, y ) ) {
				// Select icon and initiate action
				selectedIndex = i ;
				// A touch selects the flag, then forwards key code 53 through the canvas.
				canvas.keyPressed( 53 ) ;
			}
		}
	}

	public final void pointerReleased( final int x, final int y ) {
		// Release action key if pointer is not inside of same icon
		if ( cells[selectedIndex].contains( x, y ) == false ) {
			// Releasing outside the touched flag drops key 53 so the choice is not confirmed.
			KeyState.releaseKey( 53 ) ;
		}
	}

	public final void keyReleased( int keyCode ) {
		// Check if key or button is being held
		if ( KeyState.isPending( 53 ) ) {
			canvas.keyReleased( 53 ) ;
		}
	}
} ; // End of class

/*
 * Shows the saved high scores as a centred, scrollable list on the menu's wood background, with a
 * back button and two scroll buttons along the bottom. show loads assets and calls
 * MenuScreen.layoutBackground(0) to refresh the shared static layout. It then builds its own
 * rectangles and the score text from MenuScreen's static fields, so it relies on MenuScreen having
 * created its static sprites first. tick and keyPressed both go through handleInput, which changes
 * nBodyOffset and the bUp/bDown flags that paint reads. Pointer touches become key codes sent to
 * the canvas, and nSelIndex records which button was touched so the matching release can be
 * forwarded.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.core.KeyState;
import app.core.Rect;
import app.text.WrappedText;
import graphics.BitmapFont;
import graphics.TiledSprite;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen implements Screen
{
    private GameScreen  canvas;
    /**
     * Index 0 is the back button at the bottom-left; 1 and 2 are the scroll buttons, which paint
     * ties to bUp and bDown and which are set only when the scroll sprite is loaded.
     */
    private Rect[]  arrButtonsRect  = new Rect[3];
    private Rect  rectIcon;
    private Rect  rectTopic;
    /**
     * Button last hit by pointerPressed; pointerReleased and keyReleased use it to choose which
     * key code to release.
     */
    private int       nSelIndex     = 0;
    private Rect  rectList          = null;
    private TiledSprite      spriteButton;
    private TiledSprite     spriteIcon;
    private TiledSprite     spriteScroll;
    /**
     * Set while a scroll key is held so paint draws that button's pressed frame; handleInput
     * clears both once neither key is held.
     */
    private boolean         bUp   = false;
    private boolean         bDown  = false;
    private String          pMsg;
    /**
     * Static, but show rebuilds it on every visit, so it holds the text of the latest visit.
     */
    private static WrappedText pText   = null;
    /**
     * Pixels of score text scrolled above the top of rectList; handleInput keeps it between 0 and
     * text height minus list height.
     */
    private int       nBodyOffset;
    private BitmapFont      pFontBig;
    private BitmapFont      pFontSmall;

    public HighScoreScreen( GameScreen canvas )
    {
        this.canvas = canvas;
    }

    public final void show()
    {
        GameAssets.loadSprite( 3 );
        // Russian text uses the device default font, so the bitmap fonts are loaded only
        // otherwise; hide unloads the same pair under the same test.
        if( GameAssets.isRussian == false )
        {
            GameAssets.loadFonts( new int[]
            {
                0,
                5
            } );
        }
        GameAssets.loadTexts( 0 );
        nBodyOffset = 0;

        if( GameAssets.isRussian )
        {
            // The default-font path sets black explicitly; the bitmap-font path sets no colour.
            pText = new WrappedText( Font.getDefaultFont() );
            pText.setColor(0x000000);
        }
        else
        {
            pText = new WrappedText( GameAssets.fonts[5] );
        }

        // Refreshes MenuScreen's static rectangles before they are read below; passing 0 fits the
        // wood between the top of the screen and the soft-key bar.
        MenuScreen.layoutBackground( 0 );

        // Layout and score text are built only when the scroll, icon and button sprites are all
        // loaded.
        if( GameAssets.sprites[3] != null && GameAssets.sprites[29] != null && GameAssets.sprites[28] != null )
        {
            if( GameAssets.isRussian == false )
            {
                pFontBig = GameAssets.fonts[0];
                pFontSmall = GameAssets.fonts[5];
            }

            spriteButton = new TiledSprite( GameAssets.sprites[28] );
            int nWidth = GameAssets.sprites[28].getWidth();
            int nHeight = GameAssets.sprites[28].getHeight();
            // Back button in the bottom-left corner, 5 px in from the side and 5 px past the
            // bottom edge, the same placement as MenuScreen's left soft key.
            arrButtonsRect[0] = new Rect( 5, GameScreen.screenHeight - nHeight + 5, nWidth, nHeight );
            spriteIcon = new TiledSprite( GameAssets.sprites[29] );
            int nIconWidth = GameAssets.sprites[29].getWidth();
            int nIconHeight = GameAssets.sprites[29].getHeight();
            // The icon offsets are statics that MenuScreen.show derived from the same button
            // sprite.
            rectIcon = new Rect( ( arrButtonsRect[0].x + MenuScreen.leftIconOffsetX ), ( arrButtonsRect[0].y + MenuScreen.iconOffsetY ), nIconWidth, nIconHeight );

            if( GameAssets.sprites[3] == null )
            {
                rectList = new Rect( MenuScreen.rectList.x + ( MenuScreen.rectList.width / MenuScreen.listCountW >> 1 ), MenuScreen.rectList.y + ( MenuScreen.rectList.height / MenuScreen.listCountH >> 1 ), MenuScreen.rectList.width - MenuScreen.rectList.width / MenuScreen.listCountW, MenuScreen.rectList.height - MenuScreen.rectList.height / MenuScreen.listCountH );
            }
            else
            {
                spriteScroll = new TiledSprite( GameAssets.sprites[3] );
                int nScrollWidth = spriteScroll.getWidth2();
                int nScrollHeight = spriteScroll.getHeight2();
                // The two scroll buttons are centred as a pair, each one-eighth of its width from
                // the middle; e.g. screen 240 wide, button 32 wide: up x = 120-32-4 = 84, down x =
                // 120+4 = 124.
                arrButtonsRect[1] = new Rect( ( GameScreen.screenWidth >> 1 ) - nScrollWidth - ( nScrollWidth >> 3 ), GameScreen.screenHeight - nScrollHeight, nScrollWidth, nScrollHeight );
                arrButtonsRect[2] = new Rect( ( GameScreen.screenWidth >> 1 ) + ( nScrollWidth >> 3 ), GameScreen.screenHeight - nScrollHeight, nScrollWidth, nScrollHeight );
                // MenuScreen.rectList inset by half a tile on each side (tile = rectList size /
                // tile count) and shortened to end above the scroll buttons; e.g. rectList 200
                // wide with listCountW 10 gives x+10 and width 180.
                rectList = new Rect( MenuScreen.rectList.x + ( MenuScreen.rectList.width / MenuScreen.listCountW >> 1 ), MenuScreen.rectList.y + ( MenuScreen.rectList.height / MenuScreen.listCountH >> 1 ), MenuScreen.rectList.width - MenuScreen.rectList.width / MenuScreen.listCountW, MenuScreen.rectList.height - ( nScrollHeight + ( MenuScreen.rectList.height / MenuScreen.listCountH >> 1 ) ) );
            }

            pMsg = GameAssets.texts[0].getText( 55 );

            if( GameAssets.isRussian )
            {
                // The heading is centred horizontally on the screen and vertically inside
                // MenuScreen.rectTableTop; both font branches use the same arithmetic.
                rectTopic = new Rect( ( GameScreen.screenWidth - Font.getDefaultFont().stringWidth( pMsg )) >> 1, MenuScreen.rectTableTop.y + ( ( MenuScreen.rectTableTop.height - Font.getDefaultFont().getHeight() ) >> 1 ), Font.getDefaultFont().stringWidth( pMsg ), Font.getDefaultFont().getHeight());
            }
            else
            {
                rectTopic = new Rect( ( GameScreen.screenWidth - pFontBig.measureWidth( pMsg )) >> 1, MenuScreen.rectTableTop.y + ( ( MenuScreen.rectTableTop.height - pFontBig.getLineHeight() ) >> 1 ), pFontBig.measureWidth( pMsg ), pFontBig.getLineHeight());
            }

            int nBodyWidth  = rectList.width;
            String pStr = "";
            int nCount  = 0;

            // Counts nonzero scores; the loop below prints the first nCount entries, so it relies
            // on saved scores being packed at the start of the array.
            for( int i = 0; i < SaveData.scene.highScores.length; i++ )
            {
                if( SaveData.scene.highScores[i] != 0 )
                {
                    nCount++;
                }
            }
            // "10. 10000" is the sample line used for centring; every line gets the padding that
            // centres this sample.
            String pScoreEnd  = Integer.toString( ( (10) * 1000 ) );
            String pScoreOne  = "10. ";
            pScoreOne  = new StringBuffer().append( pScoreOne ).append( pScoreEnd ).toString();
            // Left padding that centres the widest possible line
            String pSpaceStr = "";
            // Spaces are added until the padding is wider than half the free width; e.g. body 100,
            // sample 60, space 3 px: half is 20 and the loop stops at 7 spaces (21 px). A sample
            // wider than the body gives a negative half and no padding.
            if( GameAssets.isRussian )
            {

                int nSpaceWidth = ( nBodyWidth - Font.getDefaultFont().stringWidth( pScoreOne )) >> 1;
                while( Font.getDefaultFont().stringWidth( pSpaceStr ) <= nSpaceWidth )
                {
                    pSpaceStr = new StringBuffer().append( pSpaceStr ).append( " " ).toString();
                }
            }
            else
            {
                int nSpaceWidth = ( nBodyWidth - pFontSmall.measureWidth( pScoreOne )) >> 1;
                while( pFontSmall.measureWidth( pSpaceStr ) <= nSpaceWidth )
                {
                    pSpaceStr = new StringBuffer().append( pSpaceStr ).append( " " ).toString();
                }
            }
            for( int i = 0; i < nCount; i++ )
            {
                String pScoreIndex = Integer.toString( i + 1 );
                String pScoreValue  = Integer.toString( SaveData.scene.highScores[i] );
                String pScoreLine  = new StringBuffer().append( pScoreIndex ).append( ". " ).append( pScoreValue ).toString();
                pScoreLine = new StringBuffer().append( pSpaceStr ).append( pScoreLine ).toString();
                // Lines are joined with newlines, and no newline follows the last score.
                pStr = new StringBuffer().append(  pStr ).append( pScoreLine ).append( i == nCount - 1 ? "" : "\n" ).toString();
            }
            // Wrapped at the list width; handleInput uses getTextHeight to bound downward
            // scrolling.
            pText.setText( pStr, nBodyWidth );
        }
    }

    public final void hide()
    {
        // Only sprite 3 and the fonts are unloaded; sprites 28 and 29, which MenuScreen also
        // draws, stay loaded and only their TiledSprite wrappers are released.
        GameAssets.unloadSprite( 3 );
        spriteScroll.release();
        if( GameAssets.isRussian == false )
        {
            GameAssets.unloadFonts( new int[]
            {
                0,
                5
            } );
        }
        spriteButton.release();
        spriteIcon.release();
    }

    public final void suspend()
    {
    }

    public final void resume()
    {
        // Restarts track 0 with the same arguments MenuScreen uses, only when sound is on.
        if( GameScreen.sound.isEnabled() )
        {
            GameScreen.sound.play( 0, -1 ); //music
        }
    }

    public final void tick( long lDeltaTime )
    {
        // Runs handleInput every frame with a fixed code, so the held-key checks keep scrolling
        // between key events; the repaint shows the new offset and button frames.
        handleInput( -9999 );
        canvas.repaint();
    }

    private void handleInput( int keyCode )
    {
        // The left soft key returns to a new MenuScreen, whose show rebuilds the shared layout.
        if( KeyState.isLeftSoftKey( keyCode ) )
        {
            canvas.setScreen( new MenuScreen( canvas ) );
        }
        else
        if( KeyState.isHeld( 1 ) )
        {
            bUp = true;
            if( GameAssets.isRussian )
            {
                // Scrolls up by half a line height and clamps at 0; the step uses the line height
                // of fonts[0], the heading font.
                nBodyOffset -= Font.getDefaultFont().getHeight() >> 1;
            }
            else
            {
                nBodyOffset -= ( GameAssets.fonts[0].getLineHeight() >> 1 );
            }
            if( nBodyOffset < 0 )
            {
                nBodyOffset = 0;
            }
        }
        else
        if( KeyState.isHeld( 2 ) )
        {
            bDown = true;
            // The down limit is how far the wrapped text overruns the list; e.g. text 150 px, list
            // 100 px, step 6: the offset goes 6, 12 … 48 and then clamps at 50. Text that fits
            // never scrolls.
            int nTotalHeight = pText.getTextHeight();
            int nListHeight = rectList.height;
            int nScrollHeight = nTotalHeight - nListHeight;

            if( nScrollHeight > 0 )
            {
                if( GameAssets.isRussian )
                {
                    nBodyOffset += Font.getDefaultFont().getHeight() >> 1;
                }
                else
                {
                    nBodyOffset += ( GameAssets.fonts[0].getLineHeight() >> 1 );
                }
                if( nBodyOffset > nScrollHeight )
                {
                    nBodyOffset = nScrollHeight;
                }
            }
        }
        else
        {
            // With no scroll key held, both buttons return to their idle frames.
            bUp   = false;
            bDown  = false;
        }
    }

    public final void keyPressed( int keyCode )
    {
        // Handles the press at once, so a single press takes effect before the next tick.
        handleInput( keyCode );
        canvas.repaint();
    }

    public final void paint(Graphics g)
    {
        g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight );
        g.setColor( 0x000000 );
        g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight );
        MenuScreen.paintBackground( g, false );
        // paintBackground is called with bMenu false, which leaves out MenuScreen's title image
        // because this screen draws its own heading; the body is drawn into rectList shifted up by
        // nBodyOffset.
        pText.draw(g , rectList, nBodyOffset, Graphics.LEFT | Graphics.TOP);

        if( GameAssets.isRussian )
        {
            g.setFont( Font.getDefaultFont() );
            g.setColor( 0x000000 );
            g.drawString( pMsg, rectTopic.x, rectTopic.y, Graphics.LEFT | Graphics.TOP );
        }
        else
        {
            pFontBig.drawString( g, pMsg, rectTopic );
        }

        if( spriteButton != null )
        {
            spriteButton.drawAt( g, 0, arrButtonsRect[0] );
        }

        if( spriteIcon != null )
        {
            spriteIcon.drawAt( g, 2, rectIcon );
        }

        if( spriteScroll != null )
        {
            // Frames 1 and 0 show while the up or down key is held, and frames 3 and 2 otherwise.
            if( bUp )
            {
                spriteScroll.drawAt( g, 1, arrButtonsRect[1] );
            }
            else
            {
                spriteScroll.drawAt( g, 3, arrButtonsRect[1] );
            }

            if( bDown )
            {
                spriteScroll.drawAt( g, 0, arrButtonsRect[2] );
            }
            else
            {
                spriteScroll.drawAt( g, 2, arrButtonsRect[2] );
            }
        }
    }

    public final void pointerPressed( int x, int y )
    {
        // Each button hit sends a key code to the canvas as if that key were pressed; the loop
        // does not stop at the first hit, so nSelIndex ends on the last matching button.
        for( int i = 0; i < arrButtonsRect.length; i++ )
        {
            if( arrButtonsRect[i].contains( x, y ) )
            {
                nSelIndex = i;
                switch( nSelIndex )
                {
                    case 0:
                        canvas.keyPressed( -6 );
                        break;

                    case 1:
                        canvas.keyPressed( 50 );
                        break;

                    case 2:
                        canvas.keyPressed( 56 );
                        break;

                    default:
                        canvas.keyPressed( 53 );
                        break;
                }
            }
        }
    }

    public final void pointerReleased( int x, int y )
    {
        // A release inside the touched button returns at once; only a release outside it clears
        // the pending code, and nothing is cleared for the scroll buttons.
        if( arrButtonsRect[nSelIndex].contains( x, y ) )
        {
            return;
        }

        switch( nSelIndex )
        {
            case 0:
                KeyState.releaseKey( -6 );
                break;

            case 1:
                break;

            case 2:
                break;

            default:
                KeyState.releaseKey( 53 );
                break;
        }
    }

    public final void keyReleased( int keyCode )
    {
        // The code to forward comes from nSelIndex, not from keyCode, and is sent only while
        // KeyState still reports it pending.
        switch( nSelIndex )
        {
            case 0:
                if( KeyState.isPending( -6 ) )
                {
                    canvas.keyReleased( -6 );
                }
                break;

            case 1:
                if( KeyState.isPending( 50 ) )
                {
                    canvas.keyReleased( 50 );
                }
                break;

            case 2:
                if( KeyState.isPending( 56 ) )
                {
                    canvas.keyReleased( 56 );
                }
                break;

            default:
                if( KeyState.isPending( 53 ) )
                {
                    canvas.keyReleased( 53 );
                }
                break;
        }
    }

}

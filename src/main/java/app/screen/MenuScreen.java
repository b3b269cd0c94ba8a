/*
 * Main menu: three labels around a central logo, a cursor image on the selected item, and two
 * soft-key buttons, the left one toggling sound and the right one opening TitleScreen2. show and
 * layoutBackground build its static layout (rectWood, rectTableTop, rectList, tile counts, icon
 * offsets and the sprites array), which HighScoreScreen reuses; hide therefore releases only
 * sprites[0] and keeps the rest. Key presses move selectedIndex through a fixed table and call
 * layoutButtons, which repositions the items and starts a short wiggle of the selected one that
 * tick steps through. Touches become key codes sent to the canvas, following the same pattern as
 * HighScoreScreen.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.core.KeyState;
import app.core.Rect;
import game.GameScene;
import game.PanelScreen;
import graphics.TiledSprite;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen
{
    private GameScreen canvas;
    // 0..2: menu labels, 3: logo, 4: left soft key, 5: right soft key
    private Rect[] rects   = new Rect[6];
    /**
     * Static, so they outlive each MenuScreen: 0 labels, 1 wood tile, 2 soft-key button, 3
     * soft-key icons, 4 list tile. show creates each one only when it is null.
     */
    private static TiledSprite[] sprites = new TiledSprite[5];
    /**
     * The wood panel is a whole number of tiles and may overhang the sides of the screen; see
     * layoutBackground.
     */
    public  static Rect rectWood;
    private static int bgCountW;
    private static int bgCountH;
    public  static Rect rectTableTop;
    public  static Rect rectList;
    /**
     * Tile counts across and down rectList; HighScoreScreen divides rectList by these to get the
     * size of one tile.
     */
    public  static int listCountW;
    public  static int listCountH;
    private static Rect rectCursor;
    private static Rect rectTitle;
    private Rect rectIconLeft;
    private Rect rectIconRight;
    /**
     * Where the icon sits inside its soft-key button; show derives these from the button sprite,
     * and HighScoreScreen reads them.
     */
    public  static int iconOffsetY = 0;
    public  static int rightIconOffsetX = 0;
    public  static int leftIconOffsetX  = 0;
    /**
     * Per instance, so each new MenuScreen constructs a PanelScreen during its first show.
     */
    private boolean initialized     = false;
    /**
     * Selection starts on the logo, index 3.
     */
    private int selectedIndex       = 3;
    private boolean animating       = false;
    /**
     * Ticks waited between steps; with 1, each step takes two ticks, so the four-step wiggle lasts
     * eight.
     */
    private int     animDelay       = 1;
    private int     animTick        = 0;
    private int     animStep        = 0;
    // 0: up-left, 1: down-left, 2: down-right, 3: up-right
    private int[]   animDirections  = {
                    0, 1, 2, 3 };

    public MenuScreen( GameScreen canvas )
    {
        this.canvas   = canvas;
    }

    public final void show()
    {
        GameAssets.loadImages( new int[] { 51, 57, 2, 3 } );

        GameAssets.loadSprites( new int[] { 30, 33, 28, 29, 40 } );

        // Only missing wrappers are created; hide nulls sprites[0], so it is rebuilt on every show
        // while the others persist.
        if( sprites[0] == null )
        {
            sprites[0] = new TiledSprite( GameAssets.sprites[40] );
        }

        if( sprites[1] == null )
        {
            sprites[1] = new TiledSprite( GameAssets.sprites[30] );
        }

        if( sprites[4] == null )
        {
            sprites[4] = new TiledSprite( GameAssets.sprites[33] );
        }

        if( sprites[2] == null )
        {
            sprites[2] = new TiledSprite( GameAssets.sprites[28] );
        }

        if( sprites[3] == null )
        {
            sprites[3] = new TiledSprite( GameAssets.sprites[29] );
        }

        GameAssets.loadTexts( 0 );

        // Layout runs only when the label sprite, logo, soft-key button and cursor image are all
        // present.
        if( sprites[0] != null && GameAssets.images[57] != null && sprites[2] != null && GameAssets.images[3] != null )
        {
            int nWidth   = sprites[0].getWidth2();
            int nHeight  = sprites[0].getHeight2();
            int nWidthl  = GameAssets.images[57].getWidth();
            int nHeightl = GameAssets.images[57].getHeight();
            rects[1] = new Rect(0, 0, nWidth, nHeight);
            rects[2] = new Rect(0, 0, nWidth, nHeight);
            rects[0] = new Rect(0, 0, nWidth, nHeight);
            rects[3] = new Rect(0, 0, nWidthl, nHeightl);

            // Height of the logo area: twice the logo height, plus one label height, plus an
            // eighth of the logo; e.g. logo 60, label 20 gives 120+20+7 = 147.
            layoutBackground( ( nHeightl << 1 ) + nHeight + ( rects[3].height >> 3 ) );
            int nWidthBL = sprites[2].getWidth2();
            int nHeightBL = sprites[2].getHeight2();

            // Soft keys go in the bottom corners, 5 px in from the side and 5 px past the bottom
            // edge.
            rects[4] = new Rect( 5, GameScreen.screenHeight - nHeightBL + 5, nWidthBL, nHeightBL );
            rects[5] = new Rect( GameScreen.screenWidth  - nWidthBL - 5, GameScreen.screenHeight - nHeightBL + 5, nWidthBL, nHeightBL );

            // e.g. a 40x32 button gives iconOffsetY 4, rightIconOffsetX 2 and leftIconOffsetX 10.
            iconOffsetY = sprites[2].getHeight2() >> 3;
            rightIconOffsetX = sprites[2].getWidth2() >> 4;
            leftIconOffsetX  = sprites[2].getWidth2() >> 2;

            rectIconLeft = new Rect( rects[4].x + leftIconOffsetX, rects[4].y + iconOffsetY,
                                          sprites[3].getWidth2(), sprites[3].getHeight2() );
            rectIconRight = new Rect( rects[5].x + rightIconOffsetX, rects[5].y + iconOffsetY,
                                          sprites[3].getWidth2(), sprites[3].getHeight2() );
            rectCursor = new Rect( 0, 0, GameAssets.images[3].getWidth(), GameAssets.images[3].getHeight() );

            // Must follow layoutBackground, because layoutButtons positions the logo from
            // rectList's centre.
            layoutButtons();
        }

        if( !initialized )
        {
            initialized = true;
            new PanelScreen();
        }
    }

    public final void hide()
    {
        // Only the logo and the label sprite are released; the background and soft-key assets stay
        // loaded, and HighScoreScreen draws with them.
        GameAssets.unloadImage( 57 );
        GameAssets.unloadSprites( new int[] { 40 } );

        if( sprites[0] != null )
        {
            sprites[0].release();
            sprites[0] = null;
        }
    }

    public final void suspend()
    {
    }

    public final void resume()
    {
        if( GameScreen.sound.isEnabled() )
        {
            GameScreen.sound.play( 0, -1 );
        }
    }

    /**
     * Computes the static wood, table-top, title and list rectangles for the current screen size.
     * A nonzero nLogoHeight sizes the wood to hold that height plus the table top; 0 fits the wood
     * above the soft-key bar. Returns without changes when the wood, table or list-tile asset is
     * missing, leaving earlier rectangles in place. It also reads sprites[4], which show creates.
     */
    public static void layoutBackground( int nLogoHeight )
    {
        if( GameAssets.sprites[30] == null ||
          GameAssets.images[51] == null ||
          GameAssets.sprites[33] == null )
        {
          return;
        }

        int nWidth  = GameAssets.sprites[30].getWidth();
        int nHeight = GameAssets.sprites[30].getHeight();

        if( nLogoHeight != 0 )
        {
            // e.g. logo area 147, table 30, tile 32: 177/32 = 5, plus 2 gives 7 rows.
            bgCountH = ( nLogoHeight + GameAssets.images[51].getHeight() ) / nHeight + 2;
        }
        else
        {
            if( (GameAssets.sprites[28] != null ) )
            {
                // e.g. screen 320, bar 40, tile 32: 280/32 = 8 rows.
                bgCountH = ( GameScreen.screenHeight - GameAssets.sprites[28].getHeight() ) / nHeight;
            }
            else
            {
                bgCountH = GameScreen.screenHeight / nHeight;
            }
        }

        if( GameScreen.screenWidth <= 128 && nLogoHeight == GameScreen.screenHeight )
        {
            bgCountW = ( GameScreen.screenWidth / nWidth ) + 1;
        }
        else
        {
            bgCountW = ( GameScreen.screenWidth / nWidth );
        }

        int startY;
        if( GameAssets.sprites[28] != null )
        {
            // Centres the rows in the space above the bar; for the 8-row example, (320-40-256)>>1
            // = 12.
            startY = ( GameScreen.screenHeight - GameAssets.sprites[28].getHeight() - bgCountH * nHeight ) >> 1;
        }
        else
        {
            startY = ( GameScreen.screenHeight - bgCountH * nHeight ) >> 1;
        }

        // When the rows do not fit, falls back to as many as the full screen holds and centres
        // them.
        if( startY<0 )
        {
            bgCountH = GameScreen.screenHeight / nHeight;
            startY = ( GameScreen.screenHeight - bgCountH * nHeight ) >> 1;
        }

        if( GameScreen.screenWidth <= 176 && GameScreen.screenWidth>128 )
        {
            bgCountW++;
        }

        // Short screens place the wood 2 px above the top edge instead of centring it.
        if( GameScreen.screenHeight<=176 )
        {
            startY = -2;
        }

        if( GameAssets.isRussian )
        {
            if( GameScreen.screenWidth<=128 )
            {
                bgCountH++;
            }

            if( GameScreen.screenHeight>=260 && GameScreen.screenHeight<=320 )
            {
                bgCountW++;
            }
        }

        // Centred; this is negative when the extra columns make the wood wider than the screen, so
        // it overhangs both sides equally.
        int startX = ( GameScreen.screenWidth - bgCountW * nWidth ) >> 1;

        rectWood = new Rect( startX, startY, nWidth * bgCountW, nHeight * bgCountH  );

        // The table top is centred horizontally and vertically within the first row of wood tiles.
        rectTableTop = new Rect( (GameScreen.screenWidth - GameAssets.images[51].getWidth()) >> 1,
                                  rectWood.y + ((GameAssets.sprites[30].getHeight() - GameAssets.images[51].getHeight()) >> 1),
                                  GameAssets.images[51].getWidth(), GameAssets.images[51].getHeight() );
        if( GameAssets.images[2] != null )
        {
            rectTitle = new Rect( (GameScreen.screenWidth - GameAssets.images[2].getWidth()) >> 1,
                                  rectTableTop.y + ((rectTableTop.height - GameAssets.images[2].getHeight()) >> 1),
                                  GameAssets.images[2].getWidth(), GameAssets.images[2].getHeight() );
        }

        int listTileWidth  = sprites[4].getWidth2();
        int listTileHeight = sprites[4].getHeight2();
        // Whole list tiles that fit the wood width and the wood height left below the table top.
        listCountW = rectWood.width  / listTileWidth;
        listCountH = (rectWood.height - rectTableTop.height) / listTileHeight;

        // listStartX is measured from the wood's left edge and listStartY from the table top's
        // bottom; each is half the leftover space. e.g. wood 240, tile 32: 7 tiles = 224, so the
        // offset is 8.
        int listStartX = ( rectWood.width  - listTileWidth  * listCountW ) >> 1;
        int listStartY = ( rectWood.getBottom() - rectTableTop.getBottom() - listTileHeight * listCountH ) >> 1;
        rectList = new Rect( rectWood.x + listStartX,
                                  rectTableTop.getBottom() + listStartY,
                                  listTileWidth  * listCountW, listTileHeight * listCountH );

    }

    public final void tick( long lDeltaTime )
    {
        // While animating, the selected item moves one pixel along the next direction every
        // animDelay+1 ticks; the cursor image does not move.
        if( animating )
        {
            if( animTick < animDelay )
            {
                animTick++;
            }
            else
            {
                switch( animDirections[animStep] )
                {
                    case 0:
                        rects[selectedIndex].x--;
                        rects[selectedIndex].y--;
                        break;

                    case 1:
                        rects[selectedIndex].x--;
                        rects[selectedIndex].y++;
                        break;

                    case 2:
                        rects[selectedIndex].x++;
                        rects[selectedIndex].y++;
                        break;

                    case 3:
                        rects[selectedIndex].x++;
                        rects[selectedIndex].y--;
                        break;
                }

                animStep++;
                animTick = 0;
            }

            // Stops after the last direction; repaint runs on every tick of the wiggle, including
            // the final one.
            if( animStep == animDirections.length )
            {
                animating = false;
            }
            canvas.repaint();
        }
    }

    public final void keyPressed( int keyCode )
    {
        // The left soft key toggles sound, either stopping everything or restarting track 0,
        // whatever selectedIndex is.
        if( KeyState.isLeftSoftKey( keyCode ) )
        {
            if( GameScreen.sound.isEnabled() )
            {
                GameScreen.sound.setEnabled( false );
                GameScreen.sound.stopAll();
            }
            else
            {
                GameScreen.sound.setEnabled( true );
                GameScreen.sound.play( 0, -1 ); //music
            }
        }
        else
        if( KeyState.isRightSoftKey( keyCode ) )
        {
            canvas.setScreen( new TitleScreen2( canvas ) );
        }
        else
        switch( selectedIndex )
        {
            // Navigation table: actions 1 to 4 move the selection and 5 opens the item. From 0: 2
            // or 3 go to 3, 4 goes to 1. From 1: 2 goes to 3, 3 to 0, 4 to 2. From 2: 2 or 4 go to
            // 3, 3 goes to 1. From 3: 1 goes to 1, 3 to 0, 4 to 2. Index 4 or 5, set by
            // pointerPressed, matches no case.
            case 0:
                if( KeyState.isActionKey( 2, keyCode ) )
                {
                    selectedIndex = 3;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 4, keyCode ) )
                {
                    selectedIndex = 1;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 3, keyCode ) )
                {
                    selectedIndex = 3;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 5, keyCode ) )
                {
                    canvas.setScreen(new HelpScreen(canvas));
                }
                break;

            case 1:
                if( KeyState.isActionKey( 2, keyCode ) )
                {
                    selectedIndex = 3;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 4, keyCode ) )
                {
                    selectedIndex = 2;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 3, keyCode ) )
                {
                    selectedIndex = 0;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 5, keyCode ) )
                {
                    // Loads the first record store, when it exists, before HighScoreScreen's show
                    // reads SaveData.scene.highScores.
                    SaveData.openStore();
                    if(SaveData.recordStores[0].exists() )
                    {
                        SaveData.recordStores[0].load();
                    }
                    canvas.setScreen(new HighScoreScreen(canvas));
                }
                break;

            case 2:
                if( KeyState.isActionKey( 2, keyCode ) )
                {
                    selectedIndex = 3;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 4, keyCode ) )
                {
                    selectedIndex = 3;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 3, keyCode ) )
                {
                    selectedIndex = 1;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 5, keyCode ) )
                {
                    canvas.setScreen(new TitleScreen(canvas));
                }
                break;

            case 3:
                if( KeyState.isActionKey( 1, keyCode ) )
                {
                    selectedIndex = 1;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 4, keyCode ) )
                {
                    selectedIndex = 2;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 3, keyCode ) )
                {
                    selectedIndex = 0;
                    layoutButtons();
                }
                else
                if( KeyState.isActionKey( 5, keyCode ) )
                {
                    // The menu's assets are unloaded before the screen changes; the next
                    // MenuScreen show loads them again. With an existing save, scores are reset,
                    // sound is stopped and ResultScreen opens; without one, PuzzleScreen opens.
                    GameAssets.unloadImages( new int[] { 51, 57, 3, 2 } );
                    GameAssets.unloadSprites( new int[] { 30, 33, 28, 29, 40 } );
                    SaveData.openStore();
                    if(SaveData.recordStores[0].exists() )
                    {
                        SaveData.recordStores[0].load();
                        GameScene.resetScores();
                        if( GameScreen.sound.isEnabled() )
                        {
                            GameScreen.sound.stopAll();
                        }
                        canvas.setScreen(new ResultScreen(canvas, true ));
                    }
                    else
                    {
                        canvas.setScreen(new PuzzleScreen(canvas, true ));
                    }
                }
                break;
        }
        // Repaints after every key, including keys that changed nothing.
        canvas.repaint();
    }

    private void layoutButtons()
    {
        // Cancels any wiggle in progress before the items move.
        animating = false;
        if( GameScreen.screenWidth <= 128 )
        {
            // Small screens use a fixed 13 px lift and 10 px overlaps in place of the spacing
            // derived from the logo.
            rects[3].x = ( GameScreen.screenWidth - rects[3].width ) >> 1;

            if( rectList != null )
            {
                rects[3].y = rectList.getCenterY() - 13;
            }
            else
            {
                rects[3].y = ( GameScreen.screenHeight >> 1 ) - 13;
            }

            rects[1].x = ( GameScreen.screenWidth - rects[1].width ) >> 1;
            rects[1].y  = rects[3].y - rects[1].height;
            rects[2].x  = rects[3].getRight() - 10;
            rects[2].y  = rects[1].getCenterY();
            rects[0].x  = rects[3].x - rects[0].width + 10;
            rects[0].y  = rects[1].getCenterY();
        }
        else
        {
            // Spacing is an eighth of the logo height; e.g. logo 80x64 on a 240-wide screen with
            // the list centred at 200: nSpace 8, logo at (80,192), label 1 ends 8 px above it, and
            // labels 2 and 0 reach 8 px inside its right and left edges at label 1's centre
            // height.
            int nSpace = rects[3].height >> 3;
            rects[3].x = ( GameScreen.screenWidth - rects[3].width ) >> 1;

            if( rectList != null )
            {
                rects[3].y = rectList.getCenterY() - nSpace;
            }
            else
            {
                rects[3].y = ( GameScreen.screenHeight >> 1 ) - nSpace;
            }

            rects[1].x = ( GameScreen.screenWidth - rects[1].width ) >> 1;
            rects[1].y  = rects[3].y - nSpace - rects[1].height;
            rects[2].x  = rects[3].getRight() - nSpace;
            rects[2].y  = rects[1].getCenterY();
            rects[0].x  = rects[3].x - rects[0].width + nSpace;
            rects[0].y  = rects[1].getCenterY();
        }

        // With a pointer in use, the cursor is not placed and no wiggle starts.
        if( GameScreen.pointerActive )
        {
            return;
        }

        // The cursor image's top-left corner goes to the selected item's centre.
        rectCursor.x = rects[selectedIndex].getCenterX();
        rectCursor.y = rects[selectedIndex].getCenterY();
        animating   = true;
        animTick    = 0;
        animStep    = 0;
    }

    public final void paint(Graphics g)
    {
        g.setClip( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight );
        g.setColor( 0x000000 );
        g.fillRect( 0, 0, GameScreen.screenWidth, GameScreen.screenHeight );
        // bMenu true includes the title image.
        paintBackground( g, true );

        for( int i = 0; i < 3; i++ )
        {
            if( sprites[0] != null )
            {
                sprites[0].drawAt( g, i, rects[i] );
            }
        }

        if( GameAssets.images[57] != null )
        {
            g.drawImage( GameAssets.images[57], rects[3].x, rects[3].y, Graphics.LEFT | Graphics.TOP );
        }

        // The cursor is hidden while a pointer is in use.
        if( !GameScreen.pointerActive && GameAssets.images[3] != null )
        {
            g.drawImage( GameAssets.images[3], rectCursor.x, rectCursor.y, Graphics.LEFT | Graphics.TOP );
        }

        // Both sound states draw button frame 0; only the left icon changes, frame 5 with sound on
        // and 4 with it off.
        if( GameScreen.sound.isEnabled() )
        {
            if( sprites[2] != null )
            {
                sprites[2].drawAt( g, 0, rects[4] );
            }

            if( sprites[3] != null )
            {
                sprites[3].drawAt( g, 5, rectIconLeft );
            }
        }
        else
        {
            if( sprites[2] != null )
            {
                sprites[2].drawAt( g, 0, rects[4] );
            }

            if( sprites[3] != null )
            {
                sprites[3].drawAt( g, 4, rectIconLeft );
            }
        }

        if( sprites[2] != null )
        {
            sprites[2].drawAt( g, 1, rects[5] );
        }

        if( sprites[3] != null )
        {
            sprites[3].drawAt( g, 3, rectIconRight );
        }
    }

    /**
     * Draws the wood, the table top, the title (only when bMenu is true) and the list area,
     * filling a plain colour where the wood or list-tile sprite is missing. It reads only statics,
     * so HighScoreScreen can call it once layoutBackground has run.
     */
    public static void paintBackground( Graphics g, boolean bMenu )
    {
        if( GameAssets.sprites[30] == null )
        {
            g.setColor( 0x995300 );
            g.fillRect( rectWood.x, rectWood.y, rectWood.width, rectWood.height );
            g.drawRect( rectWood.x, rectWood.y, rectWood.width, rectWood.height );
        }
        else
        {
            sprites[1].drawTiled( g, rectWood );
        }

        if( GameAssets.images[51] != null )
        {
            g.drawImage( GameAssets.images[51], rectTableTop.x, rectTableTop.y, Graphics.LEFT | Graphics.TOP );
        }

        if( GameAssets.images[2] != null && bMenu )
        {
            g.drawImage( GameAssets.images[2], rectTitle.x, rectTitle.y, Graphics.LEFT | Graphics.TOP );
        }

        if( GameAssets.sprites[33] == null )
        {
            g.setColor( 0xe8b877 );
            g.fillRect( rectList.x, rectList.y, rectList.width, rectList.height );
            g.drawRect( rectList.x, rectList.y, rectList.width, rectList.height );
        }
        else
        {
            sprites[4].drawTiled( g, rectList );
        }
    }

    public final void pointerPressed( int x, int y )
    {
        // Touching a label or the logo selects it and sends 53; the soft keys send -6 and -7. The
        // loop continues after a hit, so overlapping rectangles leave selectedIndex on the highest
        // matching index.
        for( int i = 0; i < rects.length; i++ )
        {
            if( rects[i].contains( x, y ) )
            {
                selectedIndex = i;
                switch( selectedIndex )
                {
                    case 4:
                        canvas.keyPressed( -6 );
                        break;

                    case 5:
                        canvas.keyPressed( -7 );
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
        // A release inside the touched rectangle returns at once; only a release outside it clears
        // the pending code.
        if( rects[selectedIndex].contains( x, y ) )
        {
            return;
        }

        switch( selectedIndex )
        {
            case 4:
                KeyState.releaseKey( -6 );
                break;

            case 5:
                KeyState.releaseKey( -7 );
                break;

            default:
                KeyState.releaseKey( 53 );
                break;
        }
    }

    public final void keyReleased( int keyCode )
    {
        // The code to forward comes from selectedIndex, not from keyCode, and is sent only while
        // KeyState still reports it pending.
        switch( selectedIndex )
        {
            case 4:
                if( KeyState.isPending( -6 ) )
                {
                    canvas.keyReleased( -6 );
                }
                break;

            case 5:
                if( KeyState.isPending( -7 ) )
                {
                    canvas.keyReleased( -7 );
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

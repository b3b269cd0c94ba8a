/*
 * Shows the title screen: background, a logo image, title and version text, and one soft-key
 * button with an icon. The only action is the left soft key, which opens MenuScreen. show() loads
 * the logo and, unless isRussian, bitmap font 0. It then spaces the logo and the two text lines
 * inside MenuScreen.rectList. A touch on the button injects key code -6 through the canvas, and
 * the release goes back only while KeyState reports it pending.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.KeyState;
import app.core.Rect;
import graphics.BitmapFont;
import graphics.TiledSprite;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TitleScreen implements Screen {
    /**
     * This holds a single slot. Index 0 is the only one pointer handling and painting use.
     */
    private Rect[] buttonSlots;
    private Rect symbolSlot;
    private String title;
    private String version;
    private Rect logoSlot;
    private Rect titleSlot;
    private Rect versionSlot;
    private BitmapFont titleFont;
    private int selectedButton;
    private GameScreen canvas;
    private TiledSprite buttonSprite;
    private TiledSprite symbolSprite;

    public TitleScreen(GameScreen c) {
        // Slot 0 stays null until show() fills it from sprite 28.
        this.buttonSlots = new Rect[1];
        this.canvas = c;
    }

    public final void show() {
        GameAssets.loadImage(1);
        if (!GameAssets.isRussian) {
            GameAssets.loadFont(0);
        }
        title = "GIGA JUMP";
        version = "V 1.0.0";
        MenuScreen.layoutBackground(0);
        int height;
        int width;
        if (GameAssets.sprites[28] != null) {
            this.buttonSprite = new TiledSprite(GameAssets.sprites[28]);
            width = GameAssets.sprites[28].getWidth();
            height = GameAssets.sprites[28].getHeight();
            // The button sits 5 pixels from the left edge and is pushed 5 pixels down, so its
            // lower 5 pixels lie below the screen's bottom edge.
            this.buttonSlots[0] = new Rect(5, GameScreen.screenHeight - height + 5, width, height);
        }
        if (GameAssets.sprites[29] != null) {
            this.symbolSprite = new TiledSprite(GameAssets.sprites[29]);
            width = GameAssets.sprites[29].getWidth();
            height = GameAssets.sprites[29].getHeight();
            // The icon is placed relative to button slot 0 using MenuScreen's shared icon offsets.
            this.symbolSlot = new Rect(this.buttonSlots[0].x + MenuScreen.leftIconOffsetX, this.buttonSlots[0].y + MenuScreen.iconOffsetY, width, height);
        }
        if (GameAssets.images[1] != null) {
            width = GameAssets.images[1].getWidth();
            height = GameAssets.images[1].getHeight();
        } else {
            // Without the logo image, a half-screen box reserves the logo's space so the text
            // layout still works.
            height = GameScreen.screenHeight >> 1;
            width = GameScreen.screenWidth >> 1;
        }
        int spacing;
        if (GameAssets.isRussian) {
            // The height left over after the logo and two text lines is found here. With
            // isRussian, the system default font's height is used.
            spacing = MenuScreen.rectList.height - height - (Font.getDefaultFont().getHeight() << 1);
        } else {
            this.titleFont = GameAssets.fonts[0];
            spacing = MenuScreen.rectList.height - height - (this.titleFont.getLineHeight() << 1);
        }
        // The leftover height is split into three equal gaps: one above the logo, one between the
        // logo and the title, and one left at the bottom. For example, a height of 200, a logo of
        // 80 and a line height of 12 give 200-80-24=96, so each gap is 32.
        spacing /= 3;
        // The shift applies to (screenWidth - width), which centres the logo horizontally.
        this.logoSlot = new Rect(GameScreen.screenWidth - width >> 1, MenuScreen.rectList.y + spacing, width, height);
        if (GameAssets.isRussian) {
            this.titleSlot = new Rect(GameScreen.screenWidth - Font.getDefaultFont().stringWidth(this.title) >> 1, this.logoSlot.getBottom() + spacing, Font.getDefaultFont().stringWidth(this.title), Font.getDefaultFont().getHeight());
            // The version line is placed directly under the title with no gap, and is centred on
            // its own measured width.
            this.versionSlot = new Rect(GameScreen.screenWidth - Font.getDefaultFont().stringWidth(this.version) >> 1, this.titleSlot.getBottom(), Font.getDefaultFont().stringWidth(this.version), Font.getDefaultFont().getHeight());
        } else {
            this.titleSlot = new Rect(GameScreen.screenWidth - this.titleFont.measureWidth(this.title) >> 1,
            	this.logoSlot.getBottom() + spacing,
            	this.titleFont.measureWidth(this.title),
            	this.titleFont.getLineHeight()
            );	
            this.versionSlot = new Rect(
            		GameScreen.screenWidth - this.titleFont.measureWidth(this.version) >> 1
            		, this.titleSlot.getBottom(),
            		this.titleFont.measureWidth(this.version),
            		this.titleFont.getLineHeight());
        }
    }

    public final void hide() {
        for (int i = 0; i < this.buttonSlots.length; ++i) {
            this.buttonSlots[i] = null;
        }
        // The release calls assume show() created both sprites, which happens only when
        // GameAssets.sprites 28 and 29 were present.
        this.buttonSprite.release();
        this.symbolSprite.release();
        GameAssets.unloadImage(1);
        if (!GameAssets.isRussian) {
            GameAssets.unloadFont(0);
            this.titleFont = null;
        }
    }

    public final void suspend() {
    }

    public final void resume() {
        if (GameScreen.sound.isEnabled()) {
            GameScreen.sound.play(0, -1);
        }
    }

    public final void tick(long elapsed) {
    }

    public final void keyPressed(int keyCode) {
        if (KeyState.isLeftSoftKey(keyCode)) {
            this.canvas.setScreen(new MenuScreen(this.canvas));
        }
        this.canvas.repaint();
    }

    /**
     * Painting goes back to front: black fill, background, logo, text, then button frame 0 and
     * icon frame 2 on top.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        MenuScreen.paintBackground(g, true);
        if (GameAssets.images[1] != null) {
            g.drawImage(GameAssets.images[1], this.logoSlot.x, this.logoSlot.y, Graphics.TOP | Graphics.LEFT);
        }
        if (GameAssets.isRussian) {
            g.setFont(Font.getDefaultFont());
            // The default-font path draws in grey. The bitmap-font path draws only once titleFont
            // is set, which happens only when isRussian is false.
            g.setColor(0x888888);
            g.drawString(this.title, this.titleSlot.x, this.titleSlot.y, Graphics.TOP | Graphics.LEFT);
            g.drawString(this.version, this.versionSlot.x, this.versionSlot.y, Graphics.TOP | Graphics.LEFT);
        } else if (this.titleFont != null) {
            this.titleFont.drawString(g, this.title, this.titleSlot);
            this.titleFont.drawString(g, this.version, this.versionSlot);
        }
        if (this.buttonSprite != null) {
            this.buttonSprite.drawAt(g, 0, this.buttonSlots[0]);
        }
        
        if (this.symbolSprite != null) {
            this.symbolSprite.drawAt(g, 2, this.symbolSlot);
        }        
    }

    /**
     * Both switch branches inject -6, so a touch inside any slot acts like the left soft key and
     * opens MenuScreen through keyPressed.
     */
    public final void pointerPressed(int x, int y) {
        for (int i = 0; i < this.buttonSlots.length; ++i) {
            if (!this.buttonSlots[i].contains(x, y)) continue;
            this.selectedButton = i;
            switch (this.selectedButton) {
                case 0: {
                    this.canvas.keyPressed(-6);
                    break;
                }
                default: {
                    this.canvas.keyPressed(-6);
                }
            }
        }
    }

    /**
     * Nothing happens while the pointer is still inside the selected slot. Otherwise the -6 key is
     * released in KeyState.
     */
    public final void pointerReleased(int x, int y) {
        if (this.buttonSlots[this.selectedButton].contains(x, y)) {
            return;
        }
        switch (this.selectedButton) {
            case 0: {
                KeyState.releaseKey(-6);
                break;
            }
            default: {
                KeyState.releaseKey(-6);
            }
        }
    }

    /**
     * keyCode is ignored. Only a still-pending -6 is forwarded to the canvas.
     */
    public final void keyReleased(int keyCode) {
        switch (this.selectedButton) {
            case 0: {
                if (!KeyState.isPending(-6)) break;
                this.canvas.keyReleased(-6);
                break;
            }
            default: {
                if (!KeyState.isPending(-6)) break;
                this.canvas.keyReleased(-6);
            }
        }
    }


}

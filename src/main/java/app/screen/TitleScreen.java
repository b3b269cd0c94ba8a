package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.KeyState;
import app.core.Rect;
import graphics.BitmapFont;
import graphics.TiledSprite;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

public final class TitleScreen implements Screen {
    private Rect[] buttonSlots;
    private Rect 두번째등장버튼;
    private String 타이틀메인;
    private String 타이틀하단;
    private Rect 타이틀메인슬롯;
    private Rect 타이틀하단슬롯;
    private Rect 버전슬롯;
    private BitmapFont 바이칫폰트;
    private int 선택중인버튼id;
    private GameScreen canvas;
    private TiledSprite 등장버튼스프라이트;
    private TiledSprite 두번째등장버튼스프라이트;

    public TitleScreen(GameScreen c) {
        this.buttonSlots = new Rect[1];
        this.canvas = c;
    }

    public final void show() {
        GameAssets.loadImage(1);
        if (!GameAssets.isRussian) {
            GameAssets.loadFont(0);
        }
        타이틀메인 = "GIGA JUMP";
        타이틀하단 = "V 1.0.0";
        MenuScreen.layoutBackground(0);
        int n2;
        int n;
        if (GameAssets.sprites[28] != null) {
            this.등장버튼스프라이트 = new TiledSprite(GameAssets.sprites[28]);
            n = ((Layer) GameAssets.sprites[28]).getWidth();
            n2 = ((Layer) GameAssets.sprites[28]).getHeight();
            this.buttonSlots[0] = new Rect(5, GameScreen.screenHeight - n2 + 5, n, n2);
        }
        if (GameAssets.sprites[29] != null) {
            this.두번째등장버튼스프라이트 = new TiledSprite(GameAssets.sprites[29]);
            n = ((Layer) GameAssets.sprites[29]).getWidth();
            n2 = ((Layer) GameAssets.sprites[29]).getHeight();
            this.두번째등장버튼 = new Rect(this.buttonSlots[0].x + MenuScreen.listOffsetX, this.buttonSlots[0].y + MenuScreen.titleOffsetY, n, n2);
        }
        if (GameAssets.images[1] != null) {
            n = GameAssets.images[1].getWidth();
            n2 = GameAssets.images[1].getHeight();
        } else {
            n2 = GameScreen.screenHeight >> 1;
            n = GameScreen.screenWidth >> 1;
        }
        int n3;
        if (GameAssets.isRussian) {
            n3 = MenuScreen.rectList.height - n2 - (Font.getDefaultFont().getHeight() << 1);
        } else {
            this.바이칫폰트 = GameAssets.fonts[0];
            n3 = MenuScreen.rectList.height - n2 - (this.바이칫폰트.getLineHeight() << 1);
        }
        n3 /= 3;
        this.타이틀메인슬롯 = new Rect(GameScreen.screenWidth - n >> 1, MenuScreen.rectList.y + n3, n, n2);
        if (GameAssets.isRussian) {
            this.타이틀하단슬롯 = new Rect(GameScreen.screenWidth - Font.getDefaultFont().stringWidth(this.타이틀메인) >> 1, this.타이틀메인슬롯.getBottom() + n3, Font.getDefaultFont().stringWidth(this.타이틀메인), Font.getDefaultFont().getHeight());
            this.버전슬롯 = new Rect(GameScreen.screenWidth - Font.getDefaultFont().stringWidth(this.타이틀하단) >> 1, this.타이틀하단슬롯.getBottom(), Font.getDefaultFont().stringWidth(this.타이틀하단), Font.getDefaultFont().getHeight());
        } else {
            this.타이틀하단슬롯 = new Rect(GameScreen.screenWidth - this.바이칫폰트.measureWidth(this.타이틀메인) >> 1,
            	this.타이틀메인슬롯.getBottom() + n3,
            	this.바이칫폰트.measureWidth(this.타이틀메인),
            	this.바이칫폰트.getLineHeight()
            );	
            this.버전슬롯 = new Rect(
            		GameScreen.screenWidth - this.바이칫폰트.measureWidth(this.타이틀하단) >> 1
            		, this.타이틀하단슬롯.getBottom(),
            		this.바이칫폰트.measureWidth(this.타이틀하단),
            		this.바이칫폰트.getLineHeight());
        }
    }

    public final void hide() {
        for (int i = 0; i < this.buttonSlots.length; ++i) {
            this.buttonSlots[i] = null;
        }
        this.등장버튼스프라이트.release();
        this.두번째등장버튼스프라이트.release();
        GameAssets.unloadImage(1);
        if (!GameAssets.isRussian) {
            GameAssets.unloadFont(0);
            this.바이칫폰트 = null;
        }
    }

    public final void suspend() {
    }

    public final void resume() {
        if (GameScreen.sound.isEnabled()) {
            GameScreen.sound.play(0, -1);
        }
    }

    public final void tick(long l) {
    }

    public final void keyPressed(int n) {
        if (KeyState.isLeftSoftKey(n)) {
            this.canvas.setScreen(new MenuScreen(this.canvas));
        }
        ((Canvas) this.canvas).repaint();
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        MenuScreen.paintBackground(g, true);
        if (GameAssets.images[1] != null) {
            g.drawImage(GameAssets.images[1], this.타이틀메인슬롯.x, this.타이틀메인슬롯.y, 20);
        }
        if (GameAssets.isRussian) {
            g.setFont(Font.getDefaultFont());
            g.setColor(8947848);
            g.drawString(this.타이틀메인, this.타이틀하단슬롯.x, this.타이틀하단슬롯.y, 20);
            g.drawString(this.타이틀하단, this.버전슬롯.x, this.버전슬롯.y, 20);
        } else if (this.바이칫폰트 != null) {
            this.바이칫폰트.drawString(g, this.타이틀메인, this.타이틀하단슬롯);
            this.바이칫폰트.drawString(g, this.타이틀하단, this.버전슬롯);
        }
        if (this.등장버튼스프라이트 != null) {
            this.등장버튼스프라이트.drawAt(g, 0, this.buttonSlots[0]);
        }
        
        if (this.두번째등장버튼스프라이트 != null) {
            this.두번째등장버튼스프라이트.drawAt(g, 2, this.두번째등장버튼);
        }        
    }

    public final void pointerPressed(int n, int n2) {
        for (int i = 0; i < this.buttonSlots.length; ++i) {
            if (!this.buttonSlots[i].contains(n, n2)) continue;
            this.선택중인버튼id = i;
            switch (this.선택중인버튼id) {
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

    public final void pointerReleased(int n, int n2) {
        if (this.buttonSlots[this.선택중인버튼id].contains(n, n2)) {
            return;
        }
        switch (this.선택중인버튼id) {
            case 0: {
                KeyState.releaseKey(-6);
                break;
            }
            default: {
                KeyState.releaseKey(-6);
            }
        }
    }

    public final void keyReleased(int n) {
        switch (this.선택중인버튼id) {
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

/*
 * Shows a stage panel where the player steps back and forward through stages, tries an upgrade,
 * and saves before moving to the result screen or the menu. show() loads assets, lays out the
 * PanelScreen and maps six of its slots into buttons. positionButtons() then centres the two arrow
 * buttons and starts a short diagonal wobble that tick() plays one step at a time. Touches become
 * injected key codes through the canvas, and keyReleased forwards the matching release only while
 * KeyState reports it pending. The static fields keep their values across instances, and paint
 * draws only black until every required asset and the panel exist.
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

public final class PuzzleScreen
    implements Screen {

    /**
     * After show, these are the same Rect objects as entries of panel.slots, so moving a button
     * here also moves that panel slot.
     */
    private Rect buttons[];
    /**
     * Starts at 0. It also decides which button the wobble moves and which key code
     * pointerReleased and keyReleased act on.
     */
    private int selected;	//마지막으로 선택한 메뉴가 기록된다.
    
    private PanelScreen panel;
    /**
     * These static fields outlive each screen instance. lastSelected holds the stage id picked by
     * the previous first-time construction.
     */
    private static int lastSelected;
    private int currentId;
    private static boolean idChanged = false;
    private static boolean lowScoreShown = false;
    private boolean stillRunning;
    /**
     * This is the number of idle ticks before each wobble step. With 1, a step happens on every
     * second tick.
     */
    private int   executionDelay = 1;
    private int   executionPhase;	//directionSequence 안에서 지금 처리할 위치
    /**
     * The four diagonal steps cancel out: x goes -1,-1,+1,+1 and y goes -1,+1,+1,-1. The button
     * therefore ends where positionButtons placed it.
     */
    private int[] directionSequence;
    
    
    private GameScreen canvas;
    
    /**
     * Stage selection and the static flag updates run only when first is true. Otherwise only the
     * buttons and panel are created.
     */
    public PuzzleScreen(GameScreen c, boolean first) {
        directionSequence = (new int[] {
            0, 1, 2, 3
        });
        buttons = new Rect[6];
        canvas = c;
        panel = new PanelScreen();
        if (first) {
            currentId = PanelScreen.pickNextStage();
            PanelScreen.current = currentId;
            // lowScoreShown is set only when the same stage comes up again, or idChanged was
            // already set, and its price is below GameScene.money. A new stage id only sets
            // idChanged.
            if (lastSelected == currentId || idChanged) {
                if (PanelScreen.stages[PanelScreen.current].price < GameScene.money && !lowScoreShown) {
                    lowScoreShown = true;
                }
            } else {
                idChanged = true;
            }
            // The next first-time construction compares its pick against this value.
            lastSelected = PanelScreen.current;
        }
    }

    public final void show() {
        int prefetchImageIds[] = {
            51, 3, 52, 53, 54
        };
        GameAssets.loadImages(prefetchImageIds);
        int prefetchSpriteIds[] = {
            32, 30, 33, 36, 29, 28, 31, 34, 35, 39
        };
        GameAssets.loadSprites(prefetchSpriteIds);
        if (!GameAssets.isRussian) {
            int prefetchFontIds[] = {
                0, 5
            };
            GameAssets.loadFonts(prefetchFontIds);
        }
        GameAssets.loadFont(4);
        GameAssets.loadTexts(0);
        // Short or narrow screens pass their height to the background layout. Only roomy screens
        // pass 0.
        if (GameScreen.screenHeight <= 260) //세로폭이 자그만하면
            MenuScreen.layoutBackground(GameScreen.screenHeight);
        else if (GameScreen.screenWidth <= 128)	//가로폭이 적다면
            MenuScreen.layoutBackground(GameScreen.screenHeight);
        else                    		//넉넉하다면
            MenuScreen.layoutBackground(0);
        panel.layout();	//게임 패널의 배치를 잡는다.
        // The index order matters: pointerPressed maps indexes 0–5 to key codes, and keyPressed
        // sets selected to 2 or 3 for the arrow buttons.
        int row = 0;
        buttons[row++] = panel.slots[3];
        buttons[row++] = panel.slots[4];
        buttons[row++] = panel.slots[1];
        buttons[row++] = panel.slots[2];
        buttons[row++] = panel.slots[16];
        buttons[row++] = panel.slots[6];
        // This runs after panel.layout() and the mapping above, because it reads panel slots 6 and
        // 10 and writes through buttons[2] and buttons[3].
        positionButtons();	//버튼 위치를 정한다.
    }

    public final void hide() {
        // Once panel is null, tick skips its panel work and paint returns before drawing.
        panel.release();
        panel = null;
        GameAssets.clearImages();
        GameAssets.clearSprites();
        int fontIds[] = {
            0, 4, 5
        };
        GameAssets.unloadFonts(fontIds);
        GameAssets.unloadTexts();
    }

    public final void suspend() {
        // The store is reset first when it does not exist, then saved. keyPressed repeats the same
        // sequence before leaving the screen.
        if (!SaveData.recordStores[0].exists()) {
            SaveData.recordStores[0].reset();
        }
        SaveData.recordStores[0].save();
    }

    public final void resume() {
        if (GameScreen.sound.isEnabled()) {
            GameScreen.sound.play(0, -1);
        }
    }

    /**
     * The method also resets tickCount and executionPhase. Every call therefore restarts the
     * four-step wobble from the beginning.
     */
    private void positionButtons() {
    	//이동 버튼의 자리를 조정하고 흔들림 애니메이션을 다시 시작한다.
        stillRunning = false;
        
        Rect btn = buttons[2];
        Rect slot = panel.slots[10];
		// This is the horizontal gap between slot 10's left edge and slot 6's left edge. For
		// example, slot10.x=10 and slot6.x=50 give a gap of 40.
		int minWidth = panel.slots[6].x - panel.slots[10].x;
        TiledSprite spt = panel.sprites[1];
		// Subtraction binds tighter than the shift, so this is (gap - spriteWidth) / 2. With a gap
		// of 40 and a width of 20, the offset is 10 and btn.x = slot.x + 10.
		btn.x = slot.x + (minWidth - spt.getWidth2() >> 1);
		// The button is centred vertically on slot 6 using the sprite height, then moved 5 pixels
		// down.
		btn.y = panel.slots[6].y + (panel.slots[6].height - panel.sprites[1].getHeight2() >> 1) + 5;
        
        btn = buttons[3];
        slot = panel.slots[6];
		// The right arrow is centred in the gap between slot 6's right edge and slot 10's right
		// edge.
		minWidth = panel.slots[10].getRight() - panel.slots[6].getRight(); 
        spt = panel.sprites[2];
		btn.x = slot.getRight() + (minWidth - spt.getWidth2() >> 1);
		btn.y = panel.slots[6].y + (panel.slots[6].height - panel.sprites[2].getHeight2() >> 1) + 5;
        stillRunning = true;
        tickCount = 0;
        executionPhase = 0;
    }

    /**
     * Panel state and animation advance on every tick. A repaint is requested when the animation
     * reports a change, and again on every tick while the wobble runs.
     */
    public final void tick(long l) {
        boolean needRepaint = false;
        if (panel != null) {
            panel.advanceState();
            if (panel.advanceAnimation()) {
                needRepaint = true;
            }
        }
        if (needRepaint) {
            canvas.repaint();
        }

        if (stillRunning) {
            // For example, on tick 1 tickCount goes from 0 to 1. On tick 2 the step moves the
            // button by one pixel and tickCount returns to 0.
            if (tickCount < executionDelay) {
                tickCount++;
            } else {
                switch (directionSequence[executionPhase]) {
                    case 0:	//방향 : 0 ↖
                        buttons[selected].x--;
                        buttons[selected].y--;
                        break;

                    case 1:	//방향 : 1 ↙
                        buttons[selected].x--;
                        buttons[selected].y++;
                        break;

                    case 2:	//방향 : 2 ↘
                        buttons[selected].x++;
                        buttons[selected].y++;
                        break;

                    case 3:	//방향 : 3 ↗
                        buttons[selected].x++;
                        buttons[selected].y--;
                        break;

                    default:
                        break;
                }
                executionPhase++;
                tickCount = 0;
            }
            // This is checked right after the increment, so the fourth step stops the run before
            // directionSequence[4] would be read.
            if (executionPhase == 4) {
                stillRunning = false;
            }
            canvas.repaint();
        }
    }

    /**
     * Action keys 3 and 4 step the stage, refresh the panel text and restart the wobble. Action
     * key 5 tries an upgrade. The soft keys save and switch screens.
     */
    public final void keyPressed(int keyCode) {	
    	if (KeyState.isActionKey(3, keyCode)) {
    		//이전 단계 기능
            PanelScreen.prevStage();
			panel.refreshText();
			// Setting selected before positionButtons makes the wobble move the arrow button that
			// matches the direction just taken.
			selected = 2;
            positionButtons();	//버튼 위치를 정한다.
        } else if (KeyState.isActionKey(4, keyCode)) {
        	//다음 단계 이동
            PanelScreen.nextStage();
            panel.refreshText();
            selected = 3;
            positionButtons();	//버튼 위치를 정한다.
        } else if (KeyState.isActionKey(5, keyCode)) {
        	//업그레이드 버튼을 누른다.
            if (!PanelScreen.tryUpgrade()) {
            	panel.refreshText();
                lowScoreShown = false;
                idChanged = false;
            }
        } else if (KeyState.isLeftSoftKey(keyCode)) {
        	//데이터를 저장한 후 결과 화면으로 넘어간다.
            PanelScreen.saveStats();
            if (!SaveData.recordStores[0].exists()) {
                SaveData.recordStores[0].reset();
            }
            SaveData.recordStores[0].save();
            canvas.setScreen(new ResultScreen(canvas, true));
            if (GameScreen.sound.isEnabled()) {
                GameScreen.sound.stopAll();
            }
        } else if (KeyState.isRightSoftKey(keyCode)) {
        	//메뉴 화면으로 이동한다.
            if (!SaveData.recordStores[0].exists()) {
                SaveData.recordStores[0].reset();
            }
            SaveData.recordStores[0].save();
            canvas.setScreen(new MenuScreen(canvas));
        }
        // A repaint is requested after every key, including keys that match no branch.
        canvas.repaint();
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // If any listed asset or the panel is missing, only the black fill is drawn. Fonts 0 and 5
        // are required only when isRussian is false.
        if (GameAssets.images[3] == null ||
        	GameAssets.images[52] == null ||
            GameAssets.images[53] == null ||
            GameAssets.images[54] == null ||
            GameAssets.sprites[29] == null ||
            GameAssets.sprites[28] == null ||
            GameAssets.sprites[30] == null ||
            GameAssets.sprites[33] == null ||
            GameAssets.images[51] == null ||
            GameAssets.sprites[31] == null ||
            GameAssets.sprites[32] == null ||
            GameAssets.sprites[34] == null ||
            GameAssets.sprites[35] == null ||
            GameAssets.sprites[36] == null ||
            GameAssets.sprites[39] == null ||
            GameAssets.sprites[39] == null ||
            GameAssets.fonts[4] == null ||
            GameAssets.texts[0] == null ||
            panel == null || !GameAssets.isRussian && (GameAssets.fonts[0] == null || GameAssets.fonts[5] == null)) {
            return;
        } else {
            panel.paint(g);	//meat of painting the playing field exists in PanelScreen
            return;
        }
    }

    /**
     * Every button containing the point sets selected and injects its key code in index order. If
     * buttons overlap, selected ends at the last match.
     */
    public final void pointerPressed(int x, int y) {
        for (int i = 0; i < buttons.length; i++) {
            boolean isControlButton = i == 1 || i == 0 || i == 2 || i == 3 || i == 4 || i == 5;
            if (!isControlButton || !buttons[i].contains(x, y)) {
                continue;
            }
            selected = i;
            switch (selected) {
                case 0:	//왼쪽 소프트키를 누른다.
                    canvas.keyPressed(-6);
                    break;

                case 1:	//오른쪽 소프트키를 누른다.
                    canvas.keyPressed(-7);
                    break;

                case 2:	//4번 키를 누른다.
                    canvas.keyPressed(52);
                    break;

                case 3:	//6번 키를 누른다.
                    canvas.keyPressed(54);
                    break;

                case 4:	//5번 키를 누른다.
                case 5:	//5번 키를 누른다.
                    canvas.keyPressed(53);
                    break;
            }
        }

    }

    /**
     * Nothing happens while the release point is still inside the selected button. Otherwise the
     * key mapped to selected is released in KeyState.
     */
    public final void pointerReleased(int x, int y) {
        if (buttons[selected].contains(x, y)) {
            return;
        }
        switch (selected) {
            case 0:
                KeyState.releaseKey(-6);
                break;

            case 1:
                KeyState.releaseKey(-7);
                break;

            case 2:
                KeyState.releaseKey(52);
                break;

            case 3:
                KeyState.releaseKey(54);
                break;

            case 4:
            case 5:
                KeyState.releaseKey(53);
                break;
            }
    }

    /**
     * keyCode is ignored. The release forwarded to the canvas comes from selected, and only if
     * KeyState still lists that code as pending.
     */
    public final void keyReleased(int keyCode) {
        System.out.println((new StringBuffer()).append("selectedCompId: ").append(selected).toString());
        switch (selected) {
            case 0:
                if (KeyState.isPending(-6)) {
                    canvas.keyReleased(-6);
                }
                break;
                
            case 1:
                if (KeyState.isPending(-7)) {
                    canvas.keyReleased(-7);
                }
                break;
            
            case 2:
                if (KeyState.isPending(52)) {
                    canvas.keyReleased(52);
                }
                break;

            case 3:
                if (KeyState.isPending(54)) {
                    canvas.keyReleased(54);
                }
                break;

            case 4:
            case 5:
                if (KeyState.isPending(53))
                    canvas.keyReleased(53);
                break;
        }
    }

    /**
     * This counts idle ticks between wobble steps. It is reset by positionButtons and after each
     * step.
     */
    private int     tickCount;

}

/*
 * Runs one play session as a three-state screen: live gameplay, a pause menu with three buttons,
 * and an end-of-run results panel. show loads assets, lays out the touch areas and resets or
 * continues the shared SaveData.scene. tick then steps the scene from held keys until GameScene
 * reports it finished, and setupResult swaps in the results assets and layout. keyPressed drives
 * every state change: the right soft key pauses through initButtons, the pause buttons resume,
 * restart or exit, and the left soft key leaves the results for a PuzzleScreen. Touches are turned
 * into key codes and sent back through gameScreen, while `selected` remembers the touched area so
 * releases can be matched.
 */
package app.screen;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.core.KeyState;
import app.core.Rect;
import game.Animator;
import game.Game;
import game.GameScene;
import game.ItemFlyer;
import game.PanelScreen;
import game.Particles;
import game.Player2;
import game.PlayerStatus;
import game.Runner;
import graphics.BitmapFont;
import graphics.TiledSprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen implements Screen {

    /**
     * Host screen, used for repaints, for switching to the next screen and for re-sending touches
     * as key presses and releases.
     */
    private GameScreen gameScreen;
    /**
     * Holds one of the STATE_* values; it starts at 0, STATE_PLAYING, because an int field
     * defaults to zero.
     */
    private int state;

    /**
     * Counts results-state ticks while newRecord is set; paint puts it back to 0 once it reaches
     * 20, so it cycles through 0..20.
     */
    private int frameCount = 0;

    /**
     * Indexed by the HIT_* constants, whose largest value, HIT_SCREEN = 10, fixes the length of
     * 11. show, setupResult and initButtons each fill their own slots, so which slots are non-null
     * depends on the state and on pointerActive.
     */
    private Rect[] hitAreas = new Rect[11];
    /**
     * Top-left corner of the pause-menu cursor image; updateButtonRects moves it onto the focused
     * button when there is no pointer.
     */
    private Rect cursorArea;

    private BitmapFont smallFont;
    private BitmapFont bigFont;
    private BitmapFont labelFont;

    /**
     * Serves two roles: the focused button index in the pause menu, and the index of the last
     * touched hit area, which the release handlers read to know which key code to let go.
     */
    private int selected;

    private TiledSprite buttonSprite;
    private TiledSprite continueSprite;
    private TiledSprite continueIconSprite;

    /**
     * Frame sequence handed to blinkTimer; tick only asks whether advance() returned false and
     * repaints then.
     */
    private static int[] STATE_TABLE = {
        0, 1, 1, 1, 2, 3, 2, 1, 1, 1, 0
    };
    /**
     * Static, so its position carries over between ResultScreen instances.
     */
    private static Animator blinkTimer = new Animator(STATE_TABLE, 1);

    private Rect scoreArea;
    private Rect scoreValueArea;
    private Rect bestArea;
    private Rect moneyArea;
    private Rect iconArea;
    private Rect hintArea;
    private Rect continueIconArea;

    private String titleText;
    private String bestText;
    private String hintText;

    /**
     * pendingEnter is set by the constructor so the first show resets the scene, and paint skips
     * drawing the scene while it stays true; newRecord turns on the record hint in the results.
     */
    private boolean newRecord = false;
    private boolean pendingEnter = false;

    private TiledSprite popupSprite;

    /**
     * Time the pause menu opened, used when resuming to push PlayerStatus.startTime forward by the
     * length of the pause.
     */
    private long pressTime;

    /**
     * Slot indices into hitAreas, and also the values that `selected` takes.
     */
    private static final int HIT_PAUSE = 0;
    private static final int HIT_BTN_RESUME = 1;
    private static final int HIT_BTN_RESTART = 2;
    private static final int HIT_BTN_EXIT = 3;
    private static final int HIT_CONTINUE = 4;
    private static final int HIT_FIRE = 5;
    private static final int HIT_POPUP_LEFT = 6;
    private static final int HIT_POPUP_RIGHT = 7;
    private static final int HIT_ZONE_LEFT = 8;
    private static final int HIT_ZONE_RIGHT = 9;
    private static final int HIT_SCREEN = 10;

    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_RESULTS = 2;

    /**
     * Keeps only the host and arms pendingEnter; assets and layout wait until show.
     */
    public ResultScreen(GameScreen gs, boolean fromGame) {
        this.gameScreen = gs;
        pendingEnter = true;
    }

    public final void show() {
        GameAssets.loadFonts(new int[] {1, 2, 3});
        GameAssets.loadImages(new int[] {
            36, 37, 49, 27, 16, 17, 19, 18, 20, 21, 22, 25, 26, 28, 29, 30, 32, 31, 33, 34, 23, 13, 48,
            50, 56
        });
        GameAssets.loadSprites(new int[] {
            6, 5, 8, 19, 25, 26, 27, 7, 4, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 0, 1, 45, 22, 23, 42
        });

        // Without a pointer extra assets are loaded; with one, popupSprite is built for the two
        // on-screen arrows and the touch layout below depends on it.
        if (!GameScreen.pointerActive) {
            GameAssets.loadImages(new int[] {35, 24});
            GameAssets.loadSprites(new int[] {20, 21});
        } else {
            GameAssets.loadSprite(2);
            popupSprite = new TiledSprite(GameAssets.sprites[2]);
        }

        // Starts focus on the fire area, so until a touch or the pause menu changes it,
        // keyReleased forwards key code 53 when it is pending.
        selected = HIT_FIRE;

        int armW = GameAssets.images[56].getWidth();
        int armH = GameAssets.images[56].getHeight();
        // paint draws the pause image at this rect's x + 20 and y + 20, which puts the image 5
        // pixels in from the bottom-right corner. For example, with a width of 240 and an image 30
        // wide, x is 185 and the image spans 205..235. With a pointer the rect grows by 20 each
        // way so it covers the image plus a 20-pixel margin on the left and top.
        if (!GameScreen.pointerActive) {
            hitAreas[HIT_PAUSE] = new Rect(
                GameScreen.screenWidth - armW - 5 - 20,
                GameScreen.screenHeight - armH - 5 - 20,
                armW, armH);
        } else {
            // touch screens get a larger target around the pause button
            hitAreas[HIT_PAUSE] = new Rect(
                GameScreen.screenWidth - armW - 5 - 20,
                GameScreen.screenHeight - armH - 5 - 20,
                armW + 20, armH + 20);
        }

        if (GameScreen.pointerActive) {
            if (popupSprite != null) {
                // The two arrows mirror each other about the horizontal centre cx: the left one
                // spans cx-3w..cx-2w and the right one cx+2w..cx+3w, both 5 pixels above the
                // bottom edge.
                hitAreas[HIT_POPUP_LEFT] = new Rect(
                    (GameScreen.screenWidth >> 1) - popupSprite.getWidth2() * 3,
                    GameScreen.screenHeight - popupSprite.getHeight2() - 5,
                    popupSprite.getWidth2(), popupSprite.getHeight2());
                hitAreas[HIT_POPUP_RIGHT] = new Rect(
                    (GameScreen.screenWidth >> 1) + (popupSprite.getWidth2() << 1),
                    GameScreen.screenHeight - popupSprite.getHeight2() - 5,
                    popupSprite.getWidth2(), popupSprite.getHeight2());

                // The fire area sits above image 14 when that image is loaded, and above the
                // vertical middle of the screen otherwise.
                if (GameAssets.images[14] != null) {
                    hitAreas[HIT_FIRE] = new Rect(
                        (GameScreen.screenWidth >> 1) - GameAssets.sprites[19].getWidth() / 4,
                        GameScreen.screenHeight - GameAssets.images[14].getHeight() - GameAssets.sprites[19].getHeight(),
                        GameAssets.sprites[19].getWidth(),
                        GameAssets.sprites[19].getHeight());
                } else {
                    hitAreas[HIT_FIRE] = new Rect(
                        (GameScreen.screenWidth >> 1) - GameAssets.sprites[19].getWidth() / 4,
                        (GameScreen.screenHeight >> 1) - GameAssets.sprites[19].getHeight(),
                        GameAssets.sprites[19].getWidth(),
                        GameAssets.sprites[19].getHeight());
                }

                // The side zones leave a gap as wide as sprite 19 in the middle. With a width of
                // 240 and the sprite 40 wide, the left zone covers x 0..120 and the right zone
                // starts at 140. The right zone stops short of the bottom by the pause rect's
                // height.
                hitAreas[HIT_ZONE_LEFT] = new Rect(0, 0, (GameScreen.screenWidth - GameAssets.sprites[19].getWidth()) >> 1, GameScreen.screenHeight);
                hitAreas[HIT_ZONE_RIGHT] = new Rect((GameScreen.screenWidth + GameAssets.sprites[19].getWidth()) >> 1, 0, GameScreen.screenWidth >> 1, GameScreen.screenHeight - hitAreas[HIT_PAUSE].height);
            }
        } else {
            // Without a pointer only the fire area is set, covering the screen less the pause
            // rect's width and height.
            hitAreas[HIT_FIRE] = new Rect(0, 0, GameScreen.screenWidth - hitAreas[HIT_PAUSE].width, GameScreen.screenHeight - hitAreas[HIT_PAUSE].height);
        }

        // The first show after construction starts a fresh scene and clears the record flag; any
        // later show, after a hide, continues the existing scene instead.
        if (pendingEnter) {
            newRecord = false;
            SaveData.scene.reset();
            pendingEnter = false;
        } else {
            SaveData.scene.continueGame();
        }
    }

    /**
     * Undoes show and setupResult: it releases the sprites this screen built, drops every hit
     * area, releases the scene and clears all three asset caches, so a following show must rebuild
     * everything.
     */
    public final void hide() {
        if (popupSprite != null) {
            popupSprite.release();
            popupSprite = null;
        }

        for (int i = 0; i < hitAreas.length; i++) {
            if (hitAreas[i] != null) {
                hitAreas[i] = null;
            }
        }

        if (continueSprite != null) {
            continueSprite.release();
        }

        if (continueIconSprite != null) {
            continueIconSprite.release();
        }

        SaveData.scene.release();
        GameAssets.clearImages();
        GameAssets.clearSprites();
        GameAssets.clearFonts();
    }

    /**
     * Undoes initButtons before the pause menu is left: it releases buttonSprite, unloads the
     * pause-menu assets and loads sprite 24 again, which the action-key branch of the playing
     * state unloads.
     */
    private void cleanup() {
        buttonSprite.release();
        GameAssets.loadSprite(24);
        GameAssets.unloadImages(new int[] {51, 3, 2});
        GameAssets.unloadSprites(new int[] {30, 33, 38});
    }

    /**
     * Saves the record store, and if play was running it opens the pause menu, so returning lands
     * in the paused state with pressTime taken at suspension.
     */
    public final void suspend() {
        saveRecords();
        if (state == STATE_PLAYING) {
            pressTime = System.currentTimeMillis();
            initButtons();
        }
    }

    /**
     * Restarts sound 0 with the argument -1 when sound is enabled; nothing else is restored here.
     */
    public final void resume() {
        if (GameScreen.sound.isEnabled()) {
            GameScreen.sound.play(0, -1);
        }
    }

    /**
     * Switches to the results panel: it clears every gameplay asset and calls System.gc before
     * loading the smaller results set, then lays out each text row and sets state to
     * STATE_RESULTS.
     */
    private void setupResult() {
        GameAssets.clearImages();
        GameAssets.clearSprites();
        GameAssets.clearFonts();
        System.gc();
        GameAssets.loadImages(new int[] {52});
        GameAssets.loadSprites(new int[] {28, 29});
        GameAssets.loadFonts(new int[] {4});
        // When isRussian is set no bitmap fonts besides 4 are loaded, and the text is drawn later
        // with the device default font through Graphics.
        if (!GameAssets.isRussian) {
            GameAssets.loadFonts(new int[] {5, 0});
        }
        GameAssets.loadTexts(0);

        continueSprite = new TiledSprite(GameAssets.sprites[28]);
        continueIconSprite = new TiledSprite(GameAssets.sprites[29]);

        bigFont = GameAssets.fonts[4];
        if (!GameAssets.isRussian) {
            smallFont = GameAssets.fonts[0];
            labelFont = GameAssets.fonts[5];
        }

        // Layout happens only when every needed asset loaded; otherwise the area fields stay null
        // and paint's null checks skip those parts.
        if (bigFont != null
            && GameAssets.sprites[28] != null
            && GameAssets.sprites[29] != null
            && GameAssets.images[52] != null
            && (GameAssets.isRussian || smallFont != null)) {

            if (GameAssets.isRussian) {
                // Sizes the panel to the icon height plus three small-text lines and one label
                // line.
                MenuScreen.layoutBackground(GameAssets.images[52].getHeight() + Font.getDefaultFont().getHeight() * 3 + Font.getDefaultFont().getHeight());
            } else {
                MenuScreen.layoutBackground(GameAssets.images[52].getHeight() + smallFont.getLineHeight() * 3 + labelFont.getLineHeight());
            }

            if (MenuScreen.rectList != null) {
                titleText = GameAssets.texts[0].getString(52);
                int titleTextWidth;
                int titleTextHeight;

                if (GameAssets.isRussian) {
                    titleTextWidth = Font.getDefaultFont().stringWidth(titleText);
                    titleTextHeight = Font.getDefaultFont().getHeight();
                } else {
                    titleTextWidth = smallFont.measureWidth(titleText);
                    titleTextHeight = smallFont.getLineHeight();
                }

                int spacing;
                if (GameAssets.isRussian) {
                    // Splits the space left over after the text rows into six equal gaps. For
                    // example, a height of 200 with a 30-pixel big line, three 20-pixel lines and
                    // a 20-pixel label leaves 90, so spacing is 15.
                    spacing = (MenuScreen.rectList.height - bigFont.getLineHeight() - Font.getDefaultFont().getHeight() * 3 - Font.getDefaultFont().getHeight()) / 6;
                } else {
                    spacing = (MenuScreen.rectList.height - bigFont.getLineHeight() - smallFont.getLineHeight() * 3 - labelFont.getLineHeight()) / 6;
                }

                // The money row sits one and a half gaps below the panel top; its width and x are
                // only placeholders until setupResult measures the money value below.
                moneyArea = new Rect(GameScreen.screenWidth >> 1, MenuScreen.rectList.y + spacing + (spacing >> 1), 0, bigFont.getLineHeight());
                hintText = GameAssets.texts[0].getString(54);

                if (GameAssets.isRussian) {
                    // Shift binds more loosely than minus, so x is (screenWidth - textWidth) >> 1,
                    // which centres the text. The hint goes three gaps plus the big-font line
                    // below the panel top, and the title row one more gap and text line lower.
                    hintArea = new Rect(GameScreen.screenWidth - Font.getDefaultFont().stringWidth(hintText) >> 1, MenuScreen.rectList.y + spacing * 3 + bigFont.getLineHeight(), Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight());
                    scoreArea = new Rect(GameScreen.screenWidth - titleTextWidth >> 1, MenuScreen.rectList.y + (spacing << 2) + Font.getDefaultFont().getHeight() + bigFont.getLineHeight(), titleTextWidth, Font.getDefaultFont().getHeight());
                } else {
                    hintArea = new Rect(GameScreen.screenWidth - smallFont.measureWidth(hintText) >> 1, MenuScreen.rectList.y + spacing * 3 + bigFont.getLineHeight(), smallFont.getLineHeight(), smallFont.getLineHeight());
                    scoreArea = new Rect(GameScreen.screenWidth - titleTextWidth >> 1, MenuScreen.rectList.y + (spacing << 2) + smallFont.getLineHeight() + bigFont.getLineHeight(), titleTextWidth, smallFont.getLineHeight());
                }

                // The score value sits directly under the title, and the best-score line one gap
                // below that.
                scoreValueArea = new Rect(GameScreen.screenWidth >> 1, scoreArea.getBottom(), 0, titleTextHeight);
                if (GameAssets.isRussian) {
                    bestArea = new Rect(GameScreen.screenWidth >> 1, scoreValueArea.getBottom() + spacing, 0, Font.getDefaultFont().getHeight());
                } else {
                    bestArea = new Rect(GameScreen.screenWidth >> 1, scoreValueArea.getBottom() + spacing, 0, labelFont.getLineHeight());
                }

                // Vertically centres the coin image on the money row; its x is set once the money
                // width is known.
                iconArea = new Rect(GameScreen.screenWidth >> 1, moneyArea.getCenterY() - (GameAssets.images[52].getHeight() >> 1), GameAssets.images[52].getWidth(), bigFont.getLineHeight());

                // Bottom-left continue button; y = screenHeight - height + 5, so it reaches 5
                // pixels past the bottom edge.
                hitAreas[HIT_CONTINUE] = new Rect(5, GameScreen.screenHeight - GameAssets.sprites[28].getHeight() + 5, GameAssets.sprites[28].getWidth(), GameAssets.sprites[28].getHeight());
                continueIconArea = new Rect(hitAreas[HIT_CONTINUE].x + MenuScreen.leftIconOffsetX, hitAreas[HIT_CONTINUE].y + MenuScreen.iconOffsetY, GameAssets.sprites[29].getWidth(), GameAssets.sprites[29].getHeight());
                // Covers the whole screen, so a touch anywhere in the results counts the same as
                // the continue button.
                hitAreas[HIT_SCREEN] = new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            }
        }

        state = STATE_RESULTS;

        // Only a strictly higher score counts as a record, so matching the best score leaves
        // newRecord false; bestScore is updated in memory here.
        if (GameScene.score > GameScene.bestScore) {
            newRecord = true;
            GameScene.bestScore = GameScene.score;
        }

        // Widths are measured now because the final score and best score are only known at this
        // point. Each row is centred with (screenWidth - width) >> 1; for example, a 40-pixel
        // score on a 240-wide screen gets x = 100.
        if (bigFont != null && iconArea != null) {
            if (GameAssets.isRussian || (smallFont != null && labelFont != null)) {
                if (GameAssets.isRussian) {
                    scoreValueArea.width = Font.getDefaultFont().stringWidth(Integer.toString(GameScene.score));
                } else {
                    scoreValueArea.width = smallFont.measureWidth(Integer.toString(GameScene.score));
                }
                scoreValueArea.x = GameScreen.screenWidth - scoreValueArea.width >> 1;

                bestText = new StringBuffer().append(GameAssets.texts[0].getString(53)).append(" ").append(Integer.toString(GameScene.bestScore)).toString();
                if (GameAssets.isRussian) {
                    bestArea.width = Font.getDefaultFont().stringWidth(bestText);
                } else {
                    bestArea.width = labelFont.measureWidth(bestText);
                }
                bestArea.x = GameScreen.screenWidth - bestArea.width >> 1;

                moneyArea.width = bigFont.measureWidth(Integer.toString(GameScene.money));
                moneyArea.x = GameScreen.screenWidth - moneyArea.width >> 1;

                // Puts the icon to the left of the money text with a gap of half an icon. With
                // money.x at 100 and an icon 20 wide, x = 70, so the icon ends at 90.
                iconArea.x = moneyArea.x - iconArea.width - (iconArea.width >> 1);
            }
        }
    }

    /**
     * Called every frame. In play it steps the scene first and then applies the held keys; in
     * results it only schedules repaints for the record blink.
     */
    public final void tick(long frameTime) {
        switch (state) {
            case STATE_PLAYING:
                SaveData.scene.step();

                // Left is checked before right, so holding both moves left; when neither is held
                // stopMoving runs. Up and down have no stop call.
                if (KeyState.isHeld(3)) {
                    SaveData.scene.moveLeft();
                } else if (KeyState.isHeld(4)) {
                    SaveData.scene.moveRight();
                } else {
                    SaveData.scene.stopMoving();
                }

                if (KeyState.isHeld(1)) {
                    SaveData.scene.moveUp();
                } else if (KeyState.isHeld(2)) {
                    SaveData.scene.moveDown();
                }

                // setupResult sets state itself, so the results layout takes over from the next
                // tick and paint.
                if (GameScene.isFinished()) {
                    setupResult();
                }

                gameScreen.repaint();
                break;

            case STATE_RESULTS:
                // Without a new record the results screen is not repainted from tick at all; key
                // presses still repaint it.
                if (newRecord) {
                    if (!blinkTimer.advance()) {
                        gameScreen.repaint();
                    }

                    // repaint when the record hint toggles visibility
                    if (frameCount == 10 || frameCount == 20) {
                        // These frames line up with paint's threshold of 10 and its reset at 20,
                        // so the hint appears and disappears on screen.
                        gameScreen.repaint();
                    }

                    frameCount += 1;
                }
                break;
        }
    }

    /**
     * Every key press ends with a repaint, whatever the state. The result depends on the state
     * and, when paused, on which button `selected` points at.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case STATE_PLAYING:
                // The action key first decides whether to continue or show the results, then
                // forces game over if it is not yet set, and then unloads sprite 24.
                if (KeyState.isActionKey(5, keyCode)) {
                    if (GameScene.canContinue()) {
                        // Continuing requires both GameScene.canContinue and a positive count in
                        // stage 8; with a zero count the results are shown instead.
                        if (PanelScreen.stages[8].count > 0) {
                            SaveData.scene.continueGame();
                            Player2.jumped = false;
                        } else {
                            setupResult();
                            state = STATE_RESULTS;
                        }
                    } else if (Player2.jumped) {
                        setupResult();
                        state = STATE_RESULTS;
                        Player2.jumped = false;
                    }

                    if (!GameScene.isGameOver()) {
                        GameScene.setGameOver();

                        if (GameScreen.sound.isEnabled()) {
                            GameScreen.sound.play(0, -1);
                        }
                    }

                    GameAssets.unloadSprite(24);
                }

                // The right soft key pauses: pressTime marks the start of the pause and
                // initButtons builds the menu and sets STATE_PAUSED.
                if (KeyState.isRightSoftKey(keyCode)) {
                    pressTime = System.currentTimeMillis();
                    initButtons();
                }
                break;

            case STATE_PAUSED:
                // Focus moves between the three buttons; each move calls updateButtonRects so the
                // cursor follows the button now in focus.
                switch (selected) {
                    // From Resume, action keys 3 and 2 go to Restart, 4 goes to Exit, and 5
                    // resumes play.
                    case HIT_BTN_RESUME:
                        if (KeyState.isActionKey(3, keyCode)) {
                            selected = HIT_BTN_RESTART;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(4, keyCode)) {
                            selected = HIT_BTN_EXIT;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(2, keyCode)) {
                            selected = HIT_BTN_RESTART;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(5, keyCode)) {
                            cleanup();

                            // shift the start time by the paused duration
                            if (PlayerStatus.startTime != 0L) {
                                // Adds the paused time to the start time so elapsed time leaves
                                // the pause out. Paused at 10000 ms and resumed at 13000 ms,
                                // startTime moves forward by 3000. A start time of 0 is left
                                // alone.
                                PlayerStatus.startTime += System.currentTimeMillis() - pressTime;
                            }

                            state = STATE_PLAYING;
                        }
                        break;

                    // From Restart, keys 3 and 4 both go to Exit and 1 goes back to Resume; key 5
                    // counts down the stages, saves, resets the scene and opens a new PuzzleScreen
                    // with false.
                    case HIT_BTN_RESTART:
                        if (KeyState.isActionKey(3, keyCode)) {
                            selected = HIT_BTN_EXIT;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(4, keyCode)) {
                            selected = HIT_BTN_EXIT;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(1, keyCode)) {
                            selected = HIT_BTN_RESUME;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(5, keyCode)) {
                            decrementStages();
                            saveRecords();
                            cleanup();
                            SaveData.scene.reset();
                            gameScreen.setScreen(new PuzzleScreen(gameScreen, false));

                            if (GameScreen.sound.isEnabled()) {
                                GameScreen.sound.stopAll();
                                GameScreen.sound.play(0, -1);
                            }
                        }
                        break;

                    // From Exit, keys 3 and 4 both go to Restart and 1 goes to Resume; key 5
                    // counts down and saves, then returns to MenuScreen without resetting the
                    // scene.
                    case HIT_BTN_EXIT:
                        if (KeyState.isActionKey(3, keyCode)) {
                            selected = HIT_BTN_RESTART;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(4, keyCode)) {
                            selected = HIT_BTN_RESTART;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(1, keyCode)) {
                            selected = HIT_BTN_RESUME;
                            updateButtonRects();
                        } else if (KeyState.isActionKey(5, keyCode)) {
                            decrementStages();
                            saveRecords();
                            cleanup();
                            gameScreen.setScreen(new MenuScreen(gameScreen));

                            if (GameScreen.sound.isEnabled()) {
                                GameScreen.sound.stopAll();
                                GameScreen.sound.play(0, -1);
                            }
                        }
                        break;
                }
                break;

            case STATE_RESULTS:
                // Leaving the results records the score in the scene, saves and updates it, then
                // opens a PuzzleScreen with true.
                if (KeyState.isLeftSoftKey(keyCode)) {
                    decrementStages();
                    SaveData.scene.insertScore(GameScene.score);
                    saveRecords();
                    SaveData.scene.update();
                    gameScreen.setScreen(new PuzzleScreen(gameScreen, true));

                    if (GameScreen.sound.isEnabled()) {
                        GameScreen.sound.stopAll();
                        GameScreen.sound.play(0, -1);
                    }
                }
                break;
        }

        gameScreen.repaint();
    }

    /**
     * Lowers the counters of stages 9 and 10 by one but not below zero: 1 becomes 0, and 0 stays
     * 0.
     */
    private static void decrementStages() {
        if (PanelScreen.stages[9].count > 0) {
            PanelScreen.stages[9].count--;
        }

        if (PanelScreen.stages[10].count > 0) {
            PanelScreen.stages[10].count--;
        }
    }

    /**
     * Resets the first record store when it does not yet exist, so save has a store to write to.
     */
    private static void saveRecords() {
        if (!SaveData.recordStores[0].exists()) {
            SaveData.recordStores[0].reset();
        }
        SaveData.recordStores[0].save();
    }

    /**
     * Builds the pause menu: Resume is centred on the upper row, with Restart and Exit side by
     * side below it. Focus starts on Resume and the state is set to STATE_PAUSED last.
     */
    private void initButtons() {
        GameAssets.loadImages(new int[] {3});
        GameAssets.loadSprites(new int[] {30, 38});
        buttonSprite = new TiledSprite(GameAssets.sprites[38]);
        selected = HIT_BTN_RESUME;

        int buttonW = buttonSprite.getWidth2();
        int buttonH = buttonSprite.getHeight2();
        int centerX = GameScreen.screenWidth - buttonW >> 1;

        MenuScreen.layoutBackground(buttonH * 3);

        // Spacing divides the space not taken by two buttons into five parts. With a panel at x 20
        // and 200 wide and buttons 60 wide, hSpacing is 16, Restart starts at x 52 and Exit at
        // 128.
        int vSpacing = (MenuScreen.rectList.height - (buttonH << 1)) / 5;
        int hSpacing = (MenuScreen.rectList.width - (buttonW << 1)) / 5;

        hitAreas[HIT_BTN_RESUME] = new Rect(centerX, MenuScreen.rectList.y + (vSpacing << 1), buttonW, buttonH);
        hitAreas[HIT_BTN_RESTART] = new Rect(MenuScreen.rectList.x + (hSpacing << 1), hitAreas[HIT_BTN_RESUME].getBottom() + vSpacing, buttonW, buttonH);
        hitAreas[HIT_BTN_EXIT] = new Rect(hitAreas[HIT_BTN_RESTART].getRight() + hSpacing, hitAreas[HIT_BTN_RESTART].y, buttonW, buttonH);
        // Only the size matters here; updateButtonRects sets the position.
        cursorArea = new Rect(0, 0, GameAssets.images[3].getWidth(), GameAssets.images[3].getHeight());

        updateButtonRects();
        state = STATE_PAUSED;
    }

    /**
     * Recomputes the same layout as initButtons on the existing rects, so initButtons must have
     * run first to create them and buttonSprite.
     */
    private void updateButtonRects() {
        int buttonW = buttonSprite.getWidth2();
        int buttonH = buttonSprite.getHeight2();
        int centerX = GameScreen.screenWidth - buttonW >> 1;
        int vSpacing = (MenuScreen.rectList.height - (buttonH << 1)) / 5;
        int hSpacing = (MenuScreen.rectList.width - (buttonW << 1)) / 5;

        hitAreas[HIT_BTN_RESUME].x = centerX;
        hitAreas[HIT_BTN_RESUME].y = MenuScreen.rectList.y + (vSpacing << 1);
        hitAreas[HIT_BTN_RESTART].x = MenuScreen.rectList.x + (hSpacing << 1);
        hitAreas[HIT_BTN_RESTART].y = hitAreas[HIT_BTN_RESUME].getBottom() + vSpacing;
        hitAreas[HIT_BTN_EXIT].x = hitAreas[HIT_BTN_RESTART].getRight() + hSpacing;
        hitAreas[HIT_BTN_EXIT].y = hitAreas[HIT_BTN_RESTART].y;

        if (!GameScreen.pointerActive) {
            // The cursor image's top-left corner is placed at the centre of the focused button.
            cursorArea.x = hitAreas[selected].getCenterX();
            cursorArea.y = hitAreas[selected].getCenterY();
        }
    }

    /**
     * Draws the view for the current state. In play the scene is drawn in layers from back to
     * front, and the HUD is drawn last so it sits on top.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case STATE_PLAYING:
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                // Before show has run the screen is only cleared to black, because pendingEnter is
                // still true.
                if (!pendingEnter) {
                    SaveData.scene.paintRows(g);
                    SaveData.scene.paintObjects(g);
                    ItemFlyer.paintMovers(g);
                    Runner.paint(g);

                    if (GameAssets.images[56] != null) {
                        g.drawImage(GameAssets.images[56], hitAreas[HIT_PAUSE].x + 20, hitAreas[HIT_PAUSE].y + 20, Graphics.TOP | Graphics.LEFT);
                    }

                    // When continuing is offered only the indicator is drawn; otherwise the stack
                    // is added while the game is not over, and after game over neither is drawn.
                    if (GameScene.canContinue()) {
                        SaveData.scene.paintIndicator(g);
                    } else if (!GameScene.gameOver) {
                        SaveData.scene.paintIndicator(g);
                        SaveData.scene.paintStack(g);
                    }

                    Particles.draw(g);
                    ItemFlyer.paintItems(g);
                    Game.paintMarkers(g);
                    SaveData.scene.paintPlayer(g);
                    GameScene.paintOverlay(g);

                    if (GameScreen.pointerActive && popupSprite != null) {
                        popupSprite.drawAt(g, 0, hitAreas[HIT_POPUP_LEFT]);
                        popupSprite.drawAt(g, 1, hitAreas[HIT_POPUP_RIGHT]);
                    }

                    SaveData.scene.paintHud(g);
                }
                break;

            case STATE_PAUSED:
                MenuScreen.paintBackground(g, true);
                // Frames 0, 1 and 2 of the button sprite go to Resume, Restart and Exit; the
                // cursor is drawn only without a pointer.
                buttonSprite.drawAt(g, 0, hitAreas[HIT_BTN_RESUME]);
                buttonSprite.drawAt(g, 1, hitAreas[HIT_BTN_RESTART]);
                buttonSprite.drawAt(g, 2, hitAreas[HIT_BTN_EXIT]);

                if (!GameScreen.pointerActive) {
                    g.drawImage(GameAssets.images[3], cursorArea.x, cursorArea.y, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case STATE_RESULTS:
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                MenuScreen.paintBackground(g, true);

                // With isRussian set, text is drawn in black through Graphics with the default
                // font; otherwise the bitmap fonts are used when they loaded.
                if (GameAssets.isRussian) {
                    g.setColor(0);
                    g.drawString(titleText, scoreArea.x, scoreArea.y, Graphics.TOP | Graphics.LEFT);
                    g.drawString(Integer.toString(GameScene.score), scoreValueArea.x, scoreValueArea.y, Graphics.TOP | Graphics.LEFT);
                } else if (smallFont != null && scoreArea != null) {
                    smallFont.drawString(g, titleText, scoreArea);
                    smallFont.drawString(g, Integer.toString(GameScene.score), scoreValueArea);
                }

                if (GameAssets.isRussian) {
                    g.setColor(0);
                    g.drawString(bestText, bestArea.x, bestArea.y, Graphics.TOP | Graphics.LEFT);
                } else if (labelFont != null && bestArea != null) {
                    labelFont.drawString(g, bestText, bestArea);
                }

                if (bigFont != null) {
                    if (moneyArea != null) {
                        bigFont.drawString(g, Integer.toString(GameScene.money), moneyArea);
                    }
                }

                if (GameAssets.images[52] != null && iconArea != null) {
                    g.drawImage(GameAssets.images[52], iconArea.x, iconArea.y, Graphics.TOP | Graphics.LEFT);
                }

                // the record hint is shown for the first part of each blink cycle
                if (newRecord) {
                    // The hint shows while frameCount is 0..10 and is hidden for 11..19; the count
                    // goes back to 0 here in paint, not in tick, once it reaches 20.
                    if (frameCount <= 10) {
                        if (GameAssets.isRussian) {
                            g.setColor(0);
                            g.drawString(hintText, hintArea.x, hintArea.y, Graphics.TOP | Graphics.LEFT);
                        } else if (smallFont != null && hintArea != null) {
                            smallFont.drawString(g, hintText, hintArea);
                        }
                    } else if (frameCount >= 20) {
                        frameCount = 0;
                    }
                }

                if (continueSprite != null && hitAreas[HIT_CONTINUE] != null) {
                    continueSprite.drawAt(g, 0, hitAreas[HIT_CONTINUE]);
                }

                if (continueIconSprite != null && continueIconArea != null) {
                    continueIconSprite.drawAt(g, 0, continueIconArea);
                }
                break;
        }
    }

    /**
     * Checks the areas in index order and acts on the first one that is valid for the current
     * state and contains the point. That makes the pause area (index 0) win over an overlapping
     * zone.
     */
    public final void pointerPressed(int x, int y) {
        for (int i = 0; i < hitAreas.length; i++) {
            boolean validState;
            switch (state) {
                case STATE_PLAYING:
                    validState = i == HIT_PAUSE || i == HIT_FIRE || i == HIT_POPUP_LEFT
                        || i == HIT_POPUP_RIGHT || i == HIT_ZONE_RIGHT || i == HIT_ZONE_LEFT;
                    break;
                case STATE_PAUSED:
                    validState = i == HIT_BTN_RESUME || i == HIT_BTN_RESTART || i == HIT_BTN_EXIT;
                    break;
                case STATE_RESULTS:
                    validState = i == HIT_CONTINUE || i == HIT_SCREEN;
                    break;
                default:
                    validState = false;
                    break;
            }

            // touched areas are translated into the matching key presses
            if (validState && hitAreas[i].contains(x, y)) {
                // Setting `selected` before sending the key lets the paused-state switch in
                // keyPressed run the case of the touched button, and lets the release handlers
                // know which code to let go. Key code -7 is sent for pause, 53 for the buttons and
                // fire, -6 for continue, 52 for left and 54 for right.
                selected = i;
                switch (selected) {
                    case HIT_PAUSE:
                        gameScreen.keyPressed(-7);
                        break;
                    case HIT_BTN_RESUME:
                        selected = HIT_BTN_RESUME;
                        gameScreen.keyPressed(53);
                        break;
                    case HIT_BTN_RESTART:
                        selected = HIT_BTN_RESTART;
                        gameScreen.keyPressed(53);
                        break;
                    case HIT_BTN_EXIT:
                        selected = HIT_BTN_EXIT;
                        gameScreen.keyPressed(53);
                        break;
                    case HIT_CONTINUE:
                    case HIT_SCREEN:
                        gameScreen.keyPressed(-6);
                        break;
                    case HIT_FIRE:
                        gameScreen.keyPressed(53);
                        break;
                    case HIT_POPUP_LEFT:
                    case HIT_ZONE_LEFT:
                        gameScreen.keyPressed(52);
                        break;
                    case HIT_POPUP_RIGHT:
                    case HIT_ZONE_RIGHT:
                        gameScreen.keyPressed(54);
                        break;
                }
                return;
            }
        }
    }

    /**
     * A lift within 5 pixels of the right edge releases key code 54, one within 5 pixels of the
     * left edge releases 52, and one within 5 pixels of the top releases both, if they are still
     * pending.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= GameScreen.screenWidth - 5 && KeyState.isPending(54)) {
            gameScreen.keyReleased(54);
        }

        if (x <= 5 && KeyState.isPending(52)) {
            gameScreen.keyReleased(52);
        }

        if (y <= 5) {
            if (KeyState.isPending(52)) {
                gameScreen.keyReleased(52);
            }
            if (KeyState.isPending(54)) {
                gameScreen.keyReleased(54);
            }
        }

        // If the pointer ends outside the area it pressed, the matching code is let go: the pause
        // buttons through gameScreen.keyReleased, the rest directly through KeyState.releaseKey.
        if (!hitAreas[selected].contains(x, y)) {
            switch (selected) {
                case HIT_PAUSE:
                    KeyState.releaseKey(-7);
                    break;
                case HIT_BTN_RESUME:
                    selected = HIT_BTN_RESUME;
                    gameScreen.keyReleased(53);
                    break;
                case HIT_BTN_RESTART:
                    selected = HIT_BTN_RESTART;
                    gameScreen.keyReleased(53);
                    break;
                case HIT_BTN_EXIT:
                    selected = HIT_BTN_EXIT;
                    gameScreen.keyReleased(53);
                    break;
                case HIT_CONTINUE:
                case HIT_SCREEN:
                    KeyState.releaseKey(-6);
                    break;
                case HIT_FIRE:
                    KeyState.releaseKey(53);
                    break;
                case HIT_POPUP_LEFT:
                case HIT_ZONE_LEFT:
                    KeyState.releaseKey(52);
                    break;
                case HIT_POPUP_RIGHT:
                case HIT_ZONE_RIGHT:
                    KeyState.releaseKey(54);
                    break;
            }
        }
    }

    /**
     * Ignores keyCode and releases the code that belongs to the area in `selected`, passing it to
     * gameScreen only while KeyState still reports it pending.
     */
    public final void keyReleased(int keyCode) {
        switch (selected) {
            case HIT_PAUSE:
                if (KeyState.isPending(-7)) {
                    gameScreen.keyReleased(-7);
                }
                break;
            case HIT_BTN_RESUME:
            case HIT_BTN_RESTART:
            case HIT_BTN_EXIT:
                if (KeyState.isPending(53)) {
                    gameScreen.keyReleased(53);
                }
                break;
            case HIT_CONTINUE:
            case HIT_SCREEN:
                if (KeyState.isPending(-6)) {
                    gameScreen.keyReleased(-6);
                }
                break;
            case HIT_FIRE:
                if (KeyState.isPending(53)) {
                    gameScreen.keyReleased(53);
                }
                break;
            case HIT_POPUP_LEFT:
            case HIT_ZONE_LEFT:
                if (KeyState.isPending(52)) {
                    gameScreen.keyReleased(52);
                }
                break;
            case HIT_POPUP_RIGHT:
            case HIT_ZONE_RIGHT:
                if (KeyState.isPending(54)) {
                    gameScreen.keyReleased(54);
                }
                break;
        }
    }
}

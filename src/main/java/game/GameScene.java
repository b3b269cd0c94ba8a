/*
 * Runs the in-game scene: a column of five background rows that scroll and recycle, a HUD with
 * score, best score, money, a time bar and a counter icon, and the hooks that pass input and ticks
 * to the Game controller it owns. reset() must run before step() or any paint method, since it
 * reloads the images and computes every layout position. step() then moves the rows each tick, and
 * the paint methods draw from the same row arrays and static counters. score, money, bestScore,
 * travel and the ready and gameOver flags are static and are read and written by static helpers as
 * well as instances. read() and write() save money, best score, stage counts and high scores in
 * one fixed order.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.RandomUtil;
import app.storage.Persistable;
import graphics.BitmapFont;

public final class GameScene implements Persistable {
    public static boolean active = true;
    /**
     * Set only by markReady() and cleared by reset(); while false, steering is ignored and step()
     * calls controller.update() instead of scrolling.
     */
    private static boolean ready = false;
    public static boolean gameOver = false;
    /**
     * Number of row recycles step() allows before it marks the top row as type 3; reset()
     * recomputes it from the row image height.
     */
    private int rowLimit = 500;
    private int rowsScrolled;
    /**
     * Ten entries kept in descending order by insertScore() and saved by write().
     */
    public int[] highScores;
    /**
     * One sixteenth of the screen height, for example 20 on a 320 pixel screen; advance() divides
     * travel by it to get score.
     */
    public static final int rowHeight = GameScreen.screenHeight >> 4;
    public static int score = 0;
    public static int bestScore = 0;
    public static int money = 0;
    private Game controller;
    private Image[] rowTopImages;
    private Image[] rowMidImages;
    private Image[] rowBottomImages;
    private Image[] rowAltImages;
    /**
     * Row arrays hold five slots, slot 0 at the bottom and slot 4 at the top. rowType codes are 1
     * top image, 2 middle image, 3 alternate image, 4 middle image with an overlay, and 0 draws
     * nothing.
     */
    private int[] rowY;
    private int[] rowType;
    private int[] rowOffset;
    private int[] rowState;
    /**
     * markerY1 and markerY2 move with the rows only while score is below the screen height, and
     * paintRows draws them only until the start area has scrolled off.
     */
    private int markerY1;
    private int markerY2;
    private int indicatorY;
    private int indicatorX;
    private int stackY;
    private int barImageX;
    private int barX;
    private int barY;
    private Sprite barSprite;
    private Sprite tipSprite;
    private int[] barFrames;
    /**
     * Each Animator is paired with an Actor by play() in reset(); painting reads the Actor's frame
     * after advance() has moved it on.
     */
    private Animator barAnim;
    private Actor barState;
    private Sprite indicatorSprite;
    private int[] lampFrames;
    private Animator lampAnim;
    private Actor lampState;
    private Sprite stackSprite;
    private int[] stackFrames;
    private Animator stackAnim;
    private Actor stackState;
    private int scoreX;
    private int bestScoreX;
    private int scoreY;
    private int moneyY;
    private int moneyX;
    private int countIconX;
    private int countIconY;
    private int countX;
    private int countY;
    private int bonusIconX;
    private int bonusIconY;
    private BitmapFont scoreFont;
    private BitmapFont moneyFont;
    private BitmapFont counterFont;
    private String bestScoreText;
    private String countText;
    /**
     * Caches the money value behind moneyText so paintHud rebuilds that string only when money
     * changes.
     */
    private int lastMoney = 0;
    private String moneyText;
    private String scoreText;
    /**
     * Distance travelled, lowered by each advance() argument while the game runs; score is derived
     * from it.
     */
    private static int travel = 0;

    public GameScene() {
        RandomUtil.randomIndex(rowLimit >> 2);
        this.highScores = new int[10];
        // These slots may still be null here; loadImages() rebuilds all four arrays from
        // GameAssets on every reset().
        this.rowTopImages = new Image[]{GameAssets.images[36], GameAssets.images[40], GameAssets.images[44]};
        this.rowMidImages = new Image[]{GameAssets.images[37], GameAssets.images[41]};
        this.rowBottomImages = new Image[]{GameAssets.images[38], GameAssets.images[42], GameAssets.images[46]};
        this.rowAltImages = new Image[]{GameAssets.images[39], GameAssets.images[43], GameAssets.images[47]};
        this.rowY = new int[5];
        this.rowType = new int[5];
        this.rowOffset = new int[5];
        this.rowState = new int[5];
        this.barFrames = new int[]{0, 1, 2};
        this.barAnim = new Animator(this.barFrames, 0);
        this.barState = new Actor();
        this.lampFrames = new int[]{0, 1};
        this.lampAnim = new Animator(this.lampFrames, 10);
        this.lampState = new Actor();
        this.stackFrames = new int[]{0, 1, 2, 3, 4};
        this.stackAnim = new Animator(this.stackFrames, 3);
        this.stackState = new Actor();
        this.lastMoney = 0;
        active = false;
        this.controller = new Game();
    }

    public final void reset() {
        gameOver = false;
        ready = false;
        // Order matters: the controller is initialised before loadImages(), which also calls
        // controller.startRound().
        controller.init();
        loadImages();
        rowsScrolled = 0;
        // stack the rows upwards from the bottom of the screen
        if (rowTopImages[0] != null && rowMidImages[0] != null) {
            // Row 0 sits flush with the bottom edge and each row above it is one middle image
            // higher. With a 320 screen, a top image 40 high and a middle image 60 high this gives
            // 280, 220, 160, 100 and 40.
            this.rowY[0] = GameScreen.screenHeight - rowTopImages[0].getHeight();
            this.rowY[1] = this.rowY[0] - rowMidImages[0].getHeight();
            this.rowY[2] = this.rowY[1] - rowMidImages[0].getHeight();
            this.rowY[3] = this.rowY[2] - rowMidImages[0].getHeight();
            this.rowY[4] = this.rowY[3] - rowMidImages[0].getHeight();
            for (int i = 0; i < 5; i++) {
                this.rowType[i] = 2;
                this.rowState[i] = 0;
            }
            // Only the bottom row uses the top image; the other four start as middle rows.
            this.rowType[0] = 1;
        }
        // Layout is computed only when every needed sprite, image and font is present; otherwise
        // the positions keep their earlier values, which are zero on first use.
        if (GameAssets.sprites[19] != null && GameAssets.images[49] != null && GameAssets.images[48] != null && GameAssets.images[50] != null && GameAssets.sprites[22] != null && counterFont != null && scoreFont != null && moneyFont != null && GameAssets.images[49] != null) {
            // Shift binds looser than minus, so this is (screenHeight - spriteHeight) / 2; a 320
            // screen and a 40 high sprite give 140.
            indicatorY = GameScreen.screenHeight - GameAssets.sprites[19].getHeight() >> 1;
            indicatorX = (GameScreen.screenWidth >> 1) - GameAssets.sprites[19].getWidth() / 4;
            barImageX = GameScreen.screenWidth - GameAssets.images[49].getWidth() >> 1;
            barX = (GameScreen.screenWidth >> 1) + GameAssets.images[49].getWidth() / 8;
            // Centres the bar sprite vertically in the top half of the HUD image: a HUD 40 high
            // and a bar 10 high give ((20 - 10) >> 1) = 5.
            barY = (GameAssets.images[49].getHeight() >> 1) - GameAssets.sprites[22].getHeight() >> 1;
            barAnim.play(barState, 0, true, 0);
            lampAnim.play(lampState, 0, true, 0);
            stackAnim.play(stackState, 0, true, 0);
            // scoreX, bestScoreX and moneyX are right edges, because paintHud subtracts each
            // text's width before drawing it.
            scoreX = (GameScreen.screenWidth >> 1) - GameAssets.images[49].getWidth() / 5 - 5;
            bestScoreX = (GameScreen.screenWidth >> 1) + GameAssets.images[49].getWidth() / 16;
            scoreY = barY + 1;
            moneyX = scoreX;
            // Money goes on the second line, half the HUD image height below the score.
            moneyY = scoreY + (GameAssets.images[49].getHeight() >> 1) + 1;
            countIconX = 10;
            countIconY = GameScreen.screenHeight - GameAssets.images[48].getHeight() - 10;
            // Centres the bonus icon horizontally over the counter icon and places it directly
            // above it.
            bonusIconX = countIconX + (GameAssets.images[48].getWidth() - GameAssets.images[50].getWidth() >> 1);
            bonusIconY = countIconY - GameAssets.images[50].getHeight();
            countY = countIconY + (GameAssets.images[48].getHeight() - counterFont.getLineHeight() >> 1);
            bestScoreText = Integer.toString(bestScore);
            scoreText = Integer.toString(score);
            moneyText = Integer.toString(money);
            updateCountText();
        }
        // Score is cleared after scoreText was built, so scoreText briefly holds the previous
        // score; paintHud rebuilds it on every frame.
        score = 0;
        travel = 0;
        if (GameAssets.images[37] != null) {
            // Scales the recycle limit to the row image: with rowHeight 20 and a middle image 60
            // high the limit is 1500 * 20 / 60 = 500.
            this.rowLimit = 1500 * rowHeight / GameAssets.images[37].getHeight();
        } else {
            this.rowLimit = 10;
        }
    }

    /**
     * Clears the image, sprite and font references; the paint methods check most of them for null
     * and skip the drawing they cover.
     */
    public final void release() {
        controller.release();
        for (int i = 0; i < rowTopImages.length; i++) {
            rowTopImages[i] = null;
        }
        for (int i = 0; i < rowMidImages.length; i++) {
            rowMidImages[i] = null;
        }
        for (int i = 0; i < rowBottomImages.length; i++) {
            rowBottomImages[i] = null;
        }
        for (int i = 0; i < rowAltImages.length; i++) {
            rowAltImages[i] = null;
        }
        barSprite = null;
        tipSprite = null;
        indicatorSprite = null;
        stackSprite = null;
        scoreFont = null;
        moneyFont = null;
        counterFont = null;
    }

    public final void loadImages() {
        rowTopImages = new Image[]{GameAssets.images[36], GameAssets.images[40], GameAssets.images[44]};
        rowMidImages = new Image[]{GameAssets.images[37], GameAssets.images[41]};
        rowBottomImages = new Image[]{GameAssets.images[38], GameAssets.images[42], GameAssets.images[46]};
        rowAltImages = new Image[]{GameAssets.images[39], GameAssets.images[43], GameAssets.images[47]};
        barSprite = GameAssets.sprites[22];
        tipSprite = GameAssets.sprites[23];
        indicatorSprite = GameAssets.sprites[19];
        stackSprite = GameAssets.sprites[24];
        scoreFont = GameAssets.fonts[1];
        moneyFont = GameAssets.fonts[2];
        counterFont = GameAssets.fonts[3];
        // Each asset load also starts a controller round, so calling loadImages() alone restarts
        // the round.
        controller.startRound();
    }

    /**
     * Returns the next multiple of 500 above score, capped at 5500: 1200 gives 1500, any negative
     * score gives 500, and 5500 or more gives 5500.
     */
    public static int getMilestone() {
        if (score < 500) {
            return 500;
        }
        if (score >= 500 && score < 1000) {
            return 1000;
        }
        if (score >= 1000 && score < 1500) {
            return 1500;
        }
        if (score >= 1500 && score < 2000) {
            return 2000;
        }
        if (score >= 2000 && score < 2500) {
            return 2500;
        }
        if (score >= 2500 && score < 3000) {
            return 3000;
        }
        if (score >= 3000 && score < 3500) {
            return 3500;
        }
        if (score >= 3500 && score < 4000) {
            return 4000;
        }
        if (score >= 4000 && score < 4500) {
            return 4500;
        }
        if (score >= 4500 && score < 5000) {
            return 5000;
        }
        if (score >= 5000 && score < 5500) {
            return 5500;
        }
        return 5500;
    }

    /**
     * Resets the saved progress: best score, travel and money go to zero, stage 10 to 0, stage 8
     * to 3 and stage 9 to 4.
     */
    public static void resetScores() {
        bestScore = 0;
        travel = 0;
        PanelScreen.stages[10].count = 0;
        PanelScreen.stages[8].count = 3;
        PanelScreen.stages[9].count = 4;
        money = 0;
    }

    /**
     * Needs counterFont and images[48] to be loaded. With an icon 30 wide and text 10 wide, countX
     * is countIconX + 10; the star case adds one more pixel.
     */
    private void updateCountText() {
        countText = Integer.toString(PanelScreen.stages[8].count);
        // centre the counter text (or "*" when empty) on its icon
        if (PanelScreen.stages[8].count > 0) {
            countX = countIconX + (GameAssets.images[48].getWidth() - counterFont.measureWidth(countText) >> 1);
        } else {
            countX = countIconX + (GameAssets.images[48].getWidth() - counterFont.measureWidth("*") >> 1) + 1;
        }
    }

    public final void paintHud(Graphics graphics) {
        if (GameAssets.images[49] != null) {
            graphics.drawImage(GameAssets.images[49], barImageX, 0, Graphics.TOP | Graphics.LEFT);
        }
        // Score text is rebuilt on every frame, but bestScoreText changes only in reset(), so it
        // shows the best score as of the last reset.
        this.scoreText = Integer.toString(score);
        if (this.lastMoney != money) {
            this.moneyText = Integer.toString(money);
            this.lastMoney = money;
        }
        if (this.scoreFont != null) {
            this.scoreFont.drawStringAt(graphics, this.scoreText, this.scoreX - this.scoreFont.measureWidth(this.scoreText), this.scoreY, Graphics.TOP | Graphics.LEFT);
            this.scoreFont.drawStringAt(graphics, this.bestScoreText, this.bestScoreX - this.scoreFont.measureWidth(this.bestScoreText), this.scoreY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.moneyFont != null) {
            this.moneyFont.drawStringAt(graphics, this.moneyText, this.moneyX - this.moneyFont.measureWidth(this.moneyText), this.moneyY, Graphics.TOP | Graphics.LEFT);
        }
        if (barSprite != null) {
            // Frame 1 is drawn at full width as the empty bar; frame 0 is then drawn over it
            // clipped to the time still left.
            barSprite.setFrame(1);
            this.barSprite.setPosition(this.barX, this.barY);
            this.barSprite.paint(graphics);
        }
        if (PlayerStatus.startTime != 0) {
            // width of the bar already used up by the elapsed time
            int usedWidth = ((int) (System.currentTimeMillis() - PlayerStatus.startTime) << 8) / ((Game.getPhase() << 8) / this.barSprite.getWidth());
            // The clip keeps the full bar only over its unused width, so the bar shrinks from the
            // right as time passes.
            graphics.setClip(this.barX, this.barY, this.barSprite.getWidth() - usedWidth, this.barSprite.getHeight());
            if (barSprite != null) {
                barSprite.setFrame(0);
                this.barSprite.setPosition(this.barX, this.barY);
                this.barSprite.paint(graphics);
            }
            // Restores the full-screen clip; without it every later draw this frame would be cut
            // to the bar area.
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // The tip animation advances only while a timer is running, and the tip is drawn at
            // the right end of the remaining bar.
            this.barAnim.advance();
            if (tipSprite != null) {
                tipSprite.setFrame(this.barState.frame);
                this.tipSprite.setPosition(this.barX + this.barSprite.getWidth() - usedWidth, this.barY);
                this.tipSprite.paint(graphics);
            }
        }
        // Lamp and stack animations advance only here, so their pace follows paintHud calls;
        // paintIndicator and paintStack just read the current frame.
        this.lampAnim.advance();
        this.stackAnim.advance();
        if (GameAssets.images[48] != null) {
            graphics.drawImage(GameAssets.images[48], this.countIconX, this.countIconY, Graphics.TOP | Graphics.LEFT);
        }
        // A count of zero or less shows a star instead of a number.
        if (PanelScreen.stages[8].count > 0) {
            if (this.counterFont != null) {
                this.counterFont.drawStringAt(graphics, this.countText, this.countX, this.countY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.counterFont != null) {
            this.counterFont.drawStringAt(graphics, "*", this.countX, this.countY, Graphics.TOP | Graphics.LEFT);
        }
        if (PanelScreen.stages[9].count > 0 && GameAssets.images[50] != null) {
            graphics.drawImage(GameAssets.images[50], this.bonusIconX, this.bonusIconY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintRows(Graphics g) {
        // Each row image is centred horizontally at its slot's y; type 0 or any unknown type draws
        // nothing.
        for (int index = 0; index < 5; index++) {
            switch (this.rowType[index]) {
                case 1:
                    if (this.rowTopImages[0] != null) {
                        g.drawImage(this.rowTopImages[0], GameScreen.screenWidth - this.rowTopImages[0].getWidth() >> 1, this.rowY[index], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    break;
                case 2:
                    if (this.rowMidImages[0] != null) {
                        g.drawImage(this.rowMidImages[0], GameScreen.screenWidth - this.rowMidImages[0].getWidth() >> 1, this.rowY[index], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    break;
                case 3:
                    if (!(this.rowAltImages[0] == null || this.rowMidImages[0] == null)) {
                        // The alternate image is bottom-aligned with the middle row height, so a
                        // shorter image sits on the same floor line.
                        g.drawImage(this.rowAltImages[0], GameScreen.screenWidth - this.rowAltImages[0].getWidth() >> 1, this.rowY[index] + (this.rowMidImages[0].getHeight() - this.rowAltImages[0].getHeight()), Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    break;
                case 4:
                    if (this.rowMidImages[0] != null) {
                        g.drawImage(this.rowMidImages[0], GameScreen.screenWidth - this.rowMidImages[0].getWidth() >> 1, this.rowY[index], Graphics.TOP | Graphics.LEFT);
                    }
                    // Type 4 draws the middle image, then overlays images[45] at the same y.
                    if (GameAssets.images[45] != null) {
                        g.drawImage(GameAssets.images[45], GameScreen.screenWidth - GameAssets.images[45].getWidth() >> 1, this.rowY[index], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    break;
            }
        }
        // once the start area has scrolled away, swap out its assets
        if (score * rowHeight >= GameScreen.screenHeight) {
            if (GameAssets.sprites[8] != null) {
                GameAssets.unloadSprite(8);
                GameAssets.unloadImage(36);
                System.gc();
                GameAssets.loadImage(39);
                return;
            }
            return;
        }
        if (GameAssets.images[15] != null) {
            g.drawImage(GameAssets.images[15], GameScreen.screenWidth - GameAssets.images[15].getWidth() >> 1, this.markerY1, Graphics.TOP | Graphics.LEFT);
        }
        if (GameAssets.images[14] != null) {
            g.drawImage(GameAssets.images[14], GameScreen.screenWidth - GameAssets.images[14].getWidth() >> 1, this.markerY2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintIndicator(Graphics graphics) {
        if (indicatorSprite != null) {
            // The indicator shows the lamp animation's current frame, which paintHud advances.
            indicatorSprite.setFrame(lampState.frame);
            indicatorSprite.setPosition(indicatorX, indicatorY);
            indicatorSprite.paint(graphics);
        }
    }

    public final void paintStack(Graphics g) {
        if (stackSprite != null) {
            // Draws one sprite per stack frame, going upward by sprite height plus 5 and
            // highlighting the current one with frame 1. With stackY 200 and height 20 the
            // positions are 200, 175, 150, 125 and 100, and stackY is then restored.
            int height = this.stackY;
            for (int index = 0; index < stackFrames.length; index++) {
                if (index == stackState.frame) {
                    stackSprite.setFrame(1);
                } else {
                    stackSprite.setFrame(0);
                }
                stackSprite.setPosition(0, this.stackY);
                stackSprite.paint(g);
                this.stackY = height - ((index + 1) * (stackSprite.getHeight() + 5));
            }
            this.stackY = height;
        }
    }

    /**
     * Needs ItemFlyer.baseSprite to be loaded. Score changes only once travel exceeds that
     * sprite's height; travel 430 with rowHeight 20 gives score 21.
     */
    public static void advance(int advance) {
        if (Game.isRunning()) {
            travel -= advance;
        }
        if (travel > ItemFlyer.baseSprite.getHeight()) {
            score = travel / rowHeight;
        }
    }

    public final void paintObjects(Graphics graphics) {
        controller.paint(graphics);
    }

    public static void paintOverlay(Graphics graphics) {
        Game.paintOverlay(graphics);
    }

    public final void paintPlayer(Graphics graphics) {
        controller.paintPlayer(graphics);
    }

    public static boolean canContinue() {
        return Game.hasPendingContinue();
    }

    /**
     * Rebuilds the counter text after useContinue() so the icon shows the current stage 8 count;
     * it needs the counter font and icon loaded.
     */
    public final void continueGame() {
        controller.useContinue();
        updateCountText();
    }

    public final void update() {
        controller.resetPlayer();
    }

    public static void markReady() {
        ready = true;
    }

    public static void setGameOver() {
        gameOver = true;
    }

    public static boolean isGameOver() {
        return gameOver;
    }

    /**
     * Does nothing unless gameOver is set. With ready set it ticks the controller and, while the
     * game runs, scrolls the markers and rows and recycles the bottom row.
     */
    public final void step() {
        if (gameOver) {
            if (ready) {
                controller.tick();
                if (Game.isRunning()) {
                    int speed = Game.speed;
                    if (score < GameScreen.screenHeight) {
                        this.markerY1 -= speed;
                        this.markerY2 -= speed;
                    }
                    boolean holdRows = false;
                    // At speeds above 10 the rows hold still this tick if moving would lift row 0
                    // above one middle-row height from the bottom. With a 320 screen, 60 high
                    // rows, rowY[0] 280 and speed 25, 255 < 260 holds them.
                    if (speed > 10) {
                        holdRows = this.rowY[0] - speed < GameScreen.screenHeight - this.rowMidImages[0].getHeight();
                    }
                    for (int index = 0; index < 5; index++) {
                        if (!holdRows) {
                            this.rowOffset[index] -= speed >> 1;
                            this.rowY[index] -= speed;
                        }
                    }
                    // recycle the bottom row once it is far enough off screen
                    if (this.rowMidImages[0] != null && this.rowY[0] > GameScreen.screenHeight << 1) {
                        if (this.rowsScrolled < this.rowLimit) {
                            // Each slot takes the y and type of the slot above, and slot 4 goes
                            // one middle height above the new slot 3: 700, 640, 580, 520, 460
                            // become 640, 580, 520, 460, 400.
                            for (int index = 0; index < 5; index++) {
                                if (index == 4) {
                                    this.rowY[index] = this.rowY[index - 1] - this.rowMidImages[0].getHeight();
                                } else {
                                    this.rowY[index] = this.rowY[index + 1];
                                    this.rowType[index] = this.rowType[index + 1];
                                }
                            }
                            // rowType[4] still holds the old top type here; after a type 3 row,
                            // every new top row is empty.
                            if (this.rowType[4] == 3 || this.rowType[4] == 0) {
                                this.rowType[4] = 0;
                            } else {
                                this.rowType[4] = 2;
                            }
                            this.rowsScrolled++;
                            return;
                        }
                        // At the limit no more shifting happens, and the top row is set to the
                        // alternate type on every later tick.
                        this.rowType[4] = 3;
                        return;
                    }
                    return;
                }
                return;
            }
            controller.update();
        }
    }

    public final void moveLeft() {
        if (ready) {
            controller.steerLeft();
        }
    }

    public final void moveUp() {
        // Vertical moves are gated by controller.poleTouched rather than by ready.
        if (controller.poleTouched) {
            controller.raise();
        }
    }

    public final void moveDown() {
        if (controller.poleTouched) {
            controller.lower();
        }
    }

    public final void moveRight() {
        if (ready) {
            controller.steerRight();
        }
    }

    public final void stopMoving() {
        if (ready) {
            controller.stopPlayer();
        }
    }

    public static int getRocketStarts() {
        return PanelScreen.stages[10].count;
    }

    public static boolean isFinished() {
        return Game.isFinished();
    }

    /**
     * Inserts value before the first entry it equals or beats, moving only positive entries down
     * and dropping the last one. Inserting 600 into 900, 500, 300, 0 gives 900, 600, 500, 300. A
     * value below all ten entries is not stored.
     */
    public final void insertScore(int value) {
        for (int i = 0; i < this.highScores.length; i++) {
            if (value >= this.highScores[i]) {
                // shift lower entries down to make room
                for (int ii = this.highScores.length - 2; ii >= i; ii--) {
                    if (this.highScores[ii] > 0) {
                        this.highScores[ii + 1] = this.highScores[ii];
                    }
                }
                this.highScores[i] = value;
                return;
            }
        }
    }

    /**
     * Reads the same order write() uses: money, best score, one count per stage, then ten high
     * scores. A null stage ends reading at once and leaves highScores unchanged.
     */
    public final void read(DataInputStream stream) throws IOException {
        money = stream.readInt();
        bestScore = stream.readInt();
        for (int i = 0; i < PanelScreen.stages.length; i++) {
            if (PanelScreen.stages[i] == null) {
                return;
            }
            PanelScreen.stages[i].count = stream.readInt();
            // For the first eight stages with a count of 2 or less, the price comes from prices at
            // that count; higher counts keep the current price.
            if (i < 8 && PanelScreen.stages[i].count <= 2) {
                PanelScreen.stages[i].price = PanelScreen.prices[PanelScreen.stages[i].count];
            }
        }
        for (int i = 0; i < this.highScores.length; i++) {
            this.highScores[i] = stream.readInt();
        }
    }

    /**
     * One int each for money and best score, one per stage in array order, then the ten high
     * scores.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(money);
        stream.writeInt(bestScore);
        for (int i = 0; i < PanelScreen.stages.length; i++) {
            stream.writeInt(PanelScreen.stages[i].count);
        }
        for (int i = 0; i < this.highScores.length; i++) {
            stream.writeInt(this.highScores[i]);
        }
    }

    public final void writeDefault(java.io.DataOutputStream writer) {
    }
}

/*
 * Drives the player character through a pair of shared actors: slot 0 holds the player and slot 1
 * holds an effect such as the slide trail or the shield flash. The state methods (jump, dash,
 * slide, spin, hurt, climb, kick, swing, fly) swap the player's sprite, frame and box size.
 * Horizontal steering goes through glidePhysics, which ramps speed up in moveLeft/moveRight and
 * down in glideMove and wraps the player across the screen edges. Vertical motion goes through
 * verticalPhysics in updateFall and updateWait. The actors, the sprites and several flags are
 * static, so every instance shares them. reset must run before the state and movement methods,
 * because it creates the player actor they read, and render then paints both slots.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.Rect;

public final class Player2 {
    /**
     * Initial values are read from GameAssets when the class loads. loadSprites rereads them and
     * releaseSprites clears them, so the state methods need loadSprites to have run after any
     * releaseSprites.
     */
    private static Sprite idleSprite = GameAssets.sprites[5]; // sprite par défaut


    public static Sprite runSprite = GameAssets.sprites[6];


    private static Sprite jumpSprite = GameAssets.sprites[11];


    private static int[] jumpFrames = {0, 1, 2, 1};


    private static Animator jumpAnim = new Animator(jumpFrames, 2);


    private static Sprite dashSprite = GameAssets.sprites[17];


    private static int[] dashFrames = {0, 1, 2, 3};


    private static Animator dashAnim = new Animator(dashFrames, 0);


    /**
     * Bounds computed by reset from the run sprite height around midY: floorY = midY + height,
     * ceilingY = midY - height and fallLimit = height. For example, a screen height of 320 and a
     * sprite height of 24 give 184, 136 and 24.
     */
    private static int actorHeight;


    private static int midY = GameScreen.screenHeight >> 1;


    private static int floorY;


    private static int ceilingY;


    private static int fallLimit;


    /**
     * Vertical ramp with divisor 2. reset gives it max 10, start -10 and step 5, and the state
     * methods set its speed to -10, 10 or -30 before updateFall or updateWait reads it.
     */
    private SpeedRamp verticalPhysics;


    /**
     * Horizontal ramp with max 14, divisor 2 when accelerating and divisor 4 when decelerating.
     */
    private SpeedRamp glidePhysics;


    /**
     * Counts consecutive moveLeft or moveRight calls. Each move zeroes the opposite count, so at
     * most one count is nonzero, and glideMove uses that count to know which way to coast.
     */
    private int leftSteps = 0;


    private int rightSteps = 0;


    /**
     * Player actor, created by reset and stored in actors[0]. The state and movement methods
     * dereference it without checks.
     */
    private static Actor current;


    /**
     * Effect actor rebuilt by initTrail and reused for the shield flash; while shown it sits in
     * actors[1].
     */
    private static Actor shadow;


    private int[] slideFrames = {0, 1, 2, 3};


    private Animator slideAnim = new Animator(slideFrames, 2);


    private Sprite trailSprite = GameAssets.sprites[12];


    /**
     * Draw list for render: index 0 is the player and index 1 is the effect, or null.
     */
    private static Actor[] actors;


    private Sprite spinSprite = GameAssets.sprites[45];


    /**
     * Lets stand start the spin animation only once per spin; walk clears it.
     */
    private boolean spinStarted = false;


    private int[] spinFrames = {0, 1};


    private Animator spinAnim = new Animator(spinFrames, 0);


    private boolean spinMode = false;


    private static Sprite deathSprite = GameAssets.sprites[13];


    private int[] dropFrames = {1, 2, 3, 2, 1};


    private Animator dropAnim = new Animator(dropFrames, 2);


    private Sprite landSprite = GameAssets.sprites[14];


    private boolean kicking = false;


    private int[] kickFrames = {1, 2, 3, 4, 3, 2};


    private Animator kickAnim = new Animator(kickFrames, 2);


    private Sprite climbSprite = GameAssets.sprites[15];


    private boolean climbing = false;


    private int[] climbFrames = {0, 1, 2, 3};


    private Animator climbAnim = new Animator(climbFrames, 2);


    private Sprite fallSprite = GameAssets.sprites[16];


    private boolean swinging = false;


    private int[] swingFrames = {0, 1};


    private Animator swingAnim = new Animator(swingFrames, 0);


    private static Sprite shieldSprite = GameAssets.sprites[18];


    private static Image shieldImage = GameAssets.images[34];


    private static int[] flashFrames = {0, 1, 2, 3};


    private static Animator flashAnim = new Animator(flashFrames, 2);


    public static boolean paused = false;


    /**
     * Once attach is called, this actor is shifted by the same horizontal deltas as the player.
     */
    private Actor attachedActor; // l'acteur auquel nous adhérons.


    private boolean hasAttached = false;


    /**
     * When true, an Animator or a fixed frame owns current.frame, so steering leaves it alone.
     * When false, moveLeft/moveRight tilt the frame between 0 and 6 and glideMove eases it back to
     * 3.
     */
    private static boolean animDone = false; // l'animation pilote la trame de l'acteur


    public boolean flying = false;


    /**
     * Trail bookkeeping for recordTrail: anchorY is the shadow y at the last recorded point, and
     * currentY drifts away from it by the speed passed in.
     */
    private int anchorY; // position Y de l'ancre.


    private int currentY; // position Y actuelle.


    private int trailLength = 10; // la longueur de la traînée.


    /**
     * Recorded trail points, with index 0 newest; an entry of 0 counts as empty in both render and
     * recordTrail.
     */
    private int[] trailY = new int[trailLength];


    private int[] trailX = new int[trailLength];


    private Animator bounceAnim = new Animator(new int[]{2, 3, 4, 3}, 2);


    public static boolean jumped = false;


    /**
     * Counts flagged updateWait calls; once it reaches waitLimit the frame is forced to 1, and
     * walk resets it.
     */
    private int waitCounter = 0;


    private int waitLimit = 3;


    private static int getActorY() {

        return current.box.y;


        
    }


    private static void setActorY(int y) {

        current.box.y = y;


        
    }


    public static Rect getActorBox() {

        if (current.box != null) {

            return current.box;


        } else {

            return null;


        }


        
    }


    public static Actor getActor() {

        return current;


        
    }


    /**
     * This assumes reset ran and no remainder is carried. With step 5 and divisor 2, the ramp from
     * -30 yields quotients -12, -10, -8, -5, -2, 0 and then 2. Below floorY, updateFall therefore
     * grows y by 37 in total before the push ends.
     */
    public final void jump() {

        verticalPhysics.setSpeed(-30);


        
    }


    /**
     * Draws only while the player box reports dirty, and reset clears that flag with markClean.
     * Each non-null slot paints its sprite at the box corner when its frame lies within the frame
     * sequence, then paints its image if it has one.
     */
    public final void render(Graphics g) {

        if (current.box.isDirty()) {

            for (int i = 0; i < actors.length; i++) {

                if (actors[i] != null) {

                    if (actors[i].hasSprite() && (actors[i].frame < actors[i].sprite.getFrameSequenceLength())) {

                        actors[i].sprite.setFrame(actors[i].frame);


                        actors[i].sprite.setPosition(actors[i].box.x, actors[i].box.y);


                        actors[i].sprite.paint(g);


                    }


                    if (actors[i].hasImage()) {

                        g.drawImage(actors[i].image, actors[i].box.x, actors[i].box.y, Graphics.TOP | Graphics.LEFT);


                    }


                }


            }


            // affichage de la traînée derrière le joueur.
            if (slideAnim.isRunning()) {

                // Three copies of the effect sprite: half a width to the left, half a width to the
                // right, and one box height below.
                actors[1].sprite.setPosition(actors[1].box.x - (actors[1].box.width >> 1), actors[1].box.y);


                actors[1].sprite.paint(g);


                actors[1].sprite.setPosition(actors[1].box.x + (actors[1].box.width >> 1), actors[1].box.y);


                actors[1].sprite.paint(g);


                actors[1].sprite.setPosition(actors[1].box.x, actors[1].box.y + actors[1].box.height);


                actors[1].sprite.paint(g);


                // Then one copy per recorded point, skipping slots whose x is still 0.
                for (int i = 0; i < trailLength; i++) {

                    if (trailX[i] != 0) {

                        actors[1].sprite.setPosition(trailX[i], trailY[i]);


                        actors[1].sprite.paint(g);


                        actors[1].sprite.setPosition(trailX[i], trailY[i]);


                        actors[1].sprite.paint(g);


                    }


                }


            }


        }


        
    }


    Player2() {

        // Replaces the shared draw list, so a later instance drops the actors of an earlier one.
        actors = new Actor[2];


        verticalPhysics = new SpeedRamp(2);


        for (int i = 0; i < 2; i++) {

            actors[i] = null;


        }


        // This constructor sets max speed 14, accelerate divisor 2 and decelerate divisor 4.
        glidePhysics = new SpeedRamp(14, (byte) 0);


        
    }


    /**
     * Rebuilds the player only when the run sprite is loaded; otherwise current keeps its old
     * value and only the ramp and the flags are reset.
     */
    public final void reset() {

        if (runSprite != null) {

            actorHeight = runSprite.getHeight();


            floorY = midY + actorHeight;


            ceilingY = midY - actorHeight;


            fallLimit = actorHeight;


            current = new Actor();


            actors[0] = current; // actor réel (position, sprite, etc.)
            current.type = 0;


            current.sprite = runSprite;


            current.frame = 0;


            // Centered horizontally: a screen width of 240 and a sprite width of 24 give x 108. y
            // starts at twice the sprite height.
            current.box.x = (GameScreen.screenWidth - runSprite.getWidth()) >> 1;


            current.box.y = (runSprite.getHeight()) << 1;


            current.box.width = runSprite.getWidth();


            current.box.height = runSprite.getHeight();


            current.box.markClean();


        }


        // Starts at -10 and climbs by 5 up to 10, so the first updateFall calls get quotients -2
        // and 0, then positive ones.
        verticalPhysics.setMaxSpeed(10);


        verticalPhysics.setSpeed(-10);


        verticalPhysics.setStep(5);


        // initTrail reads trailSprite, an instance field set at construction and by loadSprites.
        initTrail(); // initialiser les données pour le sillage (dessin de fumée).
        paused = false;


        jumped = false;


        
    }


    public final void loadSprites() {

        idleSprite = GameAssets.sprites[5];


        runSprite = GameAssets.sprites[6];


        jumpSprite = GameAssets.sprites[11];


        shieldSprite = GameAssets.sprites[18];


        trailSprite = GameAssets.sprites[12];


        spinSprite = GameAssets.sprites[45];


        landSprite = GameAssets.sprites[14];


        deathSprite = GameAssets.sprites[13];


        climbSprite = GameAssets.sprites[15];


        fallSprite = GameAssets.sprites[16];


        dashSprite = GameAssets.sprites[17];


        shieldImage = GameAssets.images[34];


        
    }


    public final void releaseSprites() {

        idleSprite = null;


        runSprite = null;


        jumpSprite = null;


        dashSprite = null;


        trailSprite = null;


        spinSprite = null;


        deathSprite = null;


        landSprite = null;


        climbSprite = null;


        fallSprite = null;


        shieldSprite = null;


        shieldImage = null;


        
    }


    /**
     * Creates a fresh shadow sized to the trail sprite and empties every trail slot by zeroing it;
     * startSlide or activateShield sets its position.
     */
    private void initTrail() {

        shadow = new Actor();


        shadow.type = 0;


        shadow.sprite = trailSprite;


        shadow.frame = 0;


        shadow.box.width = trailSprite.getWidth();


        shadow.box.height = trailSprite.getHeight();


        shadow.box.markClean();


        for (int i = 0; i < trailLength; i++) {

            trailX[i] = 0;


            trailY[i] = 0;


        }


        
    }


    /**
     * Sets paused and swaps the player to the shield image, dropping its sprite so render draws
     * the image instead. The flash is centered after the player box takes the image size: a shadow
     * width of 32, a player width of 16 and a player x of 100 give shadow x 92.
     */
    public static void activateShield() {

        if (shieldImage != null) {

            paused = true;


            current.image = shieldImage;


            current.box.width = shieldImage.getWidth();


            current.box.height = shieldImage.getHeight();


            current.sprite = null;


        }


        if (shadow != null && shieldSprite != null) {

            shadow.type = 0;


            shadow.sprite = shieldSprite;


            shadow.frame = 0;


            shadow.box.width = shieldSprite.getWidth();


            shadow.box.height = shieldSprite.getHeight();


            flashAnim.play(shadow, 0, false, 0);


            // centre l'effet sur le joueur
            shadow.box.x = current.box.x - ((shadow.box.width - current.box.width) >> 1);


            shadow.box.y = current.box.y - ((shadow.box.height - current.box.height) >> 1);


            actors[1] = shadow;


        }


        animDone = true;


        
    }


    /**
     * Returns true once flashAnim.advance reports true, and at that point removes the flash from
     * the draw list.
     */
    public static boolean endFlash() {

        if (flashAnim.advance()) {

            flashAnim.stop();


            actors[1] = null;


            return true;


        }


        return false;


        
    }


    /**
     * A true flag shows the idle sprite at middle frame 3 and leaves animDone false, so steering
     * can tilt it. A false flag keeps the current sprite and sets animDone. The flying check runs
     * afterwards and replaces the sprite without resizing the box.
     */
    public final void stand(boolean flag) {

        current.image = null;


        if (flag) {

            current.sprite = idleSprite;


            current.frame = 3;


            current.box.width = idleSprite.getWidth();


            current.box.height = idleSprite.getHeight();


        }


        if (flying) {

            current.sprite = GameAssets.sprites[0];


            current.frame = 3;


        }


        // spinStarted keeps repeated stand calls from restarting the spin.
        if (spinMode && !spinStarted) {

            setSprite(spinSprite, 0);


            spinAnim.play(current, 0, false, 0);


            spinStarted = true;


        }


        if (swinging) {

            swingAnim.stop();


        }


        verticalPhysics.setSpeed(-10);


        if (!flag)
        {

            animDone = true;


        } else {

            animDone = false;


        }


        
    }


    /**
     * While kicking or climbing, the player keeps its own sprite; otherwise the run sprite returns
     * and the wait counter restarts. Flying and swinging are checked later, so they override the
     * sprite.
     */
    public final void walk() {

        current.image = null;


        if (!kicking && !climbing) {

            current.sprite = runSprite;


            current.frame = 0;


            waitCounter = 0;


        }


        if (spinMode) {

            spinAnim.stop();


            spinStarted = false;


        }


        if (flying) {

            current.sprite = GameAssets.sprites[1];


            current.frame = 0;


            waitCounter = 0;


        }


        if (swinging) {

            setSprite(fallSprite, 0);


            swingAnim.play(current, 0, false, 0);


        }


        verticalPhysics.setSpeed(-10);


        animDone = true;


        
    }


    /**
     * Reverses and halves the glide speed, so 14 becomes -7 and the next accelerate starts below
     * zero.
     */
    public final void glide() {

        glidePhysics.setSpeed(-(glidePhysics.getSpeed() >> 1));


        current.sprite = runSprite;


        current.frame = 0;


        
    }


    public final void clearStates() {

        flying = false;


        spinMode = false;


        kicking = false;


        climbing = false;


        swinging = false;


        paused = false;


        
    }


    public final void flyStart() {

        setSprite(GameAssets.sprites[0], 3);


        verticalPhysics.setSpeed(10);


        flying = true;


        animDone = false;


    }


    public final void stopFlying() {

        flying = false;


        restoreDefaultSprite();


        
    }


    /**
     * The box size follows the new sprite, so hit tests and wrap checks use its real size.
     */
    private static void setSprite(Sprite sprite, int frame) {

        current.image = null;


        current.sprite = sprite;


        current.frame = frame;


        current.box.width = sprite.getWidth();


        current.box.height = sprite.getHeight();


    }


    public final void slide() {

        setSprite(idleSprite, 3);


        verticalPhysics.setSpeed(10);


        animDone = false;


    }


    public final void startJump() {

        setSprite(jumpSprite, 0);


        jumpAnim.play(current, 0, true, 0);


        verticalPhysics.setSpeed(10);


        animDone = true;


    }


    /**
     * Centers the trail under the player: a left edge of 100, a right edge of 124 and a trail
     * width of 8 give x 108, with y at the player's bottom.
     */
    public final void startSlide() {

        setSprite(idleSprite, 3);


        initTrail();


        slideAnim.play(shadow, 0, true, 0);


        // la traînée est centrée sous le joueur
        shadow.box.x = current.box.x + ((current.box.getRight() - current.box.x - shadow.box.width) >> 1);


        shadow.box.y = current.box.getBottom();


        // Anchor and current y start equal, so recordTrail's first shift waits for a full
        // trail-sprite height of drift.
        anchorY = shadow.box.y;


        currentY = anchorY;


        actors[1] = shadow;


        verticalPhysics.setSpeed(10);


        animDone = true;


        
    }


    public final void startDash() {

        setSprite(dashSprite, 0);


        dashAnim.play(current, 0, true, 0);


        verticalPhysics.setSpeed(10);


        animDone = true;


    }


    public static void stopDash() {

        dashAnim.stop();


        restoreDefaultSprite();


        
    }


    public static void stopJump() {

        jumpAnim.stop();


        
    }


    public static void advanceJump() {

        jumpAnim.advance();


        
    }


    public static void advanceDash() {

        dashAnim.advance();


        
    }


    /**
     * currentY moves opposite to speed. Once it has drifted at least one trail-sprite height past
     * anchorY, each point shifts back one slot and moves by that drift, and the head takes the old
     * anchor. With a sprite height of 8 and a speed of -3, the shift happens on the third call
     * with a drift of 9.
     */
    public final void recordTrail(int speed) {

        // avance l'animation.
        slideAnim.advance();


        currentY -= speed;



        if (currentY - anchorY >= trailSprite.getHeight()) {

            // décale les positions enregistrées et ajoute la position courante en tête
            for (int i = trailLength - 1; i > 0; i--) {

                // Only non-empty slots are carried, so a 0 y never spreads, and the point in the
                // last slot is dropped.
                if (trailY[i - 1] != 0) {

                    trailY[i] = trailY[i - 1];


                    trailY[i] += currentY - anchorY;


                    trailX[i] = trailX[i - 1];


                }


            }


            trailY[0] = anchorY;


            trailX[0] = shadow.box.x;


            // Re-anchors at the shadow's present y, which moveUp and moveDown keep at the player's
            // bottom.
            anchorY = shadow.box.y;


            currentY = anchorY;




        }


        
    }


    public final void stopSlide() {

        actors[1] = null;


        slideAnim.stop();


        
    }


    public final void startSpin() {

        setSprite(spinSprite, 0);


        spinAnim.play(current, 0, false, 0);


        spinMode = true;


        animDone = true;


        
    }


    public final void stopSpin() {

        spinMode = false;


        restoreDefaultSprite();


        
    }


    public final void hurt() {

        setSprite(deathSprite, 0);


        dropAnim.play(current, 0, false, 3000);


        verticalPhysics.setSpeed(10);


        animDone = true;


        
    }


    /**
     * Sets the run sprite directly, unlike the stop methods, which go through restoreDefaultSprite
     * and its Game.speed check.
     */
    public final void recover() {

        dropAnim.stop();


        current.sprite = runSprite;


        current.frame = 0;


        current.box.width = runSprite.getWidth();


        current.box.height = runSprite.getHeight();


        
    }


    public final void startClimb() {

        climbing = true;


        setSprite(climbSprite, 0);


        climbAnim.play(current, 0, true, 0);


        verticalPhysics.setSpeed(10);


        animDone = true;


    }


    public final void stopClimb() {

        climbing = false;


        climbAnim.stop();


        restoreDefaultSprite();


        
    }


    public final void startSwing() {

        swinging = true;


        setSprite(idleSprite, 3);


        animDone = false;


    }


    public final void stopSwing() {

        swinging = false;


        swingAnim.stop();


        restoreDefaultSprite();


        
    }


    public final void advanceSwing() {

        swingAnim.advance();


        
    }


    public final void advanceSpin() {

        spinAnim.advance();


        
    }


    public final void advanceDrop() {

        dropAnim.advance();


        
    }


    public final void advanceKick() {

        kickAnim.advance();


        
    }


    public final void advanceClimb() {

        climbAnim.advance();


        
    }


    /**
     * The kicking flag keeps walk from replacing the landing sprite; stopDrop clears it.
     */
    public final void kick() {

        kicking = true;


        setSprite(landSprite, 0);


        kickAnim.play(current, 0, true, 0);


        verticalPhysics.setSpeed(10);


        animDone = true;


        
    }


    public final void stopDrop() {

        kicking = false;


        dropAnim.stop();


        restoreDefaultSprite();


        
    }


    /**
     * The first call in this direction resets the ramp. With no carried remainder, accelerate with
     * step 5 then yields 2, 5, 8, 7, 8 and so on, before scaling by Game.scaleNum / Game.scaleDen
     * with integer truncation.
     */
    public final void moveLeft() {

        glidePhysics.setStep(5);


        if (leftSteps == 0) {

            glidePhysics.reset();


        }


        int deltaX = glidePhysics.accelerate() * Game.scaleNum / Game.scaleDen;


        current.box.x -= deltaX;


        if (shadow != null) {

            shadow.box.x -= deltaX;


        }


        // si c'est la direction, il commence à aller au premier cadre.
        if (!animDone && current.frame != 0) {

            current.frame--;


        }


        if (hasAttached) {

            attachedActor.box.x -= deltaX;


            // The attached actor wraps at the left edge on its own test.
            if (attachedActor.box.x <= 0) {

                attachedActor.box.x = attachedActor.box.x + GameScreen.screenWidth;


            }


        }


        // sortie à gauche : réapparition à droite
        if (current.box.x <= 0) {

            // An x at or below 0 wraps by a full screen width, so with a width of 240, x -3
            // becomes 237. The shadow moves by the same amount to stay aligned.
            current.box.x = current.box.x + GameScreen.screenWidth;


            if (shadow != null) {

                shadow.box.x = shadow.box.x + GameScreen.screenWidth;


            }


        }


        // Counting here and zeroing rightSteps tells glideMove to coast left.
        leftSteps++;


        rightSteps = 0;


        
    }


    public final void stopBounce() {

        bounceAnim.stop();


        current.sprite = idleSprite;


        current.frame = 3;


        current.box.width = idleSprite.getWidth();


        current.box.height = idleSprite.getHeight();


        
    }


    /**
     * Each call sets jumped, nudges y down by screenHeight >> 7 (2 on a 320-high screen) and
     * restarts the bounce animation from frame 2. It always returns false.
     */
    public final boolean bounce() {

        jumped = true;


        bounceAnim.advance();


        current.box.y += GameScreen.screenHeight >> 7;


        bounceAnim.play(current, 2, true, 0);


        return false;


        
    }


    /**
     * Mirrors moveLeft. The wrap triggers when the right edge reaches the screen width: with a
     * width of 240 and a box width of 16, x 226 becomes -14.
     */
    public final void moveRight() {

        glidePhysics.setStep(5);


        if (rightSteps == 0) {

            glidePhysics.reset();


        }


        int deltaX = glidePhysics.accelerate() * Game.scaleNum / Game.scaleDen;


        current.box.x += deltaX;


        if (shadow != null) {

            shadow.box.x += deltaX;


        }


        // si c'est la direction, il commence à aller au dernier cadre
        if (!animDone && current.frame != 6) {

            current.frame++;


        }


        if (hasAttached) {

            attachedActor.box.x += deltaX;


            if ((attachedActor.box.x + attachedActor.box.width) >= GameScreen.screenWidth) {

                attachedActor.box.x = attachedActor.box.x - GameScreen.screenWidth;


            }


        }


        // sortie à droite : réapparition à gauche
        if ((current.box.x + current.box.width) >= GameScreen.screenWidth) {

            current.box.x = current.box.x - GameScreen.screenWidth;


            if (shadow != null) {

                shadow.box.x = shadow.box.x - GameScreen.screenWidth;


            }


        }


        rightSteps++;


        leftSteps = 0;


    }


    /**
     * Coasts in the last steered direction with step 1 and divisor 4. A speed of 15 drops to 14
     * and moves 3 on the first call, and the moves reach 0 once the speed hits 0. The ramp's
     * carried remainder is shared with moveLeft and moveRight.
     */
    public final void glideMove() {

        glidePhysics.setStep(1);


        int deltaX = glidePhysics.decelerate() * Game.scaleNum / Game.scaleDen;


        if (leftSteps != 0) {

            current.box.x -= deltaX;


            if (shadow != null) {

                shadow.box.x -= deltaX;


            }


            // retour progressif vers la trame centrale
            if (!animDone && current.frame < 3) {

                current.frame++;


            }


            if (hasAttached) {

                attachedActor.box.x -= deltaX;


            }


        } else if (rightSteps != 0) {

            current.box.x += deltaX;


            if (shadow != null) {

                shadow.box.x += deltaX;


            }


            // retour progressif vers la trame centrale
            if (!animDone && current.frame > 3) {

                current.frame--;


            }


            if (hasAttached) {

                attachedActor.box.x += deltaX;


            }


        }


        
    }


    /**
     * While y exceeds fallLimit, moves y by 5 toward 0 and keeps the shadow at the player's
     * bottom.
     */
    public static void moveUp() {

        if (getActorY() > fallLimit) {

            current.box.y -= 5;


            if (shadow != null) {

                shadow.box.y = current.box.getBottom();


            }


        }


        
    }


    /**
     * Returns true while it moves y down by 5. At ceilingY or beyond, it restores the default
     * sprite and returns false.
     */
    public static boolean moveDown() {

        if (getActorY() < ceilingY) {

            current.box.y += 5;


            if (shadow != null) {

                shadow.box.y = current.box.getBottom();


            }


            return true;


        } else {

            restoreDefaultSprite();


            return false;


        }


        
    }


    /**
     * Game.speed picks the sprite: zero or positive gives run frame 0, and negative gives idle
     * frame 3.
     */
    private static void restoreDefaultSprite() {

        current.image = null;


        if (Game.speed >= 0)
        {

            current.sprite = runSprite;


            current.frame = 0;


            current.box.width = runSprite.getWidth();


            current.box.height = runSprite.getHeight();


        } else {

            current.sprite = idleSprite;


            current.frame = 3;


            current.box.width = idleSprite.getWidth();


            current.box.height = idleSprite.getHeight();


        }


        
    }


    /**
     * hasAttached stays set, and later moves shift whichever actor was passed last.
     */
    public final void attach(Actor actor) {

        hasAttached = true;


        attachedActor = actor;


        
    }


    /**
     * While y is greater than ceilingY, only positive ramp quotients lift the player by decreasing
     * y, so right after setSpeed(-10) the first calls leave y alone. With the flag set, the fourth
     * call after walk forces frame 1, because waitLimit is 3.
     */
    public final void updateWait(boolean flag) {

        if (getActorY() > ceilingY) {

            int position = verticalPhysics.accelerate();


            if (position > 0) {

                setActorY(getActorY() - position);


            }


        }


        if (flag) {

            if (waitCounter < waitLimit) {

                waitCounter++;


            } else {

                current.frame = 1;


            }


        }


        
    }


    /**
     * When stunned, the player sinks one pixel per call until y reaches midY minus the death
     * sprite height. Otherwise only negative ramp quotients move it: under floorY they grow y, and
     * at or past floorY they shrink y. A positive speed such as setSpeed(10) leaves y unchanged.
     */
    public final void updateFall() {

        if (PlayerStatus.stunned) {

            if (getActorY() < (midY - deathSprite.getHeight())) {

                setActorY(getActorY() + 1);


            }


        } else {

            if (getActorY() < floorY) {

                int deltaY = verticalPhysics.accelerate();


                if (deltaY < 0) {

                    setActorY(getActorY() - deltaY);


                }


            } else {

                int deltaY = verticalPhysics.accelerate();


                if (deltaY < 0) {

                    setActorY(getActorY() + deltaY);


                }


            }


        }


    }


}

/*
 * Manages a falling obstacle. init builds three actors, of which only actors[2] carries a sprite
 * and is updated, hit-tested and painted. start drops it from y 0 at a random x, update moves it
 * down each tick and deactivates it once it reaches twice the screen height, and checkHit reports
 * overlap with a given box while it is live. The box's dirty flag marks it as live: start sets the
 * flag, the reset in update clears it, and both checkHit and paint require it. actors is static,
 * so paint works without an instance but needs init to have run.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.Rect;
import app.core.RandomUtil;

public final class Runner {



    private static Actor[] actors = new Actor[3];


    private boolean active = false;


    private int walkFrames[] = {0, 1, 2, 1};


    private Animator walkAnim = new Animator(walkFrames, 2);


    private Rect hitBox = null;


    private Sprite sprite;


    private int jumpFrames[] = {0, 1, 2, 3};


    private Animator jumpAnim = new Animator(jumpFrames, 2);


    /**
     * init reads this sprite; resetSprite rereads the same asset.
     */
    Runner() {

        sprite = GameAssets.sprites[10];


        
    }


    public final void init() {

        for (int i = 0; i < actors.length; i++) {

            actors[i] = new Actor();


        }


        RandomUtil.randomIndex(500);


        actors[1].type = 7;


        actors[1].moving = true;


        actors[1].movingRight = false;


        actors[2].sprite = sprite;


        actors[2].frame = 0;


        actors[2].box.width = sprite.getWidth();


        actors[2].box.height = sprite.getHeight();


        actors[2].type = 7;


        actors[2].moving = true;


        actors[2].movingRight = false;


        actors[1].box.x = GameScreen.screenWidth + actors[1].box.width;


        actors[1].box.y = -actors[1].box.height;


        actors[1].box.markClean();


        actors[2].box.x = 0;


        actors[2].box.y = -actors[2].box.height;


        actors[2].box.markClean();


        
    }


    public final void resetSprite() {

        sprite = GameAssets.sprites[10];


        
    }


    public final boolean isActive() {

        return active;


        
    }


    public final void start() {

        jumpAnim.play(actors[2], 0, true, 0);


        active = true;


        // x is bounded by the screen width minus the sprite width.
        actors[2].box.x = RandomUtil.randomIndex(GameScreen.screenWidth - actors[2].box.width);


        actors[2].box.y = 0;


        actors[2].box.markDirty();


        
    }


    public final boolean checkHit(Rect rect) {

        // Also remembers the box for getHitBox, which keeps the last hit even after the obstacle
        // resets.
        if (rect.intersects(actors[2].box) && actors[2].box.isDirty()) {

            hitBox = actors[2].box;


            return true;


        } else {

            return false;


        }


        
    }


    public final Rect getHitBox() {

        return hitBox;


        
    }


    public final void update(int speed) {

        if (active) {

            // With a screen height of 320, it falls until y reaches 640, which takes 64 moves at
            // 10 per tick from y 0.
            if (actors[2].box.y < (GameScreen.screenHeight << 1)) {

                if (speed < 0) {

                    actors[2].box.y += 15;


                } else {

                    actors[2].box.y += 10;


                }


            } else {

                // hors de l'écran : on replace l'acteur au-dessus et on l'arrête
                actors[2].box.markClean();


                actors[2].box.y = -actors[2].box.height;


                active = false;


                jumpAnim.stop();


                
            }


        }


        // Both animations advance on every call, whether the obstacle is active or not.
        jumpAnim.advance();


        walkAnim.advance();


    }


    public static void paint(Graphics g) {

        if (actors[2].box.isDirty()) {

            if (actors[2].sprite != null && actors[2].hasSprite()) {

                actors[2].sprite.setFrame(actors[2].frame);


                actors[2].sprite.setPosition(actors[2].box.x, actors[2].box.y);


                actors[2].sprite.paint(g);


            }


        }


        
    }
}

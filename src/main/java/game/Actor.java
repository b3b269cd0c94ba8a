package game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import app.core.Rect;

/**
 * A drawable game object. Its box gives position and size, and it is drawn from a sprite frame, a
 * plain image, or both when both are non-null.
 */
public final class Actor {
    public Image image; // Nécessaire pour une utilisation non de sprite.


    public Sprite sprite; // La texture de l'acteur.


    public Rect box; // La hitbox de l'acteur, ou le rectangle englobant (bounding box).


    public int frame; // Image de l'acteur.


    public int type; // type de l'acteur.


    public boolean moving; // l'acteur se déplace-t-il de côté ?


    public boolean movingRight; // vers la droite, sinon vers la gauche.


    public Actor() {



        box = new Rect();


        image = null;


        sprite = null;


        moving = false;


        movingRight = false;


        
    }


    /**
     * @return true si un Actor a une image.
     */
    public final boolean hasImage() {

        return (image != null);


        
    }


    /**
     * @return true si un Actor a un Sprite
     */
    public final boolean hasSprite() {

        return (sprite != null);


        
    }


    /**
     * Copy the source actor into the target.
     *
     * @param source L'Actor source.
     *
     * @param target L'Actor destination.
     */
    public static void copyTo(Actor source, Actor target) {

        // The box values go into the target's own Rect, but image and sprite are shared
        // references, so setting a frame or position on the sprite affects both actors.
        target.box.set(source.box);


        target.type = source.type;


        target.image = source.image;


        target.sprite = source.sprite;


        target.frame = source.frame;


        target.moving = source.moving;


        target.movingRight = source.movingRight;


        
    }


    /**
     * Set all params to an unused/default values.
     */
    public static void reset(Actor actor) {

        // Minus one marks type and frame as unused. The Rect object itself is kept, not replaced.
        actor.box.reset();


        actor.image = null;


        actor.type = -1;


        actor.sprite = null;


        actor.frame = -1;


        actor.moving = false;


        actor.movingRight = false;


        
    }


}

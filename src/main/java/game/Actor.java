package game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import app.core.Rect;

public final class Actor {
    public Image image; // Nécessaire pour une utilisation non de sprite.


    public Sprite sprite; // La texture de l'acteur.


    public Rect box; // La hitbox de l'acteur, ou le rectangle englobant (bounding box).


    public int frame; // Image de l'acteur.


    public int sequence; // séquence de l'acteur.


    public boolean visible; // Est-ce que l'acteur est visible?


    public boolean paused; // si l'acteur est en pause.


    public Actor() {



        box = new Rect();


        image = null;


        sprite = null;


        visible = false;


        paused = false;


        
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

        target.box.set(source.box);


        target.sequence = source.sequence;


        target.image = source.image;


        target.sprite = source.sprite;


        target.frame = source.frame;


        target.visible = source.visible;


        target.paused = source.paused;


        
    }


    /**
     * Set all params to an unused/default values.
     */
    public static void reset(Actor actor) {

        actor.box.reset();


        actor.image = null;


        actor.sequence = -1;


        actor.sprite = null;


        actor.frame = -1;


        actor.visible = false;


        actor.paused = false;


        
    }


}

/*
 * Manages a fixed pool of 100 particles held in static parallel arrays. spawn fills slots
 * round-robin, and update ages and moves particles, retiring ones that expire or fall far below
 * the screen. draw renders them all with one image, and collides tests them against a rectangle
 * using the sprite's size. reset must run before draw or collides so that sprite and image are
 * set. start and stop toggle motion, drawing and shield activation.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.Rect;

public final class Particles {
    /**
     * Slot i of every array below describes one particle; the other arrays matter only while
     * active[i] is true.
     */
    private static boolean[] active = new boolean[100];
    private static int[] xPos = new int[100];
    private static int[] yPos = new int[100];
    private static int[] xSpeed = new int[100];
    private static int[] ySpeed = new int[100];
    private static int[] xAccel = new int[100];
    private static int[] yAccel = new int[100];
    private static int[] life = new int[100];
    private static int[] phase = new int[100];
    private static boolean running = false;
    private static Sprite sprite;
    private static Image image;
    private static int nextIndex = 0;

    /**
     * Allocates a fresh active array and rewinds the spawn cursor; sprite gives the collision size
     * and image the drawn picture.
     */
    final static void reset() {
        Particles.active = new boolean[100];
        nextIndex = 0;
        sprite = ItemFlyer.getSprite();
        image = GameAssets.images[29];
    }

    final static void start() {
        running = true;
    }

    final static void stop() {
        running = false;
        Particles.clearAll();
    }

    /**
     * Writes only into a free slot at the cursor, so an occupied slot drops the request, yet the
     * cursor advances either way and wraps from 99 to 0. Vertical acceleration is fixed at 1 and
     * life at 100 updates.
     */
    final static void spawn(int x, int y, int speedX, int speedY, int accelX) {
        if (!active[nextIndex]) {
            active[nextIndex] = true;
            xPos[nextIndex] = x;
            yPos[nextIndex] = y;
            xSpeed[nextIndex] = speedX;
            ySpeed[nextIndex] = speedY;
            xAccel[nextIndex] = accelX;
            yAccel[nextIndex] = 1;
            life[nextIndex] = 100;
            phase[nextIndex] = 0;
        }
        if (++nextIndex >= 100) {
            nextIndex = 0;
        }
    }

    /**
     * Speeds are in fifths of a pixel. For example, ySpeed 7 moves the particle 1 pixel (7/5) and
     * then becomes 8. Life counts down even when not running, so a stopped particle still expires.
     */
    public final static void update() {
        for (int i = 0; i < 100; ++i) {
            if (!active[i]) continue;
            if (life[i] <= 0) {
                active[i] = false;
                continue;
            }
            --life[i];
            if (running) {
                xPos[i] += xSpeed[i] / 5;
                yPos[i] += ySpeed[i] / 5;
                xSpeed[i] += xAccel[i];
                ySpeed[i] += yAccel[i];
                // A positive Game.speed shifts each particle up by that many pixels per update.
                if (Game.speed > 0) {
                    yPos[i] -= Game.speed;
                }
            }
            // Retired once lower than 1.5 screen heights, for example y above 330 on a 220-pixel
            // screen.
            if (yPos[i] <= GameScreen.screenHeight + (GameScreen.screenHeight >> 1)) continue;
            active[i] = false;
        }
    }

    final static void clearAll() {
        for (int i = 0; i < 100; ++i) {
            active[i] = false;
        }
    }

    public final static void draw(Graphics graphics) {
        if (running) {
            for (int i = 0; i < 100; ++i) {
                if (!active[i] || image == null) continue;
                graphics.drawImage(image, xPos[i], yPos[i], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static boolean isRunning() {
        if (running) {
            return true;
        }
        return false;
    }

    /**
     * Returns true on the first overlapping active particle. While running, that hit also calls
     * Player2.activateShield.
     */
    public static boolean collides(Rect rect) {
        Rect rect2 = new Rect();
        for (int i = 0; i < 100; ++i) {
            if (!active[i]) continue;
            rect2.x = xPos[i];
            rect2.y = yPos[i];
            rect2.width = sprite.getWidth();
            rect2.height = sprite.getHeight();
            if (!rect.intersects(rect2)) continue;
            if (running) {
                Player2.activateShield();
            }
            return true;
        }
        return false;
    }
}

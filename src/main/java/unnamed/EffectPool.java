/*
 * Runs a fixed pool of 500 sprite effects kept in static parallel arrays indexed by slot, so every
 * caller shares one pool. spawn fills slots in round-robin order. update moves each active slot,
 * advances its animation and expires it. draw paints each active slot with one of the canvas's
 * shared sprites, chosen by its kind. clear deactivates every slot at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectPool {

    private static boolean[] active = new boolean[500];
    private static int[] posX = new int[500];
    private static int[] posY = new int[500];
    private static int[] startX = new int[500];
    private static int[] velX = new int[500];
    private static int[] velY = new int[500];
    private static int[] accelX = new int[500];
    private static int[] accelY = new int[500];
    private static int[] step = new int[500];
    private static int[] lifetime = new int[500];
    private static int[] timer = new int[500];
    private static int[] frame = new int[500];
    private static int[] kind = new int[500];

	/**
	 * Next slot spawn will try; it wraps from 499 back to 0.
	 */
	private static int cursor = 0;

	/**
	 * The cursor advances even when its slot is still active, so in that case the new effect is
	 * dropped rather than placed in another slot. accelX is always reset to 0 and step to 1,
	 * whatever the caller passes.
	 */
	static final void spawn(int x, int y, int sx, int vx, int vy, int unused, int ay, int life, int unused2, int time, int type, int startFrame) {
		if(!active[cursor]) {
			active[cursor] = true;
			posX[cursor] = x;
			posY[cursor] = y;
			startX[cursor] = sx;
			velX[cursor] = vx;
			velY[cursor] = vy;
			accelX[cursor] = 0;
			accelY[cursor] = ay;
			lifetime[cursor] = life;
			step[cursor] = 1;
			frame[cursor] = startFrame;
			timer[cursor] = time;
			kind[cursor] = type;
		}
		cursor++;
		if(cursor >= 500) cursor = 0;
	}

	static final void update() {
		for (int slot = 0; slot < 500; slot++) {
			if(active[slot]) {
				if(timer[slot] <= 0 && kind[slot] > 1) active[slot] = false;
				// lifetime is how far above the top edge the effect may rise. For example, with
				// lifetime 20 the slot is freed once posY reaches -20.
				if(posY[slot] <= -lifetime[slot])
					active[slot] = false;
				else{
					timer[slot] -= 1;
					// Integer division damps movement: a velX of 5 moves 1 pixel per call, and a
					// velY of 5 moves 2.
					posX[slot] += velX[slot] /3;
					posY[slot] += velY[slot] /2;
					velX[slot] += accelX[slot];
					velY[slot] += accelY[slot];
					// Kinds above 1 loop through frames 0 to 6, which matches the seven-frame rows
					// used in draw.
					if(kind[slot] > 1){
						if(frame[slot] < 6){
							frame[slot] += 1;
						} else {
							frame[slot] = 0;
						}
					}else if(kind[slot]== 0 && MainMidlet.canvas.onGround == 0 && Math.abs(velY[slot]) > MainMidlet.canvas.playerSprite.getHeight() /2){
						// Clamps vertical speed to half the player sprite height and keeps its
						// sign. For example, with a height of 16, a velY of -13 becomes 8 * -1 =
						// -8.
						velY[slot] = MainMidlet.canvas.playerSprite.getHeight() /2 * (velY[slot] /Math.abs(velY[slot]));
					}
				}
			}
		}
	}

	/**
	 * Only the active flags are cleared; spawn overwrites every other field when a slot is reused.
	 */
	static final void clear() {
		for (int slot = 0; slot < 500; slot++) {
			active[slot] = false;
		}
	}

	static final void draw(Graphics g) {
		for (int slot = 0; slot < 500; slot++) {
			if(active[slot]) {
				if(kind[slot]== 0) {
						// The shared canvas sprites are left at the last effect's frame and
						// position.
						MainMidlet.canvas.playerSprite.setFrame(frame[slot]);
						MainMidlet.canvas.playerSprite.setPosition(posX[slot], posY[slot]);
						MainMidlet.canvas.playerSprite.paint(g);
				}else if(kind[slot]== 1) {
						MainMidlet.canvas.enemySprite.setFrame(frame[slot]);
						MainMidlet.canvas.enemySprite.setPosition(posX[slot], posY[slot]);
						MainMidlet.canvas.enemySprite.paint(g);
				}else if(kind[slot] > 1) {
						// Each kind above 1 selects its own seven-frame row, so kind 3 at frame 4
						// shows frame 11.
						MainMidlet.canvas.bulletSprite.setFrame((kind[slot]-2) *7 + frame[slot]);
						MainMidlet.canvas.bulletSprite.setPosition(posX[slot], posY[slot]);
						MainMidlet.canvas.bulletSprite.paint(g);
				}else if(kind[slot] == -1) {
						MainMidlet.canvas.sparkSprite.setFrame(frame[slot]);
						MainMidlet.canvas.sparkSprite.setPosition(posX[slot], posY[slot]);
						MainMidlet.canvas.sparkSprite.paint(g);
				}else if(kind[slot] == -2) {
						// Dust always shows frame 8, whatever frame the slot holds. Kinds below -2
						// are not drawn.
						MainMidlet.canvas.dustSprite.setFrame(8);
						MainMidlet.canvas.dustSprite.setPosition(posX[slot], posY[slot]);
						MainMidlet.canvas.dustSprite.paint(g);
				}
			}
		}
	}
}

package game;

import app.asset.GameAssets;
import app.asset.GameConstants;
import app.asset.GameScreen;
import app.core.RandomUtil;
import app.core.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main game logic controller: sprite management, scrolling, collision detection,
 * and power-up dispatch.
 */
public final class Game {
	private static int scrollerParam = 2;
	private static int startSpeed = 50;
	private static int gravity = 2;
	private static int spriteCount;
	private static int jumpDistance = 0;
	private int recycledCount = 0;
	private int lastIndex = 0;
	private int insertCount = 0;
	/**
	 * The vertical gap between consecutive generated batches, a quarter of the screen.
	 */
	private int rowGap = GameScreen.screenHeight >> 2;
	private static int jumpSpeed = -40;
	private static int bounceSpeed = -80;
	private static int hitSpeed = -80;
	/**
	 * These copy jumpSpeed once, when the class loads, so changing jumpSpeed later leaves them at
	 * -40.
	 */
	private static int hitPenalty = jumpSpeed;
	private static int turnSpeed = jumpSpeed;
	private static int jumpBoost = jumpSpeed;
	private static int stompSpeed = jumpSpeed;
	private static int crashSpeed = jumpSpeed;
	public static SpeedRamp scroller;
	private static Actor[] sprites = new Actor[200];
	private static Actor[] overlays = new Actor[1];
	private int phase = 0;
	private int phaseTicks = 0;
	private int phaseDelay = 1;

	// Power-up status manager.
	public static PlayerStatus status;
	private Player2 player;
	private ItemFlyer groundSpawner;
	private SpriteLayoutBuilder obstacleSpawner;
	private Runner bonusSystem;
	private static boolean continuePending = false;
	private static boolean finished = false;
	public static boolean markersEnabled = true;
	private boolean markersVisible = false;
	private boolean markersStarted = false;
	private int[] markerFrames = {0, 1, 2};
	private Animator leftMarkerAnim = new Animator(markerFrames, 2);
	private Animator rightMarkerAnim = new Animator(markerFrames, 2);
	public static Actor leftMarker;
	public static Actor rightMarker;
	private int[] stompFrames = {2, 2, 1, 0};
	private Animator stompAnim = new Animator(stompFrames, 2);
	private int[] launchFrames = {0, 1, 2};
	private Animator launchAnim = new Animator(launchFrames, 2);
	public boolean poleTouched = false;
	private Actor target;
	private Sprite[] launchSprites = {GameAssets.sprites[8], GameAssets.sprites[25], GameAssets.sprites[26], GameAssets.sprites[27]};
	private static boolean running = true;
	public static int speed = 0;
	private int[] patterns;
	private int lastMilestone;
	private boolean recovering;
	private static int ratioNum = 1;
	private static int ratioDen = 1;
	public static int scaleNum = 1;
	public static int scaleDen = 1;
	private int bonusInterval;
	private int bonusTicks;
	private int baseY;
	private int animDelay;
	private int animTicks;
	private boolean freezeCountdown;
	private boolean sinking;
	private int sinkTarget;
	private int frameCursor;
	private int poleCount;
	private int shiftUp;
	private int shiftDown;
	private int maxShift;

	/**
	 * Constructor. Sets default game parameters, configures display-resolution-dependent
	 * speed ratios, and creates helper objects.
	 */
	Game() {
		RandomUtil.randomIndex(5);
		lastMilestone = 0;
		bonusInterval = 5;
		bonusTicks = 0;
		animDelay = 3;
		animTicks = 0;
		freezeCountdown = false;
		sinking = false;
		frameCursor = 1;
		poleCount = 0;
		shiftUp = 0;
		shiftDown = 0;
		// maxShift bounds raise and lower. The ratios below are static. ratioNum/ratioDen scale
		// scroller units to pixels by screen height, and scaleNum/scaleDen do so by width. Screens
		// beyond the last band keep the previous values, which start at 1/1.
		maxShift = GameScreen.screenHeight / 3;
		// scrolling speed ratio by screen height
		if (GameScreen.screenHeight <= 128) {
			ratioNum = 2;
			ratioDen = 5;
		} else if (GameScreen.screenHeight <= 160) {
			ratioNum = 1;
			ratioDen = 2;
		} else if (GameScreen.screenHeight <= 220) {
			ratioNum = 11;
			ratioDen = 16;
		} else if (GameScreen.screenHeight <= 260) {
			ratioNum = 13;
			ratioDen = 16;
		} else if (GameScreen.screenHeight <= 300) {
			ratioNum = 15;
			ratioDen = 16;
		} else if (GameScreen.screenHeight <= 320) {
			ratioNum = 1;
			ratioDen = 1;
		} else if (GameScreen.screenHeight <= 348) {
			ratioNum = 87;
			ratioDen = 80;
		} else if (GameScreen.screenHeight <= 400) {
			ratioNum = 5;
			ratioDen = 4;
		} else if (GameScreen.screenHeight <= 432) {
			ratioNum = 27;
			ratioDen = 25;
		} else if (GameScreen.screenHeight <= 480) {
			ratioNum = 3;
			ratioDen = 2;
		} else if (GameScreen.screenHeight <= 640) {
			ratioNum = 2;
			ratioDen = 1;
		} else if (GameScreen.screenHeight <= 800) {
			ratioNum = 6;
			ratioDen = 3;
		} else if (GameScreen.screenHeight <= 960) {
			ratioNum = 3;
			ratioDen = 1;
		}
		// horizontal scale by screen width
		if (GameScreen.screenWidth <= 128) {
			scaleNum = 8;
			scaleDen = 15;
		} else if (GameScreen.screenWidth <= 176) {
			scaleNum = 11;
			scaleDen = 15;
		} else if (GameScreen.screenWidth <= 240) {
			scaleNum = 1;
			scaleDen = 1;
		} else if (GameScreen.screenWidth <= 360) {
			scaleNum = 3;
			scaleDen = 2;
		} else if (GameScreen.screenWidth <= 480) {
			scaleNum = 2;
			scaleDen = 1;
		}
		status = new PlayerStatus();
		groundSpawner = new ItemFlyer();
		obstacleSpawner = new SpriteLayoutBuilder();
		target = new Actor();
		player = new Player2();
		bonusSystem = new Runner();
		patterns = new int[0];
		scroller = new SpeedRamp(scrollerParam);
		initSprites(sprites, 200);
		initSprites(overlays, 1);
	}

	/**
	 * Loads game images and sprites; called on resume.
	 */
	public final void init() {
		// load various game sprites from the asset buffer
		launchSprites = new Sprite[] {
			GameAssets.sprites[8],
			GameAssets.sprites[25], GameAssets.sprites[26],
			GameAssets.sprites[27] };
		status.loadImages();
		player.loadSprites();
		obstacleSpawner.reloadAssets();
		ItemFlyer.loadSprites();
		bonusSystem.resetSprite();
	}

	/**
	 * Releases shared images and sprites; called on pause.
	 */
	public final void release() {
		for (int i = 0; i < launchSprites.length; i++)
			launchSprites[i] = null;
		status.releaseImages();
		ItemFlyer.unloadSprites();
		player.releaseSprites();
		obstacleSpawner.releaseAssets();
	}

	public static int getPhase() {
		return status.getTimer();
	}

	/**
	 * Returns the current running state.
	 *
	 * @return {@code true} if the game loop is running
	 */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * Resets game state for a new round: clears sprites, prepares the starting animation,
	 * and computes the jump distance by simulating the scroller.
	 */
	public final void startRound() {
		scroller.setMaxSpeed(startSpeed);
		scroller.setSpeed(-startSpeed);
		scroller.setStep(gravity);
		running = true;
		finished = false;
		speed = 0;
		continuePending = false;
		for (int i = 0; i < sprites.length; i++)
			Actor.reset(sprites[i]);
		lastMilestone = 0;
		patterns = new int[0];
		bonusSystem.init();
		insertSprites(groundSpawner.createLayout(0, false));
		sinking = false;
		if (GameScene.getRocketStarts() > 0) {
			phase = 1;
			frameCursor = 1;
		} else {
			phase = 0;
		}
		placeLaunch: {
			// Phase 1 uses launchSprites[1] and animates it. Phase 0 uses the still
			// launchSprites[0]. A missing sprite skips placement, leaving the overlay where it
			// was.
			if (phase == 1) {
				if (launchSprites[1] == null)
					break placeLaunch;
				overlays[0].sprite = launchSprites[1];
				launchAnim.play(overlays[0], 0, false, 0L);
			} else {
				if (launchSprites[0] == null)
					break placeLaunch;
				overlays[0].sprite = launchSprites[0];
			}
			// center the launch sprite at the bottom of the screen
			overlays[0].frame = 0;
			overlays[0].box.width = overlays[0].sprite.getWidth();
			overlays[0].box.height = overlays[0].sprite.getHeight();
			// This centers the sprite: a 240-pixel screen and a 60-pixel sprite give x = 90.
			overlays[0].box.x = (GameScreen.screenWidth - overlays[0].box.width) >> 1;
			overlays[0].box.y = GameScreen.screenHeight - overlays[0].box.height;
			overlays[0].box.markDirty();
		}
		if (!GameScreen.pointerActive) {
			leftMarker = new Actor();
			leftMarker.sprite = GameAssets.sprites[20];
			leftMarker.frame = 0;
			leftMarker.box.height = leftMarker.sprite.getHeight();
			leftMarker.box.width = leftMarker.sprite.getWidth();
			rightMarker = new Actor();
			rightMarker.sprite = GameAssets.sprites[21];
			rightMarker.frame = 0;
			rightMarker.box.height = rightMarker.sprite.getHeight();
			rightMarker.box.width = rightMarker.sprite.getWidth();
		}
		// simulate a jump to measure its distance
		scroller.setSpeed(jumpSpeed);
		int step = scroller.accelerate();
		jumpDistance = 0;
		while (step < 0) {
			step = scroller.accelerate();
			jumpDistance += step;
		}
		jumpDistance -= step;
		jumpDistance = jumpDistance * ratioNum / ratioDen;
		if (PanelScreen.stages[9].count > 0)
			bonusInterval = 2;
		else
			bonusInterval = 5;
		// The simulation above overwrote the scroller speed, so the real starting speed must be
		// set after it.
		scroller.setSpeed(bounceSpeed);
		player.reset();
	}

	public static int getDistance() {
		return Math.abs(jumpDistance);
	}

	/**
	 * Initializes an array of {@link Actor} objects.
	 *
	 * @param arr  the sprite array to initialize
	 * @param size the number of sprites to create
	 */
	private static void initSprites(Actor arr[], int size) {
		// size must not exceed arr.length.
		for (int i = 0; i < size; i++) {
			arr[i] = new Actor();
			Actor.reset(arr[i]);
		}
	}

	/**
	 * Finds the first unused slot in the sprite array.
	 *
	 * @return index of the first slot with box.x == -999999
	 */
	private static int findFreeSlot() {
		int i;
		// This scans for the x sentinel and returns 200 when every slot is used.
		for (i = 0; i < 200 && sprites[i].box.x != -999999; i++) {
		}
		return i;
	}

	/**
	 * Concatenates two integer arrays.
	 *
	 * @param a first array
	 * @param b second array
	 * @return a new array containing elements from a followed by elements from b
	 */
	private static int[] concat(int a[], int b[]) {
		// The result holds a's elements, then b's. Neither input is changed.
		int dst[] = new int[a.length + b.length];
		for (int i = 0; i < dst.length; i++)
			if (i < a.length)
				dst[i] = a[i];
			else
				dst[i] = b[i - a.length];
		return dst;
	}

	/**
	 * Inserts a single sprite into the game sprite array.
	 *
	 * @param actor the sprite to insert
	 */
	private void insertSprite(Actor actor) {
		Actor tmp[] = new Actor[1];
		tmp[0] = actor;
		insertSprites(tmp);
	}

	/**
	 * Inserts new sprites into the game sprite array.
	 * <p>
	 * If there is not enough room, attempts compaction to free slots.
	 * New sprites are placed at the first free slot and the vertical position
	 * is adjusted relative to existing sprites.
	 *
	 * @param batch array of sprites to insert
	 */
	private void insertSprites(Actor batch[]) {
		if (batch == null)
			return;
		int idx;
		// The >= test keeps at least one unused slot after the batch, because the scans in scroll
		// and compact walk forward until they meet an unused slot. If the array is still too full
		// after compaction, the whole batch is dropped.
		if ((idx = findFreeSlot()) + batch.length >= 200) {
			compact();
			if ((idx = findFreeSlot()) + batch.length >= 200)
				return;
		}

		int j;
		for (j = 0; j < batch.length; j++) {
			// The batch is rebased so that its first sprite sits rowGap above the newest stored
			// sprite, and the others keep their offsets from it. Example: rowGap 80, newest y
			// -100, batch y 40 and 10 give -180 and -210. The first batch of a round (idx 0) keeps
			// its own coordinates.
			if (idx > 0) {
				if (j == 0)
					baseY = batch[j].box.y;
				batch[j].box.y -= baseY;
				batch[j].box.y += sprites[idx - 1].box.y - rowGap;
			}
			Actor.copyTo(batch[j], sprites[idx + j]);
			// Only type-1 entries keep their box object. Every batch slot is nulled, so the
			// caller's array is empty after the copy.
			if (batch[j].type != 1)
				batch[j].box = null;
			batch[j] = null;
		}

		insertCount++;
		spriteCount = j + idx;
	}

	/**
	 * Renders all active sprites to the graphics context.
	 * <p>
	 * Iterates through sprites until y drops to -50 or below, drawing each
	 * sprite's image or sprite frame based on its type.
	 * Uses a tick counter to control item animation timing.
	 *
	 * @param g the graphics context to draw onto
	 */
	public final void paint(Graphics g) {
		boolean nextFrame;
		if (animTicks < animDelay) {
			animTicks++;
			nextFrame = false;
		} else {
			nextFrame = true;
			animTicks = 0;
		}
		// The loop stops at the first slot at or above y = -50. Each batch is stored above the one
		// before it, so later slots lie further up, off screen.
		for (int i = 0; sprites[i].box.y > -50; i++) {
			// A clean box is skipped, so markClean is how collected and recycled sprites
			// disappear.
			if (!sprites[i].box.isDirty())
				continue;
			if (sprites[i].hasImage())
				g.drawImage(sprites[i].image, sprites[i].box.x, sprites[i].box.y, Graphics.TOP | Graphics.LEFT);
			else if (sprites[i].hasSprite()) {
				if (sprites[i].type == 2) {
					// Type-2 sprites cycle through indices 0..5 of ItemFlyer.frameCycle, one step
					// every animDelay + 1 paint calls (every 4th with the default of 3).
					if (nextFrame) {
						if (sprites[i].frame < 5)
							sprites[i].frame++;
						else
							sprites[i].frame = 0;
					}
					sprites[i].sprite.setFrame(ItemFlyer.frameCycle[sprites[i].frame]);
				} else {
					sprites[i].sprite.setFrame(sprites[i].frame);
				}
				sprites[i].sprite.setPosition(sprites[i].box.x, sprites[i].box.y);
				sprites[i].sprite.paint(g);
			}
		}
	}

	public static Actor[] getSprites() {
		return sprites;
	}

	/**
	 * Renders overlay sprites onto the graphics context.
	 * <p>
	 * Draws image-based overlays, and sprite-based overlays that are
	 * marked dirty.
	 *
	 * @param g the graphics context to draw onto
	 */
	public static void paintOverlay(Graphics g) {
		for (int i = 0; i < overlays.length; i++) {
			if (overlays[i].hasImage())
				g.drawImage(overlays[i].image, overlays[i].box.x, overlays[i].box.y, Graphics.TOP | Graphics.LEFT);
			// Image overlays are drawn every frame; sprite overlays only while dirty.
			if (overlays[i].hasSprite() && overlays[i].box.isDirty()) {
				overlays[i].sprite.setFrame(overlays[i].frame);
				overlays[i].sprite.setPosition(overlays[i].box.x, overlays[i].box.y);
				overlays[i].sprite.paint(g);
			}
		}
	}

	/**
	 * Uses a pending continue: activates it, decrements its count,
	 * and applies the hit speed.
	 */
	public final void useContinue() {
		// Only a pending continue consumes a stages[8] count. Otherwise this call just resumes
		// running.
		if (continuePending) {
			status.deactivate(player);
			recovering = true;
			Player2.paused = false;
			PanelScreen.stages[8].count--;
			player.stopBounce();
			applySpeed(hitSpeed);
		}
		running = true;
		continuePending = false;
	}

	/**
	 * Resets the player state (stops bounce animation).
	 */
	public final void resetPlayer() {
		player.stopBounce();
	}

	/**
	 * Raises the pole target and markers by 5 pixels, up to the maximum shift.
	 */
	public final void raise() {
		// shiftUp and shiftDown always change in opposite directions, so the offset stays near
		// maxShift each way in 5-px steps: up to 110 px on a 320 screen. The markers must exist,
		// and startRound creates them only when pointer input is inactive.
		if (shiftUp < maxShift) {
			target.box.y -= 5;
			leftMarker.box.y -= 5;
			rightMarker.box.y -= 5;
			shiftUp += 5;
			shiftDown -= 5;
		}
	}

	/**
	 * Lowers the pole target and markers by 5 pixels, up to the maximum shift.
	 */
	public final void lower() {
		if (shiftDown < maxShift) {
			target.box.y += 5;
			leftMarker.box.y += 5;
			rightMarker.box.y += 5;
			shiftDown += 5;
			shiftUp -= 5;
		}
	}

	/**
	 * Applies vertical scrolling to all sprites.
	 * <p>
	 * Moving sprites near the screen also bounce horizontally between the screen edges.
	 * Sprites that scroll off-screen are counted for later compaction.
	 *
	 * @param distance pixels to scroll
	 */
	private void scroll(int distance) {
		int i = 0;
		recycledCount = 0;
		lastIndex = 0;
		for (; sprites[i].box.y != -999999; i++) {
			// A negative distance moves sprites down the screen, so negative speeds mean the
			// player is rising.
			sprites[i].box.y -= distance;
			// Only movers lower than a quarter screen above the top edge drift sideways, bouncing
			// off both screen edges.
			if (sprites[i].moving && sprites[i].box.y > -(GameScreen.screenHeight >> 2)) {
				Actor mover = sprites[i];
				if (mover.box.x <= 0)
					mover.movingRight = true;
				if (mover.box.getRight() >= GameScreen.screenWidth)
					mover.movingRight = false;
				int step;
				// The sideways step follows the height ratio with integer division and a floor of
				// 1: 11/16 gives 1, 3/2 gives 1, 2/1 gives 2.
				if ((step = ratioNum / ratioDen) <= 0)
					step = 1;
				mover.box.x = mover.movingRight ? mover.box.x + step : mover.box.x - step;
			}
			if (sprites[i].type == 7 && sprites[i].moving)
				sprites[i].box.y = 0;
			if (recycleIfBelow(sprites[i].box) && !sprites[i].box.isDirty())
				recycledCount++;
		}
		// lastIndex is the last occupied slot. tick generates new rows only while it is at most
		// 100.
		lastIndex = i - 1;
	}

	public static boolean recycleIfBelow(Rect box) {
		// The threshold is a quarter screen below the bottom edge, e.g. 400 on a 320-pixel screen.
		if (box.y >= GameScreen.screenHeight + (GameScreen.screenHeight >> 2)) {
			box.markClean();
			return true;
		}
		return false;
	}

	/**
	 * Compacts the sprite array by removing off-screen sprites and shifting active ones forward.
	 * Only performs compaction when more than 10 sprites have left the screen.
	 */
	private void compact() {
		// This uses the count from the most recent scroll, so before any scroll nothing is
		// compacted.
		int offset = this.recycledCount;
		int dest = 0;
		int j = 0;
		// Compaction runs only after more than 10 sprites have passed the bottom. It treats the
		// first recycledCount slots as the recycled ones and moves every later sprite down by that
		// count, resetting its old slot. Example: with 12 recycled, slot 12 moves to slot 0.
		if (offset > 10) {
			for (; sprites[j + offset].box.x != -999999; j++) {
				Actor.copyTo(sprites[j + offset], sprites[dest]);
				Actor.reset(sprites[j + offset]);
				dest++;
			}
			spriteCount -= offset;
		}
	}

	/**
	 * Advances the starting animation of the launch sprite.
	 */
	public final void update() {
		switch (phase) {
		case 0:
			// The overlay advances every phaseDelay + 1 updates. Each step lifts it by its own
			// height, plus an extra quarter on frame 2, and frame 3 starts the climb.
			if (phaseTicks < phaseDelay) {
				phaseTicks++;
				break;
			}
			overlays[0].frame++;
			overlays[0].box.y -= overlays[0].sprite.getHeight();
			if (overlays[0].frame == 2)
				overlays[0].box.y -= overlays[0].sprite.getHeight() >> 2;
			if (overlays[0].frame == 3) {
				player.startClimb();
				Player2.getActorBox().markDirty();
				scroller.setSpeed(0);
				applySpeed(bounceSpeed);
				GameScene.markReady();
				freezeCountdown = true;
				break;
			}
			phaseTicks = 0;
			break;

		case 1:
			if (phaseTicks < phaseDelay) {
				phaseTicks++;
				break;
			}
			overlays[0].sprite = launchSprites[frameCursor++];
			overlays[0].box.y -= overlays[0].sprite.getHeight();
			if (overlays[0].sprite == launchSprites[1])
				overlays[0].box.y -= overlays[0].sprite.getHeight() >> 2;
			if (overlays[0].sprite == launchSprites[1]) {
				player.startClimb();
				int travelled = 0;
				// The target distance is a fifth of the best score, in rows, times the row height.
				// bestScore 500 and rowHeight 20 give 100 * 20 = 2000.
				sinkTarget = (GameScene.bestScore << 1) / 10;
				sinkTarget *= GameScene.rowHeight;
				int launchSpeed = bounceSpeed;
				// Above 4000 there is no search. A fixed -150 is used, and tick keeps forcing it
				// until only 4000 units remain.
				if (sinkTarget > 4000) {
					sinking = true;
					launchSpeed = -150;
				} else {
					// find the launch speed that covers the target distance
					while (-travelled < sinkTarget) {
						travelled = 0;
						scroller.setSpeed(launchSpeed);
						int step = scroller.accelerate();
						while (step < 0) {
							step = scroller.accelerate();
							travelled += step;
						}
						launchSpeed -= 5;
					}
				}
				applySpeed(launchSpeed);
				GameScene.markReady();
				freezeCountdown = true;
				launchAnim.play(overlays[0], 2, true, 0L);
				player.attach(overlays[0]);
				break;
			}
			phaseTicks = 0;
			break;

		default:
			break;
		}
		// Every update call sets recovering, so enemy and bonus hits are ignored until the speed
		// is no longer negative.
		recovering = true;
	}

	/**
	 * Main frame update — executes one game tick.
	 * <p>
	 * Handles collisions, scrolling, sprite generation, bonus spawning,
	 * player animation and score advancement.
	 */
	public final void tick() {
		if (!Player2.paused) {
			if (ItemFlyer.isActive() && groundSpawner.handleHit(Player2.getActorBox()))
				applySpeed(crashSpeed);
			// recovering is cleared once the speed is no longer negative, or by a coin. While it
			// is set, enemies and the bonus system cannot hit the player.
			if (!status.invincible && bonusSystem.checkHit(Player2.getActorBox())
					&& !status.hasted && !status.frozen && !recovering) {
				if (!status.frozen && !status.shielded && !status.invincible)
					status.deactivate(player);
				else
					bonusSystem.getHitBox().markClean();
				resolveCollision(Player2.getActorBox(), bonusSystem.getHitBox());
				bonusSystem.getHitBox().markClean();
				player.glide();
				scroller.setSpeed(0);
			} else {
				Rect playerBox = Player2.getActorBox();
				// Only sprites below the top edge are tested. The scan ends at the first one at or
				// above y = 0.
				scan: for (int i = 0; sprites[i].box.y > 0; i++) {
					switch (sprites[i].type) {
					case 1: {
						Actor item = sprites[i];
						// freezeCountdown blocks pickups during the launch. break scan limits each
						// tick to one pickup or hit.
						if (item.box.intersects(playerBox) && item.box.isDirty() && !freezeCountdown) {
							item.box.markClean();
							boolean spawned = false;
							int currentType = status.getCurrentType();
							// A new power-up replaces the current one unless the player is
							// invincible or holds TYPE_SIZE or TYPE_HEAVY. In that case only an
							// item of the same type re-applies it.
							if (!status.invincible && currentType != PlayerStatus.TYPE_SIZE && currentType != PlayerStatus.TYPE_HEAVY) {
								spawned = status.activate(item, player);
								status.setTarget(playerBox);
								player.clearStates();
								applyPowerUp();
							} else if (PlayerStatus.getTypeOf(item) == currentType) {
								applyPowerUp();
							}
							if (status.getCurrentType() == PlayerStatus.TYPE_MUSHROOM)
								GameScene.money += 100;
							if (spawned)
								ItemFlyer.spawnSequence(item, 1);
							break scan;
						}
						break;
					}
					case 2: {
						Actor coin = sprites[i];
						boolean hit;
						// Until the launch overlay reaches frame 3, coins are collected by the
						// overlay instead of the player.
						if (phase == 1 && overlays[0].frame < 3) {
							if (coin.box.intersects(overlays[0].box)) {
								coin.box.markClean();
								// A coin lifts the speed to jumpSpeed only when the current rise
								// is weaker. A stronger rise is kept.
								if (scroller.getSpeed() > jumpSpeed)
									applySpeed(jumpSpeed);
								hit = true;
							} else {
								hit = false;
							}
						} else if (coin.box.intersects(playerBox) && coin.box.isDirty()) {
							coin.box.markClean();
							ItemFlyer.spawnSequence(coin, 0);
							if (scroller.getSpeed() > jumpSpeed) {
								recovering = false;
								applySpeed(jumpSpeed);
							}
							hit = true;
						} else {
							hit = false;
						}
						if (hit) {
							GameScene.money += 20;
							if (GameScreen.sound.isEnabled())
								GameScreen.sound.play(GameConstants.coinSound, 1);
						}
						break;
					}
					case 4:
						if (!recovering) {
							Rect enemy = sprites[i].box;
							if (enemy.intersects(playerBox) && enemy.isDirty()) {
								enemy.markClean();
								// Landing on an enemy from above bounces the player with
								// hitPenalty. A side or lower hit costs the power-up unless the
								// player is frozen, shielded or invincible.
								if (isAbove(playerBox, enemy)) {
									applySpeed(hitPenalty);
								} else if (!status.frozen && !status.shielded && !status.invincible) {
									status.deactivate(player);
									resolveCollision(playerBox, enemy);
									sprites[i].box.markClean();
									player.glide();
									// Knock-back flips and halves the speed. The minus applies
									// before the shift, so -40 becomes 20 and 7 becomes -4.
									scroller.setSpeed(-scroller.getSpeed() >> 1);
								}
								if (GameScreen.sound.isEnabled())
									GameScreen.sound.play(GameConstants.hitSound, 1);
								break scan;
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		// While sinking, the speed is pinned at -150 every tick. It is released once score *
		// rowHeight passes sinkTarget - 4000, leaving the last 4000 units to the normal ramp.
		if (sinking) {
			scroller.setSpeed(-150);
			if (GameScene.score * GameScene.rowHeight > sinkTarget - 4000)
				sinking = false;
		}

		int ramp = scroller.accelerate();
		// Dashing caps the fall at 5 per tick. Vanished adds 1, and 8 more if the result is
		// positive, so falls speed up. Stunned forces at most -8, so the player keeps rising.
		if (status.dashing && ramp > 5) {
			ramp = 5;
			player.advanceSwing();
		}
		if (status.vanished) {
			player.advanceClimb();
			if (++ramp > 0)
				ramp += 8;
		}
		if (PlayerStatus.stunned) {
			if (ramp >= -8)
				ramp = -8;
			player.advanceDrop();
		}
		if (status.charged)
			player.advanceKick();
		if (status.frozen)
			player.advanceSpin();

		int frameSpeed;
		// Scroller units become pixels through the height ratio, with truncation toward zero: ramp
		// -40 at 11/16 gives -27.
		speed = frameSpeed = ramp * ratioNum / ratioDen;

		if (running) {
			scroll(frameSpeed);
			if (lastIndex <= 100) {
				// unlock new layout patterns at each milestone
				if (lastMilestone != GameScene.getMilestone()) {
					int newcs[];
					switch (GameScene.getMilestone()) {
					case 500:
						newcs = new int[] { 0 };
						break;
					case 1000:
						newcs = new int[] { 16, 12, 3, 1, 15 };
						break;
					case 1500:
						newcs = new int[] { 33, 21, 13, 5, 24 };
						break;
					case 2000:
						newcs = new int[] { 6, 34, 18 };
						break;
					case 2500:
						if (GameScreen.pointerActive)
							newcs = new int[] { 14, 27 };
						else
							newcs = new int[] { 41, 14, 27 };
						break;
					case 3000:
						newcs = new int[] { 35, 2, 39 };
						break;
					case 3500:
						newcs = new int[] { 7, 40 };
						break;
					case 4000:
						newcs = new int[] { 25, 17, 19 };
						break;
					case 4500:
						newcs = new int[] { 28, 8, 4 };
						break;
					case 5000:
						newcs = new int[] { 26, 20 };
						break;
					case 5500:
						newcs = new int[] { 20 };
						break;
					default:
						newcs = new int[] { 1 };
						break;
					}
					// Patterns accumulate. Each milestone appends its ids, and an id appended more
					// than once (20 at 5000 and 5500) is picked more often. Any unlisted milestone
					// appends 1.
					patterns = concat(patterns, newcs);
					lastMilestone = GameScene.getMilestone();
				}

				if (lastIndex < 133) {
					int cc = patterns[RandomUtil.randomIndex(patterns.length)];
					Actor cs[];
					switch (cc) {
					case 0:
						cs = groundSpawner.createLayout(groundSpawner.lowFrames[RandomUtil.randomIndex(groundSpawner.lowFrames.length)], false);
						break;
					case 1:
						cs = groundSpawner.createLayout(groundSpawner.midFrames[RandomUtil.randomIndex(groundSpawner.midFrames.length)], false);
						break;
					case 2:
						cs = groundSpawner.createLayout(groundSpawner.highFrames[RandomUtil.randomIndex(groundSpawner.highFrames.length)], false);
						break;
					case 3:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetA[RandomUtil.randomIndex(obstacleSpawner.indexSetA.length)], false);
						break;
					case 4:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetB[RandomUtil.randomIndex(obstacleSpawner.indexSetB.length)], false);
						break;
					case 5:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetC[RandomUtil.randomIndex(obstacleSpawner.indexSetC.length)], false);
						break;
					case 6:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetD[RandomUtil.randomIndex(obstacleSpawner.indexSetD.length)], false);
						break;
					case 7:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetE[RandomUtil.randomIndex(obstacleSpawner.indexSetE.length)], false);
						break;
					case 8:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetF[RandomUtil.randomIndex(obstacleSpawner.indexSetF.length)], false);
						break;
					case 12:
						cs = groundSpawner.createLayout(groundSpawner.lowFrames[RandomUtil.randomIndex(groundSpawner.lowFrames.length)], true);
						break;
					case 13:
						cs = groundSpawner.createLayout(groundSpawner.midFrames[RandomUtil.randomIndex(groundSpawner.midFrames.length)], true);
						break;
					case 14:
						cs = groundSpawner.createLayout(groundSpawner.highFrames[RandomUtil.randomIndex(groundSpawner.highFrames.length)], true);
						break;
					case 15:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetK[RandomUtil.randomIndex(obstacleSpawner.indexSetK.length)], false);
						break;
					case 16:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetL[RandomUtil.randomIndex(obstacleSpawner.indexSetL.length)], false);
						break;
					case 17:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetM[RandomUtil.randomIndex(obstacleSpawner.indexSetM.length)], false);
						break;
					case 18:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetG[RandomUtil.randomIndex(obstacleSpawner.indexSetG.length)], false);
						break;
					case 19:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetH[RandomUtil.randomIndex(obstacleSpawner.indexSetH.length)], false);
						break;
					case 20:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetI[RandomUtil.randomIndex(obstacleSpawner.indexSetI.length)], false);
						break;
					case 21:
						cs = obstacleSpawner.buildLayout(10, obstacleSpawner.indexSetJ[RandomUtil.randomIndex(obstacleSpawner.indexSetJ.length)], false);
						break;
					case 24:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetA[RandomUtil.randomIndex(obstacleSpawner.indexSetA.length)], true);
						break;
					case 25:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetL[RandomUtil.randomIndex(obstacleSpawner.indexSetL.length)], true);
						break;
					case 26:
						cs = obstacleSpawner.buildLayout(3, obstacleSpawner.indexSetM[RandomUtil.randomIndex(obstacleSpawner.indexSetM.length)], true);
						break;
					case 27:
						cs = obstacleSpawner.buildLayout(4, obstacleSpawner.indexSetN[RandomUtil.randomIndex(obstacleSpawner.indexSetN.length)], false);
						break;
					case 28:
						cs = obstacleSpawner.buildLayout(4, obstacleSpawner.indexSetO[RandomUtil.randomIndex(obstacleSpawner.indexSetO.length)], false);
						break;
					case 29:
						cs = obstacleSpawner.buildLayout(4, obstacleSpawner.indexSetP[RandomUtil.randomIndex(obstacleSpawner.indexSetP.length)], false);
						break;
					case 33:
						cs = obstacleSpawner.buildLayout(5, obstacleSpawner.indexSetQ[RandomUtil.randomIndex(obstacleSpawner.indexSetQ.length)], false);
						break;
					case 34:
						cs = obstacleSpawner.buildLayout(5, obstacleSpawner.indexSetR[RandomUtil.randomIndex(obstacleSpawner.indexSetR.length)], false);
						break;
					case 35:
						cs = obstacleSpawner.buildLayout(5, obstacleSpawner.indexSetS[RandomUtil.randomIndex(obstacleSpawner.indexSetS.length)], false);
						break;
					case 39:
						cs = obstacleSpawner.buildLayout(6, obstacleSpawner.indexSetT[RandomUtil.randomIndex(obstacleSpawner.indexSetT.length)], false);
						break;
					case 40:
						cs = obstacleSpawner.buildLayout(6, obstacleSpawner.indexSetT[RandomUtil.randomIndex(obstacleSpawner.indexSetT.length)], true);
						break;
					case 41:
						cs = obstacleSpawner.buildLayout(9, 0, false);
						break;
					// Ids with no case produce null, which insertSprites ignores, so nothing is
					// generated that tick.
					default:
						cs = null;
						break;
					}
					insertSprites(cs);
				}

				// spawn a bonus every few generated rows
				if (bonusTicks == bonusInterval) {
					if (GameScene.score <= 2000 && GameScene.score * GameScene.rowHeight > GameScreen.screenHeight << 1) {
						int bonusType = PlayerStatus.typesA[RandomUtil.randomIndex(PlayerStatus.typesA.length)];
						if (status.selectImage(bonusType, true))
							insertSprite(status.getEntity());
					} else if (GameScene.score <= 3500 && GameScene.score > 2000) {
						if (status.selectImage(status.typesB[RandomUtil.randomIndex(status.typesB.length)], true))
							insertSprite(status.getEntity());
					} else if (GameScene.score > 3500
							&& status.selectImage(status.typesC[RandomUtil.randomIndex(status.typesC.length)], true)) {
						insertSprite(status.getEntity());
					}
					bonusTicks = 0;
				} else {
					bonusTicks++;
				}

				if (GameScene.score > 4000 && !bonusSystem.isActive())
					bonusSystem.start();
			} else {
				compact();
			}

			groundSpawner.scroll(frameSpeed);
			// This converts back to scroller units, and truncation can lose a unit. Example: ramp
			// -5 at 11/16 gives -3 pixels, and -4 here. The exact comparisons below use this
			// value.
			int tick = frameSpeed * ratioDen / ratioNum;
			if (phase == 0) {
				overlays[0].box.y -= tick;
				if (tick > 0) {
					// In phase 0 the overlay is hidden as soon as the player starts falling.
					overlays[0].box.markClean();
					freezeCountdown = false;
				}
			} else {
				launchAnim.advance();
				if (tick >= 0) {
					Player2.getActorBox().markDirty();
					overlays[0].box.markClean();
				}
				if (sinking) {
					if (GameScene.score > (sinkTarget - 4000) / GameScene.rowHeight
							&& GameScene.score < (sinkTarget - 4000 + 10) / GameScene.rowHeight) {
						launchAnim.stop();
						overlays[0].sprite = launchSprites[3];
						launchAnim.play(overlays[0], 0, false, 0L);
					}
				} else if (tick <= -20 && tick >= -30) {
					launchAnim.stop();
					overlays[0].sprite = launchSprites[3];
					launchAnim.play(overlays[0], 0, false, 0L);
				}
				if (overlays[0].frame == 2 && overlays[0].sprite == launchSprites[3]) {
					Player2.getActorBox().markDirty();
					overlays[0].box.y -= tick;
				}
				// Only an exact -10 ends the launch phase.
				if (tick == -10) {
					freezeCountdown = false;
					phase = 0;
				}
			}

			if (ItemFlyer.isActive())
				groundSpawner.update(frameSpeed);

			Particles.update();
			if (markersVisible && markersEnabled) {
				leftMarker.box.y -= frameSpeed;
				rightMarker.box.y -= frameSpeed;
				if (!markersStarted) {
					leftMarkerAnim.play(leftMarker, 0, false, 0L);
					rightMarkerAnim.play(rightMarker, 0, false, 0L);
					markersStarted = true;
				} else {
					leftMarkerAnim.advance();
					rightMarkerAnim.advance();
				}
			}
		} else if (Player2.paused) {
			Particles.update();
		}

		if (recovering && frameSpeed >= 0) {
			recovering = false;
			status.frozen = false;
		}
		// Particles end the run while paused; otherwise they bounce the player with jumpSpeed.
		if (Particles.isRunning() && Particles.collides(Player2.getActorBox())) {
			if (Player2.paused) {
				running = false;
			} else {
				running = true;
				applySpeed(jumpSpeed);
			}
		}
		if (Player2.paused && Player2.endFlash())
			running = true;

		status.update(sprites, player);
		bonusSystem.update(frameSpeed);
		int scrolled;
		GameScene.advance(scrolled = frameSpeed * ratioDen / ratioNum);
		switch (status.getCurrentType()) {
		case PlayerStatus.TYPE_MUSHROOM:
			if (scrolled >= -10) {
				player.walk();
				status.resetMotion();
				break;
			}
			player.stand(false);
			break;
		case PlayerStatus.TYPE_HEAVY:
			if (scrolled >= -10) {
				Player2.stopJump();
				player.walk();
				status.resetJumpState();
				break;
			}
			player.stand(false);
			Player2.advanceJump();
			break;
		case PlayerStatus.TYPE_STAR:
			// A star ends as soon as the player stops rising.
			if (scrolled >= 0)
				status.clearType();
			if (scrolled > -20) {
				Player2.moveDown();
				status.resetBoost();
				player.stopSlide();
				break;
			}
			Player2.moveUp();
			player.recordTrail(scrolled);
			break;
		case PlayerStatus.TYPE_SIZE:
			if (scrolled >= -10) {
				Player2.stopDash();
				player.walk();
				status.resetBoost();
				break;
			}
			player.stand(false);
			Player2.advanceDash();
			break;
		default:
			if (!status.hasted && player.flying)
				player.moveDown();
			if (scrolled == 0)
				player.walk();
			if (scrolled > 0) {
				// Falling past all visible sprites stops the run. A continue is offered only while
				// stages[8] has a count, and reaching the bottom edge finishes the round with no
				// continue.
				if (canLand(Player2.getActorBox())) {
					if (status.getCurrentType() != -1)
						status.deactivate(player);
					player.bounce();
					if (PanelScreen.stages[8].count > 0)
						continuePending = true;
					if (Player2.getActorBox().getBottom() >= GameScreen.screenHeight) {
						continuePending = false;
						finished = true;
						Player2.getActor().box.markClean();
					}
					running = false;
				} else if (!status.charged && !status.dashing && !status.vanished) {
					if (!Player2.paused) {
						player.stand(true);
						checkCollisions(Player2.getActorBox());
						continuePending = false;
					}
				} else if (!Player2.paused) {
					player.stand(false);
					checkCollisions(Player2.getActorBox());
					continuePending = false;
				}
			}
			if (scrolled >= -10)
				freezeCountdown = false;
			if (scrolled < 0)
				player.updateFall();
			break;
		}
		stompAnim.advance();
	}

	/**
	 * Sets the scroll speed and updates the player's normal state flag.
	 *
	 * @param value the new scroll speed
	 */
	private void applySpeed(int value) {
		if (!status.shielded && !status.invincible && !status.frozen && !PlayerStatus.stunned
				&& !status.charged && !status.vanished && !status.boosted)
			player.stand(true);
		else
			player.stand(false);
		// Slowed makes every rising speed stronger by maxLevel. Falling speeds are unchanged.
		if (status.slowed && value < 0)
			value -= PlayerStatus.maxLevel;
		scroller.setSpeed(value);
	}

	/**
	 * Starts the player animation and scroll speed for the current power-up type.
	 */
	private void applyPowerUp() {
		switch (status.getCurrentType()) {
		case PlayerStatus.TYPE_MUSHROOM:
			player.slide();
			// Mushroom, heavy, star and size only raise the speed to their minimum rise, and keep
			// any stronger rise already under way.
			if (scroller.getSpeed() > -50)
				scroller.setSpeed(-50);
			break;
		case PlayerStatus.TYPE_FROST:
			player.startSpin();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_DUO:
			player.startSwing();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_HEAVY:
			player.startJump();
			if (scroller.getSpeed() > -PlayerStatus.mediumSize)
				scroller.setSpeed(-PlayerStatus.mediumSize);
			break;
		case PlayerStatus.TYPE_STAR:
			player.startSlide();
			if (scroller.getSpeed() > -PlayerStatus.largeSize)
				scroller.setSpeed(-PlayerStatus.largeSize);
			break;
		case PlayerStatus.TYPE_BOOTS:
			player.flyStart();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_MASK:
			player.startClimb();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_STUN:
			player.hurt();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_LIGHTNING:
			player.kick();
			scroller.setSpeed(jumpSpeed);
			break;
		case PlayerStatus.TYPE_SIZE:
			player.startDash();
			if (scroller.getSpeed() > -PlayerStatus.smallSize)
				scroller.setSpeed(-PlayerStatus.smallSize);
			break;
		default:
			player.stand(true);
			if (scroller.getSpeed() > jumpSpeed)
				scroller.setSpeed(jumpSpeed);
			break;
		}
	}

	/**
	 * Checks whether the first visible sprite lies more than half a screen above
	 * the given box; while flying items are active, the lowest of them must also
	 * be above the player.
	 *
	 * @param box the player collision rectangle
	 * @return {@code true} if the player is below the visible sprites
	 */
	private boolean canLand(Rect box) {
		// At least one slot must be dirty, since the first scan has no bound. Landing needs that
		// sprite more than half a screen above the player's top, e.g. 160 px on a 320 screen.
		// While flyers are active, the lowest flyer must also lie fully above the player.
		boolean result = false;
		int first;
		for (first = 0; !sprites[first].box.isDirty(); first++) {
		}
		if (sprites[first].box.y < box.y - (GameScreen.screenHeight >> 1)) {
			result = true;
			if (ItemFlyer.isActive()) {
				Actor items[] = ItemFlyer.getMovers();
				Actor lowest = items[0];
				for (int i = 0; i < items.length; i++)
					if (items[i].box.getBottom() > lowest.box.getBottom())
						lowest = items[i];
				result = lowest.box.getBottom() < Player2.getActorBox().y;
			}
		}
		return result;
	}

	/**
	 * Renders the navigation arrow markers (left and right) when enabled and in non-touch mode.
	 *
	 * @param g the graphics context to draw onto
	 */
	public static void paintMarkers(Graphics g) {
		// The markers must already exist from startRound. Nothing is drawn on pointer devices.
		if (markersEnabled && !GameScreen.pointerActive && leftMarker.sprite != null) {
			leftMarker.sprite.setFrame(leftMarker.frame);
			leftMarker.sprite.setPosition(leftMarker.box.x, leftMarker.box.y);
			leftMarker.sprite.paint(g);
			rightMarker.sprite.setFrame(rightMarker.frame);
			rightMarker.sprite.setPosition(rightMarker.box.x, rightMarker.box.y);
			rightMarker.sprite.paint(g);
		}
	}

	/**
	 * Checks landing collisions between the player and platform-like sprites.
	 *
	 * @param playerBox the player collision rectangle
	 */
	private void checkCollisions(Rect playerBox) {
		for (int i = 0; sprites[i].box.y > 0; i++)
			switch (sprites[i].type) {
			case 3: {
				Actor actor = sprites[i];
				Rect box = actor.box;
				if (box.intersects(playerBox) && isAbove(playerBox, box) && box.isDirty()) {
					stompAnim.play(actor, 0, false, 0L);
					applySpeed(stompSpeed);
					return;
				}
				break;
			}
			case 5: {
				Actor mush = sprites[i];
				Rect mbox = mush.box;
				if (mbox.intersects(playerBox) && isAbove(playerBox, mbox) && mbox.isDirty()) {
					// A type-5 sprite takes two stomps. Frame 0 turns to 1 with turnSpeed, then
					// the sprite is removed with jumpBoost.
					if (mush.frame == 0) {
						mush.frame = 1;
						applySpeed(turnSpeed);
					} else {
						// Only type-1 sprites whose y equals mush.box.y + 15 exactly are revealed.
						mush.box.markClean();
						applySpeed(jumpBoost);
						// reveal the items placed just below this sprite
						for (int i2 = 0; sprites[i2].box.y > 0; i2++)
							if (sprites[i2].type == 1 && sprites[i2].box.y == mush.box.y + 15)
								sprites[i2].box.markDirty();
					}
					return;
				}
				break;
			}
			case 6: {
				Actor spring = sprites[i];
				Rect spbox = spring.box;
				if (spbox.intersects(playerBox) && isAbove(playerBox, spbox) && spbox.isDirty()) {
					groundSpawner.start(spbox, 3);
					spring.box.markClean();
					applySpeed(crashSpeed);
					ItemFlyer.spawnSequence(spring, 1);
					return;
				}
				break;
			}
			case 9:
				if (collides(playerBox, sprites[i])) {
					// Poles come as adjacent type-9 slots, and the second becomes the target the
					// markers point at. Touching a new target resets the raise and lower shifts.
					if (sprites[i + 1].type == 9) {
						if (target != sprites[i + 1] && markersEnabled)
							poleCount++;
						if (target != sprites[i + 1]) {
							shiftUp = 0;
							shiftDown = 0;
						}
						target = sprites[i + 1];
						markersVisible = true;
						poleTouched = true;

						// left marker
						leftMarker.box.x = sprites[i + 1].box.x - leftMarker.box.width;
						leftMarker.box.y = target.box.y - leftMarker.box.width + (target.box.height >> 1);

						// right marker
						rightMarker.box.x = sprites[i + 1].box.getRight();
						rightMarker.box.y = target.box.y + (target.box.height >> 1);

						leftMarkerAnim.play(leftMarker, 0, false, 0L);
						rightMarkerAnim.play(rightMarker, 0, false, 0L);
					}
					// The markers switch off on reaching the target or at the second distinct
					// pole. markersEnabled is never set back to true in this class.
					if (collides(playerBox, target) || poleCount == 2) {
						markersEnabled = false;
						markersVisible = false;
						markersStarted = false;
						leftMarkerAnim.stop();
						rightMarkerAnim.stop();
					}
					return;
				}
				break;
			default:
				break;
			}
	}

	/**
	 * Checks if the player lands on an actor from above.
	 *
	 * @param playerBox the player collision rectangle
	 * @param actor the actor to check collision with
	 * @return {@code true} if the player landed on the actor, {@code false} otherwise
	 */
	private boolean collides(Rect playerBox, Actor actor) {
		Rect box = actor.box;
		// A hit also applies stompSpeed, so the target test in checkCollisions bounces the player
		// again when it succeeds.
		if (box.intersects(playerBox) && isAbove(playerBox, box) && box.isDirty()) {
			applySpeed(stompSpeed);
			return true;
		}
		return false;
	}

	/**
	 * Resolves a collision between a moving rectangle and an obstacle: a mostly
	 * vertical hit scrolls the sprites, a mostly horizontal hit pushes the mover
	 * to the side of the obstacle.
	 *
	 * @param mover the player collision rectangle
	 * @param obstacle the obstacle collision rectangle
	 */
	private void resolveCollision(Rect mover, Rect obstacle) {
		if (obstacle != null && mover != null) {
			int px = mover.getCenterX(), py = mover.getCenterY();
			int lx = obstacle.getCenterX(), ly = obstacle.getCenterY();
			int ldx = Math.abs(lx - px);
			int ldy;
			// On a mostly vertical hit (ties included), sprites scroll so that the obstacle's
			// bottom meets the mover's top. Otherwise the mover is pushed 1 px clear: to the right
			// if its left edge is past the obstacle's center, else to the left by runSprite's
			// width.
			if ((ldy = Math.abs(ly - py)) >= ldx)
				scroll(obstacle.getBottom() - mover.y);
			if (ldy < ldx) {
				if (mover.x > lx) {
					mover.x = obstacle.getRight() + 1;
					return;
				}
				mover.x = obstacle.x - Player2.runSprite.getWidth() - 1;
			}
		}
	}

	/**
	 * Checks if {@code a} is above {@code b} and offset mostly vertically from it.
	 *
	 * @param a first rectangle
	 * @param b second rectangle
	 * @return {@code true} if {@code a} is above {@code b}, {@code false} otherwise
	 */
	private static boolean isAbove(Rect a, Rect b) {
		int px = a.getCenterX(), py = a.getCenterY();
		int lx = b.getCenterX(), ly = b.getCenterY();
		int ldx = Math.abs(lx - px), ldy = Math.abs(ly - py);
		// Screen y grows downward, so a's center must be at or above b's, and the vertical offset
		// must exceed the horizontal one. Equal offsets count as a side hit.
		if (py - ly > 0)
			return false;
		if (ldy > ldx)
			return true;
		return false;
	}

	/**
	 * Renders the player.
	 *
	 * @param g the graphics context to draw onto
	 */
	public final void paintPlayer(Graphics g) {
		player.render(g);
	}

	/**
	 * Moves the player left, reversing direction if the reverse power-up is active.
	 */
	public final void steerLeft() {
		if (status.reversed) {
			player.moveRight();
			return;
		}
		player.moveLeft();
	}

	/**
	 * Moves the player right, reversing direction if the reverse power-up is active.
	 */
	public final void steerRight() {
		if (status.reversed) {
			player.moveLeft();
			return;
		}
		player.moveRight();
	}

	/**
	 * Stops the player's horizontal movement.
	 */
	public final void stopPlayer() {
		player.glideMove();
	}

	public static boolean hasPendingContinue() {
		return continuePending;
	}

	// bubble sort by descending y
	public static Rect[] sortByY(Rect array[]) {
		// In-place bubble sort into descending y, returning the same array. It makes n-1 passes
		// over all adjacent pairs; empty and one-element arrays are left untouched.
		for (int x = array.length - 1, i = 0; i < x; i++)
			for (int j = 0; j < x; j++)
				if (array[j].y < array[j + 1].y) {
					Rect temp = array[j];
					array[j] = array[j + 1];
					array[j + 1] = temp;
				}
		return array;
	}

	public static Actor[] sortSprites(Actor array[]) {
		// Same as sortByY, ordered by box.y.
		for (int x = array.length - 1, i = 0; i < x; i++)
			for (int j = 0; j < x; j++)
				if (array[j].box.y < array[j + 1].box.y) {
					Actor temp = array[j];
					array[j] = array[j + 1];
					array[j + 1] = temp;
				}
		return array;
	}

	public static boolean isFinished() {
		return finished;
	}

}

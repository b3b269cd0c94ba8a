/*
 * Places and animates collectible sprites. createLayout turns one of twenty-one numbered patterns,
 * or the default, into Actors that draw baseSprite. start, update and handleHit drive three movers
 * that fly from a point to random targets and pay out when hit. A hit calls spawnSequence, which
 * fills a fixed pool of 30 burst items in groups of three; scroll ages and shifts that pool, and
 * paintItems draws it. loadSprites must run before any spawn or layout, and start before update or
 * handleHit. Painting and hits use the Rect dirty flag: dirty boxes are live, clean ones are
 * skipped.
 */
package game;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.Rect;
import app.core.RandomUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ItemFlyer {

	public int[] lowFrames;
	public int[] midFrames;
	public int[] highFrames;
	/**
	 * Ping-pong frame order: update cycles each mover's frame index through 0..5, and paintMovers
	 * maps it through this table, so type-2 sprites play frames 0,1,2,3 and then back down 2,1.
	 */
	public static int[] frameCycle = { 0, 1, 2, 3, 2, 1 };

    /**
     * Bound at class load and read again by loadSprites; createLayout and every layout builder
     * return null while it is null.
     */
    public static Sprite baseSprite = GameAssets.sprites[7];
    
	/**
	 * Two burst sprites. spawnSequence picks one by its index argument, so that index must be 0 or
	 * 1. Null until loadSprites runs.
	 */
	private static Sprite frames[];
	
	/**
	 * Fixed pool of burst items, used in groups of three starting at indices 0, 3, ... 27. Slots
	 * are created lazily and reused once the group leader's box is clean.
	 */
	private static Actor actors[] = new Actor[30];
	/**
	 * Spawn time per pool slot, parallel to actors; 0 marks a slot that scroll has already
	 * expired.
	 */
	private static long[] birthTimes = new long[30];
        
	// defines spacing between boxes
	public static int spacing = 10;
	
	/**
	 * Scratch coordinates: start stores the launch point here, and update overwrites them with
	 * each mover's position in turn.
	 */
	private int x1, y1;
	
	/**
	 * Number of movers; start resets it to 3 and sizes movers, yArr and the update loop by it.
	 */
	private static int movingFlyers = 3;
	/**
	 * True from start until handleHit finds every mover recycled; paintMovers draws nothing while
	 * it is false.
	 */
	private static boolean active;
        
        private static Actor movers[];	

	/**
	 * Per-mover target coordinates chosen by start; handleHit releases them together with movers.
	 */
	private static int[] xArr, yArr;
	
	/**
	 * shift is the fixed-point exponent for update's step: 5 after start, so the longer axis moves
	 * 32 pixels per update. frameTicker is shared by all movers and counts up to frameTicks
	 * between frame advances. done counts recycled movers in handleHit.
	 */
	private int done, shift, frameTicker, frameTicks;
	private long startTime;
	private boolean timerUp;
	
	/**
	 * shift starts at 1, but start sets it to 5 before any update can use it.
	 */
	ItemFlyer() {

		startTime = 0;
		
		shift = 1;
		
		frameTicker = 0;
		
		frameTicks = 6;
		lowFrames = new int[] { 0, 1, 2, 3, 4, 15 };
		midFrames = new int[] { 5, 6, 7, 9, 11, 12, 14, 16, 17, 19 };
		highFrames = new int[] { 8, 13, 20 };
		
		timerUp = false;
		
	}
	
	/**
	 * Must run before spawnSequence, which reads frames[index] and sizes new pool items from
	 * frames[0].
	 */
	public static void loadSprites() {
	
		baseSprite = GameAssets.sprites[7];
		frames = new Sprite[]{ GameAssets.sprites[43],
															GameAssets.sprites[44] };
		
		
	}
	
	/**
	 * After this, createLayout and the builders return null until loadSprites runs again.
	 */
	public static void unloadSprites() {
		baseSprite = null;
		frames = null;
	}

	public static Sprite getSprite() {
		
		return baseSprite;
	}
	
	/**
	 * Sizes the box from frames[0], whichever burst sprite spawnSequence assigns later.
	 */
	private static Actor createItem() {
		
		Actor item = new Actor();
		
		item.box.width = frames[0].getWidth();
		item.box.height = frames[0].getHeight();
		
		return item;

	}
	
	/**
	 * Claims the first group of three pool slots whose leader is null or clean, and arranges it
	 * around the parent's center. Example: center (100,200) and a 16x16 sprite give (84,184),
	 * (116,216) and (100,264); a coin flip may then swap the first two x values. If all ten groups
	 * are busy, nothing is spawned.
	 */
	public static void spawnSequence(Actor parent, int index) {
		
		Rect r = parent.box;
		
		if (!GameScene.active)
			return;

		// items are spawned in groups of three
		for (int i = 0; i < 30; i += 3) {
			
			if ((actors[i] == null) || (actors[i].box.isDirty() == false)) {
			
				// Only the leader gets the current time. The followers are dated 100 and 200 ms
				// ahead, so paintItems shows them one after another, and scroll expires the three
				// items 500, 600 and 700 ms after the spawn.
				birthTimes[i] = System.currentTimeMillis();
				
				if (actors[i] == null)
					actors[i] = createItem();
				actors[i].box.x = r.getCenterX() - actors[i].box.width;
				actors[i].box.y = r.getCenterY() - actors[i].box.height;
				// Marking the leader dirty lets paintItems draw it and scroll move it, and keeps
				// this group from being claimed again until scroll expires the leader.
				actors[i].box.markDirty();
				actors[i].frame = 0;
				actors[i].sprite = frames[index];
				
				birthTimes[i + 1] = birthTimes[i] + 100;
				
				if (actors[i + 1] == null)
					actors[i + 1] = createItem();
				
				actors[i + 1].box.x = r.getCenterX() + actors[i + 1].box.width;
				actors[i + 1].box.y = r.getCenterY() + actors[i].box.height;
				actors[i + 1].box.markDirty();
				actors[i + 1].frame = 0;
				actors[i + 1].sprite = frames[index];

				birthTimes[i + 2] = birthTimes[i + 1] + 100;
				
				if (actors[i + 2] == null)
					actors[i + 2] = createItem();
				
				actors[i + 2].box.x = r.getCenterX();
				// The third item sits four sprite heights below center (<<2 multiplies by 4),
				// under the other two.
				actors[i + 2].box.y = r.getCenterY() + (actors[i].box.height << 2);
				actors[i + 2].box.markDirty();
				actors[i + 2].frame = 0;
				actors[i + 2].sprite = frames[index];
				
				// Half the time the two upper items trade x positions, which mirrors the triangle
				// horizontally.
				if (RandomUtil.randomIndex(2) % 2 == 1) {
					
					actors[i].box.x = r.getCenterX() + actors[i].box.width;
					actors[i + 1].box.x = r.getCenterX() - actors[i + 1].box.width;
					
				}
				
				// Only one group is spawned per call.
				break;
				
			}
			
		}
		
	}
	
	/**
	 * Ages the burst pool, then subtracts distance from the y of every live item. Expiry runs
	 * first, so an item expired in this call is not moved.
	 */
	public void scroll(int distance) {
		
		if (!GameScene.active)
			return;

		long currTime = System.currentTimeMillis();
		
		for (int i = 0; i < 30; i++) {
			
			// A zero birth time means the slot was never used or has already expired; resetting it
			// to 0 stops this check from firing again.
			if ((birthTimes[i] != 0) && (currTime - birthTimes[i]) > 500) {
				
				birthTimes[i] = 0;
				actors[i].box.markClean();
				
			}
			
		}
		
		for (int i = 0; i < 30; i++) {
			
			if (actors[i] != null && actors[i].box.isDirty())
				actors[i].box.y -= distance;
				
		}
		
	}
	
	/**
	 * Draws live pool items only once more than 10 ms have passed since their birth time. A
	 * follower dated in the future gives a negative difference and stays hidden until its time
	 * arrives.
	 */
	public static void paintItems(Graphics g) {
		
		if (!GameScene.active)
			return;

		long currTime = System.currentTimeMillis();
		
		for (int i = 0; i < 30; i++) {
			
			if (actors[i] != null && actors[i].sprite != null && (actors[i].box.isDirty()) && ((currTime - birthTimes[i]) > 10)) {
				
				actors[i].sprite.setFrame(actors[i].frame);
				actors[i].sprite.setPosition(actors[i].box.x, actors[i].box.y);
				actors[i].sprite.paint(g);
				
			}
			
		}
		
	}
	
	/**
	 * Fills every slot with a new Rect sized to baseSprite and leaves the positions for the caller
	 * to set.
	 */
	private static void initRects(Rect[] arr) {
		
		for (int i = 0; i < arr.length; i++) {
			arr[i] = new Rect();
			arr[i].width = baseSprite.getWidth();
			arr[i].height = baseSprite.getHeight();
		}
		
	}
	
	/**
	 * Lays out iMax rows by jMax columns from the left margin, starting two thirds down the screen
	 * and stepping by sprite size plus spacing. Example with a 20x20 sprite and spacing 10: a 2x2
	 * grid has x at 10 and 40 and y at 2H/3 and 2H/3+30. The grid may be mirrored, then it is
	 * sorted by y.
	 */
	private static Rect[] buildGridRects(int iMax, int jMax) {
		
		if (baseSprite == null)
			return null;
		
		Rect[] boxes = new Rect[iMax * jMax];
		
		int count = 0;
		
		for (int i = 0; i < iMax; i++) {
			
			int yVal = (((GameScreen.screenHeight << 1) / 3) + (i * (baseSprite.getHeight() + spacing)));

			for (int j = 0; j < jMax; j++) {
				
				boxes[count] = new Rect((spacing) + (j * (baseSprite.getWidth() + spacing)), yVal, 
																		baseSprite.getWidth(), baseSprite.getHeight());
				count++;
				
			}
			
		}

		// mirror
		if (RandomUtil.randomIndex(2) % 2 == 1) {
			SpriteLayoutBuilder.mirrorRects(boxes, baseSprite);
		}

		boxes = Game.sortByY(boxes);
		
		return boxes;
		
	}

	
	/**
	 * Scatters total rects down the top half of the screen, one per band of height (H/2)/total
	 * plus random jitter inside that band. x is random within maxRange minus sprite width and
	 * spacing. Example: H=320 and total 5 give bands of 32, so rect 2 sits at 64 plus an offset
	 * drawn with bound 32. total must be positive because it is a divisor.
	 */
	private static Rect[] buildRowRects(int total, int maxRange) {
		
		if (baseSprite == null)
			return null;

		Rect[] boxes = new Rect[total];
	
		// increment y vals
		int yVal = (GameScreen.screenHeight >> 1) / total;
		// keep x val in range
		int maxX = maxRange - baseSprite.getWidth() - spacing;
		
		for (int i = 0; i < total; i++) {
			
			boxes[i] = new Rect(RandomUtil.randomIndex(maxX),
													yVal * i + RandomUtil.randomIndex(yVal),
													baseSprite.getWidth(), baseSprite.getHeight());
			
		}
		
		
		// half the time, the rects are mirrored:
		int rand = RandomUtil.randomIndex(2) % 2;
		if (rand == 0)
			SpriteLayoutBuilder.mirrorRects(boxes, baseSprite);
		
		// else: half the time, they can be shifted to the right of the screen:
		else if (rand == 1) {
			// only shift when the range is a quarter of the screen width
			if (maxRange == GameScreen.screenWidth >> 2) {
				// Only reached for a quarter-width range. Example: W=240 with a 20-px sprite gives
				// maxX = 60 - 20 - 10 = 30, which is added to every x.
				for (int i = 0; i < total; i++) {
					boxes[i].x += maxX;
				}
			}
		}
		
		// sort rects by y position
		boxes = Game.sortByY(boxes);
		
		return boxes;
		
	}
	
	/**
	 * Builds an arrow shape. Each row is H/5 lower, and its base x offset grows by
	 * sideSpacing/(rows/2) per row up to the middle row, then shrinks. Example: W=240, colWidth
	 * 60, rows 10 gives a step of 180/5 = 36. Offsets run 0,36,...,180 for rows 0-5 and
	 * 144,108,72,36 for rows 6-9. With complexity 3, a twin is stored at i+rows. The array holds
	 * 20 or 10 entries, so rows must not exceed 10.
	 */
	private static Rect[] buildColumnRects(int rows, int colWidth, int complexity) {
		
		if (baseSprite == null)
			return null;
		
		Rect[] r;
		if (complexity == 3)
			r = new Rect[20];
		else
			r = new Rect[10];
		
		int yVal = (GameScreen.screenHeight << 1) / 10;
		int sideSpacing = GameScreen.screenWidth - colWidth;
		int maxX = colWidth - baseSprite.getWidth() - spacing;
		// horizontal step per row
		int offsetXZeroVal = sideSpacing / (rows / 2);
		// offset level adjusted by random offset on x axis
		int offsetX;
		
		for (int i = 0; i < rows; i++) {
			
			// past half of the rows, the offset shrinks again to make an arrow
			if (i > (rows / 2))
				offsetX = (rows - i) * offsetXZeroVal; // v
			else
				offsetX = i * offsetXZeroVal; // ^
			
			r[i] = new Rect(offsetX + RandomUtil.randomIndex(maxX),
											yVal * i + RandomUtil.randomIndex(yVal),
											baseSprite.getWidth(),	baseSprite.getHeight());
			
			if (complexity == 3) {
			
				// The twin sits one own width plus Player2's actor box width to the right, and is
				// pushed down by randomIndex of half a row.
				r[i + rows] =	new Rect(r[i].x + (r[i].width + Player2.getActorBox().width),
															r[i].y + RandomUtil.randomIndex(yVal >> 1),
														  baseSprite.getWidth(),	baseSprite.getHeight());
			}
			
		}
		
		r = Game.sortByY(r);
		return r;
		
	}
	
	/**
	 * Stacks count copies of orig, each copy yVal higher than the one before. Odd copies are
	 * flipped about the screen width: x becomes W - x - width, so W=240, x=10 and width 20 give
	 * 210. A count of 0 becomes 1, which copies orig unchanged. A null orig returns null, so a
	 * failed builder passes its null on.
	 */
	private static Rect[] mirrorRects(int count, int yVal, Rect[] orig) {
		
		if (orig == null)
			return null;
		
		if (count == 0) {
			count = 1;
		}
		
		Rect[] returnVal = new Rect[count * orig.length];

		int index = 0;
		
		for (int i = 0; i < count; i++) {
			
			for (int j = 0; j < orig.length; j++) {
			
				returnVal[index] = new Rect();
				
				if ((i % 2) == 1)
					returnVal[index].x = GameScreen.screenWidth - orig[j].x - orig[j].width;
				else
					returnVal[index].x = orig[j].x;
				
				// "stack" the array elements the number of times yields the new height
				returnVal[index].y = orig[j].y - (i * yVal);
				returnVal[index].height = orig[j].height;
				returnVal[index].width = orig[j].width;
				index++;
				
			}

		}
		
		return returnVal;
		
	}
	
	/**
	 * Builds one pattern as new Rects, then wraps each in a type-2 Actor that draws baseSprite. An
	 * index of -1 picks a pattern at random. Indices without a case fall to the default of 15
	 * scattered rects. visible becomes each actor's moving flag. Returns null if baseSprite is
	 * unloaded or the chosen builder returns null.
	 */
	public final Actor[] createLayout(int index, boolean visible) {
		
		if (baseSprite == null)
			return null;
		
		Rect[] r;
		
		if (index == -1) {
			
			// Scores below 1000 draw with bound 4, otherwise bound 21, so the choice of patterns
			// widens once bestScore reaches 1000.
			if (GameScene.bestScore < 1000)
				index = RandomUtil.randomIndex(4);
			else
				index = RandomUtil.randomIndex(21);
			
		}
		
		switch (index) {
		
		case 0:
			
			// Five rects spread over the full width.
			r = buildRowRects(5, GameScreen.screenWidth);
			
			break;
			
		case 1:
			
			// 3 plus randomIndex(10) rects, kept within the left half of the width.
			r = buildRowRects(3 + (RandomUtil.randomIndex(10)), GameScreen.screenWidth >> 1);
			
			break;
			
		case 2:
			
			
			// 1 plus randomIndex(5) rects in a quarter-width range, the only range for which
			// buildRowRects may shift the row right.
			r = buildRowRects(1 + (RandomUtil.randomIndex(5)), GameScreen.screenWidth >> 2);
			
			break;
			
		case 3: {
			
			// arrow-shaped columns with a second sprite beside each row,
			// repeated vertically
			
			r = 	mirrorRects(RandomUtil.randomIndex(3), (GameScreen.screenHeight << 1),
																buildColumnRects(10, GameScreen.screenWidth >> 2, 3)	);
			
			break;
			
		}
		
		case 4: {
			
			// Fits as many sprite-plus-spacing cells across as whole cells allow, then centers the
			// grid with equal gutters. Example: W=250, w=20, spacing 10 gives cols 8, calcWidth
			// 240, gutter 5.
			int cols = GameScreen.screenWidth / (baseSprite.getWidth() + spacing);
			int calcWidth = (cols * (baseSprite.getWidth() + spacing));
			int gutter = (GameScreen.screenWidth - calcWidth) >> 1;
			int rows = 3;
			
			// paint at half Y height:
			r = new Rect[cols * rows];
			
			int index1 = 0;
			
			for (int j = 0; j < rows; j++) {
				for (int i = 0; i < cols; i++) {
					
					r[index1] = new Rect((gutter + (i * (baseSprite.getWidth() + spacing))),
											(GameScreen.screenHeight >> 1) + (j * (baseSprite.getHeight() + spacing)),
											baseSprite.getWidth(), baseSprite.getHeight());
					
					index1++;
					
				}
			}
			
			r = Game.sortByY(r);
			
			break;
			
		}
	
		// One row of three from buildGridRects, stacked randomIndex(3) times half a screen apart.
		case 5:
			
			r = mirrorRects(	RandomUtil.randomIndex(3),	(GameScreen.screenHeight >> 1),
																buildGridRects(1, 3)	);
			
			break;
		
		// A 2x2 grid, stacked the same way.
		case 6:

			r = mirrorRects(	RandomUtil.randomIndex(3),	(GameScreen.screenHeight >> 1),
					buildGridRects(2, 2)	);
			
			break;
			
		case 7: {
			
			// side shuffle
			
			// "yoyo" repeats the entire set of created rects
			int yoyo = RandomUtil.randomIndex(3);
			// yVal - adjust yPos spacing on yoyos
			int yVal = (GameScreen.screenHeight + (spacing << 3));
			
			
			// Seven rects tracing a curve near the left edge: a top point, a bottom point and a
			// middle-left point, with inner points between them, each placed from its neighbors'
			// coordinates.
			r = new Rect[7];
			
			initRects(r);
			
			// Example: W=240 and spacing 10 give offset (120 - 10) / 10 = 11.
			int offset = ((GameScreen.screenWidth >> 1) - spacing) / 10;
			
			// top x,y
			r[0].x = GameScreen.screenWidth >> 2;
			r[0].y = spacing;
			
			// middle left x,y
			r[3].x = spacing;
			r[3].y = (GameScreen.screenHeight >> 1) - baseSprite.getHeight();
			
			// inside middle left x,y
			r[2].x = (r[3].x + offset);
			// In Java, - binds tighter than >>, so this is (r[3].y - r[0].y) halved. r[1].x below
			// is grouped the same way.
			r[2].y = (r[3].y - r[0].y >> 1);
			
			// inside top left x,y
			r[1].x = (r[0].x - r[2].x >> 1);
			r[1].y = r[0].y + offset;
			
			// inside side lower left x,y
			r[4].x = r[2].x;
			r[4].y = r[3].y + r[2].y;
			
			// inside bottom left x,y
			r[5].x = r[1].x;
			r[5].y = GameScreen.screenHeight - spacing - offset - baseSprite.getHeight();
			
			// bottom x,y
			r[6].x = r[0].x;
			r[6].y = GameScreen.screenHeight - spacing;
			
			for (int i = 0; i < r.length; i++) {
				
				// Every point moves 20 px right before the optional mirror and the stacking.
				r[i].x += 20;
				
			}
			
			// 50% chance of right of left side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			// sort rects by y position
			r = Game.sortByY(r);
			
			// Stacks yoyo copies, each H + 8*spacing higher, for example 400 for H=320 and spacing
			// 10.
			r = mirrorRects(yoyo, yVal, r);
			
			break;
			
		}
		
		case 8: {
			
			int yoyo = RandomUtil.randomIndex(3);
			int yVal = (GameScreen.screenHeight + (GameScreen.screenHeight >> 2));
			
			// A staircase of three rects: left margin, center and right margin, each one
			// Game.getDistance() lower. Copies are stacked 1.25 screen heights apart.
			r = new Rect[3];
			
			// staircase effect
			
			int[] yValues = new int[] { 0, Game.getDistance(), (Game.getDistance() << 1) };
			int[] xValues = {	(spacing), 
												(((GameScreen.screenWidth - baseSprite.getWidth()) >> 1)),
												(((GameScreen.screenWidth - baseSprite.getWidth()) - spacing)) };
			
			for (int i = 0; i < r.length; i++) {
				
				r[i] = new Rect(xValues[i % 3],
												yValues[i % 3],
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}
			
			// 50% chance of right of left side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			// sort rects by y position
			r = Game.sortByY(r);

			r = mirrorRects(yoyo, yVal, r);
			
			break;
			
		}

		case 9: {
			
			// diamond to left
			
			int yoyo = RandomUtil.randomIndex(3);
			int yVal = (GameScreen.screenHeight + (GameScreen.screenHeight >> 1));
			
			// Two clusters: three rects around the top center (r[1] above y 0), and a five-rect
			// diamond against the left margin about three quarters down. Each step is one
			// sprite-plus-spacing unit.
			r = new Rect[8];
			
			initRects(r);
			
			// diamond shape - 8 items - two "layers" like diamond shape
			
			// linear unit measurements
			int xLinear = baseSprite.getWidth() + spacing;
			int yLinear = baseSprite.getHeight() + spacing;
			
			r[0].x = ((GameScreen.screenWidth - baseSprite.getWidth()) >> 1);
			r[0].y = 0;
			
			r[1].x = r[0].x + xLinear;
			r[1].y = r[0].y - yLinear;

			r[2].x = r[0].x - xLinear;
			r[2].y = r[0].y + yLinear;
			
			r[3].x = spacing;
			r[3].y = (GameScreen.screenHeight - baseSprite.getHeight() - (GameScreen.screenHeight >> 2));
			
			r[4].x = r[3].x;
			r[4].y = r[3].y - yLinear;

			r[5].x = r[3].x;
			r[5].y = r[3].y + yLinear;
			
			r[6].x = r[4].x + xLinear;
			r[6].y = r[4].y - yLinear;

			r[7].x = r[5].x + xLinear;
			r[7].y = r[5].y + yLinear;

			
			// 50% chance of right of left side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			// sort rects by y position
			r = Game.sortByY(r);

			r = mirrorRects(yoyo, yVal, r);

			break;

		}
						
		case 10: {
			
			
			int yVal = (GameScreen.screenHeight);
			int yoyo = RandomUtil.randomIndex(3);
			int sprites = 6;
			
			r = new Rect[sprites];
			
			// Six rects in one column at a random x, two sprite-plus-spacing units apart, stacked
			// one screen height per copy.
			int offsetX = RandomUtil.randomIndex(GameScreen.screenWidth - baseSprite.getWidth());
			int rate;
		
			rate = ((baseSprite.getHeight() + spacing) << 1);
			
			for (int i = 0; i < r.length; i++) {
				
				r[i] = new Rect(offsetX,
												(i * (rate)),
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}
			
			// sort rects by y position
			r = Game.sortByY(r);
			r = mirrorRects(yoyo, yVal, r);
			
			break;
			
		}
		
		case 11: {
			
			int yVal = (GameScreen.screenHeight);
			int yoyo = RandomUtil.randomIndex(3);
			int sprites = 4;
			int rate;
			
			r = new Rect[sprites];
			
			rate = (baseSprite.getWidth() + spacing);
			rate = ((baseSprite.getHeight() + spacing) * 3);
			
			// Four rects on a diagonal: x steps by a quarter of the screen width, y by three
			// sprite-plus-spacing units.
			int offsetX = (((GameScreen.screenWidth) >> 2));
			
			for (int i = 0; i < r.length; i++) {
				
				r[i] = new Rect(i * offsetX, (i * (rate)),
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}

			// 50% chance of right of left side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			// sort rects by y position
			r = Game.sortByY(r);
			r = mirrorRects(yoyo, yVal, r);
			
			break;
			
		}
		
		case 12: {
			
			// A zero row count is raised to one, so there is at least one row of three.
			int row = RandomUtil.randomIndex(3);
			if (row == 0)
				row++;
			
			r = new Rect[row * 3];
			
			int xVal;

			int[] xValues = {	(spacing),
												(((GameScreen.screenWidth - baseSprite.getWidth()) >> 1)),
												(((GameScreen.screenWidth - baseSprite.getWidth()) - spacing)) };
			
			int yVal = baseSprite.getHeight() + spacing;
			int yInc = (GameScreen.screenHeight << 1) / 3;
			
			// Rows start two thirds down plus a random drop drawn with bound H/2. Each new row
			// adds one sprite-plus-spacing step before placement, so even the first row sits one
			// step below that base.
			yInc += RandomUtil.randomIndex(GameScreen.screenHeight >> 1);
			
			for (int i = 0; i < r.length; i++) {
				
				if ((i % 3) == 0)
					yInc += yVal;

				xVal = xValues[i % 3];
				
				r[i] = new Rect(xVal, yInc,
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}
			
			
			r = Game.sortByY(r);
			
			break;
			
		}
		
		case 13: {
			
			r = new Rect[10];
			
			// diamond right to left half of screen
			
			int yStart = (baseSprite.getHeight() + spacing) << 1;
			int xVal = (baseSprite.getWidth() + spacing) << 1;
			int rate = (baseSprite.getWidth() + spacing);
			
			// The first five rects share x = 2*(w+spacing), except the last, which is pulled back
			// one unit. They are spaced 2*(h+spacing) apart starting at y 0.
			for (int i = 0; i < 5; i++) {
				
				int yVal = yStart * i;
				
				if (i > 3)
					xVal -= rate;
				
				r[i] = new Rect(xVal, yVal,
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}
			
			// Mirrors the group built so far, before slots 5 to 9 are filled.
			SpriteLayoutBuilder.mirrorRects(r, baseSprite);

			yStart = (GameScreen.screenHeight >> 2);
			
			xVal = spacing;
			
			for (int i = 5; i < 10; i++) {
				
				// y uses the absolute index i (5 to 9), so the second group starts five steps
				// below H/4, not at it.
				int yVal = yStart + (i * ((baseSprite.getHeight() + spacing) << 1));
				
				r[i] = new Rect(xVal, yVal,
												baseSprite.getWidth(),
												baseSprite.getHeight());
								
				// x grows only after slot 5, so slot 5 sits at the margin and slots 6 to 9 share
				// one indented column.
				if (i < 6)
					xVal += rate;
				
			}
		
			// 50% chance of being swapped to other side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			r = Game.sortByY(r);
			
			break;
		
		}
		
		case 14: {
			
			int rand = RandomUtil.randomIndex(10);
			
			// Towers are at least 6 rows tall; the array holds two rects per row.
			if (rand < 6)
				rand = 6;
			
			r = new Rect[rand << 1];

			// twin towers
			
			int yVal = baseSprite.getHeight() + spacing << 1;
			
			int leftSide = RandomUtil.randomIndex(GameScreen.screenWidth - baseSprite.getWidth());
			int rightSide = RandomUtil.randomIndex(GameScreen.screenWidth - baseSprite.getWidth());
			
			// If the two towers would overlap, the right one moves one width left of the left
			// tower when the left tower is clear of both edges; otherwise it moves to the right
			// screen edge.
			if (Math.abs(leftSide - rightSide) < baseSprite.getWidth()) {
				
				if ((leftSide > baseSprite.getWidth()) && (leftSide < GameScreen.screenWidth - baseSprite.getWidth()))
					rightSide = leftSide - baseSprite.getWidth();
				else
					rightSide = GameScreen.screenWidth - baseSprite.getWidth();
				
			}
			
			for (int i = 0; i < r.length; i += 2) {
				
				// + binds tighter than <<, so yVal above is (h + spacing) * 2. Because i steps by
				// 2, rows land at y 0, 2*yVal, 4*yVal and so on; this local holds the y
				// coordinate.
				int xVal = yVal * i;
				
				r[i] = new Rect(leftSide, xVal,
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
				r[i + 1] = new Rect(rightSide, xVal,
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}

			r = Game.sortByY(r);

			break;
		
		}
		
		case 15: {
			
			// Eleven rects in a cross: an apex at top center, a pair one VERT lower, a five-wide
			// row two VERT down from HORZ to its mirror on the right, and a three-rect stem under
			// the center. No mirror and no stacking.
			final int VERT = (baseSprite.getHeight() + spacing) << 1,
																						HORZ = baseSprite.getWidth() + spacing;
			
			r = new Rect[11];
			
			initRects(r);
			
			r[0].x = ((GameScreen.screenWidth - baseSprite.getWidth()) >> 1);
			r[0].y = 0;
			
			r[1].x = r[0].x - HORZ;
			r[1].y = r[0].y + VERT;

			r[2].x = r[0].x + HORZ;
			r[2].y = r[1].y;
			
			r[3].x = r[0].x;
			r[3].y = r[2].y + VERT;

			r[4].x = r[1].x - HORZ;
			r[4].y = r[3].y;
			
			r[5].x = r[2].x + HORZ;
			r[5].y = r[3].y;

			r[6].x = HORZ;
			r[6].y = r[3].y;
			
			r[7].x = GameScreen.screenWidth - baseSprite.getWidth() - HORZ;
			r[7].y = r[3].y;

			r[8].x = r[0].x;
			r[8].y = r[3].y + VERT;

			r[9].x = r[0].x;
			r[9].y = r[8].y + VERT;

			r[10].x = r[0].x;
			r[10].y = r[9].y + VERT;
			
			
			r = Game.sortByY(r);
			
			break;
			
		}

		case 16: {
			
			
			int yoyo = RandomUtil.randomIndex(3);
			int yVal = (GameScreen.screenHeight);
			
			r = new Rect[3];
			
			// staircase effect
			
			int[] yValues = new int[] { 0, Game.getDistance(), Game.getDistance() << 1 };
			// A zigzag of three. x alternates between a quarter width plus spacing from the left
			// and the same distance from the right; y steps by Game.getDistance().
			int i = (spacing) + (GameScreen.screenWidth >> 2);
			int[] xValues = {	 i,
												(GameScreen.screenWidth - baseSprite.getWidth()) - i,
												i	};
			
			for (i = 0; i < r.length; i++) {
				
				r[i] = new Rect(xValues[i],
												yValues[i],
												baseSprite.getWidth(),
												baseSprite.getHeight());
				
			}
			
			// 50% chance of being swapped to other side of screen:
			if (RandomUtil.randomIndex(2) % 2 == 1)
				SpriteLayoutBuilder.mirrorRects(r, baseSprite);
			
			// sort rects by y position
			r = Game.sortByY(r);

			r = mirrorRects(yoyo, yVal, r);
			
			break;
			
		}
		
		case 17: {
			
			// Complexity 17 is not 3, so buildColumnRects returns a single arrow of 10 rects in a
			// half-width column.
			r =  mirrorRects(RandomUtil.randomIndex(3),
																	(GameScreen.screenHeight << 1),
																	buildColumnRects(10, GameScreen.screenWidth >> 1, 17));
		
			break;
			
		}
		
		case 18: {
			
			// Three stacked copies of a three-rect row, half a screen apart, with the middle copy
			// mirrored.
			r = mirrorRects(3, 	(GameScreen.screenHeight >> 1),
																buildRowRects(3, GameScreen.screenWidth));
			
			break;
			
		}
		
		case 19: {
			
			// Spells the word as one 4x5 grid per letter, each letter half a screen below the one
			// before. Cell j is at column j%4 and row j/4, so j=6 is column 2, row 1.
			String word = "HELLO";
			
			r = new Rect[20 * word.length()];
			
			// Five equal gutters surround the four sprite columns. Six gutters surround the five
			// rows within half the screen height.
			final int SPACING_GUTTER_X = (GameScreen.screenWidth - (baseSprite.getWidth() << 2)) / 5,
					SPACING_GUTTER_Y = ((GameScreen.screenHeight >> 1) - (baseSprite.getHeight() * 5)) / 6,
					LINEAR_Y = (GameScreen.screenHeight >> 1);
			
			int count = 0;
			
			for (int i = 0; i < word.length(); i++) {
				
				for (int j = 0; j < 20; j++) {
					
					r[count] = new Rect((j % 4) * (SPACING_GUTTER_X + baseSprite.getWidth()) + SPACING_GUTTER_X,
															(j) / 4 * (SPACING_GUTTER_Y + baseSprite.getHeight()) + (i * LINEAR_Y),
																baseSprite.getWidth(), baseSprite.getHeight());
					
					// clear the cells of the 4x5 grid that form the gaps of each letter
					switch (word.charAt(i)) {
					
					case 'H':
						// For H this clears the two middle columns in rows 0, 1, 3 and 4, leaving
						// both sides and the full row 2 as the crossbar.
						if (j == 1 || j == 2 || j == 5 || j == 6 ||
								j == 13 || j == 14 || j == 17 || j == 18) {
							
							r[count].markClean();
							
						}
						break;
						
					case 'E':
						// Clears the right three cells of rows 1 and 3 and the last cell of row 2,
						// leaving the spine, the top and bottom bars and a shorter middle bar.
						if (j == 5 || j == 6 || j == 7 || j == 11 || j == 13 || j == 14 || j == 15) {

							r[count].markClean();
							
						}
						break;
						
					case 'L':
						// L keeps column 0 and the bottom row (j 16 to 19), and sets both states
						// explicitly.
						if ((j % 4) != 0 && j < 16) {

							r[count].markClean();
							
						} else
							r[count].markDirty();
						break;
						
					case 'O':
						// Clears the four corners and the inner two-by-three block, leaving a
						// rounded ring.
						if (j == 0 || j == 3 || j == 5 || j == 6 ||
								j == 9 || j == 10 || j == 13 || j == 14 || j == 16 || j == 19) {

							r[count].markClean();
							
						}
						break;	
						
					case 'X':
						// Keeps only one diagonal of four cells.
						if (j != 3 && j != 6 && j != 13 && j != 16) {

							r[count].markClean();
							
						} else
							r[count].markDirty();
						break;
					
					case 'I':
						// Clears both outer columns, leaving the two middle columns.
						if ((j % 4) == 0 || j == 3 || j == 7 || j == 11 || j == 15 || j == 19) {

							r[count].markClean();
							
						}
			
					}
					
					count++;
					
				}
				
			}
			
			r = Game.sortByY(r);
			
			break;
			
		}
		
		case 20: {
			
			
			RandomUtil.randomIndex(8);
			
			int w, h;
			
			// w (width) and h (height) aren't determined by width/height of boundary
			// instead, they are determined by width/height of sprite based items
			// and gutter
			
			int cols = GameScreen.screenWidth / (baseSprite.getWidth() + spacing),
					rows = GameScreen.screenHeight / (baseSprite.getHeight() + spacing);
			// Gutters split the leftover width among cols+1 gaps, and w and h are the cell pitch.
			// Example: W=240, sprite 20, spacing 10 gives cols 8, g_length (240-160)/9 = 8, pitch
			// 28.
			int g_length = (GameScreen.screenWidth - baseSprite.getWidth() * cols) / (cols + 1),
					g_height = (GameScreen.screenHeight - baseSprite.getHeight() * rows) / (rows + 1);
			w = g_length + baseSprite.getWidth();
			h = g_height + baseSprite.getHeight();
			Rect[] box = new Rect[cols * rows];
			
			int count = 0;
			
			for (int i = 0; i < rows; i++) {
				
				for (int j = 0; j < cols; j++) {

			  // Picks a ring of cells: the middle of the top and bottom rows, the middle of the
			  // left and right columns, and the four cells at quarter and three-quarter positions.
			  // Each cell is visited once, so none is added twice.
			  if (((cols >> 1 == j) && (i == 0 || i == rows - 1)) ||
						((rows >> 1 == i) && (j == 0 || j == cols - 1)) ||
						((cols >> 2 == j) && (rows >> 2) == i) ||
						(((cols >> 2) * 3 == j) && (rows >> 2) == i) ||
						((cols >> 2) == j && ((rows >> 2) * 3) == i) ||
						(((cols >> 2) * 3 == j) && ((rows >> 2) * 3) == i)) {
						
						box[count] = new Rect(j * w + g_length,
																	i * h,
																	baseSprite.getWidth(),
																	baseSprite.getHeight());
						
						count++;
						
					}
					
				}
				
			}
			
			 // Copies the filled prefix into an array of exactly count entries, since box has
			 // nulls past count.
			 r = new Rect[count];
			 for (int i = 0; i < count; i++) {
			 	r[i] = new Rect();
			 	r[i].set(box[i]);
			 }
				
			r = Game.sortByY(r);
			
			break;
			
		}
		
		default:
			
			// A count of 1 makes mirrorRects a plain copy, so the default is 15 scattered rects
			// over the full width.
			r = mirrorRects(1,	GameScreen.screenHeight,	buildRowRects(15, GameScreen.screenWidth));
			
			break;
		
		}
		
		// A null from any builder, such as one returned while baseSprite is unloaded, is passed on
		// to the caller.
		if (r == null)
			return null;
		
		Actor[] returnVal = new Actor[r.length];
		
		// 50% chance of being paused at level start
		boolean pausedAtStart = (RandomUtil.randomIndex(10) % 2 == 1);
		
		for (int i = 0; i < r.length; i++) {
			
			returnVal[i] = new Actor();
			
			returnVal[i].box = r[i];
			returnVal[i].sprite = null;
			returnVal[i].type = 2;
			returnVal[i].moving = visible;
			// The single draw above is shared, so every actor in one layout gets the same
			// movingRight value.
			returnVal[i].movingRight = pausedAtStart;
			returnVal[i].sprite = baseSprite;
			returnVal[i].frame = 0;
			r[i] = null;
			
		}
		
		return returnVal;
		
	}
	
	/**
	 * Returns the live array: null before start and after handleHit retires all movers.
	 */
	public static Actor[] getMovers() {
		return movers;
	}
	
	public static void paintMovers(Graphics g) {

		if (!active)
			return;
		
		for (int i = 0; i < movers.length; i++) {
			
			if (movers[i] != null && movers[i].box.isDirty() && movers[i].sprite != null) {
				
				// Type-2 movers map their 0..5 frame counter through frameCycle; other types use
				// the frame number directly.
				if (movers[i].type == 2)
					movers[i].sprite.setFrame(frameCycle[movers[i].frame]);
				else
					movers[i].sprite.setFrame(movers[i].frame);
				
				movers[i].sprite.setPosition(movers[i].box.x, movers[i].box.y);
				movers[i].sprite.paint(g);
				
			}
			
		}
		
	}
	
	/**
	 * Resets the mover set: three Actors at the center of r. Each gets a random target x, and a
	 * target y inside its own band of the top half (band height (H/2)/3, so 53 for H=320). Movers
	 * start clean, and update marks them dirty after 100 ms.
	 */
	public final void start(Rect r, int sc) {
		
		int incrY;
		
		x1 = r.getCenterX();
		y1 = r.getCenterY();
		
		movingFlyers = 3;
		
		xArr = new int[3];
		yArr = new int[movingFlyers];
		
		movers = new Actor[movingFlyers];
		
		incrY = (GameScreen.screenHeight >> 1) / movingFlyers;
		
		for (int i = 0; i < movingFlyers; i++) {
			
			xArr[i] = RandomUtil.randomIndex(GameScreen.screenWidth - baseSprite.getWidth());
			yArr[i] = RandomUtil.randomIndex(incrY) + (i * incrY);
			
			if (movers[i] == null) {
				movers[i] = new Actor();
			}
			Actor.reset(movers[i]);
			
			movers[i].box.x = x1;
			movers[i].box.y = y1;
			movers[i].box.width = baseSprite.getWidth();
			movers[i].box.height = baseSprite.getHeight();
			movers[i].sprite = baseSprite;
			movers[i].type = 2;
			// Clean keeps a new mover from being painted or collected until update's 100 ms delay
			// has passed.
			movers[i].box.markClean();
			movers[i].frame = 0;
			
		}

		done = 0;
		shift = 5;
		startTime = System.currentTimeMillis();
		timerUp = false;
		active = true;
		
	}
	
	/**
	 * Moves each mover toward its target by a fixed-point step and advances its animation; start
	 * must have run first. When either axis already matches its target, no step is taken and the
	 * box's y drops by shiftY instead.
	 */
	public final void update(final int shiftY) {
		
		if (!timerUp && System.currentTimeMillis() - startTime > 100) {
			
			// mark each sprite as "dirty" after 100 milliseconds
			
			for (int i = 0; i < movers.length; i++) {
				movers[i].box.markDirty();
			}
			timerUp = true;
			
		}
		
		for (int i = 0; i < movingFlyers; i++) {

			x1 = movers[i].box.x;
			y1 = movers[i].box.y;
			int x2 = xArr[i];
			int y2 = yArr[i];
			
			int initialMovement = shift;
			
			int divisor = 0, xInc = x2 - x1, yInc = y2 - y1;
			
			int xStep = 0, yStep = 0;
			
			if (Math.abs(xInc) > Math.abs(yInc))
				divisor = Math.abs(xInc);
			else
				divisor = Math.abs(yInc);
			
			// Steps are computed only when both axes differ, which also keeps divisor nonzero for
			// the division below.
			if (x1 != x2 && y1 != y2) {
				
				// Equals (xInc << shift) / divisor, so the longer axis moves 2^shift pixels and
				// the other moves in proportion. Example with shift 5, xInc 100 and yInc -40:
				// divisor 100, xStep 32, yStep -12 (integer division truncates toward zero).
				xStep = (((xInc << initialMovement) << initialMovement) / (divisor << initialMovement));
				yStep = (((yInc << initialMovement) << initialMovement) / (divisor << initialMovement));
				
			}
			
			x1 += xStep;
			y1 += yStep;
			
			// Snaps to the target once both remaining distances are shorter than a step, so the
			// mover does not overshoot.
			if (Math.abs(xInc) < Math.abs(xStep) && Math.abs(yInc) < Math.abs(yStep)) {
				
				x1 = x2;
				y1 = y2;
				
			}

			// An unchanged y means no vertical step was taken, so shiftY moves the box instead.
			if (y1 == movers[i].box.y)
				movers[i].box.y -= shiftY;
			else
				movers[i].box.y = y1;
			movers[i].box.x = x1;
			
			// frame cycling
			
			if (frameTicker < frameTicks)
				frameTicker++;
			
			else {		
			
				// Reached once frameTicker has counted to frameTicks. Because the ticker is
				// shared, only the mover visited at that moment advances, and frame 5 wraps to 0
				// to match frameCycle's six entries.
				if (movers[i].frame < 5)
					movers[i].frame++;
				else
					movers[i].frame = 0;

				frameTicker = 0;
				
			}
			
			Game.recycleIfBelow(movers[i].box);
			
		}
		
	}
	
	/**
	 * Collects every dirty mover whose box intersects r: it is cleaned, 20 is added to
	 * GameScene.money, and a frames[0] burst spawns at its center. It then counts movers for which
	 * Game.recycleIfBelow returns true. When all three do, the set is released and active is
	 * cleared. Returns whether any mover was collected.
	 */
	public final boolean handleHit(Rect r) {
		
		boolean rtnVal = false;
		
		// scale of 20 pts
		
		for (int i = 0; i < movers.length; i++) {
			
			if (movers[i].box.intersects(r)) {
				
				// The dirty check stops a mover from paying twice, since it is cleaned on its
				// first hit. It also ignores movers that update has not yet marked dirty.
				if (movers[i].box.isDirty()) {
					
					// item is being used; remove it from play!
					movers[i].box.markClean();
					
					GameScene.money += 20;
					
					spawnSequence(movers[i], 0);
					
					rtnVal = true;
					
				}

			}
			
		}
		
		done = 0;
		
		for (int i = 0; i < movers.length; i++) {
			
			if (Game.recycleIfBelow(movers[i].box))
				done++;
			
		}
		
		if (done == movingFlyers) {
			
			for (int i = 0; i < movers.length; i++) {
				movers[i] = null;
			}
			xArr = yArr = null;
			movers = null;

			
			active = false;
			
		}
		
		return rtnVal;
		
	}

	public static boolean isActive() {
		return active;
	}

}

/*
 * Tracks the player's single active power-up effect. It sets public flags that other game code
 * reads, and it ends the effect once that effect's duration has passed. activate first ends any
 * previous effect, then takes the type from the ability actor's frame and sets that type's flags;
 * timed types also stamp startTime. update runs each call: it pulls obstacles toward the target
 * while shielded, applies pending upgrade levels, then calls deactivate on timeout. selectImage
 * prepares the pickup actor that carries a type in its frame. upgrades, upgradePending, startTime,
 * stunned, typesA and the size values are static, so every instance shares them.
 */
package game;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.RandomUtil;
import app.core.Rect;
import javax.microedition.lcdui.Image;

public final class PlayerStatus {
	
	/**
	 * These values index timers and images, and they are the values stored in an ability actor's
	 * frame, which activate reads as the type.
	 */
	public final static int TYPE_SHIELD         = 0;
	public final static int TYPE_MUSHROOM       = 1;
	public final static int TYPE_TURTLE         = 2;
	public final static int TYPE_FROST          = 3;
	public final static int TYPE_DUO            = 4;
	public final static int TYPE_HEAVY          = 5;
	public final static int TYPE_STAR           = 6;
	
	public final static int TYPE_BOOTS          = 7;
	public final static int TYPE_GHOST          = 8;
	public final static int TYPE_MASK           = 9;
	public final static int TYPE_TSUNAMI        = 10;
	public final static int TYPE_STUN           = 11;
	public final static int TYPE_LIGHTNING      = 12;
	public final static int TYPE_SIZE           = 13;
	public final static int TYPE_RANDOM         = 14;
	
	public static int smallSize = 60;
	public static int mediumSize = 80;
	public static int largeSize = 100;
	public static int maxLevel = 5;

	/**
	 * Duration in milliseconds for each type, indexed by the TYPE_ constants.
	 */
	private int[]timers = new int[TYPE_RANDOM+1];
	private Image[] images;
	
	/**
	 * Durations that upgrade levels 2 and 3 assign; level 1 keeps the 4000 ms default.
	 */
	private int shortDuration = 7*1000;
	private int longDuration = 10*1000;
	
	public static int[] upgrades; //0: turtle, 1: frost, 2: shield, 3: size, 4: heavy, 5: star, 6: stun, 7: duo
	/**
	 * Set outside this class; update applies the upgrade levels once, then clears it.
	 */
	public static boolean upgradePending = false;
	
	public boolean shielded = false;
	private int speed = 2;
	public boolean slowed = false;
	public boolean frozen = false;
	public boolean dashing = false;
	public boolean reversed = false;
	public boolean invincible = false;
	public static boolean stunned = false;
	public boolean boosted = false;
	public boolean hasted = false;
	public boolean rooted = false;
	public boolean charged = false;
	public boolean vanished = false;
	
	private int imageIndex;
	private int currentType;
	public static long startTime;
	
	private Rect target;
	private Actor[] entities;
	
	/**
	 * Pools of types that upgrades grow. activate resolves TYPE_RANDOM by drawing from typesA
	 * only.
	 */
	public static int[] typesA = new int[]{TYPE_MUSHROOM, TYPE_BOOTS, TYPE_MASK};
	public int[] typesB = new int[]{TYPE_MUSHROOM, TYPE_MASK, TYPE_GHOST, TYPE_RANDOM, TYPE_LIGHTNING};
	public int[] typesC = new int[]{TYPE_MUSHROOM, TYPE_BOOTS, TYPE_MASK, TYPE_GHOST, TYPE_RANDOM, TYPE_LIGHTNING, TYPE_TSUNAMI};
	
	private Actor entity;

	/**
	 * Every type starts at 4000 ms and lightning at 6000 ms. upgrades is static, so each new
	 * instance resets all upgrade levels to zero.
	 */
	PlayerStatus(){
		entity = new Actor();
		entity.box.markClean();
		for(int i=0;i<timers.length;i++){
			timers[i] = 4000;
		}
		timers[TYPE_LIGHTNING]+=2000;
		upgrades = new int[8];
		currentType = -1;
	}
	
	/**
	 * Meaningful only while a type is active, since currentType is -1 otherwise.
	 */
	public final int getTimer(){
		return timers[currentType];
	}
	public final void loadImages(){
		// Slot i holds the icon for type i; the trailing comments mark the slot number at the
		// start of each line.
		images = new Image[]{GameAssets.images[17], GameAssets.images[27],//0
				GameAssets.images[19], GameAssets.images[18],//2
				GameAssets.images[22], GameAssets.images[20],//4
				GameAssets.images[16], GameAssets.images[25],//6
				GameAssets.images[26], GameAssets.images[21],//8
				GameAssets.images[28], GameAssets.images[31],//10
				GameAssets.images[32], GameAssets.images[33],//12
				GameAssets.images[30]//14
				};
	}
	/**
	 * Only the slots are nulled; selectImage then falls back to slot 1, or fails when it too is
	 * null.
	 */
	public final void releaseImages(){
		for(int i=0;i<images.length;i++){
			images[i] = null;
		}
	}

	public final Actor getEntity(){
		return entity;
	}
	
	/**
	 * With index -1 the slot is picked by RandomUtil.randomIndex over all 15 slots. The frame is
	 * set to the slot so activate can read the type back later. With findPosition, x keeps the
	 * icon's full width on screen and y is shifted up by one screen height. It returns false only
	 * when findPosition is set and no image is available.
	 */
	public final boolean selectImage(int index, boolean findPosition){
		
		if(index==-1){
			imageIndex = RandomUtil.randomIndex(TYPE_RANDOM+1);
		}else{
			imageIndex = index;
		}
		
		if(images[imageIndex]==null && images[1]!=null)
			imageIndex = 1;
		
		if(findPosition){
			if(images[imageIndex]==null) return false;
			entity.box.x = RandomUtil.randomIndex(GameScreen.screenWidth-images[imageIndex].getWidth());
			entity.box.y = RandomUtil.randomIndex(GameScreen.screenHeight)-GameScreen.screenHeight;
			resolveCollision();
			entity.box.markDirty();
		}
		
		entity.box.markDirty();
		entity.box.width = images[imageIndex].getWidth();
		entity.box.height = images[imageIndex].getHeight();
		entity.image = images[imageIndex];
		entity.type = 1;
		entity.frame = imageIndex;
		
		return true;
	}
	
	public final int getCurrentType(){
		return currentType;
	}
	
	/**
	 * Scans Game.getSprites() from the start while sprite y lies between -2*screenHeight and 0;
	 * the scan stops at the first sprite outside that band. On overlap it lifts the pickup by its
	 * own height and recurses, so the new position is rechecked against every sprite.
	 */
	private void resolveCollision(){
		
		Actor[] sprites = Game.getSprites();
		int i=0;
		
		while(sprites[i].box.y<0 && sprites[i].box.y>-(GameScreen.screenHeight<<1)){
			
			if(entity.box.intersects(sprites[i].box)){
				entity.box.y -= images[imageIndex].getHeight();
				resolveCollision();
			}
			i++;
		}
	}
	
	public final void update(Actor[] entities, Player2 player){
		
		this.entities = entities;
		
		// Each call moves type-2 entities speed pixels per axis toward target. Example: speed 2, x
		// 10, target x 15 gives x 12. The loop stops at the first entity with negative y, and
		// target must be set through setTarget.
		if(shielded){
			int i=0;

			//move obstacles toward the target
			while(this.entities[i].box.y>=0){
				if(this.entities[i].type == 2){
					if(this.entities[i].box.y>target.y) this.entities[i].box.y -= speed;
					if(this.entities[i].box.y<target.y) this.entities[i].box.y += speed;					
					if(this.entities[i].box.x>target.x) this.entities[i].box.x -= speed;
					if(this.entities[i].box.x<target.x) this.entities[i].box.x += speed;
				}
				i++;
			}
		}
		
		//read upgrades
		if(upgradePending){
			// For each upgrade, a level above 0 adds the type to the pools, and appendUnique keeps
			// repeats out. Levels 2 and 3 raise durations to 7000 or 10000 ms, or raise the size
			// values. Frost is left out of typesA.
			if(upgrades[0]>0){//turtle
				typesA = appendUnique(typesA, TYPE_TURTLE);
				typesB = appendUnique(typesB, TYPE_TURTLE);
				typesC = appendUnique(typesC, TYPE_TURTLE);
				if(upgrades[0]==2){
					maxLevel = 10;
					timers[TYPE_TURTLE] = shortDuration;
				}else if(upgrades[0]==3){
					maxLevel = 15;
					timers[TYPE_TURTLE] = longDuration;
				}
			}
			if(upgrades[1]>0){//frost
				typesB = appendUnique(typesB, TYPE_FROST);
				typesC = appendUnique(typesC, TYPE_FROST);
				if(upgrades[1]==2){
					timers[TYPE_FROST] = shortDuration;
				}else if(upgrades[1]==3){
					timers[TYPE_FROST] = longDuration;
				}
			}
			if(upgrades[2]>0){//shield
				typesA = appendUnique(typesA, TYPE_SHIELD);
				typesB = appendUnique(typesB, TYPE_SHIELD);
				typesC = appendUnique(typesC, TYPE_SHIELD);
				if(upgrades[2]==2){
					speed = 3;
					timers[TYPE_SHIELD] = shortDuration;
				}else if(upgrades[2]==3){
					speed = 3;
					timers[TYPE_SHIELD] = longDuration;
				}
			}
			if(upgrades[3]>0){//size
				typesA = appendUnique(typesA, TYPE_SIZE);
				typesB = appendUnique(typesB, TYPE_SIZE);
				typesC = appendUnique(typesC, TYPE_SIZE);
				if(upgrades[3]==2){
					smallSize = 80;
				}else if(upgrades[3]==3){
					smallSize = 100;
				}
			}
			if(upgrades[4]>0){//heavy
				typesA = appendUnique(typesA, TYPE_HEAVY);
				typesB = appendUnique(typesB, TYPE_HEAVY);
				typesC = appendUnique(typesC, TYPE_HEAVY);
				if(upgrades[4]==2){
					mediumSize = 100;
				}else if(upgrades[4]==3){
					mediumSize = 120;
				}
			}
			if(upgrades[5]>0){//star
				typesA = appendUnique(typesA, TYPE_STAR);
				typesB = appendUnique(typesB, TYPE_STAR);
				typesC = appendUnique(typesC, TYPE_STAR);
				if(upgrades[5]==2){
					largeSize = 120;
				}else if(upgrades[5]==3){
					largeSize = 140;
				}
			}
			if(upgrades[6]>0){//stun
				typesA = appendUnique(typesA, TYPE_STUN);
				typesB = appendUnique(typesB, TYPE_STUN);
				typesC = appendUnique(typesC, TYPE_STUN);
				if(upgrades[6]==2){
					timers[TYPE_STUN] = shortDuration;
				}else if(upgrades[6]==3){
					timers[TYPE_STUN] = longDuration;
				}
			}
			if(upgrades[7]>0){//duo
				typesA = appendUnique(typesA, TYPE_DUO);
				typesB = appendUnique(typesB, TYPE_DUO);
				typesC = appendUnique(typesC, TYPE_DUO);
				if(upgrades[7]==2){
					timers[TYPE_DUO] = shortDuration;
				}else if(upgrades[7]==3){
					timers[TYPE_DUO] = longDuration;
				}
			}
			// Cleared so the levels are applied once for each time the flag is set.
			upgradePending = false;
		}
		
		//timeout
		if(startTime!=0)
			if(System.currentTimeMillis() - startTime > timers[currentType])
				deactivate(player);
	}
	
	/**
	 * Returns the input unchanged if the value is already present. Otherwise it returns a copy
	 * with the value appended, e.g. [1,7,9] plus 2 gives [1,7,9,2].
	 */
	private static int[] appendUnique(int[] array, int index){
		//check for duplicates
		int[] newarray = new int[array.length+1];
		int i=0;
		for(i=0;i<array.length;i++){
			if(array[i]==index)
				return array;
			newarray[i] = array[i];
		}
		newarray[array.length] = index;
		System.gc();
		return newarray;
	}
	
	public final void setTarget(Rect target){
		this.target = target;
	}
	
	public static int getTypeOf(Actor ability){
		return ability.frame;
	}
	
	/**
	 * Returns true when TYPE_RANDOM was replaced by a type from typesA. Heavy, star and size leave
	 * startTime at 0, so update never times them out; resetJumpState, resetBoost and resetAll end
	 * them instead.
	 */
	public final boolean activate(Actor ability, Player2 player){
		
		deactivate(player);
		currentType = ability.frame;
		boolean randomized = false;
		entity.box.markClean();
		startTime = 0;
		
		if(currentType==TYPE_RANDOM){
			currentType = typesA[RandomUtil.randomIndex(typesA.length)];
			randomized = true;
		}
		
		switch(currentType){
		case TYPE_SHIELD:
			shielded = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_TURTLE:
			slowed = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_FROST:
			frozen = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_DUO:
			dashing = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_HEAVY:
			reversed = true;
			frozen = true;
			break;
		case TYPE_STAR:
			invincible = true;
			frozen = true;
			shielded = true;
			speed = 10;
			break;
		case TYPE_GHOST:
			rooted = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_MASK:
			vanished = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_BOOTS:
			hasted = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_STUN:
			stunned = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_LIGHTNING:
			charged = true;
			startTime = System.currentTimeMillis();
			break;
		case TYPE_SIZE:
			boosted = true;
			break;
		case TYPE_TSUNAMI:
			Particles.reset();
			Particles.clearAll();
			// Spawns 80 particles along the bottom edge, each with a random speed, an angle near
			// -20 and a direction of -1 or 1.
			final int waves = 80;
			for(int i=0;i<waves;i++){
				int speed = RandomUtil.randomInt(20);
				int angle = -20 + RandomUtil.randomInt(5);
				int dir = RandomUtil.randomIndex(2)%2==0?-1:1;
				Particles.spawn(RandomUtil.randomInt(GameScreen.screenWidth),
					GameScreen.screenHeight, speed, angle, dir);
			}
			Particles.start();
			startTime = System.currentTimeMillis();
			break;
		}
		
		return randomized;
	}
	
	/**
	 * Ends the heavy effect by clearing the flags it set.
	 */
	public final void resetJumpState(){
		reversed = false;
		frozen = false;
		currentType = -1;
		entity.box.markClean();
	}
	
	/**
	 * Ends the size effect.
	 */
	public final void resetBoost(){
		boosted = false;
		currentType = -1;
		entity.box.markClean();
	}
	
	public final void resetMotion(){
		currentType = -1;
		entity.box.markClean();
	}
	
	public final void clearType(){
		currentType = -1;
	}
	
	/**
	 * Ends the star effect and restores the base speed of 2.
	 */
	public final void resetAll(){
		invincible = false;
		frozen = false;
		shielded = false;
		speed = 2;
		entity.box.markClean();
	}
	
	/**
	 * Clears the current type's flags and calls the matching player cleanup. Duo, mask, stun and
	 * lightning also stop the scroller if it is moving. Resetting currentType and startTime stops
	 * update from timing out again.
	 */
	public final void deactivate(Player2 player){
		
		switch(currentType){
		case TYPE_BOOTS:
			hasted = false; break;
		case TYPE_SHIELD:
			shielded = false; break;
		case TYPE_TURTLE:
			slowed = false; break;
		case TYPE_FROST:
			frozen = false;
			player.stopSpin();
			break;
		case TYPE_SIZE:
			boosted = false;
			Player2.stopDash();
			break;
		case TYPE_STAR:
			//star state is not reset here
			break;
		case TYPE_HEAVY:
			//don't reset reverse for heavy
			break;
		case TYPE_DUO:
			dashing = false;
			player.stopSwing();
			if(Game.scroller.getSpeed()>0) Game.scroller.setSpeed(0);
			break;
		case TYPE_MASK:
			vanished = false;
			player.stopClimb();
			if(Game.scroller.getSpeed()>0) Game.scroller.setSpeed(0);
			break;
		case TYPE_GHOST:
			rooted = false;
			break;
		case TYPE_STUN:
			stunned = false;
			player.recover();
			if(Game.scroller.getSpeed()>0) Game.scroller.setSpeed(0);
			break;
		case TYPE_LIGHTNING:
			charged = false;
			player.stopDrop();
			if(Game.scroller.getSpeed()>0) Game.scroller.setSpeed(0);
			break;
		case TYPE_TSUNAMI:
			Particles.stop();
			break;
		default:
			break;
		}
		currentType = -1;
		startTime = 0;
	}
}

/*
 * Tracks keypad input in static arrays. queueKey stores a raw key code in pendingKeys and, through
 * mapKeyToActions and isActionKey, adds the actions 1 to 5 that the code maps to into heldKeys.
 * releaseKey blanks that code and rebuilds heldKeys from the codes still stored. isPending takes a
 * key code, while isHeld takes an action number.
 */
package app.core;

import game.Slot;

import javax.microedition.lcdui.Canvas;

/**
 * Static key state tracker for keypad input. Keeps the pressed key codes and the
 * directional/fire actions (1-5) they map to via keypad digits or game actions.
 */
public final class KeyState {

    /**
     * Read only by isActionKey for getGameAction; if it is null the call throws, the exception is
     * caught, and only keypad digits map to actions.
     */
    public static Canvas canvas;

    /**
     * Holds action numbers 1 to 5, not key codes.
     */
    private static int[] heldKeys = new int[4];
    /**
     * Room for two raw key codes at a time.
     */
    private static int[] pendingKeys = new int[2];

    public static void clearKeys() {
        Slot.fillEmpty(pendingKeys);
        Slot.fillEmpty(heldKeys);
    }

    public static void queueKey(int keyCode) {
        Slot.insertIntoEmpty(pendingKeys, keyCode);
        mapKeyToActions(keyCode);
    }

    /** Removes the key and rebuilds the action set from the keys still pressed. */
    public static void releaseKey(int keyCode) {
        // Marks every copy of the code with -9999999, the value the rebuild loop below skips as
        // empty.
        int[] pending = pendingKeys;
        for (int i = 0; i < pending.length; i++) {
            if (pending[i] == keyCode) {
                pending[i] = -9999999;
            }
        }

        // Rebuilding from the remaining keys keeps an action held while another key still maps to
        // it: releasing KEY_NUM1 while KEY_NUM2 is stored keeps action 1.
        Slot.fillEmpty(heldKeys);

        for (int i = 0; i < pendingKeys.length; i++) {
            if (pendingKeys[i] != -9999999) {
                mapKeyToActions(pendingKeys[i]);
            }
        }
    }

    public static boolean isPending(int keyCode) {
        return Slot.contains(pendingKeys, keyCode);
    }

    public static boolean isHeld(int keyCode) {
        return Slot.contains(heldKeys, keyCode);
    }

    public static boolean isLeftSoftKey(int keyCode) {
        // Math.abs makes both -6 and 6 count as the left soft key.
        if (Math.abs(keyCode) == Math.abs(-6)) {
            return true;
        }
        return false;
    }

    public static boolean isRightSoftKey(int keyCode) {
        if (Math.abs(keyCode) == Math.abs(-7)) {
            return true;
        }
        return false;
    }

    public static boolean isActionKey(int action, int keyCode) {
        int gameAction = -9999;
        // Soft keys skip getGameAction, so they never match any action.
        if (isLeftSoftKey(keyCode) || isRightSoftKey(keyCode)) {
            gameAction = -9999;
        }
        else {
            try {
                gameAction = canvas.getGameAction(keyCode);
            }
            catch (Exception e) {

                gameAction = -9999;
            }
        }
        // Corner digits map to two actions: KEY_NUM7 matches both 3 (left) and 2 (down), KEY_NUM3
        // both 1 and 4.
        switch (action) {

            case 4: {
                if (keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM9 || gameAction == Canvas.RIGHT) {
                    return true;
                }
                return false;

            }
            case 5: {
                if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
                    return true;
                }
                return false;


            }
            case 3: {
                if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM7 || gameAction == Canvas.LEFT) {
                    return true;
                }
                return false;

            }
            case 2: {
                if (keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM9 || gameAction == Canvas.DOWN) {
                    return true;
                }
                return false;

            }
            case 1: {
                if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3 || gameAction == Canvas.UP) {
                    return true;
                }
                return false;

            }


        }
        // Any action number outside 1 to 5 gives false.
        return false;
	}

    private static void mapKeyToActions(int keyCode) {
        if (isActionKey(1, keyCode)) {
            Slot.addUnique(heldKeys, 1);
        }
        if (isActionKey(2, keyCode)) {
            Slot.addUnique(heldKeys, 2);
        }
        if (isActionKey(3, keyCode)) {
            Slot.addUnique(heldKeys, 3);
        }
        if (isActionKey(4, keyCode)) {
            Slot.addUnique(heldKeys, 4);
        }
        if (isActionKey(5, keyCode)) {
            Slot.addUnique(heldKeys, 5);
        }
    }
}

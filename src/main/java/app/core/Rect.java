package app.core;

/**
 * Rectangle with position, size and a dirty flag.
 * Provides edge, center, containment and intersection queries.
 */
public final class Rect {

    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    private boolean dirty = true;

    /** Creates a new rectangle in the reset state. */
    public Rect() {
        reset();
    }

    /** Creates a new dirty rectangle with the specified bounds. */
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Creates a copy of the specified rectangle. */
    public Rect(Rect other) {
        set(other);
    }

    /** Sets this rectangle's bounds from another rectangle. */
    public final void set(Rect other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
        dirty = other.dirty;
    }

    /** Returns the right edge of this rectangle. */
    public final int getRight() {
        return x + width;
    }

    /** Returns the bottom edge of this rectangle. */
    public final int getBottom() {
        return y + height;
    }

    /** Returns the horizontal center of this rectangle. */
    public final int getCenterX() {
        return x + (width >> 1);
    }

    /** Returns the vertical center of this rectangle. */
    public final int getCenterY() {
        return y + (height >> 1);
    }

    /** Returns true if the specified point is within this rectangle. */
    public final boolean contains(int px, int py) {
        if (px >= x && px <= getRight() && py >= y && py <= getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this rectangle intersects with the other rectangle.
     * Two rectangles intersect if they overlap in X and Y axes.
     */
    public final boolean intersects(Rect other) {
        if (other == null) return false;

        if (getBottom() <= other.y) {
            return false;
        }

        if (y >= other.getBottom()) {
            return false;
        }

        if (getRight() <= other.x) {
            return false;
        }

        if (x >= other.getRight()) {
            return false;
        }

        return true;
    }

    /** Resets this rectangle to an invalid state. */
    public final void reset() {
        x = -999999;
        y = -999999;
        width = -999999;
        height = -999999;
        dirty = true;
    }

    /** Marks this rectangle as needing to be redrawn. */
    public final void markDirty() {
        dirty = true;
    }

    /** Marks this rectangle as not needing redraw. */
    public final void markClean() {
        dirty = false;
    }

    /** Returns true if this rectangle needs to be redrawn. */
    public final boolean isDirty() {
        return dirty;
    }
}

/*
 * Builds arrays of positioned actors for the layouts picked by a layout code and a variant code.
 * The images and sprites taken from GameAssets are cached, and every builder reads them.
 * buildLayout either turns Rects from buildRects into actors or, for code 10, takes finished
 * actors from buildPlatforms, whose helpers all create actors through createSprite. buildRects
 * sets the shared slot and useImages fields before calling the rect helpers, which read those
 * fields to size their rects, so the helpers depend on that order. Rects that a rect builder flags
 * with markClean become ItemFlyer actors in buildLayout, and a variant code of -1 asks for a
 * random variant.
 */
package game;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.core.RandomUtil;
import app.core.Rect;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The slot and useImages fields are rewritten on every buildRects call, so a layout's rect helpers
 * see the values set by that same call.
 */
public final class SpriteLayoutBuilder
{
    public int[] indexSetA = new int[] { 7, 8 };
    public int[] indexSetB = new int[] { 10, 12 };
    public int[] indexSetC = new int[] { 9, 11, 13 };
    public int[] indexSetD = new int[] { 0, 2, 16, 17 };
    public int[] indexSetE = new int[] { 3 };
    public int[] indexSetF = new int[] { 1 };
    public int[] indexSetG = new int[] { 14 };
    public int[] indexSetH = new int[] { 15 };
    public int[] indexSetI = new int[] { 15 };
    public int[] indexSetJ = new int[] { 4, 5, 6 };
    public int[] indexSetK = new int[] { 0, 1, 2, 3 };
    public int[] indexSetL = new int[] { 4, 5 };
    public int[] indexSetM = new int[] { 7, 6 };
    public int[] indexSetN = new int[] { 0 };
    public int[] indexSetO = new int[] { 2, 3 };
    public int[] indexSetP = new int[] { 1 };
    public int[] indexSetQ = new int[] { 0, 1 };
    public int[] indexSetR = new int[] { 0 };
    public int[] indexSetS = new int[] { 0 };
    public int[] indexSetT = new int[] { 0, 1 };

    // Cached image and sprite references resolved from GameAssets.
    private Image[] images;
    /**
     * createSprite hands out sprites[0] for type 5, sprites[1] for type 3 and sprites[2] for type
     * 2, while images[1] serves type 4.
     */
    private Sprite[] sprites;

    // Index into images or sprites for the current layout.
    private int slot;

    /**
     * Chooses whether the rect helpers size rects from images[slot] or from sprites[slot]. Each
     * case of buildRects sets it together with slot, so the initial true only matters if a helper
     * runs before buildRects.
     */
    private boolean useImages = true;

    /**
     * Reads GameAssets while the object is being built, so GameAssets.images and
     * GameAssets.sprites must already be filled. The entries it picks are the same ones
     * reloadAssets picks.
     */
    public SpriteLayoutBuilder()
    {

        images = new Image[4];
        sprites = new Sprite[3];

        images[0] = GameAssets.images[24];
        images[1] = GameAssets.images[23];
        images[2] = GameAssets.images[13];
        images[3] = GameAssets.images[35];
        sprites[0] = GameAssets.sprites[4];
        sprites[1] = GameAssets.sprites[9];
        sprites[2] = GameAssets.sprites[7];
    }

    /**
     * Builds a layout of actors for the given layout code and decoration seed.
     */
    public final Actor[] buildLayout(int layoutCode, int decorCode, boolean active)
    {
        Actor[] actors;

        // layoutCode must be 3, 4, 5, 6, 9 or 10. Codes 5 and the default path go through
        // buildRects, which returns null for any other code, while code 10 gets finished actors
        // from buildPlatforms.
        switch (layoutCode)
        {
        case 5:
        {
            // Every rect becomes a hidden sprites[0] actor.
            Rect[] questRects = buildRects(layoutCode, decorCode);
            actors = new Actor[questRects.length];
            RandomUtil.randomIndex(10);
            // In code 5, every actor keeps type 5, stays still and draws sprites[0]. The active
            // flag and the clean marks are not used in this branch.
            for (int i = 0; i < questRects.length; i++) {
                actors[i] = new Actor();
                actors[i].box.set(questRects[i]);
                actors[i].image = null;
                actors[i].sprite = sprites[0];
                actors[i].type = 5;
                actors[i].moving = false;
            }
            break;
        }

        case 10:
            actors = buildPlatforms(decorCode);
            break;

        default:
        {
            // One actor per rect; rects that were marked clean become item flyers.
            Rect[] tiles = buildRects(layoutCode, decorCode);
            int localLayoutCode = layoutCode;
            actors = new Actor[tiles.length];
            // The direction is drawn once per layout, so every actor in the layout shares the same
            // movingRight value.
            boolean movesRight = RandomUtil.randomIndex(10) % 2 == 1;
            boolean itemFlyerSlot = false;
            for (int t = 0; t < tiles.length; t++)
            {
                actors[t] = new Actor();
                // A rect whose isDirty is false is one a builder flagged with markClean, such as
                // the stair centre of code 4 or the extra bound of code 6. It is marked dirty
                // again, and its actor becomes an item flyer.
                if (!tiles[t].isDirty()) {
                    tiles[t].markDirty();
                    itemFlyerSlot = true;
                }
                // The actor takes the Rect object itself rather than a copy, so the resizing done
                // for code 9 below writes into that same rect.
                actors[t].box = tiles[t];
                switch (localLayoutCode)
                {
                case 3:
                    actors[t].image = null;
                    actors[t].sprite = sprites[1];
                    actors[t].frame = 0;
                    break;
                // For code 9, buildRects returns exactly two rects. Each box is resized to its
                // image, replacing the size buildRects chose, including the 10 pixel margin of the
                // bound rect.
                case 9:
                    if (t == 0) {
                        actors[t].image = GameAssets.images[24];
                        actors[t].box.width = GameAssets.images[24].getWidth();
                        actors[t].box.height = GameAssets.images[24].getHeight();
                        actors[t].sprite = null;
                        break;
                    }
                    actors[t].image = GameAssets.images[35];
                    actors[t].box.width = GameAssets.images[35].getWidth();
                    actors[t].box.height = GameAssets.images[35].getHeight();
                    actors[t].sprite = null;
                    break;
                // Uses the images entry chosen by slot, which buildRects set for this code:
                // images[1] for code 4 and images[2] for code 6.
                default:
                    actors[t].image = images[slot];
                    actors[t].sprite = null;
                    break;
                }
                // The flyer override comes after the per-code switch, so it replaces any image or
                // sprite chosen there.
                if (itemFlyerSlot) {
                    actors[t].image = null;
                    actors[t].sprite = ItemFlyer.getSprite();
                }
                actors[t].type = localLayoutCode;
                actors[t].moving = active;
                actors[t].movingRight = movesRight;
                // Item flyer actors end up with type 2 in place of the layout code.
                if (itemFlyerSlot) {
                    actors[t].type = itemFlyerSlot ? 2 : 4;
                }
                // The flag is reset for each tile so that one clean rect does not turn the
                // following tiles into flyers too.
                itemFlyerSlot = false;
                // Only the array entry is cleared; the actor still holds the rect through its box.
                tiles[t] = null;
            }
        }
            break;
        }
        return actors;
    }

    /**
     * Loads images and sprites from GameAssets. Call after GameAssets is populated.
     */
    public final void reloadAssets()
    {
        // Fresh arrays are allocated, so the entries cleared by releaseAssets are replaced with
        // the current GameAssets references.
        images = new Image[4];
        sprites = new Sprite[3];

        images[0] = GameAssets.images[24];
        images[1] = GameAssets.images[23];
        images[2] = GameAssets.images[13];
        images[3] = GameAssets.images[35];
        sprites[0] = GameAssets.sprites[4];
        sprites[1] = GameAssets.sprites[9];
        sprites[2] = GameAssets.sprites[7];
    }

    /**
     * Drops the cached image/sprite references.
     */
    public final void releaseAssets()
    {
        // After this call, the platform builders return null because of their null checks.
        // reloadAssets must run before the next buildLayout.
        for (int i = 0; i < images.length; i++)
            images[i] = null;

        for (int i = 0; i < sprites.length; i++)
            sprites[i] = null;
    }

    /**
     * Builds a base rect set for the given layout code and decoration seed
     * (-1 picks a random variant).
     */
    private Rect[] buildRects(int layoutCode, int decorCode)
    {
        Rect[] rects;
        switch (layoutCode)
        {
        // Code 3 sizes rects from sprites[1] because useImages is false. It draws one of eight
        // variants when decorCode is -1, and any code without a case falls back to a single random
        // rect.
        case 3:
            slot = 1;
            useImages = false;
            switch (decorCode == -1 ? RandomUtil.randomIndex(8) : decorCode)
            {
            case 0:
                return randomRect();
            case 1:
                return randomRow(3);
            case 2:
            {
                // Centred row of tiles at a random height.
                int count2 = GameScreen.screenWidth / images[slot].getWidth() - 2;
                int startX = (GameScreen.screenWidth - count2 * images[slot].getWidth()) >> 1;
                Rect[] rects2 = new Rect[count2];
                // The row sits at two thirds of the screen height plus
                // RandomUtil.randomIndex(screenHeight / 2). On a 320 pixel screen, that is 213
                // plus the draw.
                int baseY = RandomUtil.randomIndex(GameScreen.screenHeight >> 1) + ((GameScreen.screenHeight << 1) / 3);
                for (int i = 0; i < count2; i++) {
                    if (useImages) {
                        rects2[i] = new Rect(startX + (i * images[slot].getWidth()), baseY, images[slot].getWidth(), images[slot].getHeight());
                    } else {
                        rects2[i] = new Rect(startX + (i * sprites[slot].getWidth()), baseY, sprites[slot].getWidth(), sprites[slot].getHeight());
                    }
                }
                return Game.sortByY(rects2);
            }
            case 3:
                return randomRects(5);
            case 4:
                return rowPositions(3, false);
            case 5:
                return randomRects(3);
            case 6:
                return randomRects(2);
            case 7:
                return rowPositions(3, true);
            default:
                return randomRect();
            }

        // Code 4 sizes rects from images[1] and draws one of four variants when decorCode is -1.
        case 4:
            slot = 1;
            useImages = true;
            switch (decorCode == -1 ? RandomUtil.randomIndex(4) : decorCode)
            {
            case 0:
                return randomRect();
            case 1:
                return randomRow(3);
            case 2:
                return rowPositions(3, false);
            case 3:
                // Stair layout: two rising steps mirrored, two rising steps
                // unmirrored, and a clean item flyer slot in the centre.
                {
                    Rect[] rects2 = new Rect[5];

                    int y2 = RandomUtil.randomIndex(GameScreen.screenHeight >> 1) + ((GameScreen.screenHeight << 1) / 3);
                    int w2;
                    int h2;
                    if (useImages) {
                        w2 = images[slot].getWidth();
                        h2 = images[slot].getHeight();
                    } else {
                        w2 = sprites[slot].getWidth();
                        h2 = sprites[slot].getHeight();
                    }
                    // For example, with w2 = 20 and h2 = 10, rect 0 is at (0, y2) and rect 1 at
                    // (20, y2 - 10), so each step rises one tile height.
                    for (int i = 0; i < 2; i++) {
                        rects2[i] = new Rect(i * w2, y2 - (i * h2), w2, h2);
                    }
                    // The mirror runs before rects 2 and 3 exist, and mirrorRects stops at the
                    // first null, so only the first two steps move. On a 240 pixel screen with 20
                    // pixel tiles, x = 0 becomes 220 and x = 20 becomes 200.
                    mirrorRects(rects2, images[slot]);
                    for (int i = 2; i < 4; i++) {
                        rects2[i] = new Rect((i - 2) * w2, y2 - ((i - 2) * h2), w2, h2);
                    }
                    // The centre slot is sized to the ItemFlyer sprite and centred horizontally at
                    // the stair's base height y2.
                    rects2[4] = new Rect((GameScreen.screenWidth - ItemFlyer.getSprite().getWidth()) >> 1, y2, ItemFlyer.getSprite().getWidth(), ItemFlyer.getSprite().getHeight());
                    // markClean makes buildLayout turn this rect into an item flyer.
                    rects2[4].markClean();
                    return Game.sortByY(rects2);
                }
            default:
                return randomRect();
            }

        // Code 5 uses sprites[0] and always returns randomRow(3), whatever decorCode is.
        case 5:
            slot = 0;
            useImages = false;

            if (decorCode == -1) {
                RandomUtil.randomIndex(2);
            }

            return randomRow(3);

        // Code 6 is one random images[2] rect plus the clean bound from appendBounds, which
        // buildLayout turns into an item flyer.
        case 6:
            slot = 2;
            useImages = true;

            return appendBounds(randomRect());

        case 9:

            slot = 3;
            useImages = true;

            rects = appendBounds(randomRect());

            // While the game is running, the bound rect at index 1 is kept clear of the markers.
            // For example, with a 20 pixel left marker, an x of 5 becomes 20; on a 240 pixel
            // screen with a 20 pixel right marker, a 30 pixel rect whose right edge passes 220
            // moves to x = 190.
            if (Game.isRunning())
            {
                if (rects[1].x < Game.leftMarker.box.width) {
                    rects[1].x = Game.leftMarker.box.width;
                }
                else if (rects[1].getRight() > GameScreen.screenWidth - Game.rightMarker.box.width) {
                    rects[1].x = GameScreen.screenWidth - Game.rightMarker.box.width - rects[1].width;
                }
            }

            // The bound is marked dirty again so buildLayout keeps it as a plain image, not a
            // flyer. The tile before it is lifted by a quarter of the screen height, 80 pixels on
            // a 320 pixel screen.
            rects[rects.length - 1].markDirty();
            rects[rects.length - 2].y -= (GameScreen.screenHeight >> 2);

            return rects;
        }

        // Any code other than 3, 4, 5, 6 and 9 produces null.
        return null;
    }

    /**
     * Builds one of the platform layouts (-1 picks a random one).
     */
    private Actor[] buildPlatforms(int variant)
    {
        // Variants 0 to 17 each map to one builder, and any other value returns null. Each builder
        // returns null when the cached assets it checks have been cleared.
        if (variant == -1) {
            variant = RandomUtil.randomIndex(18);
        }
        switch (variant)
        {
        case 0:
        {
            // The product is taken before the shift, so this is 1.5 times the distance. For
            // example, a distance of 60 gives 180 >> 1 = 90.
            int bandHeight = Game.getDistance() * 3 >> 1;
            return repeatBands(stairLayout(), bandHeight);
        }
        case 1:
            return pyramidLayout();
        case 2:
            return sideColumnsLayout();
        case 3:
            return diagonalGridLayout();
        case 4:
            return laserGateLayout();
        case 5:
            return laserTowerLayout();
        case 6:
            return laserLadderLayout();
        case 7:
            return rectPlatformY(3, 2, 3);
        case 8:
            return rectPlatformX(2, 2, false);
        case 9:
            return crossLayout();
        case 10:
            return rectPlatformX(1, 2, true);
        case 11:
            return rectPlatformX(1, 1, true);
        case 12:
            return rectPlatformY(2, 2, 2);
        case 13:
            return rectPlatformY(1, 1, 1);
        case 14:
            return imageGateLayout();
        case 15:
            return mixedTowerLayout();
        case 16:
            return centreColumnLayout();
        case 17:
            return twinColumnsLayout();
        default:
            return null;
        }
    }

    /**
     * Three rising rows of sprites with an image at the row's diagonal;
     * the last actor of each row is placed from the right edge.
     */
    private Actor[] stairLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[9];
        int stepW = ItemFlyer.getSprite().getWidth() + ItemFlyer.spacing;
        int stepH = ItemFlyer.getSprite().getHeight() + ItemFlyer.spacing;
        int n = 0;
        // Row r holds r + 2 columns, giving 4 + 3 + 2 = 9 actors. The actor at col == row is an
        // image (type 4) and the others are sprites (type 2). Row 2 has the most negative y, so it
        // is the highest.
        for (int row = 2; row >= 0; row--) {
            for (int col = 0; col <= row + 1; col++) {
                if (row == col) {
                    actors[n] = createSprite(4);
                } else {
                    actors[n] = createSprite(2);
                }
                actors[n].box.y = -row * stepH;
                actors[n].box.x = col * stepW;
                actors[n].box.markDirty();
                // The last column of each row is placed from the right edge. For example, with a
                // step width of 20 on a 240 pixel screen, row 2's column 3 lands at 240 - 60 =
                // 180.
                if (row + 1 == col) {
                    actors[n].box.x = GameScreen.screenWidth - col * stepW;
                }
                n++;
            }
        }
        return Game.sortSprites(actors);
    }

    /**
     * Copies the source layout into three bands stacked upwards,
     * mirroring every odd band horizontally.
     */
    private Actor[] repeatBands(Actor[] source, int bandHeight)
    {
        // A null source, such as stairLayout after releaseAssets, passes straight through.
        if (source == null) {
            return null;
        }
        Actor[] result = new Actor[source.length * 3];
        int n = 0;
        for (int band = 0; band < 3; band++) {
            for (int k = 0; k < source.length; k++) {
                result[n] = new Actor();
                Actor.copyTo(source[k], result[n]);
                // Odd bands are mirrored with x' = screenWidth - x - width, so on a 240 pixel
                // screen a 20 pixel actor at x = 0 moves to 220.
                if (band % 2 == 1) {
                    result[n].box.x = GameScreen.screenWidth - source[k].box.x - source[k].box.width;
                } else {
                    result[n].box.x = source[k].box.x;
                }
                // Each band sits bandHeight higher than the one before, because y decreases as
                // band grows.
                result[n].box.y = source[k].box.y - band * bandHeight;
                n++;
            }
        }
        return result;
    }

    private Actor[] pyramidLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[20];
        int rowGap = (ItemFlyer.getSprite().getHeight() + ItemFlyer.spacing) << 1;
        int colGap = ItemFlyer.getSprite().getWidth() + ItemFlyer.spacing;
        int centerX = (GameScreen.screenWidth - ItemFlyer.getSprite().getWidth()) >> 1;
        // Runs for i = 0, 3, 6 and 9, building four rows of three: a centred sprite with an image
        // on each side, separated by colGap. The rows sit at 0, 1, 2 and 3 times rowGap.
        for (int i = 0; i < 11; i += 3) {
            actors[i + 1] = createSprite(2);
            actors[i + 1].box.x = centerX;
            actors[i + 1].box.y = i / 3 * rowGap;
            actors[i] = createSprite(4);
            actors[i].box.x = actors[i + 1].box.x - actors[i].image.getWidth() - colGap;
            actors[i].box.y = actors[i + 1].box.y;
            actors[i + 2] = createSprite(4);
            actors[i + 2].box.x = actors[i + 1].box.x + actors[i + 1].sprite.getWidth() + colGap;
            actors[i + 2].box.y = actors[i + 1].box.y;
        }
        // Indices 12 to 19 spread outward below the last row. Each image pair shifts out by half
        // an image width per row, and sprites are placed colGap away from their neighbours.
        actors[12] = createSprite(4);
        actors[12].box.x = actors[9].box.x - (actors[12].image.getWidth() >> 1);
        actors[12].box.y = actors[9].box.y + rowGap;
        actors[13] = createSprite(4);
        actors[13].box.x = actors[11].box.x + (actors[13].image.getWidth() >> 1);
        actors[13].box.y = actors[12].box.y;
        actors[14] = createSprite(4);
        actors[14].box.x = actors[12].box.x - (actors[14].image.getWidth() >> 1);
        actors[14].box.y = actors[13].box.y + rowGap;
        actors[15] = createSprite(2);
        actors[15].box.x = actors[12].box.x + colGap + actors[12].image.getWidth();
        actors[15].box.y = actors[14].box.y;
        actors[16] = createSprite(2);
        actors[16].box.x = actors[13].box.x - colGap - actors[16].sprite.getWidth();
        actors[16].box.y = actors[14].box.y;
        actors[17] = createSprite(4);
        actors[17].box.x = actors[13].box.x + (actors[17].image.getWidth() >> 1);
        actors[17].box.y = actors[14].box.y;
        actors[18] = createSprite(2);
        actors[18].box.x = actors[15].box.x + colGap + actors[18].sprite.getWidth();
        actors[18].box.y = actors[17].box.y + rowGap;
        actors[19] = createSprite(2);
        actors[19].box.x = actors[16].box.x - colGap - actors[19].sprite.getWidth();
        actors[19].box.y = actors[18].box.y;
        return Game.sortSprites(actors);
    }

    private Actor[] sideColumnsLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[12];
        int rowGap = (ItemFlyer.getSprite().getHeight() + ItemFlyer.spacing) << 1;
        int gap = ItemFlyer.spacing;
        // Runs for i = 0 and i = 4, building two rows. Each row has a left image at the spacing
        // margin with a sprite just right of it, and a right image at the right margin with a
        // sprite just left of it.
        for (int i = 0; i < 5; i += 4) {
            actors[i] = createSprite(4);
            actors[i].box.x = ItemFlyer.spacing;
            actors[i].box.y = i / 4 * rowGap;
            actors[i + 1] = createSprite(2);
            actors[i + 1].box.x = actors[i].box.x + gap + actors[i].image.getWidth();
            actors[i + 1].box.y = i / 4 * rowGap;
            actors[i + 2] = createSprite(4);
            actors[i + 2].box.x = GameScreen.screenWidth - ItemFlyer.spacing - actors[i + 2].image.getWidth();
            actors[i + 2].box.y = i / 4 * rowGap;
            actors[i + 3] = createSprite(2);
            actors[i + 3].box.x = actors[i + 2].box.x - gap - actors[i + 3].sprite.getWidth();
            actors[i + 3].box.y = i / 4 * rowGap;
        }
        // Indices 8 to 11 are images placed one rowGap below actors[7], with left ones at the
        // spacing margin and right ones flush with the right margin.
        for (int i = 8; i < 12; i += 2) {
            actors[i] = createSprite(4);
            actors[i].box.x = ItemFlyer.spacing;
            actors[i].box.y = actors[7].box.y + rowGap;
            actors[i + 1] = createSprite(4);
            actors[i + 1].box.x = GameScreen.screenWidth - ItemFlyer.spacing - actors[i + 1].image.getWidth();
            actors[i + 1].box.y = actors[7].box.y + rowGap;
        }
        return Game.sortSprites(actors);
    }

    /**
     * Square grid with a clean diagonal band, followed by five extra
     * sprites stacked below it.
     */
    private Actor[] diagonalGridLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        // The grid is as wide as the screen holds images[1] tiles, so a 240 pixel screen with 40
        // pixel images gives 6 × 6 + 5 = 41 actors.
        int count = GameScreen.screenWidth / images[1].getWidth();
        Actor[] actors = new Actor[count * count + 5];
        int y = 0;
        int width = images[1].getWidth();
        for (int row = 0; row < count; row++) {
            for (int col = 0; col < count; col++) {
                // Columns beyond row + 1 are images at the row's y. Columns before row are sprites
                // lowered by twice the spacing.
                if (col > row + 1) {
                    actors[col + row * count] = createSprite(4);
                    actors[col + row * count].box.x = col * width;
                    actors[col + row * count].box.y = y;
                } else if (col != row && col != row + 1) {
                    actors[col + row * count] = createSprite(2);
                    actors[col + row * count].box.x = col * width;
                    actors[col + row * count].box.y = y + (ItemFlyer.spacing << 1);
                } else {
                    actors[col + row * count] = createSprite(4);
                    actors[col + row * count].box.markClean();
                }
            }
            y += images[1].getHeight() + ItemFlyer.spacing;
        }
        // The five extra sprites go one row apart below the grid, starting at x = 0 and moving one
        // image width right each time.
        for (int i = 0; i < 5; i++) {
            actors[count * count + i] = createSprite(2);
            actors[count * count + i].box.x = i * width;
            actors[count * count + i].box.y = y + (ItemFlyer.spacing << 1);
            y += images[1].getHeight() + ItemFlyer.spacing;
        }
        return Game.sortSprites(actors);
    }

    private Actor[] laserGateLayout()
    {
        if (sprites[1] == null || sprites[0] == null) {
            return null;
        }
        // Three actors in a row: type 3, type 5 and type 3, at x = 0, w and 2w, where w is the
        // width of sprites[1].
        Actor[] actors = new Actor[3];
        int width = sprites[1].getWidth();
        actors[0] = createSprite(3);
        actors[0].box.x = 0;
        actors[0].box.y = 0;
        actors[1] = createSprite(5);
        actors[1].box.x = width;
        actors[1].box.y = 0;
        actors[2] = createSprite(3);
        actors[2].box.x = width << 1;
        actors[2].box.y = 0;
        return Game.sortSprites(actors);
    }

    private Actor[] laserTowerLayout()
    {
        if (sprites[1] == null || sprites[0] == null) {
            return null;
        }
        Actor[] actors = new Actor[7];
        int width = sprites[1].getWidth();
        int laserWidth = sprites[0].getWidth();
        // Actors 0, 1, 3 and 4 alternate laser and type 3 sprites from x = 0. Actors 5 and 6 hang
        // one and two distances below actors 1 and 4, taking their x values.
        actors[0] = createSprite(5);
        actors[0].box.x = 0;
        actors[0].box.y = 0;
        actors[1] = createSprite(3);
        actors[1].box.x = laserWidth;
        actors[1].box.y = 0;
        // Type 1 gets no image or sprite from createSprite, so this slot is empty unless it is
        // filled from the status entity.
        actors[2] = createSprite(1);
        // If the status selects image 14, that entity is copied in. It is placed past the row, at
        // 2 × (laserWidth + width), centred within a span as wide as actors[0], and vertically
        // centred against actors[0].
        if (Game.status.selectImage(14, false)) {
            Actor.copyTo(Game.status.getEntity(), actors[2]);
            actors[2].box.x = ((laserWidth + width) << 1)
                    + ((actors[0].box.getRight() - actors[0].box.x - actors[2].box.width) >> 1);
            actors[2].box.y = (actors[0].box.getBottom() - actors[0].box.y - actors[2].box.height) >> 1;
        } else {
            // Otherwise the slot is left without an image and marked clean.
            actors[2].image = null;
            actors[2].box.markClean();
        }
        actors[3] = createSprite(5);
        actors[3].box.x = laserWidth + width;
        actors[3].box.y = 0;
        actors[4] = createSprite(3);
        actors[4].box.x = (laserWidth << 1) + width;
        actors[4].box.y = 0;
        actors[5] = createSprite(5);
        actors[5].box.x = actors[1].box.x;
        actors[5].box.y = actors[4].box.y + Game.getDistance();
        actors[6] = createSprite(5);
        actors[6].box.x = actors[4].box.x;
        actors[6].box.y = actors[5].box.y + Game.getDistance();
        return Game.sortSprites(actors);
    }

    private Actor[] laserLadderLayout()
    {
        if (sprites[0] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[12];
        int width = sprites[0].getWidth();
        int centerX = GameScreen.screenWidth >> 1;
        // Runs for i = 0, 4 and 8, placing a pair of lasers that meet at the screen centre at y =
        // 0, 2d and 4d. Below each pair, one distance lower, a sprite sits just outside on each
        // side.
        for (int i = 0; i < 12; i += 4) {
            actors[i] = createSprite(5);
            actors[i].box.x = centerX - width;
            actors[i].box.y = (i >> 1) * Game.getDistance();
            actors[i + 1] = createSprite(5);
            actors[i + 1].box.x = centerX;
            actors[i + 1].box.y = (i >> 1) * Game.getDistance();
            actors[i + 2] = createSprite(2);
            actors[i + 2].box.x = actors[i].box.x - actors[i + 2].box.width;
            actors[i + 2].box.y = actors[i + 1].box.y + Game.getDistance();
            actors[i + 3] = createSprite(2);
            actors[i + 3].box.x = actors[i + 1].box.x + actors[i + 1].box.width;
            actors[i + 3].box.y = actors[i + 2].box.y;
        }
        return Game.sortSprites(actors);
    }

    private Actor[] crossLayout()
    {
        if (sprites[0] == null || sprites[2] == null) {
            return null;
        }
        // rowStep is two thirds of the distance. For example, a distance of 60 gives 40, which
        // puts the lower clean bound at 2 × 40 + 15 = 95.
        int rowStep = (Game.getDistance() << 1) / 3;
        Actor[] actors = new Actor[8];
        actors[0] = createSprite(2);
        actors[0].box.x = (GameScreen.screenWidth - actors[0].box.width) >> 1;
        actors[0].box.y = 0;
        actors[1] = createSprite(2);
        actors[1].box.x = ItemFlyer.spacing;
        actors[1].box.y = Game.getDistance();
        actors[2] = createSprite(2);
        // When a random type from PlayerStatus.typesA is selected, its entity is centred with its
        // bottom edge at the distance line. Otherwise the plain sprite stays and is marked clean.
        if (Game.status.selectImage(PlayerStatus.typesA[RandomUtil.randomIndex(PlayerStatus.typesA.length)], false)) {
            Actor.copyTo(Game.status.getEntity(), actors[2]);
            actors[2].box.x = (GameScreen.screenWidth - actors[2].box.width) >> 1;
            actors[2].box.y = Game.getDistance() - Game.status.getEntity().box.height;
        } else {
            actors[2].box.markClean();
        }
        actors[3] = createSprite(2);
        actors[3].box.x = GameScreen.screenWidth - actors[3].box.width - ItemFlyer.spacing;
        actors[3].box.y = Game.getDistance();
        actors[4] = createSprite(2);
        actors[4].box.x = (GameScreen.screenWidth - actors[4].box.width) >> 1;
        actors[4].box.y = Game.getDistance() << 1;
        // The laser is centred and sits one own height below the distance line.
        actors[5] = createSprite(5);
        actors[5].box.x = (GameScreen.screenWidth - actors[5].box.width) >> 1;
        actors[5].box.y = Game.getDistance() + actors[5].box.height;
        actors[6] = createSprite(2);
        actors[6].box.x = 0;
        // Actors 6 and 7 are clean sprites at x = 0, a quarter distance above the top and below
        // the last row.
        actors[6].box.y = -(Game.getDistance() >> 2);
        actors[6].box.markClean();
        actors[7] = createSprite(2);
        actors[7].box.x = 0;
        actors[7].box.y = (rowStep << 1) + (Game.getDistance() >> 2);
        actors[7].box.markClean();
        return Game.sortSprites(actors);
    }

    private Actor[] imageGateLayout()
    {
        if (sprites[1] == null || images[1] == null) {
            return null;
        }
        Actor[] actors = new Actor[3];
        int width = sprites[1].getWidth();
        // Same shape as laserGateLayout, with the images[1] image (type 4) in the middle instead
        // of a laser.
        actors[0] = createSprite(3);
        actors[0].box.x = 0;
        actors[0].box.y = 0;
        actors[1] = createSprite(4);
        actors[1].box.x = width;
        actors[1].box.y = 0;
        actors[2] = createSprite(3);
        actors[2].box.x = width << 1;
        actors[2].box.y = 0;
        return Game.sortSprites(actors);
    }

    private Actor[] mixedTowerLayout()
    {
        if (images[1] == null || sprites[1] == null) {
            return null;
        }
        Actor[] actors = new Actor[6];
        int width = sprites[1].getWidth();
        int laserWidth = sprites[0].getWidth();
        // Same positions as laserTowerLayout without the entity slot. Images stand in the first
        // and third places, and type 3 sprites hang below actors 1 and 3 at one and two distances.
        actors[0] = createSprite(4);
        actors[0].box.x = 0;
        actors[0].box.y = 0;
        actors[1] = createSprite(3);
        actors[1].box.x = laserWidth;
        actors[1].box.y = 0;
        actors[2] = createSprite(4);
        actors[2].box.x = laserWidth + width;
        actors[2].box.y = 0;
        actors[3] = createSprite(3);
        actors[3].box.x = (laserWidth << 1) + width;
        actors[3].box.y = 0;
        actors[4] = createSprite(3);
        actors[4].box.x = actors[1].box.x;
        actors[4].box.y = actors[3].box.y + Game.getDistance();
        actors[5] = createSprite(3);
        actors[5].box.x = actors[3].box.x;
        actors[5].box.y = actors[4].box.y + Game.getDistance();
        return Game.sortSprites(actors);
    }

    private Actor[] centreColumnLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[9];
        int width = images[1].getWidth();
        int halfW = GameScreen.screenWidth >> 1;
        int rowStep = (Game.getDistance() << 1) / 3;
        // Three groups spaced distance + rowStep apart. For example, with a distance of 60 on a
        // 240 pixel screen, groups start at y = 0, 100 and 200.
        for (int i = 0; i < 9; i += 3) {
            actors[i] = createSprite(4);
            actors[i].box.x = (GameScreen.screenWidth - width) >> 1;
            actors[i].box.y = i / 3 * (Game.getDistance() + rowStep);
            actors[i + 1] = createSprite(2);
            // The left sprite ends at a quarter of the screen width, and the right one is placed
            // half a screen further right, both rowStep below the image.
            actors[i + 1].box.x = (halfW >> 1) - actors[i + 1].box.width;
            actors[i + 1].box.y = actors[i].box.y + rowStep;
            actors[i + 2] = createSprite(2);
            actors[i + 2].box.x = actors[i + 1].box.x + halfW;
            actors[i + 2].box.y = actors[i + 1].box.y;
        }
        return Game.sortSprites(actors);
    }

    private Actor[] twinColumnsLayout()
    {
        if (images[1] == null || sprites[2] == null) {
            return null;
        }
        Actor[] actors = new Actor[30];
        int rowGap = (images[1].getHeight() + ItemFlyer.spacing) << 1;
        int quarterW = GameScreen.screenWidth >> 2;
        int i;
        // Runs for i = 0, 4, 8, 12 and 16, giving five rows of four actors: sprites centred on the
        // quarter and three quarter lines, and two images meeting at the screen centre. The loop
        // leaves i at 20 for the next loop.
        for (i = 0; i < 20; i += 4) {
            actors[i] = createSprite(2);
            actors[i].box.x = quarterW - (ItemFlyer.getSprite().getWidth() >> 1);
            actors[i].box.y = i / 4 * rowGap;
            actors[i + 1] = createSprite(4);
            actors[i + 1].box.x = (GameScreen.screenWidth >> 1) - actors[i + 1].box.width;
            actors[i + 1].box.y = actors[i].box.y;
            actors[i + 2] = createSprite(4);
            actors[i + 2].box.x = GameScreen.screenWidth >> 1;
            actors[i + 2].box.y = actors[i].box.y;
            actors[i + 3] = createSprite(2);
            actors[i + 3].box.x = quarterW * 3 - (ItemFlyer.getSprite().getWidth() >> 1);
            actors[i + 3].box.y = actors[i].box.y;
        }
        // Adds five rows of sprite pairs on the same quarter lines. They start one rowGap below
        // actors[19], filling indices 20 to 29.
        for (int k = 0; k < 10; k += 2) {
            actors[i + k] = createSprite(2);
            actors[i + k].box.x = quarterW - (ItemFlyer.getSprite().getWidth() >> 1);
            actors[i + k].box.y = k / 2 * rowGap + (actors[19].box.y + rowGap);
            actors[i + k + 1] = createSprite(2);
            actors[i + k + 1].box.x = quarterW * 3 - (ItemFlyer.getSprite().getWidth() >> 1);
            actors[i + k + 1].box.y = actors[i + k].box.y;
        }
        return Game.sortSprites(actors);
    }

    /**
     * Builds three rows of actors (left, mid and right counts) plus two
     * clean bounds above and below; mirrored on roughly half of calls.
     */
    private Actor[] rectPlatformY(int left, int mid, int right)
    {
        if (sprites[1] == null) {
            return null;
        }
        if (sprites[2] == null) {
            return null;
        }

        // The top row holds left type 3 actors laid leftward from the right edge. The middle row
        // holds mid flyers from the spacing margin, and the bottom row holds right type 3 actors
        // from the spacing margin.
        int total = left + mid + right + 2;
        // yAdvance is the row step. For example, a distance of 60 gives 40, so the rows sit at y =
        // 0, 40 and 80.
        int yAdvance = (Game.getDistance() << 1) / 3;
        int i = 0;
        Actor[] actors = new Actor[total];
        while (i < left) {
            actors[i] = createSprite(3);
            actors[i].box.x = GameScreen.screenWidth - ((i + 1) * sprites[1].getWidth());
            actors[i].box.y = 0;
            i++;
        }
        for (int index = 0; index < mid; index++) {
            actors[index + i] = createSprite(2);
            actors[index + i].box.x = ItemFlyer.spacing + (index * ItemFlyer.getSprite().getWidth());
            actors[index + i].box.y = yAdvance;
        }
        for (int index = 0; index < right; index++) {
            actors[index + i + mid] = createSprite(3);
            actors[index + i + mid].box.x = ItemFlyer.spacing + (index * sprites[1].getWidth());
            actors[index + i + mid].box.y = yAdvance << 1;
        }
        // The two clean bounds take the last two slots. The first sits a quarter distance above
        // the top row.
        actors[total - 2] = createSprite(2);
        actors[total - 2].box.x = 0;
        actors[total - 2].box.y = -(Game.getDistance() >> 2);
        actors[total - 2].box.markClean();

        actors[total - 1] = createSprite(2);
        actors[total - 1].box.x = 0;
        // actors[total - 3] is the last actor of the bottom row when right is greater than 0. With
        // (3, 2, 3) and a distance of 60, this bound lands at 80 + 15 = 95.
        actors[total - 1].box.y = actors[total - 3].box.y + (Game.getDistance() >> 2);
        actors[total - 1].box.markClean();

        // On about half of calls, every actor is mirrored with x' = screenWidth - x - width. The
        // loop stops at the first null, but all slots are filled by this point.
        if (RandomUtil.randomIndex(2) % 2 == 0) {
            Actor[] rects2 = actors;
            for (int index = 0; index < rects2.length && rects2[index] != null; index++) {
                if (rects2[index].hasSprite()) {
                    rects2[index].box.x = (GameScreen.screenWidth >> 1) + (((GameScreen.screenWidth >> 1) - rects2[index].box.x) - rects2[index].sprite.getWidth());
                }
                if (rects2[index].hasImage()) {
                    rects2[index].box.x = (GameScreen.screenWidth >> 1) + (((GameScreen.screenWidth >> 1) - rects2[index].box.x) - rects2[index].image.getWidth());
                }
            }
        }
        return Game.sortSprites(actors);
    }

    /**
     * Builds four groups of {@code left} actors (top centre, middle left,
     * middle right, bottom centre), a centred column of {@code mid} actors,
     * two clean bounds and an optional level entity when {@code complex}.
     */
    private Actor[] rectPlatformX(int left, int mid, boolean complex)
    {
        if (sprites[1] == null) {
            return null;
        }
        if (sprites[2] == null) {
            return null;
        }
        // The four groups use 4 × left slots and the column uses mid slots. The last three slots
        // hold the optional entity, then the upper and lower clean bounds.
        int total = (left << 2) + mid + 3;
        int xStart = (GameScreen.screenWidth - (left * sprites[1].getWidth())) >> 1;
        Actor[] actors3 = new Actor[total];
        // Spreads the mid flyers evenly across twice the distance. For example, with a distance of
        // 60, mid = 2 and a 16 pixel flyer, (120 - 32) / 3 = 29, so they sit at y = 29 and 58.
        int pillarGap = ((Game.getDistance() << 1) - (mid * ItemFlyer.getSprite().getHeight())) / (mid + 1);
        int index;
        for (index = 0; index < left; index++) {
            actors3[index] = createSprite(3);
            actors3[index].box.x = xStart + (index * sprites[1].getWidth());
            actors3[index].box.y = 0;
        }
        int offset = index;
        // The middle left group starts at x = 0. The middle right group is laid leftward from the
        // right edge, and both sit one distance down.
        for (index = 0; index < left; index++) {
            actors3[index + offset] = createSprite(3);
            actors3[index + offset].box.x = index * sprites[1].getWidth();
            actors3[index + offset].box.y = Game.getDistance();
        }
        offset += index;
        for (index = 0; index < left; index++) {
            actors3[index + offset] = createSprite(3);
            actors3[index + offset].box.x = GameScreen.screenWidth - ((index + 1) * sprites[1].getWidth());
            actors3[index + offset].box.y = Game.getDistance();
        }
        offset += index;
        for (index = 0; index < left; index++) {
            actors3[index + offset] = createSprite(3);
            actors3[index + offset].box.x = xStart + (index * sprites[1].getWidth());
            actors3[index + offset].box.y = Game.getDistance() << 1;
        }
        offset += index;
        for (index = 0; index < mid; index++) {
            actors3[offset + index] = createSprite(2);
            actors3[offset + index].box.x = (GameScreen.screenWidth - ItemFlyer.getSprite().getWidth()) >> 1;
            actors3[offset + index].box.y = (index + 1) * pillarGap;
        }
        actors3[total - 2] = createSprite(2);
        actors3[total - 2].box.x = 0;
        actors3[total - 2].box.y = -(Game.getDistance() >> 2);
        actors3[total - 2].box.markClean();

        actors3[total - 1] = createSprite(2);
        actors3[total - 1].box.x = 0;
        actors3[total - 1].box.y = Game.getDistance() + (Game.getDistance() >> 2);
        actors3[total - 1].box.markClean();

        // With complex set and a selected status entity, the entity stands with its bottom on the
        // distance line, at the left or right edge at random. Otherwise the slot stays a clean
        // sprite.
        actors3[total - 3] = createSprite(2);
        if (complex) {
            if (Game.status.selectImage(PlayerStatus.typesA[RandomUtil.randomIndex(PlayerStatus.typesA.length)], false)) {
                Actor.copyTo(Game.status.getEntity(), actors3[total - 3]);
                actors3[total - 3].box.markDirty();
                actors3[total - 3].box.y = Game.getDistance() - actors3[total - 3].box.height;
                if (RandomUtil.randomIndex(2) % 2 == 0) {
                    actors3[total - 3].box.x = 0;
                } else {
                    actors3[total - 3].box.x = GameScreen.screenWidth - actors3[total - 3].box.width;
                }
            } else {
                actors3[total - 3].box.markClean();
            }
        } else {
            actors3[total - 3].box.markClean();
        }
        return Game.sortSprites(actors3);
    }

    /**
     * Maps type codes to assets: 2 uses sprites[2], 3 uses sprites[1] at frame 0, 4 uses images[1]
     * and 5 uses sprites[0]. The box is sized to the chosen asset. Other codes leave both the
     * image and sprite unset, and the box marked dirty.
     */
    private Actor createSprite(int sequence) {
        Actor actor = new Actor();
        actor.type = sequence;
        actor.box.markDirty();
        switch (sequence) {
            case 2:
                actor.sprite = sprites[2];
                actor.box.width = actor.sprite.getWidth();
                actor.box.height = actor.sprite.getHeight();
                break;
            case 3:
                actor.sprite = sprites[1];
                actor.box.width = actor.sprite.getWidth();
                actor.box.height = actor.sprite.getHeight();
                actor.frame = 0;
                break;
            case 4:
                actor.image = images[1];
                actor.box.width = actor.image.getWidth();
                actor.box.height = actor.image.getHeight();
                break;
            case 5:
                actor.sprite = sprites[0];
                actor.box.width = actor.sprite.getWidth();
                actor.box.height = actor.sprite.getHeight();
                break;
            default:
                break;
        }
        return actor;
    }

    /**
     * Returns a copy of {@code copy} with an extra random rect appended.
     */
    private Rect[] appendBounds(Rect[] copy)
    {
        // The existing rects are copied into new Rect objects, so the caller's array is not
        // changed.
        Rect[] boundRects = new Rect[copy.length + 1];
        for (int i = 0; i < copy.length; i++) {
            boundRects[i] = new Rect();
            boundRects[i].set(copy[i]);
        }
        // Random x at the top, 10 pixels larger than the tile, marked clean.
        boundRects[boundRects.length - 1] = new Rect(RandomUtil.randomIndex(GameScreen.screenWidth - images[slot].getWidth()), 0, images[slot].getWidth() + 10, images[slot].getHeight() + 10);
        boundRects[boundRects.length - 1].markClean();
        return boundRects;
    }

    /**
     * Mirrors the rects horizontally around the screen centre.
     */
    public static void mirrorRects(Rect[] rects, Sprite sprite)
    {
        // Uses x' = screenWidth - x - width, so on a 240 pixel screen a 20 pixel sprite at x = 10
        // moves to 210. It stops at the first null, so a partly filled array mirrors only its
        // filled prefix.
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] == null) {
                return;
            }
            rects[i].x = (GameScreen.screenWidth >> 1) + ((GameScreen.screenWidth >> 1) - rects[i].x - sprite.getWidth());
        }
    }

    /**
     * Same formula as the Sprite overload, using the image width.
     */
    private static void mirrorRects(Rect[] rects, Image image)
    {
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] == null) {
                return;
            }
            rects[i].x = (GameScreen.screenWidth >> 1) + ((GameScreen.screenWidth >> 1) - rects[i].x - image.getWidth());
        }
    }

    /**
     * Returns one rect sized from images[slot] or sprites[slot] per useImages, placed with the
     * same two thirds height rule as the other rows. The result is not passed through
     * Game.sortByY.
     */
    private Rect[] randomRect()
    {
        Rect[] result = new Rect[1];

        // Random x; y starts two thirds down the screen.
        if (useImages)
            result[0] = new Rect(RandomUtil.randomIndex(GameScreen.screenWidth - images[slot].getWidth()), RandomUtil.randomIndex(GameScreen.screenHeight >> 1) + ((GameScreen.screenHeight << 1) / 3), images[slot].getWidth(), images[slot].getHeight());
        else
            result[0] = new Rect(RandomUtil.randomIndex(GameScreen.screenWidth - sprites[slot].getWidth()), RandomUtil.randomIndex(GameScreen.screenHeight >> 1) + ((GameScreen.screenHeight << 1) / 3), sprites[slot].getWidth(), sprites[slot].getHeight());

        // Mirror horizontally on roughly half of calls.
        if (RandomUtil.randomIndex(2) % 2 == 1)
            if (useImages)
                mirrorRects(result, images[slot]);
            else
                mirrorRects(result, sprites[slot]);

        return result;
    }

    /**
     * Builds {@code count} bands, each holding two randomly placed rects
     * re-rolled until they no longer overlap. Sorted by {@link Game#sortByY}.
     */
    private Rect[] randomRects(int count)
    {
        // Splits two thirds of the screen height into count bands. For example, a 320 pixel screen
        // with count 5 gives 213 / 5 = 42 pixel bands, and the method returns two rects per band.
        int band = ((((GameScreen.screenHeight << 1) / 3) / count));
        Rect[] rects = new Rect[count << 1];
        int w, h;
        if (useImages) {
            w = images[slot].getWidth();
            h = images[slot].getHeight();
        }
        else {
            w = sprites[slot].getWidth();
            h = sprites[slot].getHeight();
        }
        int[][] positions;
        Rect rs, ir;
        int x;
        int y, a, j, k;
        for (a = 0; a < rects.length; a += 2) {
            int left = GameScreen.screenWidth - w;
            positions = new int[2][2];
            positions[0] = new int[2];
            positions[1] = new int[2];
            rs = new Rect(0, 0, w, h);
            ir = new Rect(0, 0, w, h);
            for (k = 0; k < 2; k++)
            {
                x = RandomUtil.randomIndex(left);
                y = RandomUtil.randomIndex(band);
                if (k > 0) {
                    rs.x = x;
                    rs.y = y;
                    for (j = 0; j < k; j++)
                    {
                        ir.x = positions[0][j];
                        ir.y = positions[1][j];
                        // The second position is redrawn until it no longer intersects the first.
                        // With k limited to 0 and 1, only the first position is checked against.
                        while (ir.intersects(rs))
                        {
                            x = RandomUtil.randomIndex(left);
                            y = RandomUtil.randomIndex(band);
                            rs.x = x;
                            rs.y = y;
                        }
                    }
                }
                positions[0][k] = x;
                positions[1][k] = y;
            }

            // Band a / 2 is offset by its index times band, plus Game.getDistance(). For example,
            // with a band of 42 and a distance of 60, pair 1 starts at y = 102.
            rects[a] = new Rect(positions[0][0], positions[1][0] + ((a >> 1) * band) + Game.getDistance(), w, h);
            rects[a + 1] = new Rect(positions[0][1], positions[1][1] + ((a >> 1) * band) + Game.getDistance(), w, h);
        }

        return Game.sortByY(rects);
    }

    private Rect[] randomRow(int count)
    {
        // Always builds three adjacent rects from x = 0, whatever count is; every caller passes 3.
        // On about half of calls they are mirrored to end at the right edge.
        Rect[] result = new Rect[3];
        int baseY = RandomUtil.randomIndex(GameScreen.screenHeight >> 1) + ((GameScreen.screenHeight << 1) / 3);

        for (int i = 0; i < 3; i++) {
            if (useImages) {
                result[i] = new Rect(i * images[slot].getWidth(), baseY, images[slot].getWidth(), images[slot].getHeight());
            } else {
                result[i] = new Rect(i * sprites[slot].getWidth(), baseY, sprites[slot].getWidth(), sprites[slot].getHeight());
            }
        }

        if (RandomUtil.randomIndex(2) % 2 == 1) {
            if (useImages) mirrorRects(result, images[slot]);
            else           mirrorRects(result, sprites[slot]);
        }

        return Game.sortByY(result);
    }

    /**
     * Builds 3 rects stacked at multiples of {@link Game#getDistance}: at the
     * left edge, centred, and at the left edge ({@code anchored}) or the
     * right edge.
     */
    private Rect[] rowPositions(int count, boolean anchored)
    {
        Rect[] result = new Rect[3];
        int w, h;

        if (useImages) {
            w = images[slot].getWidth();
            h = images[slot].getHeight();
        } else {
            w = sprites[slot].getWidth();
            h = sprites[slot].getHeight();
        }

        // Rows sit at y = 0, one distance and two distances.
        int[] y = { 0, Game.getDistance(), Game.getDistance() << 1 };

        int[] x;
        if (anchored) {
            // 0 / centre / 0
            x = new int[] { 0, (GameScreen.screenWidth - w) >> 1, 0 };
        } else {
            // 0 / centre / right edge.
            x = new int[] { 0, (GameScreen.screenWidth - w) >> 1, GameScreen.screenWidth - w };
        }

        for (int i = 0; i < 3; i++)
        {
            result[i] = new Rect(x[i % 3], y[i % 3], w, h);
        }

        // When mirrored with anchored set, both edge rects move to the right edge and the centred
        // rect stays centred whenever screenWidth - w is even. For example, with a 240 pixel
        // screen and w = 20, x = 110 maps to 240 - 110 - 20 = 110.
        if (RandomUtil.randomIndex(2) % 2 == 1) {
            if (useImages) mirrorRects(result, images[slot]);
            else           mirrorRects(result, sprites[slot]);
        }

        return Game.sortByY(result);
    }
}

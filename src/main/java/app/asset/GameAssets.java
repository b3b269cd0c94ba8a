/*
 * Loads game images, sprite strips, bitmap fonts and one language text track on demand, and caches
 * them in static arrays indexed by small integer ids. Each loader uses a switch to map an id to a
 * file name under basePath, reads the file through loadResourceImage, and fills the slot only when
 * it is empty. A failed load leaves the slot null, so a later call tries again. Fonts pick their
 * glyph width table from the height of the loaded image. setLanguage has to run before loadTexts
 * so that the text path points at the chosen language folder. All state is static and shared by
 * every caller, and the unload and clear methods only null slots.
 */
package app.asset;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import graphics.BitmapFont;
import unnamed.BundleManager;

public final class GameAssets {
    /**
     * Prefix put in front of every asset file name. Both this initialiser and the static block set
     * it to "/".
     */
    private static String basePath = "/";
    /**
     * Slots indexed by the loadImage ids 0–58. A null slot means the image was never loaded, has
     * been unloaded, or failed to load.
     */
    public static Image[] images;
    /**
     * Slots indexed by the loadSprite ids 0–45. Each slot holds one Sprite instance, so a frame or
     * position change made by one caller is seen by every other user of the same id.
     */
    public static Sprite[] sprites;
    /**
     * Slots 0–5, filled by loadFont. Each holds a BitmapFont built from one image and one width
     * table.
     */
    public static BitmapFont[] fonts;
    /**
     * Folder prefix for text resources. It is "/" until setLanguage replaces it with
     * "/lang/<code>/".
     */
    private static String langPath;
    /**
     * True only after setLanguage("ru"). Any other code, including "RU", sets it back to false.
     */
    public static boolean isRussian;
    /**
     * Single slot, filled by loadTexts and emptied by unloadTexts.
     */
    public static text.Track[] texts;
    
    /**
     * Returns null instead of throwing when the resource is missing or cannot be decoded. The
     * catch takes every Throwable, including errors such as OutOfMemoryError, so every caller must
     * test the result before using it.
     */
    private static Image loadResourceImage(String aPath){
        Image retval = null;
        try{
            // The path goes through BundleManager.rewriteResource2 before Image.createImage reads
            // it, so the lookup uses whatever path that call returns.
            retval = Image.createImage(BundleManager.rewriteResource2(aPath));
        }
        catch (Throwable e){}
        return retval;
    }
    
    /**
     * Cuts the image into a grid of equal frames. Integer division drops any remainder: a 140×30
     * image with 7 columns and 1 row gives 20×30 frames. A MIDP Sprite throws
     * IllegalArgumentException when the image width is not a whole multiple of the frame width, so
     * a 142-pixel-wide image with 7 columns (frame width 20) fails. That exception, and the
     * NullPointerException from a null image, are caught and give a null result.
     */
    private static Sprite createSprite(Image image, int columns, int rows){
        Sprite rets = null;
        try{
            // Every case in loadSprite sets columns and rows to at least 1, so these divisions
            // never divide by zero for the ids handled there.
            final int frameWidth = (image.getWidth()/columns);
            final int frameHeight = (image.getHeight()/rows);
            rets = new Sprite(image, frameWidth, frameHeight);
        }
        catch (Exception e){}       
        return rets;
    }
    
    
    /**
     * Loads one image into its slot. Calling it again for an id that is already cached does
     * nothing.
     */
    public static void loadImage(final int id){
        // Stays null for ids without a case, which makes the call do nothing for them.
        String imagePath = null;
        // Each case picks one file name. Ids 44 and 47 name the same file but fill separate slots,
        // so each id gets its own Image object.
        switch (id){
            case 58:
            {
                imagePath = new StringBuffer().append(basePath).append("shop-scroll2.png").toString();
                break;
            }
            case 57:
            {
                imagePath = new StringBuffer().append(basePath).append("menu1-icons1.png").toString();
                break;
            }
            case 56:
            {
                imagePath = new StringBuffer().append(basePath).append("pause.png").toString();
                break;
            }
            case 55:
            {
                imagePath = new StringBuffer().append(basePath).append("cloud1.png").toString();
                break;
            }
            case 54:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-consum.png").toString();
                break;
            }
            case 53:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-consum2.png").toString();
                break;
            }
            case 52:
            {
                imagePath = new StringBuffer().append(basePath).append("table-coins.png").toString();
                break;
            }
            case 51:
            {
                imagePath = new StringBuffer().append(basePath).append("table-top.png").toString();
                break;
            }
            case 50:
            {
                imagePath = new StringBuffer().append(basePath).append("stvorlistok.png").toString();
                break;
            }
            case 49:
            {
                imagePath = new StringBuffer().append(basePath).append("statusbar.png").toString();
                break;
            }
            case 48:
            {
                imagePath = new StringBuffer().append(basePath).append("save_vavrin.png").toString();
                break;
            }
            case 47:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly3c.png").toString();
                break;
            }
            case 46:
            {
                imagePath = new StringBuffer().append(basePath).append("back2.png").toString();
                break;
            }
            case 45:
            {
                imagePath = new StringBuffer().append(basePath).append("stromy2-tvare.png").toString();
                break;
            }
            case 44:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly3c.png").toString();
                break;
            }
            case 43:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly4.png").toString();
                break;
            }
            case 42:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly1c.png").toString();
                break;
            }
            case 41:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly3.png").toString();
                break;
            }
            case 40:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly2.png").toString();
                break;
            }
            case 39:
            {
                imagePath = new StringBuffer().append(basePath).append("stromy3.png").toString();
                break;
            }
            case 38:
            {
                imagePath = new StringBuffer().append(basePath).append("skaly1.png").toString();
                break;
            }
            case 37:
            {
                imagePath = new StringBuffer().append(basePath).append("stromy2.png").toString();
                break;
            }
            case 36:
            {
                imagePath = new StringBuffer().append(basePath).append("stromy1.png").toString();
                break;
            }
            case 35:
            {
                imagePath = new StringBuffer().append(basePath).append("move_plosina.png").toString();
                break;
            }
            case 34:
            {
                imagePath = new StringBuffer().append(basePath).append("sopka_cierny.png").toString();
                break;
            }
            case 33:
            {
                imagePath = new StringBuffer().append(basePath).append("item14.png").toString();
                break;
            }
            case 32:
            {
                imagePath = new StringBuffer().append(basePath).append("item11.png").toString();
                break;
            }
            case 31:
            {
                imagePath = new StringBuffer().append(basePath).append("item10.png").toString();
                break;
            }
            case 30:
            {
                imagePath = new StringBuffer().append(basePath).append("item15.png").toString();
                break;
            }
            case 29:
            {
                imagePath = new StringBuffer().append(basePath).append("sopka1.png").toString();
                break;
            }
            case 28:
            {
                imagePath = new StringBuffer().append(basePath).append("item13.png").toString();
                break;
            }
            case 27:
            {
                imagePath = new StringBuffer().append(basePath).append("diamant2.png").toString();
                break;
            }
            case 26:
            {
                imagePath = new StringBuffer().append(basePath).append("item12.png").toString();
                break;
            }
            case 25:
            {
                imagePath = new StringBuffer().append(basePath).append("item9.png").toString();
                break;
            }
            case 24:
            {
                imagePath = new StringBuffer().append(basePath).append("jump.png").toString();
                break;
            }
            case 23:
            {
                imagePath = new StringBuffer().append(basePath).append("zatarasa.png").toString();
                break;
            }
            case 22:
            {
                imagePath = new StringBuffer().append(basePath).append("item7.png").toString();
                break;
            }
            case 21:
            {
                imagePath = new StringBuffer().append(basePath).append("item6.png").toString();
                break;
            }
            case 20:
            {
                imagePath = new StringBuffer().append(basePath).append("item5.png").toString();
                break;
            }
            case 19:
            {
                imagePath = new StringBuffer().append(basePath).append("item4.png").toString();
                break;
            }
            case 18:
            {
                imagePath = new StringBuffer().append(basePath).append("item3.png").toString();
                break;
            }
            case 17:
            {
                imagePath = new StringBuffer().append(basePath).append("item2.png").toString();
                break;
            }
            case 16:
            {
                imagePath = new StringBuffer().append(basePath).append("item1.png").toString();
                break;
            }
            case 15:
            {
                imagePath = new StringBuffer().append(basePath).append("start_backround.png").toString();
                break;
            }
            case 14:
            {
                imagePath = new StringBuffer().append(basePath).append("kusa.png").toString();
                break;
            }
            case 13:
            {
                imagePath = new StringBuffer().append(basePath).append("truhlica.png").toString();
                break;
            }
            case 12:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_sk.png").toString();
                break;
            }
            case 11:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_ru.png").toString();
                break;
            }
            case 10:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_pt.png").toString();
                break;
            }
            case 9:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_es.png").toString();
                break;
            }
            case 8:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_it.png").toString();
                break;
            }
            case 7:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_fr.png").toString();
                break;
            }
            case 6:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_de.png").toString();
                break;
            }
            case 5:
            {
                imagePath = new StringBuffer().append(basePath).append("lang_en.png").toString();
                break;
            }
            case 4:
            {
                imagePath = new StringBuffer().append(basePath).append("fb.png").toString();
                break;
            }
            case 3:
            {
                imagePath = new StringBuffer().append(basePath).append("mi_selector.png").toString();
                break;
            }
            case 2:
            {
                imagePath = new StringBuffer().append(basePath).append("nadpis1.png").toString();
                break;
            }
            case 1:
            {
                imagePath = new StringBuffer().append(basePath).append("l.png").toString();
                break;
            }
            case 0:
            {
                imagePath = new StringBuffer().append(basePath).append("s.png").toString();
                break;
            }
            default:
                break;
        }
        // The null-path test runs first, so an id outside 0–58 reaches the default case and never
        // indexes the array. A filled slot is kept, which makes repeated calls cheap. A failed
        // load leaves the slot null, so the next call tries the file again.
        if ((imagePath != null) && (images[id] == null)){
            images[id] = loadResourceImage(imagePath);
        }
    }
    
    /**
     * Indexes the array directly, unlike loadImage, so an id outside 0–58 throws
     * ArrayIndexOutOfBoundsException. The Image leaves only this cache; a reference a caller kept
     * elsewhere stays usable.
     */
    public static void unloadImage(final int id){
        images[id] = null;
    }
    
    /**
     * Loads in array order. Repeated ids cost nothing after the first, because loadImage skips
     * filled slots. A null array throws NullPointerException.
     */
    public static void loadImages(final int[] imagesIds){
        for (int i = 0; i < imagesIds.length; ++i){
            loadImage(imagesIds[i]);
        }
    }
    
    /**
     * Every element must be in 0–58. An out-of-range id throws partway through, and the ids before
     * it stay cleared.
     */
    public static void unloadImages(final int[] imagesIds){
        for (int i = 0; i < imagesIds.length; ++i){
            images[imagesIds[i]] = null;
        }
    }
    
    /**
     * Empties every slot but keeps the 59-slot array, so later loadImage calls work without
     * reinitialising anything.
     */
    public static void clearImages(){
        for (int i = 0; i < images.length; ++i){
            if (images[i] != null){
                images[i] = null;
            }
        }
    }
    
    /**
     * Loads one sprite strip and cuts it into frames. As with loadImage, an already cached id is
     * left alone.
     */
    public static void loadSprite(final int id){
        String imagePath = null;
        // One column and one row are the defaults; every listed case sets both values itself.
        int c = 1, r = 1;
        // Each case gives the file name and its frame grid. Id 36 uses 3 columns by 3 rows, so its
        // Sprite has 9 frames. Id 22 uses 1 column by 2 rows, so its two frames are stacked
        // vertically. Most ids use a single row of frames.
        switch (id){
            case 45:
            {
                imagePath = new StringBuffer().append(basePath).append("item3_character_spr.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 44:
            {
                imagePath = new StringBuffer().append(basePath).append("hviezda_zlta.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 43:
            {
                imagePath = new StringBuffer().append(basePath).append("hviezda_spr.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 42:
            {
                imagePath = new StringBuffer().append(basePath).append("endscreen.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 41:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-bobor2.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 40:
            {
                imagePath = new StringBuffer().append(basePath).append("menu1-icons2.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 39:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-stars2.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 38:
            {
                imagePath = new StringBuffer().append(basePath).append("menu2-icons.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 37:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-bobor1.png").toString();
                c = 9;
                r = 1;
                break;
            }
            case 36:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-buytab1a.png").toString();
                c = 3;
                r = 3;
                break;
            }
            case 35:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-buytab2.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 34:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-iconumbers.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 33:
            {
                imagePath = new StringBuffer().append(basePath).append("table-paper.png").toString();
                c = 3;
                r = 3;
                break;
            }
            case 32:
            {
                imagePath = new StringBuffer().append(basePath).append("shop-icons.png").toString();
                c = 11;
                r = 1;
                break;
            }
            case 31:
            {
                imagePath = new StringBuffer().append(basePath).append("shp-sipky.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 30:
            {
                imagePath = new StringBuffer().append(basePath).append("table-wood.png").toString();
                c = 3;
                r = 3;
                break;
            }
            case 29:
            {
                imagePath = new StringBuffer().append(basePath).append("icons_symbols.png").toString();
                c = 9;
                r = 1;
                break;
            }
            case 28:
            {
                imagePath = new StringBuffer().append(basePath).append("icons_back.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 27:
            {
                imagePath = new StringBuffer().append(basePath).append("start2-3.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 26:
            {
                imagePath = new StringBuffer().append(basePath).append("start2-2.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 25:
            {
                imagePath = new StringBuffer().append(basePath).append("start2-1.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 24:
            {
                imagePath = new StringBuffer().append(basePath).append("start_sipky.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 23:
            {
                imagePath = new StringBuffer().append(basePath).append("status_bns_burn.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 22:
            {
                imagePath = new StringBuffer().append(basePath).append("status_bns_bar.png").toString();
                c = 1;
                r = 2;
                break;
            }
            case 21:
            {
                imagePath = new StringBuffer().append(basePath).append("move_8spr.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 20:
            {
                imagePath = new StringBuffer().append(basePath).append("move_2spr.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 19:
            {
                imagePath = new StringBuffer().append(basePath).append("press5.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 18:
            {
                imagePath = new StringBuffer().append(basePath).append("sopka_vybuch.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 17:
            {
                imagePath = new StringBuffer().append(basePath).append("item14_character_spr.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 16:
            {
                imagePath = new StringBuffer().append(basePath).append("item7_character_spr.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 15:
            {
                imagePath = new StringBuffer().append(basePath).append("item6_character_spr.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 14:
            {
                imagePath = new StringBuffer().append(basePath).append("item11_character_spr.png").toString();
                c = 5;
                r = 1;
                break;
            }
            case 13:
            {
                imagePath = new StringBuffer().append(basePath).append("item10_character_spr.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 12:
            {
                imagePath = new StringBuffer().append(basePath).append("item1_character_spr.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 11:
            {
                imagePath = new StringBuffer().append(basePath).append("item5_character_spr.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 10:
            {
                imagePath = new StringBuffer().append(basePath).append("fireball2.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 9:
            {
                imagePath = new StringBuffer().append(basePath).append("jump2_2.png").toString();
                c = 3;
                r = 1;
                break;
            }
            case 8:
            {
                imagePath = new StringBuffer().append(basePath).append("start.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 7:
            {
                imagePath = new StringBuffer().append(basePath).append("minca.png").toString();
                c = 4;
                r = 1;
                break;
            }
            case 6:
            {
                imagePath = new StringBuffer().append(basePath).append("bobor3.png").toString();
                c = 5;
                r = 1;
                break;
            }
            case 5:
            {
                imagePath = new StringBuffer().append(basePath).append("boborMove.png").toString();
                c = 7;
                r = 1;
                break;
            }
            case 4:
            {
                imagePath = new StringBuffer().append(basePath).append("zatarasa2.png").toString();
                c = 2;
                r = 1;
                break;
            }
            case 3:
            {
                imagePath = new StringBuffer().append(basePath).append("shop-updown.png").toString();
                c = 2;
                r = 2;
                break;
            }
            case 2:
            {
                imagePath = new StringBuffer().append(basePath).append("sipky2.png").toString();
                c = 2;
                r = 2;
                break;
            }
            case 1:
            {
                imagePath = new StringBuffer().append(basePath).append("bobor3-plast.png").toString();
                c = 5;
                r = 1;
                break;
            }
            case 0:
            {
                imagePath = new StringBuffer().append(basePath).append("bobor1-plast.png").toString();
                c = 7;
                r = 1;
                break;
            }
            default:
                break;
        }
        
        // The guard runs in the same order as in loadImage: unknown ids never index sprites, and a
        // filled slot is not rebuilt.
        if ((imagePath != null) && (sprites[id] == null)){
            final Image image = loadResourceImage(imagePath);
            // If the image failed to load, createSprite receives null and returns null. The slot
            // then stays empty and a later call retries.
            sprites[id] = createSprite(image, c, r);
        }
    }
    
    /**
     * The id must be in 0–45, or the access throws ArrayIndexOutOfBoundsException.
     */
    public static void unloadSprite(final int id){
        sprites[id] = null;
    }
    
    /**
     * Loads in array order. Repeated ids are skipped after the first by loadSprite's filled-slot
     * check.
     */
    public static void loadSprites(final int[] spritesIds){
        for (int i = 0; i < spritesIds.length; ++i){
            loadSprite(spritesIds[i]);
        }
    }
    
    /**
     * Clears the slots one at a time. An out-of-range id throws after the earlier slots are
     * already cleared.
     */
    public static void unloadSprites(final int[] spritesIds){
        for (int i = 0; i < spritesIds.length; ++i){
            sprites[spritesIds[i]] = null;
        }
    }

    /**
     * Nulls all 46 slots and keeps the array for later loads.
     */
    public static void clearSprites(){
        for (int i = 0; i < sprites.length; ++i){
            if (sprites[i] != null){
                sprites[i] = null;
            }
        }
    }
    
    // Glyph widths are chosen by the height of the font image.
    private static BitmapFont buildSmallFont(final Image image){
        // Glyph order of the font image. Entry i of the chosen width table is the width of
        // character i. In the 13-pixel table, 'I' sits at index 10 and gets width 1.
        final char widthsCharAlign[] = {'A', '\u00c6', 'B', 'C', 'D', '\u0110', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                '\u00d8', 'P', '\u00de', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1', '\u00c0', '\u00c4',
                '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e', '\u00c9', '\u00c8', '\u00cb', '\u00ca',
                '\u00cd', '\u00cc', '\u00cf', '\u00ce', '\u013d', '\u00d1', '\u0147', '\u00d3', '\u00d2', '\u00d6',
                '\u00d4', '\u00d5', '\u0158', '\u0160', '\u0164', '\u016e', '\u00da', '\u00d9', '\u00dc', '\u00dd',
                '\u0178', '\u017d', 'a', '\u00e6', 'b', 'c', 'd', '\u0111', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                'n', 'o', '\u00f8', 'p', '\u00fe', 'q', 'r', 's', '\u00df', 't', 'u', 'v', 'w', 'x', 'y', 'z', '\u00e1',
                '\u00e0', '\u00e4', '\u00e5', '\u00e2', '\u00e3', '\u00e7', '\u010d', '\u010f', '\u00e9', '\u00e8',
                '\u00eb', '\u00ea', '\u00ed', '\u00ec', '\u00ef', '\u00ee', '\u013e', '\u00f1', '\u0148', '\u00f3',
                '\u00f2', '\u00f6', '\u00f4', '\u00f5', '\u0159', '\u0161', '\u0165', '\u016f', '\u00fa', '\u00f9',
                '\u00fc', '\u00fd', '\u00ff', '\u017e', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '$', '\u00a2',
                '\u00a3', '\u00a5', '\u00a4', '#', '&', '\u00a7', '*', '\u2020', '\u2021', '\u00b6', '@', '\\',
                '\u2022', '\u00ab', '\u2039', '\u203a', '\u00bb', '\u20ac', '\u00ae', '\u00a9', '\u2122', '[', '(', '{',
                '}', ')', ']', '|', '\u00bc', '\u00bd', '\u00be', '%', '\u2030', '\u00b9', '\u00b2', '\u00b3', '\u00b0',
                '\u00ba', '\u00b5', '<', '>', '+', '\u00b1', '=', '~', '\u00f7', '-', ',', '.', ':', ';', '!', '?',
                '\u00a1', '\u00bf', '_', '\u2013', '\'', ' '};
        
        // Width table used when the image is 13 pixels high. The switch below refers to it
        // directly in that case, rather than building a new array.
        final short widthsCharAlign37[] = {7, 9, 4, 5, 5, 6, 4, 5, 5, 5, 1, 4, 5, 4, 7, 5, 5, 5, 4, 5, 5, 5, 4, 5, 5, 7, 9, 5, 5,
                7, 6, 7, 7, 7, 7, 7, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 5, 6, 4, 7, 4, 4, 4, 5, 4, 3, 4, 4, 1, 2, 4, 1, 7, 4, 4, 4, 4, 4, 4, 3, 4, 4, 3, 4, 5, 5,
                4, 5, 3, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4,
                4, 4, 4, 5, 4, 5, 5, 2, 4, 4, 5, 4, 4, 4, 4, 4, 5, 4, 5, 5, 4, 4, 6, 4, 3, 5, 5, 5, 8, 3, 2, 4,
                2, 2, 4, 6, 7, 7, 8, 2, 3, 3, 3, 3, 2, 1, 6, 7, 7, 6, 9, 2, 3, 3, 3, 3, 4, 3, 3, 5, 5, 4, 5, 5,
                2, 1, 1, 1, 1, 1, 5, 1, 4, 5, 5, 1, 3};

        
        // Only the height of the image is read. Its width is never checked against the total of
        // the table.
        final int textHeight = image.getHeight();
        short[] widths37 = null;
        // Heights 13, 16, 22 and 29 each select their own table. For example, 'A' at index 0 is 7,
        // 7, 11 and 15 pixels wide in them respectively.
        switch (textHeight){
            case 13:
            {
                widths37 = widthsCharAlign37;
                break;
            }
            case 16:
            {
                widths37 = new short[] {7, 11, 6, 7, 7, 8, 6, 5, 7, 7, 1, 5, 7, 6, 7, 7, 7, 7, 6, 6, 7, 7, 6, 7, 7, 7, 11, 7,
                        7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 2, 2, 3, 3, 5, 7, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 7,
                        7, 7, 7, 7, 7, 5, 9, 5, 4, 5, 6, 5, 4, 5, 5, 1, 2, 5, 1, 9, 5, 5, 5, 5, 5, 5, 3, 5, 6, 3, 5, 5,
                        9, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 7, 5, 5, 5, 5, 2, 2, 3, 3, 3, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 5, 7, 7, 6, 5, 5, 5, 6, 11, 3, 3,
                        5, 3, 3, 5, 7, 9, 9, 11, 2, 3, 3, 3, 3, 2, 1, 9, 9, 10, 9, 11, 2, 4, 4, 3, 4, 5, 5, 5, 5, 5, 6,
                        6, 5, 4, 1, 1, 1, 1, 1, 5, 1, 5, 7, 6, 1, 3};
                break;
            }
            case 22:
            {
                widths37 = new short[] {11, 17, 10, 11, 11, 12, 10, 10, 12, 11, 2, 7, 10, 8, 13, 11, 12, 12, 10, 10, 12, 12,
                        10, 10, 11, 11, 17, 11, 11, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 10, 10, 10, 10, 3, 3, 6, 6,
                        8, 11, 11, 12, 12, 12, 12, 12, 12, 10, 10, 11, 11, 11, 11, 12, 12, 11, 8, 15, 8, 7, 8, 10, 8, 6,
                        8, 8, 2, 5, 8, 2, 12, 8, 8, 8, 8, 8, 8, 5, 7, 9, 4, 8, 9, 13, 8, 9, 8, 8, 8, 8, 8, 8, 8, 7, 7,
                        11, 8, 8, 8, 8, 3, 3, 6, 6, 5, 8, 8, 8, 8, 8, 8, 8, 6, 7, 6, 8, 8, 8, 8, 9, 9, 8, 8, 5, 8, 8, 9,
                        8, 8, 8, 8, 8, 9, 8, 9, 10, 7, 11, 11, 7, 5, 10, 10, 10, 17, 7, 5, 9, 6, 5, 9, 9, 13, 13, 13, 4,
                        6, 6, 6, 6, 4, 2, 13, 14, 15, 14, 17, 2, 5, 5, 5, 7, 8, 9, 9, 10, 10, 9, 11, 9, 5, 2, 2, 2, 2,
                        2, 8, 2, 9, 10, 10, 2, 5};
                break;
            }
            case 29:
            {
                widths37 = new short[] {15, 23, 13, 15, 14, 16, 13, 12, 16, 13, 2, 9, 14, 10, 15, 13, 17, 17, 13, 13, 17, 14,
                        14, 14, 13, 15, 23, 15, 16, 14, 15, 15, 15, 15, 15, 15, 15, 15, 14, 12, 13, 13, 13, 4, 4, 6, 6,
                        10, 13, 13, 17, 17, 18, 17, 17, 14, 14, 14, 13, 13, 13, 13, 16, 16, 14, 11, 20, 11, 10, 11, 13,
                        11, 7, 12, 10, 2, 5, 10, 2, 16, 10, 11, 11, 11, 11, 10, 6, 10, 12, 7, 10, 11, 17, 11, 10, 10,
                        11, 11, 11, 11, 11, 11, 10, 10, 14, 11, 11, 11, 11, 4, 4, 6, 6, 5, 10, 10, 11, 11, 11, 11, 11,
                        6, 10, 9, 10, 10, 10, 10, 10, 9, 10, 11, 6, 11, 11, 11, 11, 11, 11, 11, 11, 11, 10, 12, 13, 12,
                        13, 14, 11, 7, 12, 12, 13, 22, 7, 6, 9, 5, 5, 9, 13, 18, 18, 20, 4, 6, 6, 6, 6, 4, 2, 19, 18,
                        19, 19, 24, 5, 7, 7, 7, 7, 10, 11, 11, 12, 12, 11, 13, 11, 7, 2, 2, 2, 2, 2, 11, 2, 11, 14, 13,
                        2, 7};
                break;
            }
        }
        // The fourth argument is in the position where the other font builders pass a local named
        // space; here it is fixed at 1. The last argument is the width of 'A', the first glyph,
        // for example 11 for a 22-pixel image.
        return new BitmapFont(image, widthsCharAlign, widths37, 1, widths37[0]);
    }
    
    /**
     * Builds a font that has only the digits 0–9. loadFont uses it for the two status-bar number
     * images, ids 1 and 2, so both share the same height-to-width rules.
     */
    private static BitmapFont buildNumberFont(final Image image){
        final char widthsCharAlign10[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        final short widths10[] = {14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27};  
        
        final int textHeight = image.getHeight();
        short[] widths10i = null;
        // Stays 0 for every height except 5, where it becomes 1.
        int space = 0;
        // The height picks the table. An 8-pixel image gives '0' a width of 6 and '1' a width of
        // 4. A 5-pixel image gives '1' a width of 1. A height with no case falls back to widths10.
        switch (textHeight){
            case 6:
            {
                widths10i = new short[] {5, 3, 4, 5, 5, 5, 5, 4, 4, 5};  
                break;
            }
            case 5:
            {
                space = 1;
                widths10i = new short[] {3, 1, 2, 2, 3, 2, 3, 2, 3, 3};  
                break;
            }
            case 8:
            {
                widths10i = new short[] {6, 4, 5, 6, 6, 5, 5, 5, 6, 6};  
                break;
            }
            case 12:
            {
                widths10i = new short[] {9, 6, 7, 9, 9, 8, 7, 8, 9, 9};  
                break;
            }
            case 17:
            {
                widths10i = new short[] {13, 10, 13, 12, 14, 12, 13, 11, 14, 13};  
                break;
            }
            default:
            {
                widths10i = widths10;  
                break;
            }
        }
        // The last argument is the width of '0', for example 9 for a 12-pixel image or 13 for a
        // 17-pixel one.
        return new BitmapFont(image, widthsCharAlign10, widths10i, space, widths10i[0]);
    }
    
    /**
     * Builds a font once and keeps it until it is unloaded. Each case reads one image and builds
     * the font only if that image loaded, so a missing image leaves the slot null for a later
     * retry. Nothing runs after the switch, so a case that breaks and a case that returns end the
     * call the same way.
     */
    public static void loadFont(final int id){
        // This index runs before the switch, so an id outside 0–5 throws
        // ArrayIndexOutOfBoundsException instead of falling into the default case.
        if (fonts[id] != null){
            return;
        }
        
        Image image = null;
        
        String textPath = null;
        switch (id){
            case 5:
            {
                textPath = new StringBuffer().append(basePath).append("fontSmall.png").toString();
                image = loadResourceImage(textPath);
                // When the image is null, the code breaks without building anything and slot 5
                // stays empty.
                if (image != null){
                    fonts[id] = buildSmallFont(image);
                    return;
                }
                break;
            }
            case 4:
            {
                textPath = new StringBuffer().append(basePath).append("fontShop.png").toString();
                image = loadResourceImage(textPath);
                if (image != null){
                    // Glyphs are the ten digits, then 'X' and ','. widths12 is read in the same
                    // order, so with an 11-pixel image 'X' (index 10) is 12 pixels wide and ',' is
                    // 3.
                    final char widthsAlign12[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X', ','};
                    short[] widths12 = null;
                    int space = 0;
                    final int textHeight = image.getHeight();
                    // Only a 9-pixel image sets space to 1. Every other height, including the
                    // default, leaves it at 0.
                    switch (textHeight){
                        case 9:
                        {
                            space = 1;
                            widths12 = new short[] {5, 4, 6, 6, 5, 6, 6, 6, 7, 7, 6, 3};  
                            break;
                        }
                        case 11:
                        {
                            widths12 = new short[] {7, 6, 9, 9, 8, 8, 9, 9, 10, 9, 12, 3};  
                            break;
                        }
                        case 15:
                        {
                            widths12 = new short[] {10, 7, 10, 11, 10, 11, 11, 12, 12, 11, 11, 4};  
                            break;
                        }
                        case 23:
                        {
                            widths12 = new short[] {14, 10, 15, 16, 15, 16, 16, 17, 18, 16, 17, 6};  
                            break;
                        }
                        case 35:
                        {
                            widths12 = new short[] {22, 15, 21, 24, 23, 24, 24, 25, 26, 25, 24, 11};  
                            break;
                        }
                        default:
                        {
                            widths12 = new short[] {14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27};  
                            break;
                        }
                    };
                    fonts[id] = new BitmapFont(image, widthsAlign12, widths12, space, widths12[0]);
                }
                break;
            }
            case 3:
            {
                textPath = new StringBuffer().append(basePath).append("save_numbers.png").toString();
                image = loadResourceImage(textPath);
                if (image != null){
                    // Glyphs are the digits plus '*', matched by index with widths11. A 23-pixel
                    // image gives '*' a width of 24, and a 47-pixel image gives it 49.
                    final char widthsAlign11[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*'};
                    short[] widths11 = null;
                    int space = 0;
                    final int textHeight = image.getHeight();
                    // space becomes 1 only for a 13-pixel image. The heights 47, 35, 23 and 17
                    // keep 0.
                    switch (textHeight){
                        case 47:
                        {
                            widths11  = new short[] {35, 26, 32, 33, 36, 32, 33, 35, 34, 34, 49};
                            break; 
                        }
                        case 35:
                        {
                            widths11 = new short[] {26, 18, 23, 25, 26, 24, 24, 24, 24, 25, 37};
                            break;
                        }
                        case 23:
                        {
                            widths11 = new short[] {17, 13, 17, 16, 18, 16, 16, 15, 17, 17, 24};
                            break;
                        }
                        case 17:
                        {
                            widths11 = new short[] {13, 10, 12, 12, 12, 12, 12, 11, 12, 12, 18};
                            break;
                        }
                        case 13:
                        {
                            space = 1;
                            widths11 = new short[] {10, 7, 9, 8, 10, 9, 9, 9, 9, 10, 13};
                            break;
                        }
                        default:
                        {
                            widths11 = new short[] {14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27};  
                            break;
                        }
                    }
                    
                    
                    // The last argument is the width of '0', for example 26 for a 35-pixel image.
                    fonts[id] = new BitmapFont(image, widthsAlign11, widths11, space, widths11[0]);
                    return;
                }
                break;
            }
            case 2:
            {
                textPath = new StringBuffer().append(basePath).append("statusbar_num_money.png").toString();
                image = loadResourceImage(textPath);
                if (image != null){
                    // The number-font builder picks widths and spacing from this image's height,
                    // exactly as it does for id 1.
                    fonts[id] = buildNumberFont(image);
                    return;
                }
                break;
            }
            case 1:
            {
                textPath = new StringBuffer().append(basePath).append("statusbar_num.png").toString();
                image = loadResourceImage(textPath);
                if (image != null){
                    fonts[id] = buildNumberFont(image);
                    return;
                }
                break;
            }
            case 0:
            {
                textPath = new StringBuffer().append(basePath).append("fontBig.png").toString();
                image = loadResourceImage(textPath);
                if (image != null){
                    // Character order of the big font image. Each entry pairs with the entry at
                    // the same index in widths2.
                    final char widths[] = {'A', '\u00c6', 'B', 'C', '\u0152', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
                            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c1',
                            '\u00c0', '\u00c4', '\u00c5', '\u00c2', '\u00c3', '\u00c7', '\u010c', '\u010e',
                            '\u00c9', '\u00c8', '\u00cb', '\u00ca', '\u00cd', '\u00cc', '\u00cf', '\u00ce',
                            '\u013d', '\u00d1', '\u0147', '\u00d3', '\u00d2', '\u00d6', '\u00d4', '\u00d5',
                            '\u00d9', '\u00da', '\u00dc', '\u00db', '\u00dd', '\u016e', '\u0154', '\u0158',
                            '\u0160', '\u015a', '\u0164', '\u017d', '$', '#', '&', '*', '@', '\\', '\u20ac', '[',
                            '(', '{', '}', ')', ']', '|', '%', '<', '>', '+', '=', '#', '.', ',', ':', ';', '\'',
                            '!', '?', '-', '_', '\u00f7', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                            '\u00a1', '\u00bf', '\u00df', '\u00d0', ' '};
                    
                    short[] widths2 = null;
                    // Defaults to 2. Only the 15-pixel image lowers it to 1; the other listed
                    // heights keep 2.
                    int space = 2;
                    final int textHeight = image.getHeight();
                    // The height selects among 15, 17, 20, 35 and 44 pixels. In those tables 'A'
                    // is 7, 8, 11, 15 and 19 pixels wide respectively.
                    switch (textHeight){
                        case 15:
                        {
                            space = 1;
                            widths2 = new short[] {7, 9, 8, 7, 11, 7, 6, 7, 7, 8, 3, 7, 8, 7, 8, 7, 7, 7, 8, 8, 7, 7, 7,
                                    7, 8, 7, 6, 8, 7, 7, 7, 6, 7, 7, 6, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 8, 7, 7, 7, 7,
                                    7, 7, 7, 6, 6, 6, 6, 6, 7, 8, 8, 7, 7, 7, 8, 6, 10, 8, 6, 9, 7, 8, 6, 5, 6, 7,
                                    5, 6, 3, 9, 8, 7, 8, 5, 10, 4, 4, 4, 3, 4, 4, 7, 5, 6, 6, 7, 5, 7, 8, 7, 7, 7,
                                    7, 8, 8, 4, 6, 13, 7, 4};
                            break;
                        }
                        case 17:
                        {
                            widths2 = new short[] {8, 12, 9, 8, 15, 9, 7, 10, 8, 9, 4, 8, 10, 9, 10, 9, 8, 8, 9, 8, 8, 9,
                                    8, 9, 10, 9, 8, 10, 8, 8, 8, 8, 8, 8, 8, 8, 9, 7, 7, 7, 7, 7, 7, 6, 7, 9, 9, 9,
                                    8, 8, 9, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 10, 7, 11, 10, 8, 11, 9, 10, 8,
                                    6, 6, 8, 6, 8, 4, 11, 9, 9, 10, 5, 11, 4, 4, 4, 4, 3, 4, 8, 6, 7, 6, 7, 5, 8, 9,
                                    8, 10, 8, 9, 9, 9, 4, 9, 15, 9, 8};
                            break;
                        }
                        case 44:
                        {
                            widths2 = new short[] {19, 29, 21, 16, 35, 19, 17, 20, 18, 21, 8, 17, 22, 18, 21, 20, 19, 18,
                                    21, 20, 18, 19, 18, 20, 23, 19, 16, 22, 17, 18, 18, 18, 18, 18, 17, 16, 19, 17,
                                    16, 16, 16, 14, 14, 15, 14, 18, 20, 20, 20, 20, 20, 20, 20, 18, 18, 17, 18, 17,
                                    18, 19, 19, 19, 19, 19, 21, 18, 26, 21, 18, 25, 19, 22, 15, 11, 14, 14, 12, 15,
                                    6, 24, 21, 21, 21, 11, 26, 7, 9, 7, 8, 7, 8, 18, 13, 16, 15, 18, 12, 17, 19, 20,
                                    20, 18, 19, 20, 21, 8, 18, 38, 20, 19};
                            break;
                        }
                        case 20:
                        {
                            widths2 = new short[] {11, 15, 10, 9, 14, 10, 9, 10, 10, 12, 5, 10, 12, 9, 11, 11, 10, 10, 11,
                                    10, 10, 11, 10, 11, 13, 11, 9, 11, 10, 9, 10, 9, 9, 9, 9, 9, 10, 9, 9, 9, 9, 9,
                                    9, 9, 9, 9, 11, 11, 10, 10, 11, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
                                    11, 12, 9, 15, 12, 10, 14, 10, 12, 9, 7, 9, 9, 7, 9, 5, 13, 11, 11, 11, 7, 15,
                                    5, 5, 5, 5, 4, 5, 11, 8, 9, 8, 10, 7, 10, 11, 10, 11, 11, 12, 12, 11, 5, 10, 19,
                                    11, 10};
                            break;
                        }
                        case 35:
                        {
                            widths2 = new short[] {15, 22, 16, 13, 27, 15, 13, 15, 14, 17, 7, 13, 17, 14, 16, 15, 15, 14,
                                    16, 16, 15, 15, 14, 15, 18, 16, 13, 17, 14, 13, 13, 14, 13, 13, 13, 13, 15, 13,
                                    13, 13, 13, 12, 11, 12, 11, 14, 15, 15, 15, 15, 16, 15, 16, 14, 14, 13, 14, 13,
                                    14, 16, 16, 15, 15, 15, 17, 14, 20, 16, 13, 20, 15, 17, 12, 9, 11, 12, 10, 12,
                                    6, 20, 16, 15, 16, 10, 20, 7, 7, 6, 7, 5, 7, 15, 10, 13, 11, 14, 9, 13, 15, 15,
                                    16, 14, 16, 17, 16, 7, 15, 29, 15, 15};
                            break;
                        }
                    }
                    
                    // The last argument is the width of 'A', the first glyph, for example 15 for a
                    // 35-pixel image.
                    fonts[id] = new BitmapFont(image, widths, widths2, space, widths2[0]);
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    /**
     * The id must be in 0–5. A later loadFont call rebuilds the font from its image.
     */
    public static void unloadFont(final int id){
        fonts[id] = null;
    }
    
    /**
     * Builds fonts in array order. Ids that are already loaded return at once because of
     * loadFont's first check.
     */
    public static void loadFonts(final int[] fontsIds){
        for (int i = 0; i < fontsIds.length; ++i){
            loadFont(fontsIds[i]);
        }
    }
    
    /**
     * Nulls each listed slot. An out-of-range id throws after the earlier slots are cleared.
     */
    public static void unloadFonts(final int[] fontsIds){
        for (int i = 0; i < fontsIds.length; ++i){
            fonts[fontsIds[i]] = null;
        }
    }
    
    /**
     * Empties all six slots but keeps the array, so later loadFont calls work unchanged.
     */
    public static void clearFonts(){
        for (int i = 0; i < fonts.length; ++i){
            if (fonts[i] != null){
                fonts[i] = null;
            }
        }
    }
    
    /**
     * Must run before loadTexts, which builds its path from langPath; for "de", langPath becomes
     * "/lang/de/". A null code gives "/lang/null/", because StringBuffer appends the text "null".
     * It also sets isRussian to false, since "ru".equals(null) is false. The comparison is exact
     * and case-sensitive.
     */
    public static void setLanguage(final String lang){
        langPath = new StringBuffer().append("/lang/").append(lang).append("/").toString();
        if ("ru".equals(lang)){
            isRussian = true;
        }
        else{
            isRussian = false;
        }
    }

    /**
     * Reads m.csr from the folder chosen by setLanguage, for example "/lang/de/m.csr"; without an
     * earlier setLanguage call the path is "/m.csr". Unlike the image, sprite and font loaders, it
     * does not check the slot first. Each call builds a new Track, passing GameMidlet.instance,
     * and replaces whatever slot 0 held.
     */
    public static void loadTexts(final int id){
        String path = null;
        
        path = new StringBuffer().append(langPath).append("m.csr").toString();
        texts[0] = new text.Track(GameMidlet.instance, path);
    }
    
    /**
     * Drops the only text slot. A later loadTexts call fills it again.
     */
    public static void unloadTexts(){
        texts[0] = null;
    }

    static {
        // Runs once, when the class is initialised, before any static method can touch the arrays.
        // The array sizes fix the valid id ranges: 59 images (0–58), 46 sprites (0–45), 6 fonts
        // (0–5) and one text slot. Both path prefixes start as "/".
        basePath = "/";
        images = new Image[59];
        sprites = new Sprite[46];
        fonts = new BitmapFont[6];
        langPath = "/";
        isRussian = false;
        texts = new text.Track[1];
        
    }
}

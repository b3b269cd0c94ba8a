/*
 * Runs an upgrade shop screen that pages through eleven stage entries. Each entry is a Slot
 * holding an id, a label, a price and a purchase count, and the entries live in the static stages
 * array selected by current, which the rest of the game shares. The first eight entries buy up to
 * three levels at the prices table, while entries 8 to 10 can be bought again and again at a fixed
 * price, each purchase adding step to the count. layout must run before paint: it loads fonts and
 * sprites, places every rectangle in slots for the screen size and language, then calls
 * refreshText to cache the strings and positions that depend on the selected entry. tryUpgrade,
 * nextStage and prevStage change the shared state; advanceState and advanceAnimation drive a blink
 * and a pointer motion keyed on state; release drops the layout until layout runs again.
 */
package game;

import app.asset.GameAssets;
import app.asset.GameScreen;
import app.asset.SaveData;
import app.core.Rect;
import app.core.RandomUtil;
import app.screen.MenuScreen;
import app.text.WrappedText;
import graphics.BitmapFont;
import graphics.TiledSprite;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PanelScreen {
  /**
   * Cost of each upgrade level, indexed by the current count of an entry with id below 8: level 1
   * costs 10000, level 2 costs 15000 and level 3 costs 20000.
   */
  public static final int[] prices = {
    10000, 15000, 20000
  };
  /**
   * Level prefixes read from text strings 57 to 59 in refreshText, indexed by count and written
   * before each description.
   */
  private String[] labels;
  /**
   * Layout rectangles indexed by role; layout fills indices 0 to 21 and 26 to 28, and release
   * nulls every entry.
   */
  public Rect[] slots = new Rect[29];
  private Rect rightSlot;
  private Rect leftSlot;
  /**
   * Starts true and is cleared only at the end of layout, so paint draws nothing before layout or
   * after release.
   */
  private boolean hidden = true;
  public TiledSprite[] sprites = new TiledSprite[15];
  /**
   * Index of the entry being shown, shared statically; nextStage and prevStage keep it within 0 to
   * 10.
   */
  public static int current;
  /**
   * Horizontal space between the three level markers, a quarter of a marker's width.
   */
  private int gap;
  /**
   * Animation counter raised only by advanceState; paint and advanceAnimation react to the values
   * 0, 10 and 20, and advanceAnimation sets 20 back to 0.
   */
  private int state = 0;
  private BitmapFont numFont;
  private BitmapFont smallFont;
  private BitmapFont labelFont;
  /**
   * One entry per stage; the constructor fills all eleven, and because the array is static, counts
   * and prices carry over from one screen instance to the next.
   */
  public static Slot[] stages = new Slot[11];
  /**
   * Drawn on image 53 for entries 8 to 10; its width centers slots[19].
   */
  private String multiplier = "3X";
  /**
   * Amount added to the count of an entry with id 8 or more on each purchase.
   */
  private static int step = 3;
  private WrappedText textPanel = null;
  private WrappedText sidePanel = null;
  private String moneyText;
  private String countText;
  private String titleText;
  private int speed = 1;
  private String valueText;
  private String bonusText;
  /**
   * Reused by refreshText to build descriptions without allocating a new buffer each time.
   */
  private StringBuffer buffer = new StringBuffer();
  /**
   * Size of the current level prefix in the active font; while state is 10, paint fills and
   * outlines a box of this size at the description's top-left, covering the prefix.
   */
  private Rect flashRect;

  /**
   * Only checks the entry at current, so the table is built once. Entry i takes its label from
   * text string 8 + 4 * i, which leaves the three strings after each label for the descriptions
   * that refreshText reads.
   */
  public PanelScreen() {
    if (stages[current] == null) {
      stages[0] = new Slot(0, GameAssets.texts[0].getString(8), prices[0]);
      stages[1] = new Slot(1, GameAssets.texts[0].getString(12), prices[0]);
      stages[2] = new Slot(2, GameAssets.texts[0].getString(16), prices[0]);
      stages[3] = new Slot(3, GameAssets.texts[0].getString(20), prices[0]);
      stages[4] = new Slot(4, GameAssets.texts[0].getString(24), prices[0]);
      stages[5] = new Slot(5, GameAssets.texts[0].getString(28), prices[0]);
      stages[6] = new Slot(6, GameAssets.texts[0].getString(32), prices[0]);
      stages[7] = new Slot(7, GameAssets.texts[0].getString(36), prices[0]);
      stages[8] = new Slot(8, GameAssets.texts[0].getString(40), 15000);
      stages[9] = new Slot(9, GameAssets.texts[0].getString(44), 10000);
      stages[10] = new Slot(10, GameAssets.texts[0].getString(48), 15000);
    }
  }

  /**
   * Order matters because many rectangles are placed relative to earlier ones: the arrows to the
   * picture, the text area to the picture's bottom, the price to the markers. refreshText at the
   * end reads slots 8, 13, 17, 20, 21, 26 and 27 and flashRect, so all of them must exist before
   * that call.
   */
  public final void layout() {
    numFont = GameAssets.fonts[4];
    // For Russian text the device default font is used instead, so smallFont and labelFont stay
    // null and later code switches to the default font whenever isRussian is set.
    if (!GameAssets.isRussian) {
      smallFont = GameAssets.fonts[5];
      labelFont = GameAssets.fonts[0];
    }
    sprites[1] = new TiledSprite(GameAssets.sprites[31]);
    sprites[2] = new TiledSprite(GameAssets.sprites[31]);
    sprites[3] = new TiledSprite(GameAssets.sprites[28]);
    sprites[4] = new TiledSprite(GameAssets.sprites[29]);
    sprites[5] = new TiledSprite(GameAssets.sprites[32]);
    sprites[7] = new TiledSprite(GameAssets.sprites[34]);
    sprites[8] = new TiledSprite(GameAssets.sprites[35]);
    sprites[9] = new TiledSprite(GameAssets.sprites[36]);
    sprites[11] = new TiledSprite(GameAssets.sprites[39]);
    if (GameAssets.isRussian) {
      textPanel = new WrappedText(Font.getDefaultFont());
      textPanel.setColor(0);
      sidePanel = new WrappedText(Font.getDefaultFont());
      sidePanel.setColor(0);
    } else {
      textPanel = new WrappedText(smallFont);
      sidePanel = new WrappedText(smallFont);
    }
    boolean storeMissing = !SaveData.recordStores[0].exists();
    if (storeMissing) {
      SaveData.recordStores[0].load();
    }
    int spriteWidth = GameAssets.sprites[31].getWidth();
    int spriteHeight = GameAssets.sprites[31].getHeight();
    slots[0] = new Rect(MenuScreen.rectWood);
    // Bottom corner buttons, inset 5 pixels from the sides and pushed 5 pixels below the screen's
    // bottom edge.
    slots[3] = new Rect(
      5,
      GameScreen.screenHeight - sprites[3].getHeight2() + 5,
      sprites[3].getWidth2(),
      sprites[3].getHeight2()
    );
    slots[4] = new Rect(
      GameScreen.screenWidth - sprites[3].getWidth2() - 5,
      GameScreen.screenHeight - sprites[3].getHeight2() + 5,
      sprites[3].getWidth2(),
      sprites[3].getHeight2()
    );
    // Icons drawn over the corner buttons, placed by the offsets the menu screen defines.
    rightSlot = new Rect(
      slots[4].x + MenuScreen.rightIconOffsetX,
      slots[4].y + MenuScreen.iconOffsetY,
      sprites[4].getWidth2(),
      sprites[4].getHeight2()
    );
    leftSlot = new Rect(
      slots[3].x + MenuScreen.leftIconOffsetX,
      slots[3].y + MenuScreen.iconOffsetY,
      sprites[4].getWidth2(),
      sprites[4].getHeight2()
    );
    slots[11] = new Rect(MenuScreen.rectTableTop);
    // Shift binds looser than minus, so the whole leftover height is halved: a table top 60 high
    // with a 16-pixel title and 12-pixel digits gives a padding of 16.
    int padding;
    if (GameAssets.isRussian) {
      padding = slots[11].height - Font.getDefaultFont().getHeight()
             - numFont.getLineHeight()
           >> 1;
    } else {
      padding = slots[11].height
             - labelFont.getLineHeight()
             - numFont.getLineHeight()
           >> 1;
    }
    // Image 52 sits 10 pixels in from the table's right edge and half the padding above its
    // bottom.
    slots[12] = new Rect(
      slots[11].getRight() - GameAssets.images[52].getWidth() - 10,
      slots[11].getBottom() - GameAssets.images[52].getHeight() - (padding
                                                                   >> 1),
      GameAssets.images[52].getWidth(),
      GameAssets.images[52].getHeight()
    );
    // Money field sized for six digits; paint right-aligns the amount to this rectangle's x, which
    // is 5 pixels left of image 52.
    slots[5] = new Rect(
      slots[12].x - 5,
      slots[11].getBottom() - numFont.getLineHeight() - padding
                            - (padding
                               >> 1),
      numFont.measureWidth(Integer.toString(999999)),
      numFont.getLineHeight()
    );
    titleText = GameAssets.texts[0].getString(60);
    if (GameAssets.isRussian) {
      slots[28] = new Rect(
        slots[11].x + (slots[11].width
                       >> 4),
        slots[11].y + (padding
                       >> 1),
        Font.getDefaultFont().stringWidth(titleText),
        Font.getDefaultFont().getHeight()
      );
    } else {
      slots[28] = new Rect(
        slots[11].x + (slots[11].width
                       >> 4),
        slots[11].y + padding,
        labelFont.measureWidth(titleText),
        labelFont.getLineHeight()
      );
    }
    // The stage label's y is centered in the first list row on taller screens and set at the
    // list's top on short ones; its x here is replaced by refreshText, which centers the actual
    // label.
    slots[10] = new Rect(MenuScreen.rectList);
    if (GameAssets.isRussian) {
      if (GameScreen.screenHeight <= 220) {
        slots[13] = new Rect(
          MenuScreen.rectList.x + 5,
          slots[10].y,
          Font.getDefaultFont().stringWidth(stages[7].label),
          Font.getDefaultFont().getHeight()
        );
      } else {
        slots[13] = new Rect(
          MenuScreen.rectList.x + 5,
          slots[10].y + (MenuScreen.rectList.height / MenuScreen.listCountH
                         - Font.getDefaultFont().getHeight()
                         >> 1),
          Font.getDefaultFont().stringWidth(stages[7].label),
          Font.getDefaultFont().getHeight()
        );
      }
    } else if (GameScreen.screenHeight <= 160) {
      slots[13] = new Rect(
        MenuScreen.rectList.x + 5,
        slots[10].y,
        Font.getDefaultFont().stringWidth(stages[7].label),
        Font.getDefaultFont().getHeight()
      );
    } else {
      slots[13] = new Rect(
        MenuScreen.rectList.x + 5,
        slots[10].y + (MenuScreen.rectList.height / MenuScreen.listCountH
                       - labelFont.getLineHeight()
                       >> 1),
        labelFont.measureWidth(stages[7].label),
        labelFont.getLineHeight()
      );
    }
    // Stage picture, centered horizontally and placed directly below the label.
    slots[6] = new Rect(
      GameScreen.screenWidth - sprites[5].getWidth2() >> 1,
      slots[13].getBottom(),
      sprites[5].getWidth2(),
      sprites[5].getHeight2()
    );
    // Each arrow is centered in the gap beside the picture. With the list at x 10, the picture at
    // x 90 and an arrow 20 wide, the left arrow lands at 10 + (90 - 10 - 20 >> 1) = 40. On taller
    // screens the arrows are also centered on the picture vertically, then moved down 5.
    if (GameAssets.isRussian) {
      if (GameScreen.screenHeight <= 220) {
        slots[1] = new Rect(
          slots[10].x + (slots[6].x - slots[10].x - sprites[1].getWidth2()
                         >> 1),
          slots[6].y,
          spriteWidth,
          spriteHeight
        );
        slots[2] = new Rect(
          slots[6].getRight()
            + (slots[10].getRight() - slots[6].getRight() - sprites[2].getWidth2()
               >> 1),
          slots[6].y,
          spriteWidth,
          spriteHeight
        );
      } else {
        slots[1] = new Rect(
          slots[10].x + (slots[6].x - slots[10].x - sprites[1].getWidth2()
                         >> 1),
          slots[6].y + (slots[6].height - sprites[1].getHeight2()
                        >> 1)
            + 5,
          spriteWidth,
          spriteHeight
        );
        slots[2] = new Rect(
          slots[6].getRight()
            + (slots[10].getRight() - slots[6].getRight() - sprites[2].getWidth2()
               >> 1),
          slots[6].y + (slots[6].height - sprites[2].getHeight2()
                        >> 1)
            + 5,
          spriteWidth,
          spriteHeight
        );
      }
    } else if (GameScreen.screenHeight <= 160) {
      slots[1] = new Rect(
        slots[10].x + (slots[6].x - slots[10].x - sprites[1].getWidth2()
                       >> 1),
        slots[6].y,
        spriteWidth,
        spriteHeight
      );
      slots[2] = new Rect(
        slots[6].getRight()
          + (slots[10].getRight() - slots[6].getRight() - sprites[2].getWidth2()
             >> 1),
        slots[6].y,
        spriteWidth,
        spriteHeight
      );
    } else {
      slots[1] = new Rect(
        slots[10].x + (slots[6].x - slots[10].x - sprites[1].getWidth2()
                       >> 1),
        slots[6].y + (slots[6].height - sprites[1].getHeight2()
                      >> 1)
          + 5,
        spriteWidth,
        spriteHeight
      );
      slots[2] = new Rect(
        slots[6].getRight()
          + (slots[10].getRight() - slots[6].getRight() - sprites[2].getWidth2()
             >> 1),
        slots[6].y + (slots[6].height - sprites[2].getHeight2()
                      >> 1)
          + 5,
        spriteWidth,
        spriteHeight
      );
    }
    // Description area, inset a quarter column on the left and narrowed by half a column so both
    // margins match, running from under the picture to the list's bottom.
    if (GameAssets.isRussian) {
      if (GameScreen.screenHeight <= 220) {
        slots[17] = new Rect(
          slots[10].x + (MenuScreen.rectList.width / MenuScreen.listCountW
                         >> 2),
          slots[6].getBottom(),
          slots[10].width
            - (MenuScreen.rectList.width / MenuScreen.listCountW
               >> 1),
          slots[10].getBottom() - slots[6].getBottom()
        );
      } else {
        slots[17] = new Rect(
          slots[10].x + (MenuScreen.rectList.width / MenuScreen.listCountW
                         >> 2),
          slots[6].getBottom() + 5,
          slots[10].width
            - (MenuScreen.rectList.width / MenuScreen.listCountW
               >> 1),
          slots[10].getBottom() - slots[6].getBottom()
        );
      }
    } else if (GameScreen.screenHeight <= 160) {
      slots[17] = new Rect(
        slots[10].x + (MenuScreen.rectList.width / MenuScreen.listCountW
                       >> 2),
        slots[6].getBottom() + 1,
        slots[10].width
          - (MenuScreen.rectList.width / MenuScreen.listCountW
             >> 1),
        slots[10].getBottom() - slots[6].getBottom()
      );
    } else {
      slots[17] = new Rect(
        slots[10].x + (MenuScreen.rectList.width / MenuScreen.listCountW
                       >> 2),
        slots[6].getBottom() + 5,
        slots[10].width
          - (MenuScreen.rectList.width / MenuScreen.listCountW
             >> 1),
        slots[10].getBottom() - slots[6].getBottom()
      );
    }
    // Area for the previous level's text; refreshText moves its y under the main description.
    slots[27] = new Rect(slots[17]);
    // The same height test picks a tighter vertical layout for the bar and markers here and below;
    // Russian text uses it up to 320 pixels, since the default font takes more room.
    if ((GameScreen.screenHeight <= 260)
        || (GameScreen.screenHeight <= 320 && GameAssets.isRussian)) {
      slots[15] = new Rect(
        GameScreen.screenWidth - sprites[8].getWidth2() >> 1,
        GameScreen.screenHeight,
        sprites[8].getWidth2(),
        sprites[8].getHeight2()
      );
    } else if (GameScreen.screenHeight <= 320) {
      slots[15] = new Rect(
        GameScreen.screenWidth - sprites[8].getWidth2() >> 1,
        GameScreen.screenHeight
          - (sprites[8].getHeight2()
             >> 1),
        sprites[8].getWidth2(),
        sprites[8].getHeight2()
      );
    } else {
      slots[15] = new Rect(
        GameScreen.screenWidth - sprites[8].getWidth2() >> 1,
        GameScreen.screenHeight - sprites[8].getHeight2(),
        sprites[8].getWidth2(),
        sprites[8].getHeight2()
      );
    }
    // The bar is three tiles tall and ends at the vertical center of slots[15]; its x and width
    // are set once the marker positions are known.
    int barHeight = 3 * sprites[9].getHeight2();
    slots[16] = new Rect(
      GameScreen.screenWidth >> 1, slots[15].getCenterY() - barHeight, 0, barHeight
    );
    gap = sprites[11].getWidth2() >> 2;
    if ((GameScreen.screenHeight <= 260)
        || (GameScreen.screenHeight <= 320 && GameAssets.isRussian)) {
      // First of three markers; subtracting half a marker, a whole marker and one gap from the
      // screen center leaves the middle marker exactly centered.
      slots[7] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          - (sprites[11].getWidth2()
             >> 1)
          - sprites[11].getWidth2()
          - gap,
        slots[16].y + 5,
        sprites[11].getWidth2(),
        sprites[11].getHeight2()
      );
    } else {
      slots[7] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          - (sprites[11].getWidth2()
             >> 1)
          - sprites[11].getWidth2()
          - gap,
        slots[16].y + (sprites[9].getHeight2()
                       >> 1),
        sprites[11].getWidth2(),
        sprites[11].getHeight2()
      );
    }
    // bar width rounded to whole tiles, two extra for the edges
    int tileCount = (slots[7].width * 3 + (gap << 2)) / sprites[9].getWidth2() + 2;
    // Example: markers 20 wide with a gap of 5 and tiles of 8 give (60 + 20) / 8 + 2 = 12 tiles, a
    // bar 96 wide centered on the screen.
    slots[16].width = tileCount * sprites[9].getWidth2();
    slots[16].x = (GameScreen.screenWidth - slots[16].width
                   >> 1);
    // The pointer sprite rests with a quarter of its width past the bar's right end and an eighth
    // of its height above the bar; advanceAnimation moves it from here.
    slots[14] = new Rect(
      slots[16].getRight() - (sprites[7].getWidth2() * 3
                              >> 2),
      slots[16].y - (sprites[7].getHeight2()
                     >> 3),
      sprites[7].getWidth2(),
      sprites[7].getHeight2()
    );
    if ((GameScreen.screenHeight <= 260)
        || (GameScreen.screenHeight <= 320 && GameAssets.isRussian)) {
      // Price icon; its x is overwritten below to match slots[8].
      slots[9] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          + numFont.measureWidth(Integer.toString(88)),
        slots[7].getBottom() + 5,
        GameAssets.images[52].getWidth(),
        GameAssets.images[52].getHeight()
      );
    } else {
      slots[9] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          + numFont.measureWidth(Integer.toString(88)),
        slots[16].getBottom()
          - sprites[9].getHeight2()
          - (GameAssets.images[52].getHeight()
             >> 1),
        GameAssets.images[52].getWidth(),
        GameAssets.images[52].getHeight()
      );
    }
    if ((GameScreen.screenHeight <= 260)
        || (GameScreen.screenHeight <= 320 && GameAssets.isRussian)) {
      // Price text; its x here is where the icon will start, and refreshText moves it left by the
      // text's width so the price ends where the icon begins.
      slots[8] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          + numFont.measureWidth(Integer.toString(8)),
        slots[7].getBottom() + 5,
        numFont.measureWidth(Integer.toString(999999)),
        numFont.getLineHeight()
      );
    } else {
      slots[8] = new Rect(
        (GameScreen.screenWidth
         >> 1)
          + numFont.measureWidth(Integer.toString(8)),
        slots[9].y + (slots[9].height - numFont.getLineHeight()
                      >> 1),
        numFont.measureWidth(Integer.toString(999999)),
        numFont.getLineHeight()
      );
    }
    slots[9].x = slots[8].x;
    if ((GameScreen.screenHeight <= 260)
        || (GameScreen.screenHeight <= 320 && GameAssets.isRussian)) {
      // Multiplier badge for entries 8 to 10, centered, with the multiplier text centered on it in
      // slots[19].
      slots[18] = new Rect(
        GameScreen.screenWidth - GameAssets.images[53].getWidth() >> 1,
        slots[16].y + 5,
        GameAssets.images[53].getWidth(),
        GameAssets.images[53].getHeight()
      );
    } else {
      slots[18] = new Rect(
        GameScreen.screenWidth - GameAssets.images[53].getWidth() >> 1,
        slots[16].y + (sprites[9].getHeight2()
                       >> 1),
        GameAssets.images[53].getWidth(),
        GameAssets.images[53].getHeight()
      );
    }
    slots[19] = new Rect(
      GameScreen.screenWidth - numFont.measureWidth(multiplier) >> 1,
      slots[18].y + (slots[18].height - numFont.getLineHeight()
                     >> 1),
      numFont.measureWidth(Integer.toString(999999)),
      numFont.getLineHeight()
    );
    // Count badge overhanging the picture's bottom-right corner by half its width; slots[21] holds
    // the count text that refreshText centers on it.
    slots[20] = new Rect(
      slots[6].getRight() - (GameAssets.images[54].getWidth()
                             >> 1),
      slots[6].getBottom() - GameAssets.images[54].getHeight(),
      GameAssets.images[54].getWidth(),
      GameAssets.images[54].getHeight()
    );
    slots[21] = new Rect(
      slots[20].getCenterX(),
      slots[20].getCenterY()
        - (numFont.getLineHeight()
           >> 1),
      numFont.measureWidth(Integer.toString(999999)),
      numFont.getLineHeight()
    );
    moneyText = Integer.toString(GameScene.money);
    // The double backslash in the literal is one backslash character, so the first entry reads
    // (1\11).
    countText = new StringBuffer()
      .append("(")
      .append(current + 1)
      .append("\\")
      .append(stages.length)
      .append(")")
      .toString();
    // Russian text puts the count label at the list's top-left. Otherwise it goes just above the
    // stage label, unless that would rise above the list, in which case it sits 3 pixels inside
    // the top; screens over 320 high use a fixed inset instead.
    if (GameAssets.isRussian) {
      slots[26] = new Rect(
        MenuScreen.rectList.x + 5,
        MenuScreen.rectList.y,
        Font.getDefaultFont().stringWidth(countText),
        Font.getDefaultFont().getHeight()
      );
    } else if (slots[13].y - smallFont.getLineHeight() + 3
               < MenuScreen.rectList.y) {
      slots[26] = new Rect(
        MenuScreen.rectList.x + 5,
        MenuScreen.rectList.y + 3,
        smallFont.measureWidth(countText),
        smallFont.getLineHeight()
      );
    } else if (GameScreen.screenHeight > 320) {
      slots[26] = new Rect(
        MenuScreen.rectList.x + 15,
        MenuScreen.rectList.y + 10,
        smallFont.measureWidth(countText),
        smallFont.getLineHeight()
      );
    } else {
      slots[26] = new Rect(
        MenuScreen.rectList.x + 10,
        slots[13].y - smallFont.getLineHeight() + 3,
        smallFont.measureWidth(countText),
        smallFont.getLineHeight()
      );
    }
    // Must exist before refreshText, which writes its width and height.
    flashRect = new Rect(0, 0, 0, 0);
    refreshText();
    // Cleared last so that paint only runs on a complete layout.
    hidden = false;
  }

  /**
   * The static stages and current are left as they are, so a later layout shows the same entry.
   * Fonts, sprites and rectangles are gone until layout runs again, so refreshText and paint need
   * a fresh layout first.
   */
  public final void release() {
    for (int index = 0; index < slots.length; ++index) {
      slots[index] = null;
    }
    for (int index = 0; index < sprites.length; ++index) {
      if (sprites[index] != null) {
        sprites[index].release();
        sprites[index] = null;
      }
    }
    numFont = null;
    smallFont = null;
    labelFont = null;
    hidden = true;
  }

  /**
   * After the common parts it draws one of two bodies. Entries below id 8 show the description,
   * the three level markers and the next level's price; the others show the description, the count
   * badge, the multiplier badge and the fixed price. Only strings cached by refreshText are drawn,
   * so a change to counts or money appears once it runs again.
   */
  public final void paint(Graphics graphics) {
    if (hidden) return;
    MenuScreen.paintBackground(graphics, false);
    if (GameAssets.isRussian) {
      graphics.setFont(Font.getDefaultFont());
      graphics.setColor(0xFFCC00);
      graphics.drawString(titleText, slots[28].x, slots[28].y, Graphics.TOP | Graphics.LEFT);
    } else {
      labelFont.drawString(graphics, titleText, slots[28]);
    }
    // Frames 0 and 1 of the arrow sprite and of the button sprite give the left and right
    // variants; the icon sprite uses frame 1 on the right button and frame 6 on the left.
    sprites[1].drawAt(graphics, 0, slots[1]);
    sprites[2].drawAt(graphics, 1, slots[2]);
    sprites[3].drawAt(graphics, 0, slots[3]);
    sprites[3].drawAt(graphics, 1, slots[4]);
    sprites[4].drawAt(graphics, 1, rightSlot);
    sprites[4].drawAt(graphics, 6, leftSlot);
    if (GameAssets.images[52] != null) {
      graphics.drawImage(GameAssets.images[52], slots[12].x, slots[12].y, Graphics.TOP | Graphics.LEFT);
    }
    if (numFont != null) {
      // Right-aligns the money so its last digit ends at slots[5].x whatever its length.
      numFont.drawStringAt(
        graphics, moneyText, slots[5].x - numFont.measureWidth(moneyText), slots[5].y, Graphics.TOP | Graphics.LEFT
      );
    }
    if (sprites[5] != null) {
      // The picture frame is chosen by the entry's id.
      sprites[5].drawFrame(
        graphics, stages[current].id, slots[6].x, slots[6].y
      );
    }
    if (GameAssets.isRussian) {
      graphics.setFont(Font.getDefaultFont());
      graphics.setColor(0);
      graphics.drawString(stages[current].label, slots[13].x, slots[13].y, Graphics.TOP | Graphics.LEFT);
    } else if (labelFont != null) {
      labelFont.drawStringAt(
        graphics, stages[current].label, slots[13].x, slots[13].y, Graphics.TOP | Graphics.LEFT
      );
    }
    // The count label is skipped on screens 128 pixels wide or less.
    if (GameScreen.screenWidth > 128) {
      if (GameAssets.isRussian) {
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(0);
        graphics.drawString(countText, slots[26].x, slots[26].y, Graphics.TOP | Graphics.LEFT);
      } else if (smallFont != null) {
        smallFont.drawStringAt(
          graphics, countText, slots[26].x, slots[26].y, Graphics.TOP | Graphics.LEFT
        );
      }
    }
    if (stages[current].id < 8) {
      if (GameAssets.texts[0] != null && textPanel != null) {
        if (stages[current].count <= 3) {
          textPanel.draw(graphics, slots[17], 1, Graphics.TOP | Graphics.LEFT);
          // While state is 10 and the next level is affordable and not yet bought, a filled,
          // outlined box the size of the level prefix covers it, so the prefix disappears for that
          // phase.
          if (state == 10
              && GameScene.money > stages[current].price
              && stages[current].count < 3) {
            graphics.setColor(0xE8B877);
            graphics.fillRect(
              slots[17].x, slots[17].y, flashRect.width, flashRect.height
            );
            graphics.drawRect(
              slots[17].x, slots[17].y, flashRect.width, flashRect.height
            );
          }
        }
        // The previous level's text appears only at counts 1 and 2, on screens taller than 300 and
        // not in Russian, matching when refreshText fills sidePanel.
        if (stages[current].count > 0
            && stages[current].count < 3
            && GameScreen.screenHeight > 300
            && !GameAssets.isRussian) {
          sidePanel.draw(graphics, slots[27], 1, Graphics.TOP | Graphics.LEFT);
        }
      }
      sprites[8].drawAt(graphics, 0, slots[15]);
      sprites[9].drawTiled(graphics, slots[16]);
      // Markers for levels already bought use frame 0 and the rest use frame 1; with count 2,
      // markers 0 and 1 are lit and marker 2 is not.
      for (int slot = 0; slot < 3; ++slot) {
        if (stages[current].count > slot) {
          sprites[11].drawFrame(
            graphics, 0, slots[7].x + slot * (slots[7].width + gap), slots[7].y
          );
        } else {
          sprites[11].drawFrame(
            graphics, 1, slots[7].x + slot * (slots[7].width + gap), slots[7].y
          );
        }
      }
      // At count 3 every level is bought, so no price is shown.
      if (stages[current].count <= 2) {
        if (numFont != null) {
          numFont.drawStringAt(
            graphics, valueText, slots[8].x, slots[8].y, Graphics.TOP | Graphics.LEFT
          );
        }
        if (GameAssets.images[52] != null) {
          graphics.drawImage(GameAssets.images[52], slots[9].x, slots[9].y, Graphics.TOP | Graphics.LEFT);
        }
      }
    } else {
      textPanel.draw(graphics, slots[17], 1, Graphics.TOP | Graphics.LEFT);
      sprites[8].drawAt(graphics, 0, slots[15]);
      sprites[9].drawTiled(graphics, slots[16]);
      // The count badge appears only after at least one purchase.
      if (stages[current].count > 0) {
        if (GameAssets.images[54] != null) {
          graphics.drawImage(GameAssets.images[54], slots[20].x, slots[20].y, Graphics.TOP | Graphics.LEFT);
        }
        if (numFont != null) {
          numFont.drawStringAt(
            graphics, bonusText, slots[21].x, slots[21].y, Graphics.TOP | Graphics.LEFT
          );
        }
      }
      if (GameAssets.images[53] != null) {
        graphics.drawImage(GameAssets.images[53], slots[18].x, slots[18].y, Graphics.TOP | Graphics.LEFT);
      }
      if (numFont != null) {
        numFont.drawStringAt(
          graphics, multiplier, slots[19].x, slots[19].y, Graphics.TOP | Graphics.LEFT
        );
        numFont.drawStringAt(
          graphics, valueText, slots[8].x, slots[8].y, Graphics.TOP | Graphics.LEFT
        );
      }
      if (GameAssets.images[52] != null) {
        graphics.drawImage(GameAssets.images[52], slots[9].x, slots[9].y, Graphics.TOP | Graphics.LEFT);
      }
    }
    // The pointer sprite is hidden while a pointer is in use.
    if (!GameScreen.pointerActive) {
      sprites[7].drawAt(graphics, 0, slots[14]);
    }
    // When the next level is affordable, the marker at index count is drawn lit in every state
    // except 10, so it turns off during that phase; with count 1 only marker 1 is affected.
    if (stages[current].price < GameScene.money && stages[current].id < 8) {
      for (int slot = 0; slot < 3; ++slot) {
        if (stages[current].count < 3
            && stages[current].count == slot
            && state != 10) {
          sprites[11].drawFrame(
            graphics,
            0,
            slots[7].x + slot * (slots[7].width + gap),
            slots[7].y
          );
        }
      }
    }
  }

  // prefers the least upgraded of the first eight stages, in a fixed order
  public static int pickNextStage() {
    int result = -1;
    if (stages == null) return -1;
    // Stages are checked in the order 5, 4, 6, 3, 2, 0, 1, 7; the parallel arrays keep each count
    // beside its stage index.
    byte stageCount = 8;
    int[] counts = new int[stageCount];
    int[] indices = new int[stageCount];
    counts[0] = stages[5].count;
    indices[0] = 5;
    counts[1] = stages[4].count;
    indices[1] = 4;
    counts[2] = stages[6].count;
    indices[2] = 6;
    counts[3] = stages[3].count;
    indices[3] = 3;
    counts[4] = stages[2].count;
    indices[4] = 2;
    counts[5] = stages[0].count;
    indices[5] = 0;
    counts[6] = stages[1].count;
    indices[6] = 1;
    counts[7] = stages[7].count;
    indices[7] = 7;
    int index = 0;
    // Scans for the first entry with no purchases. Once the scan passes the end, the fallback
    // picks the first entry at count 1, then the first at count 2, so a fully bought set of eight
    // falls through to entries 8 to 10.
    do {
      if (index >= counts.length) {
        for (index = 0; index < counts.length; ++index) {
          if (counts[index] == 1) return indices[index];
        }
        for (index = 0; index < counts.length; ++index) {
          if (counts[index] == 2) return indices[index];
        }
        // Among entries 8, 10 and 9, in that order, returns the first that has never been bought
        // and whose price is below money; otherwise it returns 8 plus RandomUtil.randomIndex(3).
        if (stages[8].price < GameScene.money && stages[8].count <= 0) return 8;
        else if (stages[10].price < GameScene.money && stages[10].count <= 0) return 10;
        else if (stages[9].price < GameScene.money && stages[9].count <= 0) return 9;
        else return 8 + RandomUtil.randomIndex(3);
      }
      if (counts[index] == 0) {
        result = indices[index];
        break;
      }
      ++index;
    }
    while (true);
    return result;
  }

  /**
   * Returns true while state is 10 or 20, resetting 20 to 0. The pointer moves only when the entry
   * is affordable and not fully upgraded. At state 10 it rises by speed pixels per call, and at
   * state 0 it goes back to its rest position beside the bar's right end; other states leave it
   * where it is.
   */
  public final boolean advanceAnimation() {
    boolean animating = false;
    if (state == 10 || state == 20) {
      if (state == 20) state = 0;
      animating = true;
    }
    if (stages[current].price < GameScene.money && stages[current].count < 3) {
      if (state == 20) slots[14].y += speed;
      else if (state == 10) slots[14].y -= speed;
      else if (state == 0) {
        slots[14].x = slots[16].getRight() - (sprites[7].getWidth2() * 3
                                              >> 2);
        slots[14].y = slots[16].y - (sprites[7].getHeight2()
                                     >> 3);
      }
    }
    return animating;
  }

  /**
   * Must run after layout and after any change to current, counts or money, because paint only
   * draws the strings and positions cached here.
   */
  public final void refreshText() {
    countText = new StringBuffer()
      .append("(")
      .append(current + 1)
      .append("\\")
      .append(stages.length)
      .append(")")
      .toString();
    // Centers the label; in Russian, on screens up to 320 high, the label is pushed 1 pixel past
    // the end of the count label when centering would overlap it.
    if (GameAssets.isRussian) {
      slots[13].x = GameScreen.screenWidth
                    - Font.getDefaultFont().stringWidth(stages[current].label)
                    >> 1;
      if (slots[13].x < slots[26].x
                        + Font.getDefaultFont().stringWidth(countText)
          && GameScreen.screenHeight <= 320) {
        slots[13].x =
          slots[26].x + Font.getDefaultFont().stringWidth(countText) + 1;
      }
    } else {
      slots[13].x = GameScreen.screenWidth - labelFont.measureWidth(stages[current].label)
                    >> 1;
    }
    labels = new String[] { GameAssets.texts[0].getString(57),
                            GameAssets.texts[0].getString(58),
                            GameAssets.texts[0].getString(59) };
    if (GameAssets.texts[0] != null && textPanel != null) {
      // Each entry owns four consecutive strings, its label followed by descriptions. For current
      // 2 at count 1 the index is 17, so the main text is string 18 after prefix 58, and on tall
      // screens sidePanel gets string 17 after prefix 57.
      int textIndex = 9 + (current << 2);
      if (stages[current].id < 8) {
        String description;
        if (stages[current].count == 0) {
          description = GameAssets.texts[0].getString(textIndex + stages[current].count);
          if (GameAssets.isRussian) {
            flashRect.width = Font.getDefaultFont().stringWidth(labels[0]);
            flashRect.height = Font.getDefaultFont().getHeight();
          } else {
            // flashRect takes the prefix's size so the blink box in paint covers exactly the
            // prefix.
            flashRect.width = smallFont.measureWidth(labels[0]);
            flashRect.height = smallFont.getLineHeight();
          }
          textPanel.setText(new StringBuffer().append(labels[0]).append(" ").append(description).toString(), slots[17].width);
        } else if (stages[current].count < 3) {
          description = GameAssets.texts[0].getString(textIndex + stages[current].count);
          buffer.delete(0, buffer.length());
          if (GameAssets.isRussian) {
            flashRect.width = Font.getDefaultFont().stringWidth(labels[stages[current].count]);
            flashRect.height = Font.getDefaultFont().getHeight();
          } else {
            flashRect.width = smallFont.measureWidth(labels[stages[current].count]);
            flashRect.height = smallFont.getLineHeight();
          }
          buffer.append(labels[stages[current].count]).append(" ").append(description);
          textPanel.setText(buffer.toString(), slots[17].width);
          if (GameScreen.screenHeight > 300) {
            String previousDescription = GameAssets.texts[0].getString(textIndex + stages[current].count - 1);
            buffer.delete(0, buffer.length());
            buffer.append(labels[stages[current].count - 1])
              .append(" ")
              .append(previousDescription);
            sidePanel.setText(buffer.toString(), slots[27].width);
          }
        } else {
          // A fully upgraded entry repeats the third description with the third prefix.
          description = GameAssets.texts[0].getString(textIndex + 2);
          buffer.delete(0, buffer.length());
          buffer.append(labels[2]).append(" ").append(description);
          textPanel.setText(buffer.toString(), slots[17].width);
        }
      } else {
        // Entries 8 to 10 show a single description, the string right after their label.
        textPanel.setText(GameAssets.texts[0].getString(textIndex + 1), slots[17].width);
      }
    }
    // At count 3 valueText keeps its previous value, which paint does not draw then.
    if (stages[current].id < 8) {
      if (stages[current].count <= 2) {
        valueText = Integer.toString(prices[stages[current].count]);
      }
    } else valueText = Integer.toString(stages[current].price);
    bonusText = Integer.toString(stages[current].count);
    slots[21].x = slots[20].getCenterX() - (numFont.measureWidth(bonusText) >> 1);
    // Right-aligns the price so it ends at the screen center plus the width of one digit, where
    // the price icon begins.
    slots[8].x = (GameScreen.screenWidth >> 1) + numFont.measureWidth(Integer.toString(8))
                 - numFont.measureWidth(valueText);
    // Places the previous-level text directly under however many lines the main description
    // wrapped to.
    slots[27].y = slots[17].y + textPanel.getTextHeight();
    moneyText = Integer.toString(GameScene.money);
  }

  /**
   * Clears the score, copies the purchase counts of the first eight entries into PlayerStatus and
   * flags them as pending; entries 8 to 10 are not copied.
   */
  public static void saveStats() {
    GameScene.score = 0;
    for (int index = 0; index < 8; ++index) {
      PlayerStatus.upgrades[index] = stages[index].count;
    }
    PlayerStatus.upgradePending = true;
  }

  /**
   * The only place state goes up; advanceAnimation is what wraps 20 back to 0.
   */
  public final void advanceState() {
    ++state;
  }

  /**
   * Returns true only when money is below the price, and in that case changes nothing. Otherwise
   * it returns false, even when the entry is already at count 3 and nothing is bought. Cached
   * strings are left for refreshText to update.
   */
  public static boolean tryUpgrade() {
    boolean insufficient = false;
    if (GameScene.money < stages[current].price) return true;
    if (stages[current].id < 8) {
      if (stages[current].count <= 2) {
        // Pays the price of the level just bought, then loads the next level's price: from count
        // 0, price 10000 and money 25000, it leaves count 1, money 15000 and price 15000. After
        // count 3 the price stays at 20000.
        ++stages[current].count;
        GameScene.money -= stages[current].price;
        if (stages[current].count <= 2) {
          stages[current].price = prices[stages[current].count];
        }
      }
    } else {
      // Entries 8 to 10 keep a fixed price and gain step, three, per purchase.
      Slot stage = stages[current];
      stage.count += step;
      GameScene.money -= stages[current].price;
    }
    return insufficient;
  }

  /**
   * Steps forward through the eleven entries, wrapping from 10 to 0.
   */
  public static void nextStage() {
    if (current < 10) ++current;
    else current = 0;
  }

  /**
   * Steps back, wrapping from 0 to 10.
   */
  public static void prevStage() {
    if (current > 0) --current;
    else current = 10;
  }
}

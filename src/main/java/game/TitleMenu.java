/*
 * Runs the title screen and the screens reached from it: a main menu whose labels slide in and
 * fold up after confirmation, a music toggle, paged help and about text, an exit confirmation and
 * a two-image link page. It also runs the character selection scene, the scrolling intro and the
 * prompts before and after an online battle. All state is in static fields. The update methods
 * read keys and change state. The draw methods paint, and they also advance counters and
 * animations. update, render and handlePointer all switch on menuState and pass work to each other
 * through flags such as introRunning and pendingAction. Two hashtables keyed by record id hold
 * Equipment records.
 */
package game;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.sound.SoundManager;

public final class TitleMenu {

    /**
     * Picks the screen for update, render and handlePointer: 0 main menu, 1 and 3 the shop panel,
     * 4 music options, 5 help pages, 6 about pages, 7 exit confirmation, 8 the two-image link
     * page.
     */
    static byte menuState;
    /**
     * Meaning depends on menuState: an index into menuLabels on the main menu, an index into
     * musicLabels on the music screen, and a page number on the help and about screens.
     */
    private static int menuCursor;
    /**
     * Set to 1 to start the intro's black fade-out in drawIntro; set to -1 once the fade has
     * finished.
     */
    private static byte effectPhase;
    /**
     * Value returned by drawScrollingText; the intro leaves phase 0 once introTimer is 40 or more
     * past it.
     */
    private static int textScrollEnd;
    private static int introTimer;
    /**
     * Alpha of the intro's black overlay. It is shifted into the top byte of the fill colour,
     * starts at 255 and drops by 5 per frame.
     */
    private static short fadeAlpha;
    /**
     * Vertical position of the scrolling text on the link page and the battle start screen; it is
     * decremented to move the text up.
     */
    private static int scrollOffset;
    /**
     * Height of the scrolled text as last reported by the text renderer; once -scrollOffset passes
     * it, the text restarts.
     */
    private static int scrollLimit;
    private static int animTick;
    private static Image backgroundImage;
    private static Image menuSprite;
    private static Image[] menuItemImages;
    private static Image menuBarImage;
    private static Image menuHighlightImage;
    private static Image renyiImage;
    private static Image[] wonderImages;
    private static short frameCounter;
    private static short characterIndex;
    private static String displayText;
    private static String statusText;
    /**
     * Set once a music choice is confirmed; a second confirm then leaves the screen.
     */
    private static boolean optionSelected;
    /**
     * On the music screen, true while the "on" choice is marked; render uses it to choose which
     * pair of images to draw.
     */
    private static boolean confirmOpen;
    private static boolean unlocked;
    /**
     * Request list for the background loader; startLoading puts animation index 34 in it, the slot
     * loadAssets checks.
     */
    public static int[] pendingLoad;
    public static Image loadImage;
    private static int wonderIndex;
    /**
     * Main-menu cursor restored when a sub-screen goes back to state 0.
     */
    private static int returnIndex;
    private static byte introPhase;
    /**
     * Set by render when the fold-up animation ends; the next update acts on menuCursor and then
     * clears it.
     */
    private static boolean pendingAction;
    /**
     * True while the main menu plays its fold-up animation after the confirm key.
     */
    private static boolean introRunning;
    /**
     * Asks drawMenuItems to recompute the menu rectangle used by the fold-up animation; cleared
     * once that is done.
     */
    private static boolean layoutPending;
    /**
     * False while the blinking press-any-key prompt is shown; menu navigation and the label
     * slide-in wait for it.
     */
    public static boolean menuReady;
    private static byte blinkCounter;
    private static int fadeCounter;
    private static boolean quitDialogOpen;
    /**
     * introFrames, introVelocity and introOffset drive the fold-up animation in render, and all
     * three are reset to zero when it ends.
     */
    private static int introFrames;
    private static int introVelocity;
    private static int menuHeight;
    private static int menuWidth;
    private static int menuX;
    private static int menuY;
    private static int menuTopMargin;
    private static int menuItemHeight;
    /**
     * Number of blank entries in menuLabels, counted once in drawMenuItems; it sets the count of
     * visible rows and pushes the menu down by 16 pixels per blank.
     */
    private static int skippedItems;
    private static int pageCount;
    private static int introOffset;
    private static int menuSpacing;
    private static boolean itemsNeedInit;
    /**
     * One entry per label: [0] current x, [1] slide speed, [2] 1 once the label has passed its
     * resting place.
     */
    private static short[][] itemOffsets;
    public static String[] opponentStats;
    /**
     * Row of the highlight bar among visible rows only, so blank labels do not count; it is kept
     * in step with menuCursor by handleMenuNavigation and taps.
     */
    private static short selectedItem;
    /**
     * Action index played on animation 34 by the backdrop and the selection scene. The main menu
     * draws its items only while this is 0.
     */
    private static int menuAnimState;
    /**
     * Frame state passed to advanceFrame for animation 34. selectorTarget is the same for the
     * character sprite. The selection scene zeroes both to restart them.
     */
    private static short[] selectorPos;
    private static short[] selectorTarget;
    public static boolean loadingFlag;
    private static String[] menuLabels;
    private static final String[] musicLabels;
    static int pendingMenuReset;
    public static boolean needsReload;
    /**
     * True until the last label finishes sliding in; update ignores main-menu keys until then.
     */
    private static boolean menuSliding;
    public static byte battleCount;
    private static boolean firstFrame;
    private static AnimationSet characterSprite;
    private static Image[] battleImages;
    /**
     * Indexed [layer][copy]: x positions of the two copies of each scrolling layer in the
     * selection scene.
     */
    private static short[][] battleScroll;
    private static boolean selectionChanged;
    public static boolean guestMode;
    public static int barHalfHeight;
    private static int barColor;
    private static int barBorderColor;
    private static int barFillColor;
    public static boolean barAnimDone;
    /**
     * Multiple of half the selector width by which drawCharacterSelector shifts its arrow. Setting
     * it to slotMax (100) starts the slide-in again.
     */
    public static byte slotOffset;
    public static byte slotMax;
    /**
     * Four layout sets picked by getLayout. Each rect is {-1, x, y, width, height}. Sets 0 to 2
     * have a bar rect and a selector rect; set 3 has only a bar rect.
     */
    private static int[][][] menuLayouts;
    /**
     * recordsByKey holds one accumulated Equipment per kind, keyed by id; savedRecords holds
     * records as given, keyed by id.
     */
    public static Hashtable recordsByKey;
    public static Hashtable savedRecords;

    /**
     * Moves a cursor through entries on key 10 (forward) or key 5 (back) and skips null or empty
     * entries. Any other input returns currentIndex unchanged. For menuLabels it also moves
     * selectedItem, wrapping within the non-blank count. For example, forward from 1 lands on
     * index 3 because index 2 is blank, and selectedItem goes from 1 to 2.
     */
    private static int handleMenuNavigation(String[] entries, int currentIndex) {
        if (KeyInput.isPressed(10)) {
            if (entries == menuLabels && ++selectedItem > menuLabels.length - skippedItems - 1) {
                selectedItem = 0;
            }
            int idx = (currentIndex + 1) % entries.length;
            // Every entry must be non-blank somewhere in the array, or this scan never ends.
            while (entries[idx] == null || entries[idx].equals("")) {
                idx = ++idx % entries.length;
            }
            return idx;
        }
        if (KeyInput.isPressed(5)) {
            if (entries == menuLabels && --selectedItem < 0) {
                selectedItem = (short) (menuLabels.length - skippedItems - 1);
            }
            int idx = currentIndex - 1;
            if (idx < 0) {
                idx = entries.length - 1;
            }
            while (entries[idx] == null || entries[idx].equals("")) {
                if (--idx > entries.length - 1) {
                    idx = 0;
                }
            }
            return idx;
        }
        return currentIndex;
    }

    /**
     * Builds the selection scene's info text, with parts joined by '&': the name, then level,
     * kills and completed titles. The numbers come from the save record of character
     * characterIndex + 1 when it loads. It also sets unlocked, which drawBattleScene and the
     * confirm key depend on.
     */
    private static String buildStatusText() {
        unlocked = false;
        StringBuffer buf = new StringBuffer();
        if (RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, characterIndex + 1)) {
            // Character 0 is forced usable on both paths, so the first hero always reads as
            // unlocked.
            RmsSaveManager.warriorInUse[0] = true;
            if (RmsSaveManager.warriorInUse[characterIndex]) {
                unlocked = true;
            }
            buf.append(TextTables.heroInfo[characterIndex][1]);
            buf.append("&Level" + RmsSaveManager.saveSlots[RmsSaveManager.currentSlot - 1].stats[0]);
            buf.append("&Kill:" + CGame.killCount);
            int medals = 0;
            // Titles counts finished achievements; for example, three true flags give "&Titles:3".
            for (int i = 0; i < Achievements2.finished.length; ++i) {
                if (Achievements2.finished[i]) {
                    ++medals;
                }
            }
            buf.append("&Titles:" + medals);
        } else {
            RmsSaveManager.warriorInUse[0] = true;
            buf.append(TextTables.heroInfo[characterIndex][1]);
            if (RmsSaveManager.warriorInUse[characterIndex]) {
                unlocked = true;
            }
            // With no save record, a locked hero shows only its name, while an unlocked one shows
            // the starting values.
            if (unlocked) {
                buf.append("&Level1");
                buf.append("&Kill:" + 0);
                buf.append("&Titles:" + 0);
            }
        }
        return buf.toString();
    }

    /**
     * Prepares the main menu. It starts the background load of animation 34 if that is missing,
     * resets the cursor, selection and slot, and cuts the menu sprite sheet into one image per
     * label. It then starts title music when music is on. drawMenuItems calls it again whenever
     * releaseAssets has dropped the item images.
     */
    public static void loadAssets() {
        if (CGame.animations[34] == null) {
            // loadingFlag keeps drawMenuBackdrop from drawing animation 34 while it loads.
            loadingFlag = true;
            startLoading();
        }
        menuCursor = 0;
        selectedItem = 0;
        RmsSaveManager.titleActive = true;
        CGame.onlineBattle = false;
        CGame.currentSlot = 0;
        pendingMenuReset = 0;
        backgroundImage = ResourceLoader.loadCachedImage("fengmian", backgroundImage);
        loadImage = ResourceLoader.loadCachedImage("load", loadImage);
        byte id = 44;
        CGame.counters[id] = 0;
        if (menuSprite == null) {
            menuSprite = ResourceLoader.loadImage("MMchar");
        }
        menuItemImages = new Image[menuLabels.length];
        // Sprite rows follow label indices, blank entry included, with menuItemHeight (27) pixels
        // per row: "Options" at index 3 is cut from y = 81.
        for (int i = 0; i < menuLabels.length; ++i) {
            if (menuLabels[i] != null && !menuLabels[i].equals("")) {
                menuItemImages[i] = Image.createImage(menuSprite, 0, menuItemHeight * i, menuSprite.getWidth(), menuItemHeight, 0);
            }
        }
        // The full sheet is released once it has been sliced; only the cut images stay.
        menuSprite = null;
        menuBarImage = ResourceLoader.loadCachedImage("zibeijing_c", menuBarImage);
        menuHighlightImage = ResourceLoader.loadCachedImage("zibeijing_b", menuHighlightImage);
        introRunning = false;
        CGame.prepareTitle();
        if (CGame.bMusicOn) {
            SoundManager.stopMusic(0);
            SoundManager.playMusicBG((byte) 1);
        }
    }

    /**
     * Maps a tap to the action for the current screen. Rectangles are given as corner coordinates
     * {x1, y1, x2, y2} on the 400×240 screen. Most screens turn the tap into a key code sent
     * through game.keyPressed, so the tap goes through the same code as a key press.
     */
    public static void handlePointer(CGame game, int mx, int my) {
        short[] bounds;
        switch (menuState) {
            case 4:
            {
                bounds = new short[]{21, 100, 140, 186};
                // Tapping the "on" or "off" image applies the choice at once and updates
                // confirmOpen so the render highlight follows.
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    CGame.bMusicOn = true;
                    confirmOpen = true;
                    SoundManager.playMusic(1, (byte) 1);
                    break;
                }
                bounds = new short[]{276, 92, 393, 173};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    CGame.bMusicOn = false;
                    confirmOpen = false;
                    SoundManager.stopMusic(1);
                    break;
                }
                bounds = new short[]{360, 200, 400, 240};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    returnToMenu();
                }
                break;
            }
            case 5:
            case 6:
            case 8:
            {
                if (menuState == -7) {
                    bounds = new short[]{79, 243, 108, 265};
                    if (ResourceLoader.containsPoint(mx, my, bounds)) {
                        game.keyPressed(3);
                    } else {
                        bounds = new short[]{129, 243, 161, 265};
                        if (ResourceLoader.containsPoint(mx, my, bounds)) {
                            game.keyPressed(4);
                        }
                    }
                }
                bounds = new short[]{340, 180, 400, 240};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    game.keyPressed(7);
                    break;
                }
                bounds = new short[]{0, 180, 60, 240};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    game.keyPressed(6);
                }
                break;
            }
            case 7:
            {
                // The exit screen splits into left and right halves, each sending one soft-key
                // code.
                bounds = new short[]{0, 0, 200, 240};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    game.keyPressed(6);
                    break;
                }
                bounds = new short[]{200, 0, 400, 240};
                if (ResourceLoader.containsPoint(mx, my, bounds)) {
                    game.keyPressed(7);
                }
                break;
            }
            case 3:
            case 1:
            {
                ShopScreen.handlePointerPress(game, mx, my);
                break;
            }
            case 0:
            {
                // Before the menu is ready, any tap acts like a key and dismisses the
                // press-any-key prompt.
                if (!menuReady) {
                    game.keyPressed(5);
                    break;
                }
                // Six tappable rows 33 pixels apart between x 136 and 266. A tap at y = 80 falls
                // in row 2 (79 to 110), so selectedItem becomes 2 and the cursor becomes label 3.
                // A tap on the row already under the cursor confirms it.
                for (int i = 0; i < 6; ++i) {
                    int itemY = i * 33;
                    if (mx > 136 && mx < 266 && my > itemY + 13 && my < itemY + 44) {
                        selectedItem = (byte) i;
                        // entries from the third on sit one slot further because of the blank label
                        if (i >= 2) {
                            ++i;
                        }
                        if (i != menuCursor) {
                            menuCursor = (byte) i;
                        } else {
                            game.keyPressed(5);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Wraps text to 380-pixel lines into CGame.pageLines and counts pages of six lines, rounding
     * up: 13 lines give (12 / 6) + 1 = 3 pages. Empty text still gives one page, because -1 / 6
     * truncates to 0. It also returns the cursor to page 0.
     */
    private static void loadPageText(String label) {
        CGame.pageLines = null;
        String text = label;
        CGame.pageLines = ResourceLoader.splitLines(text, GameData.font, 380);
        pageCount = (CGame.pageLines.length - 1) / 6 + 1;
        menuCursor = 0;
    }

    /**
     * Paints the current screen. The quit dialog, when open, replaces every menuState screen. Some
     * states also advance animation here: the link page scrolls its text, and the main menu runs
     * its fold-up animation and hands off to update through pendingAction.
     */
    public static void render(Graphics g) {
        if (TitleMenu.quitDialogOpen) {
            CGame.clearScreen(g, 0);
            // Anchor 33 is HCENTER|BOTTOM; 36 and 40 place the soft-key labels at the bottom-left
            // and bottom-right corners.
            TextDrawer.drawString(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f", 200, 98, 33, 16777215);
            TextDrawer.drawString(g, "\u5e76\u8bbf\u95eeQQ\u6e38\u620f\u4e2d\u5fc3", 200, 142, 33, 16777215);
            TextDrawer.drawString(g, "\u786e\u5b9a", 2, 235, 36, 16777215);
            TextDrawer.drawString(g, "\u8fd4\u56de", 398, 235, 40, 16777215);
        } else {
            switch (menuState) {
                case 8:
                {
                    CGame.clearScreen(g, 0);
                    g.drawImage(wonderImages[wonderIndex], 200, 1, 17);
                    CGame.drawSoftKeys(g, "\u4e0b\u8f7d", "\u8fd4\u56de", 240895, -1);
                    ++animTick;
                    --scrollOffset;
                    // When the text has scrolled past its reported height, it restarts from the
                    // bottom of the text area, whose height is 200 minus the image height minus
                    // 30.
                    if (-scrollOffset > scrollLimit) {
                        scrollOffset = 200 - wonderImages[wonderIndex].getHeight() - 30;
                    }
                    // The returned height is read on the next frame's check, so a change of text
                    // takes effect one frame late.
                    scrollLimit = TextRenderer.wrapTextFixed(g, ShopManager.extraTexts[(wonderIndex << 1) + 8], scrollOffset, 20, wonderImages[wonderIndex].getHeight() + 1 + 15, 360, 200 - wonderImages[wonderIndex].getHeight() - 30, 6, 17, 16777215, -1);
                    TextDrawer.drawString(g, "<<", 186, 200, 40, 8421504, 16777215);
                    TextDrawer.drawString(g, String.valueOf(wonderIndex + 1), 200, 200, 33, 8421504, 16777215);
                    TextDrawer.drawString(g, ">>", 214, 200, 36, 8421504, 16777215);
                    break;
                }
                case 4:
                {
                    CGame.clearScreen(g, 0);
                    g.drawImage(CGame.optionsImage, 0, 0, 0);
                    if (confirmOpen) {
                        g.drawImage(CGame.musicOnSelected, 41, 119, 0);
                        g.drawImage(CGame.musicOffIdle, 311, 119, 0);
                        break;
                    }
                    g.drawImage(CGame.musicOnIdle, 41, 119, 0);
                    g.drawImage(CGame.musicOffSelected, 311, 119, 0);
                    break;
                }
                case 7:
                {
                    CGame.clearScreen(g, 0);
                    g.drawImage(CGame.exitImage, 0, 0, 0);
                    g.drawImage(CGame.exitYesImage, 41, 119, 0);
                    g.drawImage(CGame.exitNoImage, 311, 119, 0);
                    break;
                }
                case 5:
                case 6:
                {
                    CGame.clearScreen(g, 0);
                    if (menuState == 6) {
                        CGame.openedFromPause = false;
                        // Wraps an out-of-range page cursor. With 3 pages, -1 becomes 2 and 3
                        // becomes 0.
                        if (menuCursor >= pageCount || menuCursor < 0) {
                            menuCursor = (menuCursor + pageCount) % pageCount;
                        }
                        int from = menuCursor * 6;
                        for (int i = 0; i < 6 && from + i < CGame.pageLines.length; ++i) {
                            TextDrawer.drawString(g, CGame.pageLines[from + i], 200, i * 25 + 50, 33, 16777215, -1);
                        }
                        g.drawImage(CGame.aboutFrame, 0, 0, 0);
                        // The lines are drawn again after the frame image so the text stays on top
                        // of it.
                        for (int i = 0; i < 6 && from + i < CGame.pageLines.length; ++i) {
                            TextDrawer.drawString(g, CGame.pageLines[from + i], 200, i * 25 + 50, 33, 16777215, -1);
                        }
                    }
                    if (menuState == 5) {
                        g.drawImage(CGame.helpImage, 0, 0, 0);
                        for (int i = 0; i < 6 && menuCursor * 6 + i < CGame.pageLines.length; ++i) {
                            TextDrawer.drawString(g, CGame.pageLines[menuCursor * 6 + i], 200, i * 25 + 50, 33, 16777215, -1);
                        }
                    }
                    // The "<<" and ">>" arrows appear only when an earlier or later page exists.
                    if (menuCursor != 0) {
                        TextDrawer.drawString(g, "<<", 186, 200, 40, 8421504, 16777215);
                    }
                    if (menuCursor != pageCount - 1) {
                        TextDrawer.drawString(g, ">>", 214, 200, 36, 8421504, 16777215);
                        break;
                    }
                    break;
                }
                case 3:
                case 1:
                {
                    CGame.clearScreen(g, 0);
                    drawMenuBackdrop(g);
                    // -2147483648 is 0x80000000: black with a half alpha byte, used here to dim
                    // the backdrop behind the shop panel.
                    ResourceLoader.fillRect(g, 0, 0, 400, 240, -2147483648);
                    ShopScreen.paintPanel(g);
                    break;
                }
                case 0:
                {
                    drawMenuBackdrop(g);
                    // While animation 34 plays a non-zero action, only the backdrop is drawn.
                    if (menuAnimState != 0) {
                        break;
                    }
                    if (!introRunning) {
                        drawMenuItems(g);
                        break;
                    }
                    ResourceLoader.fillScreen(g, -2147483648);
                    // Speed grows by 2 each frame and is multiplied by the frame count, so the
                    // clip shrinks faster and faster: 2, then 8, then 18 pixels.
                    introVelocity += 2;
                    ++introFrames;
                    introOffset -= introVelocity * introFrames;
                    // The clip height is the shrinking offset, so the drawn items disappear from
                    // the bottom upward.
                    g.setClip(menuX, menuY, menuWidth, introOffset);
                    drawMenuItems(g);
                    g.drawImage(menuHighlightImage, 200, menuY + introOffset, 33);
                    int last = menuItemImages.length - 1;
                    // Finds the last non-blank label; its image is drawn riding the moving edge.
                    while (true) {
                        if (menuLabels[last] != null && !menuLabels[last].equals("")) {
                            break;
                        }
                        --last;
                    }
                    g.drawImage(menuItemImages[last], 200, menuY + introOffset, 33);
                    // Once the edge reaches the menu top, the animation ends. pendingAction lets
                    // update run the chosen entry, and layoutPending makes the next drawMenuItems
                    // measure the menu again.
                    if (introOffset <= menuY) {
                        pendingAction = true;
                        introRunning = false;
                        layoutPending = true;
                        introFrames = 0;
                        introOffset = 0;
                        introVelocity = 0;
                        menuHeight = 0;
                        menuWidth = 0;
                        menuX = 0;
                        menuY = 0;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the animated bar for the first rect of the layout set chosen by tag.
     */
    public static final void drawLayout(Graphics g, int slot) {
        drawProgressBar(g, getLayout(slot)[0]);
    }

    /**
     * Draws a bar that opens vertically around the middle of rect cfg, 4 pixels wider on each
     * side, with an outer border line and an inner line. Each call grows barHalfHeight by 16 up to
     * half the rect height. For height 60 it goes 8, 24, 30, and the next call sets barAnimDone.
     * barHalfHeight is not reset here.
     */
    public static final void drawProgressBar(Graphics g, int[] cfg) {
        ResourceLoader.fillRect(g, cfg[1] - 4, cfg[2] + cfg[4] / 2 - barHalfHeight - 2, cfg[3] + 8, barHalfHeight << 1, barColor);
        g.setColor(barBorderColor);
        g.drawRect(cfg[1] - 4 - 1, cfg[2] + cfg[4] / 2 - barHalfHeight - 2 - 1, cfg[3] + 8 + 1, (barHalfHeight << 1) + 1);
        g.setColor(barFillColor);
        g.drawRect(cfg[1] - 4, cfg[2] + cfg[4] / 2 - barHalfHeight - 2, cfg[3] + 8 - 1, (barHalfHeight << 1) - 1);
        if (barHalfHeight < cfg[4] >> 1) {
            barHalfHeight += 16;
            barHalfHeight = ((barHalfHeight < cfg[4] >> 1) ? barHalfHeight : (cfg[4] >> 1));
        } else {
            barAnimDone = true;
        }
    }

    /**
     * Stores r under its id, replacing any record with the same id; always returns true.
     */
    public static boolean saveRecord(Equipment r) {
        savedRecords.put(String.valueOf(r.getId()), r);
        return true;
    }

    /**
     * Adds delta to attribute 2 of the first stored record of the same kind as r. If none exists,
     * r is stored with delta as its starting value. Hashtable order is unspecified, so if several
     * stored records match, which one is updated is not defined. Always returns true.
     */
    public static boolean addRecordScore(Equipment r, int delta) {
        Enumeration keys = recordsByKey.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Equipment stored = (Equipment) recordsByKey.get(key);
            if (Equipment.isSameKind(stored, r)) {
                stored.attributes[2] += delta;
                return true;
            }
        }
        // The narrowing cast keeps only the low 16 bits of delta.
        r.attributes[2] = (short) delta;
        recordsByKey.put(String.valueOf(r.getId()), r);
        return true;
    }

    /**
     * Maps the four consecutive tags 327680 to 327683 onto menuLayouts 0 to 3. Any other tag
     * returns null, so callers must pass one of the four.
     */
    public static final int[][] getLayout(final int tag) {
        switch (tag) {
            case 327680: {
                return TitleMenu.menuLayouts[0];
            }
            case 327681: {
                return TitleMenu.menuLayouts[1];
            }
            case 327682: {
                return TitleMenu.menuLayouts[2];
            }
            case 327683: {
                return TitleMenu.menuLayouts[3];
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Drops the menu images and marks the title as inactive. A later drawMenuItems sees the null
     * image array and reloads through loadAssets.
     */
    public static void releaseAssets() {
        menuSprite = null;
        menuBarImage = null;
        menuHighlightImage = null;
        introRunning = false;
        RmsSaveManager.titleActive = false;
        menuItemImages = null;
    }

    /**
     * Shows the battle outcome, picked by battleWon, with yes/no soft keys. updateUploadPrompt
     * handles the keys.
     */
    public static void drawUploadPrompt(Graphics g) {
        CGame.clearScreen(g, 0);
        ResourceLoader.drawTextBlock(g, ((CGame.battleWon ? "\u6218\u6597\u80dc\u5229" : "\u6218\u6597\u5931\u8d25") + "\uff0c\u662f\u5426\u4e0a\u4f20\u79ef\u5206"), 0, 2, 396, 236, 17, false);
        g.drawString("\u662f", 10, 235, 36);
        g.drawString("\u5426", 390, 235, 40);
    }

    /**
     * Draws the selector arrow and label for the second rect of the tag's layout set. For the
     * first two tags it also steps slotOffset toward 0. For 327680 it goes 100 → -2 → -1 → 0, and
     * for 327681 it goes 100 → 2 → 1 → 0, so the arrow slides in from the left or the right by
     * half-width steps. The tag's set must have a second rect.
     */
    public static void drawCharacterSelector(Graphics g, int mode) {
        int[] layout = getLayout(mode)[1];
        switch (mode) {
            case 327680: {
                if (slotOffset == slotMax) {
                    slotOffset = -2;
                } else {
                    ++slotOffset;
                    slotOffset = ((slotOffset < 0) ? slotOffset : 0);
                }
                break;
            }
            case 327681: {
                if (slotOffset == slotMax) {
                    slotOffset = 2;
                } else {
                    --slotOffset;
                    slotOffset = ((slotOffset > 0) ? slotOffset : 0);
                }
                break;
            }
        }
        // Layout 0's rect {-1, 2, 160, 103, 16} gives halfWidth 51; at slotOffset -2 the arrow is
        // at x = 2 - 102 = -100.
        final int halfWidth = layout[3] >> 1;
        g.drawImage(CGame.selectorArrow, layout[1] + slotOffset * halfWidth, layout[2] + layout[4], 36);
        TextDrawer.drawString(g, CGame.selectorLabel, layout[1] + halfWidth + halfWidth * slotOffset, layout[2], 17, CGame.selectorColor);
    }

    /**
     * Handles keys for the current screen. On the main menu, confirm does not act at once. It
     * starts the fold-up animation, and the chosen entry runs on the first update after render
     * sets pendingAction. After that entry runs, releaseAssets frees the menu images.
     */
    public static void update() {
        switch (menuState) {
            case 0: {
                // Keys wait for the press-any-key prompt and the label slide-in to finish.
                if (!menuReady || TitleMenu.menuSliding) {
                    break;
                }
                // Navigation runs before the quit-dialog check, so arrows still move the hidden
                // cursor while the dialog is open.
                menuCursor = handleMenuNavigation(menuLabels, menuCursor);
                if (TitleMenu.quitDialogOpen) {
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        try {
                            ShopManager.openLink(1);
                            CGame.running = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        TitleMenu.quitDialogOpen = false;
                        break;
                    }
                    break;
                } else {
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        introRunning = true;
                    }
                    if (pendingAction) {
                        // The cursor holds a menuLabels index, so 3 is "Options" and 6 is "Exit".
                        // returnIndex records where to land on return.
                        switch (menuCursor) {
                            case 0: {
                                ShopScreen.entryMode = 0;
                                returnIndex = 0;
                                menuState = 1;
                                CGame.prepareShop();
                                ShopScreen.resetSelection();
                                break;
                            }
                            case 1: {
                                ShopScreen.entryMode = 1;
                                returnIndex = 1;
                                menuState = 3;
                                CGame.prepareShop();
                                ShopScreen.resetSelection();
                                break;
                            }
                            case 2: {
                                TitleMenu.quitDialogOpen = true;
                                break;
                            }
                            case 3: {
                                returnIndex = 3;
                                menuState = 4;
                                // The music screen opens with its cursor and highlight matching
                                // the current setting: 0 for on, 1 for off.
                                menuCursor = CGame.bMusicOn ? 0 : 1;
                                confirmOpen = CGame.bMusicOn;
                                break;
                            }
                            case 4: {
                                returnIndex = 4;
                                menuState = 5;
                                loadPageText(CGame.helpTexts[0]);
                                break;
                            }
                            case 5: {
                                returnIndex = 5;
                                menuState = 6;
                                loadPageText(CGame.aboutTexts[0]);
                                break;
                            }
                            case 6: {
                                returnIndex = 6;
                                menuState = 7;
                                break;
                            }
                            case -3: {
                                CGame.linkRequested = true;
                                try {
                                    ShopManager.openLink(7);
                                    Thread.sleep(100L);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                break;
                            }
                            case -7: {
                                returnIndex = -7;
                                menuState = 8;
                                wonderImages = new Image[2];
                                wonderIndex = 0;
                                wonderImages[wonderIndex] = ResourceLoader.loadImage("wonder" + (wonderIndex + 1));
                                break;
                            }
                        }
                        pendingAction = false;
                        // Item images are freed here and reloaded by drawMenuItems when the menu
                        // is shown again.
                        releaseAssets();
                        break;
                    }
                    break;
                }
            }
            case 1:
            case 3: {
                ShopScreen.updateMenu();
                break;
            }
            case 4: {
                // Two steps: the first confirm applies and marks the choice; after that, confirm
                // leaves the screen and back only clears the mark.
                if (!optionSelected) {
                    menuCursor = handleMenuNavigation(musicLabels, menuCursor);
                    if (KeyInput.isPressed(327680)) {
                        optionSelected = true;
                        // The marked choice takes effect as a tap on it does.
                        CGame.bMusicOn = confirmOpen = menuCursor == 0;
                        if (confirmOpen) SoundManager.playMusic(1, (byte) 1); else SoundManager.stopMusic(1);
                        break;
                    }
                    if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        returnToMenu();
                        break;
                    }
                    break;
                } else {
                    if (KeyInput.isPressed(327680)) {
                        returnToMenu();
                        optionSelected = false;
                        break;
                    }
                    if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        optionSelected = false;
                        break;
                    }
                    break;
                }
            }
            case 5:
            case 6: {
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    // Back returns to the title unless the page was opened from pause. The about
                    // screen clears openedFromPause on every frame it is drawn.
                    if (!CGame.openedFromPause) {
                        menuState = 0;
                        CGame.pageLines = null;
                        menuCursor = returnIndex;
                        CGame.setState((byte) 2);
                    } else {
                        CGame.setState((byte) 4);
                    }
                }
                // Keys 8 and 4 turn pages, clamped to 0 .. pageCount - 1.
                if (KeyInput.isPressed(8)) {
                    if (menuCursor < pageCount - 1) {
                        ++menuCursor;
                        break;
                    }
                    break;
                } else {
                    if (KeyInput.isPressed(4) && menuCursor > 0) {
                        --menuCursor;
                        break;
                    }
                    break;
                }
            }
            case 7: {
                if (KeyInput.isPressed(327680)) {
                    CGame.destroyGame();
                }
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    menuState = 0;
                    menuCursor = returnIndex;
                    break;
                }
                break;
            }
            case 8: {
                if (KeyInput.isPressed(65536)) {
                    try {
                        // Link number depends on the image shown: 7 for the first and 9 for the
                        // second.
                        ShopManager.openLink((wonderIndex << 1) + 7);
                        Thread.sleep(100L);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    break;
                }
                if (KeyInput.isPressed(131072)) {
                    clearWonderImages();
                    break;
                }
                // Both direction keys advance by one modulo 2, so each simply switches to the
                // other image and loads it again.
                if (KeyInput.isPressed(4)) {
                    wonderIndex = ++wonderIndex % 2;
                    wonderImages[wonderIndex] = ResourceLoader.loadImage("wonder" + (wonderIndex + 1));
                    break;
                }
                if (KeyInput.isPressed(8)) {
                    wonderIndex = ++wonderIndex % 2;
                    wonderImages[wonderIndex] = ResourceLoader.loadImage("wonder" + (wonderIndex + 1));
                    break;
                }
                break;
            }
        }
    }

    public static void drawOpponentInfo(Graphics g) {
        CGame.clearScreen(g, 0);
        if (SceneRouter.opponent == null) {
            g.setColor(16776960);
            g.drawString("\u8fd4\u56de", 398, 235, 40);
            g.drawString("\u8bf7\u7a0d\u540e\u3002\u3002\u3002", 200, 120, 17);
        } else {
            if (SceneRouter.opponent != null) {
                // The split is cached in opponentStats until updateUploadPrompt clears it; if
                // splitting yields null, five "0" entries stand in.
                if (opponentStats == null) {
                    opponentStats = ResourceLoader.splitLines(SceneRouter.opponent.roleData, GameData.font, 380);
                }
                if (opponentStats == null) {
                    opponentStats = new String[5];
                    for (int i = 0; i < opponentStats.length; ++i) {
                        opponentStats[i] = "0";
                    }
                }
                g.setColor(16776960);
                g.drawString("\u5bf9\u624b:" + SceneRouter.opponent.nickname, 200, 10, 17);
                g.drawString("\u6027\u522b:" + ((SceneRouter.opponent.gender == 1 ? "\u5973" : "\u7537")), 200, 32, 17);
                g.drawString("\u5206\u6570:" + SceneRouter.opponent.score, 200, 54, 17);
                g.drawString("\u89d2\u8272:" + TextTables.heroInfo[CGame.indexOf(GameData.characterIds, Integer.parseInt(opponentStats[0]))][0], 200, 76, 17);
                g.drawString("\u7b49\u7ea7:" + opponentStats[1], 200, 98, 17);
                g.drawString("\u653b\u51fb:" + opponentStats[2], 200, 120, 17);
                g.drawString("\u9632\u5fa1:" + opponentStats[3], 200, 142, 17);
                g.drawString("\u8840\u91cf:" + opponentStats[4], 200, 164, 17);
                g.setColor(16777215);
                g.drawString("\u6311\u6218", 2, 235, 36);
            }
            g.setColor(16777215);
            g.drawString("\u8fd4\u56de", 398, 235, 40);
        }
    }

    /**
     * Returns to the main menu with the cursor on the entry that opened the sub-screen.
     */
    public static void resetToMenu() {
        menuCursor = returnIndex;
        menuState = 0;
    }

    /**
     * Paints the character selection scene. Two background layers scroll left, each as two copies
     * placed side by side, and they show through a gap left between the two side strips of the
     * background image. Animation 34 and the current hero's sprite are drawn on a dimmed screen.
     * The hero name, lock label and status text appear after the first selection animation.
     */
    public static void drawBattleScene(Graphics g) {
        CGame.clearScreen(g, 0);
        // The counter wraps at 200; layer 0 moves one pixel every 4 frames and layer 1 every 2, so
        // they scroll at different speeds.
        frameCounter = (short) (++frameCounter % 200);
        for (int i = 0; i < 2; ++i) {
            if (frameCounter % 4 == 0) {
                --battleScroll[0][i];
            }
            if (frameCounter % 2 == 0) {
                --battleScroll[1][i];
            }
            // A copy that has moved off to the left, to x ≤ 32 minus the first image's width,
            // jumps to width + 32, behind its twin.
            if (battleScroll[0][i] <= 32 - battleImages[0].getWidth()) {
                battleScroll[0][i] = (short)(battleImages[0].getWidth() + 32);
            }
            if (battleScroll[1][i] <= 32 - battleImages[0].getWidth()) {
                battleScroll[1][i] = (short)(battleImages[0].getWidth() + 32);
            }
        }
        g.drawImage(battleImages[0], battleScroll[0][0], 55, 20);
        g.drawImage(battleImages[0], battleScroll[0][1], 55, 20);
        g.drawImage(battleImages[1], battleScroll[1][0], 75, 20);
        g.drawImage(battleImages[1], battleScroll[1][1], 75, 20);
        final short[] frame = LayoutUtil.getRect(26, 1);
        // `w - f >> 1` is (w - f) >> 1, because shift binds more loosely than minus. With a
        // 400-wide background and a 200-wide frame, the left strip is 100 wide at x 0, and the
        // right strip is taken from x 300 and drawn at x 300.
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth() - frame[2] >> 1, backgroundImage.getHeight(), 0, 0, 0, 20);
        g.drawRegion(backgroundImage, backgroundImage.getWidth() + frame[2] >> 1, 0, backgroundImage.getWidth() - frame[2] >> 1, backgroundImage.getHeight(), 0, 200 + (frame[2] >> 1), 0, 20);
        ResourceLoader.fillScreen(g, -2147483648);
        CGame.animations[34].drawAtFixed(g, menuAnimState, selectorPos, 200, 120, false, null);
        CGame.animations[34].advanceFrame((short)menuAnimState, selectorPos);
        // Hero sprite actions start at 6, so hero n plays action n + 6.
        characterSprite.drawAtFixed(g, characterIndex + 6, selectorTarget, 200, 145, false, null);
        characterSprite.advanceFrame((short)(characterIndex + 6), selectorTarget);
        // After the first frame or a change of hero, once both position entries are back to zero
        // the scene switches to action 3 and shows the text.
        if (selectorPos[0] == 0 && selectorPos[1] == 0 && (TitleMenu.firstFrame || TitleMenu.selectionChanged)) {
            TitleMenu.firstFrame = false;
            menuAnimState = 3;
            TitleMenu.selectionChanged = false;
        }
        if (!TitleMenu.firstFrame) {
            g.setColor(62203);
            g.drawString(TextTables.heroInfo[characterIndex][0], 149, 43, 0);
            TitleMenu.displayText = ((unlocked ? "Open" : "Close"));
            // Both sides are the same string literal, which Java interns, so == matches and the
            // unlocked case shows nothing.
            TitleMenu.displayText = ((TitleMenu.displayText == "Open") ? "" : TitleMenu.displayText);
            g.setColor(255, 0, 0);
            g.drawString(TitleMenu.displayText, 185, 63, 0);
            LayoutUtil.drawText(g, TitleMenu.statusText, 26, 6, 20, 62203, -1, 0);
        }
        if (ShopScreen.messagePending) {
            HudRenderer.drawTextBox(g, ShopScreen.messageText);
        }
    }

    /**
     * Requests a background load of animation 34 on a new LoaderThread, handing over the index
     * through pendingLoad.
     */
    public static void startLoading() {
        TitleMenu.pendingLoad = new int[1];
        TitleMenu.pendingLoad[0] = 34;
        new LoaderThread().start();
    }

    /**
     * Paints the intro. Phase 0 scrolls the story text up one pixel per frame between two copies
     * of the cover image, the lower one drawn rotated 180°. Once the text has finished plus 40
     * frames, phase 1 starts the stage and a black overlay fades out. From 255 the alpha falls by
     * 5 per frame, so 51 faded frames are drawn before effectPhase becomes -1.
     */
    public static void drawIntro(Graphics g) {
        CGame.clearScreen(g, 0);
        switch (introPhase) {
            case 0: {
                ++introTimer;
                textScrollEnd = ResourceLoader.drawScrollingText(g, "A.D.220\uff5e280, the whole China full of fire and blood. There is a unfair battle happened in Hefei, One side is East Wu's one hundred thousand army, the other is Wei's just 8 thousands soldiers......", 200 - introTimer, new short[] { -1, 20, 20, 360, 210 }, 17, 16764536);
                g.drawImage(CGame.dialogCover, 200, 20, 17);
                // Transform 3 is Sprite.TRANS_ROT180.
                g.drawRegion(CGame.dialogCover, 0, 0, CGame.dialogCover.getWidth(), CGame.dialogCover.getHeight(), 3, 200, 230, 33);
                if (introTimer - 40 >= textScrollEnd) {
                    introTimer = 0;
                    introPhase = 1;
                    effectPhase = 1;
                    break;
                }
                break;
            }
            case 1: {
                CGame.startStage(0);
                break;
            }
        }
        switch (effectPhase) {
            case 1: {
                fadeAlpha -= 5;
                if (fadeAlpha >= 0) {
                    ResourceLoader.fillRect(g, 0, 0, 400, 240, fadeAlpha << 24);
                    break;
                }
                effectPhase = -1;
                break;
            }
        }
    }

    /**
     * Handles the upload prompt after an online battle. Back discards the result. Confirm uploads
     * 1 for a win or 2 for a loss against the opponent's id and score. Both paths clear the
     * battle, restart the game, switch to state 2 and set needsReload.
     */
    public static void updateUploadPrompt() {
        if (KeyInput.isPressed(131072)) {
            KeyInput.clear();
            opponentStats = null;
            CGame.onlineBattle = false;
            CGame.battleWon = false;
            CGame.endBattle();
            BattleState.reset();
            BattleUnits.clear();
            CGame.releaseBattle();
            CGame.restartGame();
            CGame.setState((byte) 2);
            needsReload = true;
        }
        if (KeyInput.isPressed(327680)) {
            // 1 reports a win, 2 a loss
            int result = CGame.battleWon ? 1 : 2;
            opponentStats = null;
            CGame.onlineBattle = false;
            CGame.battleWon = false;
            CGame.endBattle();
            SceneRouter.uploadResult(CGame.playerId, SceneRouter.opponent.userId, SceneRouter.opponent.score, result, "", "");
            CGame.resultUploaded = true;
            BattleState.reset();
            BattleUnits.clear();
            CGame.releaseBattle();
            CGame.restartGame();
            CGame.setState((byte) 2);
            needsReload = true;
        }
    }

    /**
     * Draws the cached background image and dims it with half-alpha black.
     */
    public static void drawBackground(Graphics g) {
        backgroundImage = ResourceLoader.loadCachedImage("fengmian", backgroundImage);
        g.drawImage(backgroundImage, 0, 0, 20);
        ResourceLoader.fillScreen(g, -2147483648);
    }

    /**
     * Clears the scrolling text state before a screen that scrolls text.
     */
    public static void resetScroll() {
        scrollOffset = 0;
        scrollLimit = 0;
        animTick = 0;
    }

    /**
     * Draws the main menu list. Before menuReady it shows a blinking prompt until any key is
     * pressed. After that it counts blank labels once, measures the menu rectangle for the fold-up
     * animation, slides each label in from the left and draws the row bars and the highlighted
     * row. Once the cursor passes the eighth entry, the list scrolls up.
     */
    private static void drawMenuItems(Graphics g) {
        if (menuItemImages == null || menuItemImages[0] == null) {
            loadAssets();
        }
        if (!menuReady) {
            ++blinkCounter;
            // The prompt is hidden one frame in eight. The byte counter wraps from 127 to -128,
            // and 256 is a multiple of 8, so the rhythm does not break at the wrap.
            if (blinkCounter % 8 != 0) {
                renyiImage = ResourceLoader.loadCachedImage("renyi", renyiImage);
                g.drawImage(renyiImage, 200, 235, 33);
            }
            if (KeyInput.anyKeyPressed()) {
                menuReady = true;
                renyiImage = null;
            }
        } else if (menuReady) {
            // With no blank labels this count stays 0 and is repeated every frame without effect.
            if (skippedItems == 0) {
                for (int i = 0; i < menuLabels.length; ++i) {
                    if (menuLabels[i] == null || menuLabels[i].equals("")) {
                        ++skippedItems;
                    }
                }
            }
            // The menu is left undimmed for its first 16 frames, and is dimmed after that.
            // disposeBattleScene resets fadeCounter.
            if (fadeCounter > 15) {
                ResourceLoader.fillScreen(g, -2147483648);
            } else {
                ++fadeCounter;
            }
            // With the one blank label, the menu starts 10 + 16 = 26 pixels down.
            final int adjustedBase = TitleMenu.menuTopMargin + (skippedItems << 4);
            int idx;
            if (layoutPending) {
                menuHeight = (menuLabels.length - skippedItems) * menuBarImage.getHeight();
                // The fold-up starts from the full menu height, but from 0 when more than 8 rows
                // are visible.
                introOffset = ((menuLabels.length - skippedItems > 8) ? 0 : menuHeight);
                menuWidth = menuBarImage.getWidth();
                menuX = 200 - menuBarImage.getWidth() / 2;
                menuY = adjustedBase - menuBarImage.getHeight() / 2;
                layoutPending = false;
            }
            // Runs after skippedItems is counted, because the start positions depend on it.
            // itemsNeedInit is set only in the static block, so the slide-in plays once. Starting
            // x is minus half the bar width times a position index. With one blank, labels 1 and 2
            // both use index 1 and "Exit" at 6 uses 5, so later labels start further left and
            // arrive later.
            if (itemsNeedInit) {
                TitleMenu.itemOffsets = new short[menuLabels.length][3];
                for (int i = 0; i < TitleMenu.itemOffsets.length; ++i) {
                    idx = ((i - skippedItems > 0) ? (i - skippedItems) : i);
                    TitleMenu.itemOffsets[i][0] = (short)(-idx * menuBarImage.getWidth() / 2);
                    TitleMenu.itemOffsets[i][1] = 0;
                    TitleMenu.itemOffsets[i][2] = 0;
                }
                itemsNeedInit = false;
            }
            int extraOffset = 0;
            // Scrolls once the cursor passes the eighth entry: cursor 9 shifts the list up by 35,
            // while cursor 8 does not shift it.
            if (menuCursor - 8 + 1 > 0) {
                extraOffset = (menuCursor - 8) * TitleMenu.menuSpacing;
            }
            if (!introRunning) {
                // Limits drawing to 8 rows of 35 pixels; during the fold-up, render sets its own
                // clip.
                g.setClip(0, adjustedBase - 18, 400, TitleMenu.menuSpacing * 8);
            }
            for (int i = 0; i < menuLabels.length - skippedItems; ++i) {
                g.drawImage(menuHighlightImage, 200, menuBarImage.getHeight() * i + adjustedBase - extraOffset, 3);
            }
            g.drawImage(menuBarImage, 200, selectedItem * menuBarImage.getHeight() + adjustedBase - extraOffset, 3);
            int unused = 0;
            for (int i = 0; i < menuLabels.length; ++i) {
                // each label slides in from the left with growing speed until it passes x = 222
                if (TitleMenu.itemOffsets[i][2] == 0) {
                    // Speed grows by 4 each frame and is added to x, so the labels speed up.
                    TitleMenu.itemOffsets[i][1] += 4;
                    TitleMenu.itemOffsets[i][0] += TitleMenu.itemOffsets[i][1];
                }
                if (TitleMenu.itemOffsets[TitleMenu.itemOffsets.length - 1][2] == 1) {
                    TitleMenu.menuSliding = false;
                }
                // unused counts blanks up to and including i, so label i sits in visible row i -
                // unused: "Options" (3) is drawn in row 2.
                if (menuLabels[i] == null || menuLabels[i].equals("")) {
                    ++unused;
                }
                if (TitleMenu.itemOffsets[i][0] > 222) {
                    TitleMenu.itemOffsets[i][2] = 1;
                }
                if (menuLabels[i] != null && !menuLabels[i].equals("") && menuItemImages[i] == null) {
                    TextDrawer.drawString(g, menuLabels[i], (TitleMenu.itemOffsets[i][0] > 219) ? 200 : TitleMenu.itemOffsets[i][0], (i - unused - 1) * menuHighlightImage.getHeight() + adjustedBase + menuBarImage.getHeight() - 5 - extraOffset, 17, 16711680);
                } else if (menuItemImages[i] != null) {
                    // While a label is still sliding, a second copy 8 pixels behind it leaves a
                    // short trail.
                    if (TitleMenu.itemOffsets[i][2] == 0) {
                        g.drawImage(menuItemImages[i], TitleMenu.itemOffsets[i][0] - 8, (i - unused) * menuBarImage.getHeight() + adjustedBase - extraOffset, 3);
                    }
                    // Once past 222, the label is pinned at the centre, x 200.
                    g.drawImage(menuItemImages[i], (TitleMenu.itemOffsets[i][0] > 222) ? 200 : TitleMenu.itemOffsets[i][0], (i - unused) * menuBarImage.getHeight() + adjustedBase - extraOffset, 3);
                }
            }
        }
    }

    /**
     * Scrolls the pre-battle text up one pixel every two ticks and restarts it at 190. Back
     * returns to state 2 with needsReload set. Confirm starts the online battle: the stage is
     * continued if the chosen character has a save record and started fresh if not.
     */
    public static void updateBattleStart() {
        if (++animTick % 2 == 0) {
            --scrollOffset;
        }
        if (-scrollOffset > scrollLimit) {
            scrollOffset = 190;
        }
        if (KeyInput.isPressed(131072)) {
            KeyInput.clear();
            TitleMenu.needsReload = true;
            CGame.setState((byte) 2);
        }
        if (KeyInput.isPressed(327680)) {
            CGame.onlineBattle = true;
            CGame.opponentRole = Integer.parseInt(opponentStats[0]);
            if (RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, CGame.selectedCharacter)) {
                CGame.continueStage(CGame.channel);
                releaseResources();
            } else {
                CGame.startStage(CGame.channel);
                releaseResources();
            }
        }
    }

    /**
     * Draws animation 34 and then the background image, unless animation 34 is still loading in
     * the background.
     */
    private static void drawMenuBackdrop(Graphics g) {
        if (!TitleMenu.loadingFlag) {
            CGame.clearScreen(g, 0);
            AnimationSet.setImages(CGame.spriteImages);
            CGame.animations[34].drawAtFixed(g, menuAnimState, selectorPos, 200, 120, false, null);
            CGame.animations[34].advanceFrame((short)menuAnimState, selectorPos);
            backgroundImage = ResourceLoader.loadCachedImage("fengmian", backgroundImage);
            g.drawImage(backgroundImage, 0, 0, 20);
        }
    }

    /**
     * Sets up the character selection scene. It loads the two scrolling layers with the second
     * copy of each placed right after the first, starts animation action 2 and uses animation 34
     * for the hero sprite. It loads the save records the status text needs and then builds that
     * text.
     */
    public static void initBattleScene() {
        TitleMenu.firstFrame = true;
        for (int i = 0; i < battleImages.length; ++i) {
            battleImages[i] = ResourceLoader.loadImage("battle/b" + String.valueOf(i));
            battleScroll[i][0] = 32;
        }
        battleScroll[0][1] = (short)(battleImages[0].getWidth() + 32);
        battleScroll[1][1] = (short)(battleImages[1].getWidth() + 32);
        frameCounter = 0;
        menuAnimState = 2;
        characterSprite = CGame.animations[34];
        // If the active save slot cannot be loaded, every hero is marked locked on both flag
        // arrays; buildStatusText then unlocks hero 0 again.
        if (!RmsSaveManager.loadRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot)) {
            for (int i = 0; i < RmsSaveManager.warriorFlags.length; ++i) {
                RmsSaveManager.warriorInUse[i] = (RmsSaveManager.warriorFlags[i] = false);
            }
        }
        RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, 6);
        Achievements2.finished[0] = true;
        TitleMenu.statusText = buildStatusText();
    }

    /**
     * Frees the scrolling layers and resets the hero, the animation and the menu fade counter, so
     * the menu's dim delay plays again.
     */
    public static void disposeBattleScene() {
        for (int i = 0; i < battleImages.length; ++i) {
            battleImages[i] = null;
        }
        frameCounter = 0;
        characterIndex = 0;
        menuAnimState = 0;
        fadeCounter = 0;
        characterSprite = null;
    }

    /**
     * Handles keys in character selection. An open message that has finished printing is closed by
     * any key, and nothing else runs that frame. Back goes to state 17 with one of two shop
     * frames, picked by channel code and guestMode. Left and right cycle heroes with wrap-around.
     * Confirm on an unlocked hero starts its battle path.
     */
    public static void updateCharacterSelect() {
        if (ShopScreen.messagePending && HudRenderer.textFinished && KeyInput.anyKeyPressed()) {
            ShopScreen.messagePending = false;
            HudRenderer.resetText();
        } else {
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                if (!CGame.levelCodes[CGame.channel].startsWith("0") && !CGame.levelCodes[CGame.channel].equals("QQ") && !TitleMenu.guestMode) {
                    CGame.setState((byte) 17);
                    ShopScreen.setFrame(31);
                } else {
                    CGame.setState((byte) 17);
                    ShopScreen.setFrame(30);
                }
            }
            if (KeyInput.isPressed(327680)) {
                // selectedCharacter is 1-based and is used as the record number in eachStoreName.
                CGame.selectedCharacter = (short)(characterIndex + 1);
                if (RmsSaveManager.warriorInUse[characterIndex]) {
                    // On this channel code the call asks for an opponent and then blocks for four
                    // seconds before checking whether one arrived.
                    if (CGame.levelCodes[CGame.channel].equals("QQ")) {
                        SceneRouter.requestOpponent();
                        try {
                            Thread.sleep(4000L);
                        } catch (InterruptedException ex) {}
                        if (SceneRouter.opponent == null) {
                            SceneRouter.reportStatus(12);
                        } else {
                            CGame.setState((byte) 77);
                        }
                        return;
                    }
                    // The first battle of a session starts a fresh stage with the current slot's
                    // score zeroed. Later battles first reload slot scores and hero flags, or
                    // reset them when no record loads.
                    if (TitleMenu.battleCount == 0) {
                        CGame.slotValues[CGame.currentSlot] = 0;
                        CGame.startStage(CGame.channel);
                        TitleMenu.battleCount = 1;
                        releaseResources();
                    } else {
                        if (RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName, ShopScreen.bonusCount)) {
                            CGame.slotValues = CGame.loadedBattleScores;
                            CGame.slotFlags = CGame.recordFlags;
                            CGame.slotCounts = CGame.loadedBattleTimes;
                            CGame.slotValues[CGame.currentSlot] = 0;
                        } else {
                            for (int i = 0; i < 3; ++i) {
                                CGame.slotValues[i] = 0;
                                CGame.slotFlags[i] = false;
                                CGame.slotCounts[i] = 0;
                            }
                        }
                        if (RmsSaveManager.loadRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot)) {
                            // After this assignment both names refer to one array.
                            RmsSaveManager.warriorFlags = RmsSaveManager.warriorInUse;
                        } else {
                            RmsSaveManager.warriorFlags = new boolean[GameData.characterIds.length];
                        }
                        RmsSaveManager.loadRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
                        if (RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, CGame.selectedCharacter)) {
                            CGame.continueStage(CGame.channel);
                            releaseResources();
                        } else {
                            CGame.startStage(CGame.channel);
                            releaseResources();
                        }
                    }
                } else {
                    ShopScreen.messageText = "This character can't be used now!";
                    ShopScreen.messagePending = true;
                }
            }
            // Keys 4 and 1 step back and keys 8 and 2 step forward. Action 4 or 5 plays the
            // matching transition, and the frame positions are zeroed so it starts from the
            // beginning.
            if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) {
                --characterIndex;
                if (characterIndex < 0) {
                    characterIndex = (short)(TextTables.heroInfo.length - 1);
                }
                menuAnimState = 4;
                TitleMenu.selectionChanged = true;
                selectorPos[0] = 0;
                selectorPos[1] = 0;
                selectorTarget[0] = 0;
                selectorTarget[1] = 0;
                TitleMenu.statusText = buildStatusText();
            }
            if (KeyInput.isPressed(8) || KeyInput.isPressed(2)) {
                ++characterIndex;
                if (characterIndex > TextTables.heroInfo.length - 1) {
                    characterIndex = 0;
                }
                menuAnimState = 5;
                TitleMenu.selectionChanged = true;
                selectorPos[0] = 0;
                selectorPos[1] = 0;
                selectorTarget[0] = 0;
                selectorTarget[1] = 0;
                TitleMenu.statusText = buildStatusText();
            }
        }
    }

    public static void resetIntro() {
        introPhase = 0;
    }

    public static void loadDialogCover() {
        CGame.dialogCover = ResourceLoader.loadImage("dialogCover");
    }

    /**
     * Key 16 skips the intro: it resets the fade to fully opaque, starts it, and moves to the next
     * phase. From then on, each update starts the intro stage.
     */
    public static void updateIntro() {
        if (KeyInput.isPressed(16)) {
            fadeAlpha = 255;
            effectPhase = 1;
            introTimer = 0;
            ++introPhase;
        }
        if (introPhase > 0) {
            CGame.startStage(CGame.introStage);
        }
    }

    /**
     * Frees both link images and returns to the main menu; scrollLimit is zeroed so the next visit
     * starts the scroll again.
     */
    private static void clearWonderImages() {
        for (int i = 0; i < 2; ++i) {
            wonderImages[i] = null;
        }
        wonderImages = null;
        menuState = 0;
        scrollLimit = 0;
    }

    private static void returnToMenu() {
        menuCursor = returnIndex;
        menuState = 0;
    }

    /**
     * Drops the image cache and the background image and asks for a garbage collection before a
     * stage loads.
     */
    private static void releaseResources() {
        pendingMenuReset = 0;
        ResourceLoader.imageCache = null;
        backgroundImage = null;
        System.gc();
    }

    static {
        TitleMenu.wonderIndex = 0;
        TitleMenu.introPhase = 0;
        TitleMenu.pendingAction = false;
        TitleMenu.introRunning = false;
        TitleMenu.wonderImages = new Image[2];
        TitleMenu.needsReload = false;
        // The menu starts in its slide-in, with layout measurement pending.
        TitleMenu.menuSliding = true;
        TitleMenu.layoutPending = true;
        TitleMenu.menuReady = false;
        TitleMenu.blinkCounter = 0;
        TitleMenu.fadeCounter = 0;
        TitleMenu.quitDialogOpen = false;
        TitleMenu.introFrames = 0;
        TitleMenu.introVelocity = 0;
        TitleMenu.menuHeight = 0;
        TitleMenu.menuWidth = 0;
        TitleMenu.menuX = 0;
        TitleMenu.menuY = 0;
        // menuTopMargin is the first row's base y, menuItemHeight is the sprite-sheet row height
        // and menuSpacing is the scroll step and clip row height.
        TitleMenu.menuTopMargin = 10;
        TitleMenu.menuItemHeight = 27;
        TitleMenu.skippedItems = 0;
        TitleMenu.pageCount = 0;
        TitleMenu.introOffset = 0;
        TitleMenu.menuSpacing = 35;
        TitleMenu.itemsNeedInit = true;
        TitleMenu.selectedItem = 0;
        TitleMenu.menuAnimState = 0;
        TitleMenu.selectorPos = new short[2];
        TitleMenu.selectorTarget = new short[2];
        TitleMenu.loadingFlag = false;
        // The empty entry at index 2 is a blank slot. Navigation skips it, the sprite sheet keeps
        // a row for it, and the tap handler shifts rows past it.
        menuLabels = new String[] { "Start", "Resume", "", "Options", "Help", "About", "Exit" };
        musicLabels = new String[] { "Music On", "Music Off" };
        TitleMenu.pendingMenuReset = 0;
        TitleMenu.characterIndex = 0;
        TitleMenu.battleCount = 0;
        TitleMenu.firstFrame = true;
        TitleMenu.characterSprite = null;
        TitleMenu.battleImages = new Image[2];
        TitleMenu.battleScroll = new short[2][2];
        TitleMenu.selectionChanged = true;
        TitleMenu.guestMode = false;
        // The progress bar opens from a half height of 8.
        TitleMenu.barHalfHeight = 8;
        TitleMenu.barColor = -485687252;
        TitleMenu.barBorderColor = 16777215;
        TitleMenu.barFillColor = 2434103;
        TitleMenu.slotOffset = 0;
        TitleMenu.slotMax = 100;
        TitleMenu.menuLayouts = new int[][][] { { { -1, 8, 178, 384, 60 }, { -1, 2, 160, 103, 16 } }, { { -1, 8, 178, 384, 60 }, { -1, 295, 160, 103, 16 } }, { { -1, 0, 182, 400, 58 }, { -1, 0, 166, 16, 16 } }, { { -1, 14, 80, 372, 80 } } };
        TitleMenu.fadeAlpha = 255;
        recordsByKey = new Hashtable();
        savedRecords = new Hashtable();
    }
}

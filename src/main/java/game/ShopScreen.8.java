package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
    private static final short ITEMS_PER_PAGE = 16;
    private static final int PANEL_OVERLAY = 0;
    private static final int PANEL_ITEM_LIST = 2;
    private static final int PANEL_PRICE_LIST = 16;
    private static final int PANEL_BUY = 35;
    private static final int PANEL_DESC = 6;
    private static final int DEFAULT_TEXT_COLOR = 62203;
    private static final int ALT_COLOR_INSTALLED = 16764536;

    private static byte skillMode;
    private static byte skillSubMode;
    private static byte skillPopupMode;
    public static byte screenMode;
    public static short frameCount;
    private static Item[] entries;
    public static byte subScreenMode;
    public static int pageIndex;
    public static byte dialogType;
    private static Item itemCache;
    public static byte detailMode;
    private static int savedIndex;
    private static Item detailSlot;
    public static byte entryMode;
    private static Item rewardItem;
    private static String currentText;
    private static byte lastMode;
    public static boolean messagePending;
    private static byte selectedSlot;
    private static int bonusCount;
    private static int itemTotal;
    private static byte menuIndex;
    private static byte menuCount;
    private static byte confirmIndex;
    private static short tickCount;
    private static byte resultCode;
    private static int lastItemId;
    private static int animProgress;
    private static byte buyChoice;
    private static byte confirmState;
    static int scrollAmount = 0;
    private static Image[] iconImages = new Image[2];
    private static short blinkTimer = 0;
    private static short blinkCount = 0;
    private static Item previewItem;
    private static int tabChoice;
    private static int selectedIndex;
    private static int chooseRow;
    private static int[][] tabItemIds;
    private static boolean levelTooLow;
    private static boolean stonesShort;
    private static byte selectedSkill;
    private static byte skillMenuRow;
    public static String messageText;
    private static short[] drawOffsets;
    private static short[] itemPrices;
    private static int cursorRow;
    private static int scrollOffset;
    private static int visibleCount;
    private static int lastSelection;

    /**
     * Puts the text pages back at the first row and the first scroll position.
     */
    private static void resetPaging() {
        currentText = null;
        cursorRow = 0;
        scrollOffset = 0;
    }

    private static void drawHeader(Graphics g) {
        // dialogType 1 uses panel 23 and every other value uses panel 22; the cursor row is
        // buyChoice + 2.
        drawPanel(g, (dialogType == 1 ? 23 : 22));
        LayoutUtil.moveCursor(g, (dialogType != 1 ? 22 : 23), buyChoice + 2);
        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }
    }

    private static void handleShopInput() {
        // The first key opens screen 7 with its stored params; the second sets player flag 8192,
        // clears flags 16 and 8, and switches to state 5.
        if (KeyInput.isPressed(327680)) {
            // Clearing the keys stops the same press from being handled again on the next screen.
            KeyInput.reset();
            ScreenManager.open((byte) 7, ScreenManager.params[7]);
        } else if (KeyInput.isPressed(131072)) {
            KeyInput.reset();
            CGame.player.setFlag(8192);
            CGame.player.clearFlag(16);
            CGame.player.clearFlag(8);
            CGame.setState((byte) 5);
        }
    }

    private static void drawItemList(Graphics g) {
        drawPanel(g, 2);
        drawPanel(g, PANEL_OVERLAY);
        LayoutUtil.moveCursor(g, PANEL_OVERLAY, 3);
        // True when the current selection is not a valid equipment entry, or its attributes[0] is
        // nonzero; this flag and coun2 go to drawItem as its last argument.
        boolean coun = (tabChoice != 1 || selectedIndex == -1
                || selectedIndex >= CGame.players[0].equipment.size() || itemCache == null
                || itemCache.attributes[0] != 0);
        boolean coun2 = (itemCache != null && itemCache.attributes[6] == 1);
        HudRenderer.drawItem(g, itemCache, 2, 39, coun | coun2);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);

        HudRenderer.drawStat(g, 2, 51, CGame.players[0].stats[22]);
        HudRenderer.drawStat(g, 2, 52, CGame.players[0].stats[23]);
        HudRenderer.drawStat(g, 2, 53, CGame.players[0].stats[24]);
        HudRenderer.drawStat(g, 2, 54, CGame.players[0].stats[25]);
        HudRenderer.drawStat(g, 2, 55, CGame.players[0].stats[26]);
        if (detailMode == 0) {
            // the item list is dimmed while the tab row has focus
            short[] rect = LayoutUtil.slotRect(2, 8);
            GameUtil.fillAlphaRect(g,
                    rect[0] - LayoutUtil.offsetX,
                    rect[1] - LayoutUtil.offsetY + 5,
                    172, 85,
                    -1728053248);
            // Clearing itemCache here means the confirm cases below read it only after a list loop
            // has set it again on a later frame.
            itemCache = null;
        } else {

            LayoutUtil.moveCursor(g, 2, tabChoice + 16);
            if (selectedIndex != -1) {
                LayoutUtil.moveCursor(g, 2, selectedIndex % ITEMS_PER_PAGE + 20);
            }
            if (tabChoice != 1) {
                // Pages are rounded up: 16 ids give 1 page, 17 give 2, and 0 ids give 0 pages, so
                // no pager is drawn.
                itemTotal = tabItemIds[tabChoice].length % ITEMS_PER_PAGE == 0 ? tabItemIds[tabChoice].length
                        / ITEMS_PER_PAGE
                        : tabItemIds[tabChoice].length / ITEMS_PER_PAGE + 1;
                if (itemTotal > 1) {
                    HudRenderer.drawPager(g, 2, 75, pageIndex, itemTotal);
                }

                // pageIndex << 4 equals pageIndex * ITEMS_PER_PAGE; the shift only matches while
                // ITEMS_PER_PAGE stays 16, so both must change together.
                for (int i = pageIndex << 4; i < tabItemIds[tabChoice].length
                        && i < (pageIndex + 1) << 4; i++) {
                    // Goods are keyed by the item id as a string; a missing id gives null and
                    // item.getSlot() then throws.
                    Item item = (Item) CGame.players[0].goods.get(""
                            + tabItemIds[tabChoice][i]);
                    int row = i % ITEMS_PER_PAGE + 56;
                    HudRenderer.drawIcon(g, 2, row, item.getSlot());
                    HudRenderer.drawCount(g, item.attributes[2] + "", 2, row);

                    if (selectedIndex == i) {
                        itemCache = item;
                        if (confirmState != 2
                                && confirmState != 1) {
                            LayoutUtil.drawText(g,
                                    item.buildTooltip(false), 2, 72, 20,
                                    DEFAULT_TEXT_COLOR, -1, 0);
                        }
                    }
                }
            } else {
                // equipment first, then the goods of list 4 on the same pages
                itemTotal = (tabItemIds[1].length + tabItemIds[4].length) % ITEMS_PER_PAGE == 0
                        ? (tabItemIds[1].length + tabItemIds[4].length)
                                / ITEMS_PER_PAGE
                        : (tabItemIds[1].length + tabItemIds[4].length)
                                / ITEMS_PER_PAGE + 1;
                if (itemTotal > 1) {
                    HudRenderer.drawPager(g, 2, 75, pageIndex, itemTotal);
                }

                // Equipment indexes run from 0 to tabItemIds[1].length - 1 across the shared
                // pages.
                for (int i = pageIndex << 4; i < tabItemIds[1].length
                        && i < (pageIndex + 1) << 4; i++) {
                    Item item = (Item) CGame.players[0].equipment.get(""
                            + tabItemIds[1][i]);
                    // A nonzero attributes[7] fills the slot with ALT_COLOR_INSTALLED behind the
                    // icon; the fill has to come first so the icon is drawn on top of it.
                    if (item.attributes[7] != 0) {
                        short[] rect = LayoutUtil.slotRect(2, i % ITEMS_PER_PAGE
                                + 56);
                        g.setColor(ALT_COLOR_INSTALLED);
                        g.fillRect(rect[0] - LayoutUtil.offsetX,
                                rect[1] - LayoutUtil.offsetY, rect[2], rect[3]);
                    }

                    HudRenderer.drawIcon(g, 2, i % ITEMS_PER_PAGE + 56, item.getSlot());
                    // attributes[6] == 1 draws the equipped mark in the slot's bottom-right
                    // corner.
                    if (item.attributes[6] == 1) {
                        short[] rect = LayoutUtil.slotRect(2, i % ITEMS_PER_PAGE + 56);
                        g.drawImage(CGame.equippedMark, rect[0] + rect[2] - LayoutUtil.offsetX,
                                rect[3] + rect[1] - LayoutUtil.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    if (selectedIndex == i) {
                        itemCache = item;
                        int color = DEFAULT_TEXT_COLOR;
                        if (itemCache.getType() == 0 && itemCache.attributes[7] != 0) {
                            color = ALT_COLOR_INSTALLED;
                        }
                        if (entryMode != 2 || confirmState != 2) {
                            LayoutUtil.drawText(
                                    g,
                                    item.buildTooltip(false),
                                    2, 72, 20, color, -1, 0);
                        }

                    }
                }

                for (int i = 0; i < tabItemIds[4].length; i++) {
                    // Only goods whose combined index falls inside the current page are drawn,
                    // using the same mapping as the page count.
                    if (tabItemIds[1].length + i >= pageIndex << 4
                            && tabItemIds[1].length + i < (pageIndex + 1) << 4) {
                        Item item = (Item) CGame.players[0].goods.get(""
                                + tabItemIds[4][i]);
                        HudRenderer.drawIcon(g, 2, (tabItemIds[1].length + i)
                                % ITEMS_PER_PAGE + 56, item.getSlot());
                        if (selectedIndex == tabItemIds[1].length + i) {
                            if (confirmState != 2
                                    && confirmState != 1) {
                                // Unlike the other loops, itemCache is set here only while no
                                // confirm popup is open, so the popup keeps the item it was opened
                                // for.
                                itemCache = item;
                                LayoutUtil.drawText(g,
                                        item.buildTooltip(false), 2, 72,
                                        20, DEFAULT_TEXT_COLOR, -1, 0);
                            }

                        }
                    }
                }
            }

            int color;
            if (entryMode == 2) {
                // Each confirm case dereferences itemCache, so it must not be null while entryMode
                // is 2.
                switch (confirmState) {
                    case 0:
                        if (itemCache.getType() == 1
                                && itemCache.getCategory() == 2) {
                            // Category 2 goods open menu 20; otherwise tab 0 uses menu 9 and the
                            // others menu 8, each placed beside the row below the selection.
                            drawMenuBeside(g, 20, 2, selectedIndex % ITEMS_PER_PAGE + 56 + 1);
                            LayoutUtil.moveCursorBeside(g,
                                    20,
                                    chooseRow + 2,
                                    2,
                                    selectedIndex % ITEMS_PER_PAGE + 56 + 1);
                        } else {
                            drawMenuBeside(g, tabChoice == 0 ? 9 : 8, 2,
                                    selectedIndex % ITEMS_PER_PAGE + 56 + 1);
                            LayoutUtil.moveCursorBeside(g,
                                    tabChoice == 0 ? 9 : 8,
                                    chooseRow + 2,
                                    2,
                                    selectedIndex % ITEMS_PER_PAGE + 56 + 1);
                        }
                        break;
                    case 1:
                        drawPanel(g, 3);
                        HudRenderer.drawIcon(g, 3, 4, itemCache.getSlot());
                        LayoutUtil.drawText(g, itemCache.getName(), 3, 5,
                                17,
                                DEFAULT_TEXT_COLOR, -1, 0);
                        LayoutUtil.drawText(g, itemCache.describeUpgrade(), 3, 6,
                                17,
                                DEFAULT_TEXT_COLOR, -1, 0);
                        LayoutUtil.drawText(g, itemCache.getUpgradeHint(),
                                 3, 7,
                                 17,
                                 DEFAULT_TEXT_COLOR, -1, 0);
                        break;
                    case 2:
                        drawPanel(g, 21);
                        HudRenderer.drawIcon(g, 21, 3, itemCache.getSlot());
                        color = DEFAULT_TEXT_COLOR;
                        if (itemCache.getType() == 0 && itemCache.attributes[7] != 0) {
                            color = ALT_COLOR_INSTALLED;
                        }

                        HudRenderer.drawLabel(g, "" + itemCache.getName()
                                        + "(" + itemCache.attributes[4] + "level.",
                                21,
                                4,
                                color,
                                -1);
                        if (itemCache.getType() == 1) {
                            LayoutUtil.drawText(g,
                                    itemCache.buildTooltip(true),
                                    21, 5, 20, color, -1, 0);
                        } else {
                            LayoutUtil.drawText(g,
                                    itemCache.buildTooltip(true),
                                    21, 5, 20, color, -1, 0);
                        }
                        break;
                    case 3:
                        // a box is opened: a random content is shown until the bar is full
                        int boxId = Integer.parseInt(itemCache.getValueText());
                        // bonusCount counts up one per frame until it reaches the progress bar
                        // width, and a new random content is picked on each frame before then;
                        // once full, detailSlot keeps the last pick.
                        if (bonusCount < CGame.progressBar.getWidth()) {
                            bonusCount++;
                            Item[] contents = Item.getBoxContents((byte) boxId);
                            detailSlot = contents[GameUtil.random(contents.length)];
                        }
                        drawPanel(g, 19);
                        LayoutUtil.drawText(g,
                                bonusCount < CGame.progressBar.getWidth() ? "Opening" + itemCache.getName() : "",
                                19,
                                2,
                                0,
                                DEFAULT_TEXT_COLOR,
                                -1, 0);
                        HudRenderer.drawIcon(g, 19, 3, detailSlot.getSlot());
                        short[] rect = LayoutUtil.slotRect(19, 4);
                        // Only the first bonusCount pixel columns of the bar are drawn, so the bar
                        // fills as the count rises.
                        g.drawRegion(CGame.progressBar,
                                0, 0, bonusCount, CGame.progressBar.getHeight(), 0, rect[0] - LayoutUtil.offsetX,
                                rect[1] - LayoutUtil.offsetY, 0);
                        LayoutUtil.drawText(g,
                                detailSlot.getName(),
                                19, 5,
                                17,
                                DEFAULT_TEXT_COLOR, -1, 0);
                        break;
                    case 4:
                        drawPanel(g, 29);
                        LayoutUtil.drawText(g,
                                "Throw away this good?",
                                29,
                                4,
                                17,
                                DEFAULT_TEXT_COLOR, -1, 0);
                        break;
                    default:
                        break;
                }
            }
        }

        // Only one cursor is drawn: on the tab overlay while detailMode is 0, on the tab row while
        // entryMode is 0, or on the item row while entryMode is 1.
        if (detailMode == 0) {
            HudRenderer.drawCursor(g, PANEL_OVERLAY, 3);
        } else if (entryMode == 0 && tabChoice != -1) {
            HudRenderer.drawCursor(g, PANEL_ITEM_LIST, tabChoice + 16);
        } else if (entryMode == 1) {
            HudRenderer.drawCursor(g, PANEL_ITEM_LIST, selectedIndex % ITEMS_PER_PAGE + 20);
        }

        // The low-level notice takes priority over the stones notice when both are set.
        if (levelTooLow || stonesShort) {
            drawPanel(g, 29);
            if (levelTooLow) {
                LayoutUtil.drawText(g,
                        "Your current level is low.",
                        29, 4,
                        20,
                        DEFAULT_TEXT_COLOR, -1, 0);
            } else if (stonesShort) {
                LayoutUtil.drawText(g,
                        "Your stones are not enough.",
                        29, 4,
                        20,
                        DEFAULT_TEXT_COLOR, -1, 0);
            }
        }

        // The message box is drawn last so it sits above the panels.
        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }

    }

    private static void handleSkillConfirm() {
        // The reward can be taken only after animProgress has reached the full bar width; type 0
        // goes to equipment and anything else to goods.
        if (animProgress == CGame.progressBar.getWidth()
                && KeyInput.isPressed(327680)) {
            KeyInput.reset();
            // Reset before granting, so the next reward screen starts from an empty bar.
            animProgress = 0;
            if (rewardItem.getType() == 0) {
                CGame.players[0].addEquipment(rewardItem, false);
            } else {
                CGame.players[0].addGoods(rewardItem, false);
            }
            CGame.setState(CGame.prevState);
        }

    }

    private static void drawSkillDetail(Graphics g) {
        drawPanel(g, 4);
        drawPanel(g, PANEL_OVERLAY);
        LayoutUtil.moveCursor(g, PANEL_OVERLAY, 4);
        if (selectedSkill != -1 && skillPopupMode != 1) {
            LayoutUtil.moveCursor(g, 4, selectedSkill + 7);
            LayoutUtil.drawText(g,
                    CGame.players[0].skills[selectedSkill].getDescription(),
                    4, 15,
                    20, DEFAULT_TEXT_COLOR, -1, 0);
            short[] rect = LayoutUtil.slotRect(4, 25);
            int frame;
            Animation animation;
            // Past the chapters listed in basicIndexes, frame 0 is always used; otherwise skills 0
            // to 3 use frames 12 to 15 and the rest use 0.
            if (CGame.chapter - 1 >= UiConstants.basicIndexes.length) {
                animation = CGame.player.getAnimation();
                frame = 0;
            } else {
                animation = CGame.player.getAnimation();
                frame = selectedSkill < 4 ? selectedSkill + 12 : 0;
            }
            animation.drawAt(g,
                    frame,
                    drawOffsets,
                    rect[0] + rect[2] / 2 - LayoutUtil.offsetX,
                    rect[3] + rect[1] - LayoutUtil.offsetY, false);
        }

        // Expects at least 8 skills on both players[0] and player.
        for (int i = 0; i < 8; i++) {
            HudRenderer.drawIcon(g, 4, i + 17, CGame.players[0].skills[i].getIcon());
            if (!CGame.player.skills[i].isLearned()) {
                short[] rect = LayoutUtil.slotRect(4, i + 17);
                g.drawImage(CGame.lockIcon, rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, 0);
            } else {
                short[] rect = LayoutUtil.slotRect(4, i + 17);
                int level = CGame.players[0].skills[i].getLevel();
                // Moves the level number 7 pixels left for each tens digit, so levels from 10
                // upwards stay centred.
                int x = rect[0] + rect[2] / 2 + 2 - CGame.players[0].skills[i].getLevel() / 10 * 7 - LayoutUtil.offsetX;
                short top = rect[1];
                HudRenderer.drawNumber(g, level, x,
                        rect[3] / 2 + top - LayoutUtil.offsetY);
            }
        }

        HudRenderer.drawValue(g, CGame.player.stats[11], 4, 16, true);
        switch (skillMode) {
            case 0:
                HudRenderer.drawCursor(g, PANEL_OVERLAY, 4);
                break;
            case 1:
                switch (skillSubMode) {
                    case 0:
                        if (selectedSkill != -1) {
                            HudRenderer.drawCursor(g, 4, selectedSkill + 17);
                        }
                        break;
                    case 1:
                        switch (skillPopupMode) {
                            case 0:
                                short[] rect = LayoutUtil.slotRect(4, selectedSkill + 17);
                                drawPanelAt(g, 10, rect[0] + 16,
                                        rect[1]);
                                LayoutUtil.moveCursorAt(g, 10,
                                        skillMenuRow + 2, rect[0] + 16, rect[1]);
                                break;
                            case 1:
                                drawPanel(g, 21);
                                HudRenderer.drawIcon(g, 21, 3,
                                        CGame.players[0].skills[selectedSkill].getIcon());
                                HudRenderer.drawLabel(g,
                                        CGame.players[0].skills[selectedSkill].getName(),
                                        21, 4,
                                        DEFAULT_TEXT_COLOR, -1);
                                LayoutUtil.drawText(g,
                                        CGame.players[0].skills[selectedSkill].getDescription(),
                                        21, 5,
                                        20, DEFAULT_TEXT_COLOR,
                                        -1, 0);
                                break;
                            case 3:
                                drawPanel(g, 29);
                                LayoutUtil.drawText(g,
                                        "Whether reset this skill level&It will back to level 1 after reseting.",
                                        29, 4,
                                        17,
                                        DEFAULT_TEXT_COLOR,
                                        -1, 0);
                                break;
                            case 4:
                                drawPanel(g, 29);
                                LayoutUtil.drawText(g,
                                        "You haven't bought the props of reseting skills, whether buy it?",
                                        29, 4,
                                        17,
                                        DEFAULT_TEXT_COLOR,
                                        -1, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                drawPanel(g, 29);
                // selectedSkill must be a valid skill index here; it is not checked against -1 the
                // way the detail view is.
                LayoutUtil.drawText(g,
                        "Learn this skill?&It will consume" + CGame.players[0].skills[selectedSkill].getCost()
                                + "points skil then.",
                        29, 4,
                        17,
                        DEFAULT_TEXT_COLOR, -1,
                        0);
                break;
            default:
                break;
        }

        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }
    }

    private static void drawPriceList(Graphics g) {
        drawPanel(g, PANEL_PRICE_LIST);
        drawPanel(g, PANEL_BUY);
        LayoutUtil.moveCursor(g, PANEL_BUY, 4);
        // The page count is the number of scroll positions: with 10 prices and 6 visible rows
        // there are 10 - 6 + 1 = 5 positions.
        HudRenderer.drawPager(g, PANEL_PRICE_LIST, 49, scrollOffset, itemPrices.length - visibleCount + 1);
        LayoutUtil.moveCursor(g, PANEL_PRICE_LIST, cursorRow + 7);
        HudRenderer.drawCursor(g, PANEL_PRICE_LIST, cursorRow + 7);

        LayoutUtil.drawMarker(g, PANEL_PRICE_LIST, cursorRow + 41);
        StringBuffer itemName = new StringBuffer();

        // Always draws six rows from scrollOffset, so entries and itemPrices need at least
        // scrollOffset + 6 elements or this throws ArrayIndexOutOfBoundsException.
        for (int n = 0; n <= 5; n++) {
            itemName.delete(0, itemName.length());
            itemName.append(entries[scrollOffset + n].getName());
            itemName.append("x10"); // 显示10个数量
            HudRenderer.drawIcon(g, PANEL_PRICE_LIST, n + 15, entries[scrollOffset + n].getSlot());

            short[] itemSlotRect1 = LayoutUtil.slotRect(PANEL_PRICE_LIST, n + 23);
            TextDrawer.drawString(g, entries[scrollOffset + n].getName() + "x10",
                    itemSlotRect1[0] + (itemSlotRect1[2] >> 1) - LayoutUtil.offsetX,
                    itemSlotRect1[3] + itemSlotRect1[1] - LayoutUtil.offsetY,
                    33, 16777215);

            itemName.delete(0, itemName.length());
            itemName.append(itemPrices[scrollOffset + n]);
            short[] itemSlotRect2 = LayoutUtil.slotRect(PANEL_PRICE_LIST, n + 31);
            TextDrawer.drawString(g, itemName.toString(),
                    itemSlotRect2[0] + (itemSlotRect2[2] >> 1) - LayoutUtil.offsetX,
                    itemSlotRect2[3] + itemSlotRect2[1] - LayoutUtil.offsetY,
                    33, 16777215);
        }

        // the owned count is looked up by the id remembered from the previous frame
        itemName.delete(0, itemName.length());
        // The owned count shown below belongs to the id stored on the previous frame; lastItemId
        // is only updated after it has been read, so after a cursor move the count lags one frame
        // behind the selection.
        itemName.append(lastItemId);
        // Remember the id under the cursor for the next frame's lookup; entries must hold at least
        // cursorRow + scrollOffset + 1 items.
        lastItemId = entries[cursorRow + scrollOffset].getId();

        Item arm = (Item) CGame.player.goods.get(itemName.toString());
        // An item not found in goods shows an owned count of zero instead of failing.
        short price = arm != null ? arm.attributes[2] : (short) 0;
        short[] slotPrice = LayoutUtil.slotRect(PANEL_PRICE_LIST, 39);
        itemName.delete(0, itemName.length());
        itemName.append(price);
        TextDrawer.drawString(g, itemName.toString(),
                slotPrice[0] + (slotPrice[2] >> 1) - LayoutUtil.offsetX,
                slotPrice[1] + slotPrice[3] - LayoutUtil.offsetY - 4,
                33,
                16777215);
        short[] slotMyStones = LayoutUtil.slotRect(PANEL_PRICE_LIST, 40);
        itemName.delete(0, itemName.length());
        TextDrawer.drawString(g, itemName.append(CGame.player.stones).toString(),
                slotMyStones[0] + (slotMyStones[2] >> 1)
                        - LayoutUtil.offsetX,
                slotMyStones[3] + slotMyStones[1] - LayoutUtil.offsetY,
                33,
                16777215);

        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }

    }

    private static void drawDescriptionPage(Graphics g) {
        drawPanel(g, PANEL_DESC);
        // The pager always shows 21 pages, no matter how many quests there are.
        HudRenderer.drawPager(g, PANEL_DESC, 21, scrollOffset, 21);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);

        LayoutUtil.moveCursor(g, PANEL_DESC, cursorRow + 12);
        drawPanel(g, PANEL_OVERLAY);

        for (int n = 0; n < 3; n++) {
            // Reads the three entries from scrollOffset; the index is cast to a byte, so values
            // above 127 wrap to negative numbers.
            currentText = Quests.describe((byte) (scrollOffset + n), false);
            short[] slot = LayoutUtil.slotRect(PANEL_DESC, n + 15);
            TextRenderer.wrapText(g, currentText, 2, slot[0] - LayoutUtil.offsetX, slot[1] - LayoutUtil.offsetY, slot[2], slot[3], 20, DEFAULT_TEXT_COLOR, -1);
        }

        currentText = null;
        currentText = Quests.getTitle((byte) (cursorRow + scrollOffset));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 18, 20, DEFAULT_TEXT_COLOR, -1, 0);
        currentText = null;
        currentText = Quests.getDescription((byte) (cursorRow + scrollOffset));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 19, 20, DEFAULT_TEXT_COLOR, -1, 0);
        // lastSelection == -1 keeps the cursor on the overlay tab with no slot offset; otherwise
        // the cursor moves to the chosen row, shifted 20 by 15.
        if (lastSelection == -1) {
            // These offsets are static HudRenderer state, so they stay set for whatever is drawn
            // after this screen until they are assigned again.
            HudRenderer.slotOffsetX = 0;
            HudRenderer.slotOffsetY = 0;
            LayoutUtil.moveCursor(g, PANEL_OVERLAY, 6);
            HudRenderer.drawCursor(g, PANEL_OVERLAY, 6);
        } else {
            HudRenderer.slotOffsetX = 20;
            HudRenderer.slotOffsetY = 15;
            LayoutUtil.moveCursor(g, PANEL_OVERLAY, 6);
            HudRenderer.drawCursor(g, PANEL_DESC, lastSelection + 15);
        }
    }

    private static void drawSkillInfo(Graphics g) {
        drawPanel(g, PANEL_DESC);
        HudRenderer.drawPager(g, PANEL_DESC, 21, scrollOffset, 21);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);
        LayoutUtil.moveCursor(g, PANEL_DESC, cursorRow + 12);

        for (int n = 0; n < 3; n++) {
            // Same three-row window as the quest page, but it reads achievements.
            currentText = Achievements.getTitleWithStatus((byte) (scrollOffset + n));
            short[] slot = LayoutUtil.slotRect(PANEL_DESC, n + 15);
            TextRenderer.wrapText(g, currentText, 2, slot[0] - LayoutUtil.offsetX, slot[1] - LayoutUtil.offsetY, slot[2], slot[3], 20, DEFAULT_TEXT_COLOR, -1);
        }

        currentText = null;
        currentText = Achievements.getDescription((byte) (cursorRow + scrollOffset));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 18, 20, DEFAULT_TEXT_COLOR, -1, 0);
        currentText = null;
        currentText = Achievements.getReward((byte) (cursorRow + scrollOffset));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 19, 20, DEFAULT_TEXT_COLOR, -1, 0);
        drawPanel(g, PANEL_OVERLAY);
        LayoutUtil.moveCursor(g, PANEL_OVERLAY, 5);
        // Same cursor rule as the quest page, using overlay slot 5.
        if (lastSelection == -1) {
            HudRenderer.slotOffsetX = 0;
            HudRenderer.slotOffsetY = 0;
            LayoutUtil.moveCursor(g, PANEL_OVERLAY, 5);
            HudRenderer.drawCursor(g, PANEL_OVERLAY, 5);
        } else {
            HudRenderer.slotOffsetX = 20;
            HudRenderer.slotOffsetY = 15;
            LayoutUtil.moveCursor(g, PANEL_OVERLAY, 5);
            HudRenderer.drawCursor(g, PANEL_DESC, lastSelection + 15);
        }
    }
}

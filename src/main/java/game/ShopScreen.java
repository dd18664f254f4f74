/*
 * Runs a family of menu screens chosen by currentFrame: the save-slot picker, hero status, item
 * bag, skills, pet skills, settings, achievements, shop tabs, trade lists, stone exchange, level
 * and difficulty select, battle results and gift rewards. setFrame switches screens by calling
 * resetScene for the frame being left and enterState for the new one. update then handles keypad
 * input for the current frame, and paintFrame draws it. handlePointerPressed hit-tests layout
 * rectangles and turns taps into CGame.keyPressed codes, so touch input reaches the same key
 * logic. Nearly all state lives in static fields shared by the update and paint paths; paint code
 * binds itemCache, selectedItem and itemTotal, which key handling later reads.
 */
package game;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {

    /**
     * rightPanelMode, rightSubMode and confirmMode are the skill screen's nested state. update's
     * frame-4 branch and drawSkillDetail both switch on them in that order, and enterState(4)
     * zeroes all three together with skillCursor.
     */
    private static byte rightPanelMode;
    private static byte rightSubMode;

    private static byte confirmMode;

    /**
     * listPhase and pendingAction serve two frames. On the settings list (frame 7), listPhase 0
     * gives the top bar focus and 1 gives it to the list, and pendingAction picks the open prompt.
     * On the pet-skill screen (frame 5), pendingAction 1 gives the skill grid focus and listPhase
     * 1 opens its action popup.
     */
    private static byte listPhase;

    private static byte pendingAction;

    /**
     * Only entryMode 0 lets the save screen delete slots and start new games; any other value
     * makes confirm load the focused slot instead.
     */
    public static byte entryMode;

    public static short slotCount;

    /**
     * Contents of box 7, filled by enterState(16) and cleared by resetState2. drawPriceList reads
     * six consecutive entries starting at scrollPosition, so while frame 16 is drawn this must
     * hold at least scrollPosition + 6 items.
     */
    private static Equipment[] entries;

    public static byte listMode;

    /**
     * Page of the current grid. The bag screen uses 16-cell pages (index >> 4) and the trade list
     * uses 24-cell pages. Because both use this one field, resetScene clears it when frames 2 and
     * 14 are left.
     */
    public static int pageIndex;

    private static Image buttonImage;

    public static short cooldownShort;

    /**
     * Candidate results for the frame-60 box reveal, loaded from box flagCode by enterState(60).
     * paintFrame picks a random element every frame until the reveal ends, so an empty array would
     * leave nothing to pick.
     */
    private static Equipment[] inventoryItems;

    /**
     * Pass flags for the five stages of the column at cursorCol, reloaded by loadSlotFlags
     * whenever the column changes. Stage r + 1 of a column unlocks when passed[r] is set.
     */
    private static boolean[] passed;

    public static byte cursorIndex2;

    /**
     * Item under the bag cursor. drawItemList assigns it while it scans the visible page, and
     * update's action menu dereferences it, so the key handling depends on a paint having bound it
     * for the current selection.
     */
    private static Equipment itemCache;

    public static short flashTimer;

    public static boolean confirmShown;

    /**
     * 0 while the bag screen's overlay tab row has focus, 1 once a tab is open. loadItemLists
     * resets it to 0, so callers that rebuild the lists and want to stay inside the bag set it
     * back to 1 afterwards.
     */
    public static byte dialogState;

    static int lastFrame;

    private static Equipment detailSlot;

    public static short coinReward;

    public static boolean detailOpen;

    public static byte itemFocus;

    private static Equipment pageSave;

    private static String currentText;

    public static byte flagCode;

    /**
     * Phase of the save-slot screen: 0 runs the slide-in animation and 1 shows the three slots.
     * resetSelection puts it back to 0, so each entry to frame 27 replays the slide.
     */
    private static byte cursorRow;

    /**
     * Focused save slot, 0 to 2. updateMenu turns it into the 1-based RmsSaveManager.currentSlot
     * and rebuilds the store names on every call.
     */
    private static byte focusIndex;

    private static int animFrame2;

    public static boolean messagePending;

    /**
     * Level-select column, 0 to 7. It also indexes equipPassed, and loadSlotFlags reads the page
     * with the same number, so each change of column is followed by loadSlotFlags(cursorCol) in
     * update.
     */
    private static byte cursorCol;

    private static short columnIndex;

    /**
     * Whether the stage under the level-select cursor may start. Each confirm resets it to false
     * and then recomputes it from the stage's code and the pass flags.
     */
    private static boolean levelOpen;

    private static byte blinkTimer;

    private static short rowIndex;

    private static int itemCount;

    private static int itemTotal;

    /**
     * True while the save screen's delete confirmation is open. The focus keys stop moving, and
     * taps only reach panel 29's two buttons.
     */
    private static boolean confirmPending2;

    private static byte focusRow;

    private static boolean closeMessage;

    private static byte focusCol;

    /**
     * Quantity in the trade dialog. updateTrade sets it to 1 when the dialog opens, and the whole
     * amount is charged or moved on confirm.
     */
    private static short amount;

    private static byte detailMode;

    /**
     * Percentage applied to item prices in buy mode. buildTradeGroups sets it to ten times the
     * list's base level, and the price shown and the price charged both use price *
     * discountPercent / 100.
     */
    private static short discountPercent;

    private static byte actionMode;

    private static int lastLevel;

    private static short resultOffset;

    /**
     * Focus level of the trade list: 0 is the category column, 1 the item grid, 2 the quantity or
     * confirm dialog, and 3 an info panel closed by back. updateTrade, renderItemList and the
     * pointer handler all branch on it.
     */
    private static byte menuFlag;

    /**
     * Number of picture columns revealed on frame 60. It climbs by one per drawn frame up to
     * progressBar's width, and updateBoxOpening resets it to 0 after granting the result.
     */
    private static int animProgress;

    private static byte buyChoice;

    /**
     * Trade mode, also the index into actionLabels: 0 buy, 1 sale, 2 deposit, 3 take out.
     * buildTradeGroups, updateTrade and renderItemList branch on it; frame 22 sets it from
     * buyChoice.
     */
    private static byte categoryIndex;

    /**
     * Step of the battle result frame 17: 0 panel slide-in, 1 staged result lines, 3 reward panel
     * slide-in, 4 reward choice, 5 award shown. No code in this class sets step 2.
     */
    private static byte resultState;

    /**
     * Reward choice on result step 4: 0 takes coinReward coins and 1 takes the item or equipment
     * named by cooldownShort or flashTimer.
     */
    private static byte rewardIndex;

    /**
     * Open dialog of the bag's action menu: 0 none, 1 upgrade, 2 item details, 3 box opening, 4
     * discard confirmation. Both the tap handler and drawItemList read it.
     */
    private static byte confirmState;

    /**
     * Record id of the stage picked on level select (CGame.recordId of the channel). Before the
     * difficulty screen opens, this is the battle-store record that gets loaded.
     */
    static int bonusCount = 0;

    private static boolean storyCompleted = false;

    /**
     * Set by enterState(30) when the slot's record 8 loads and its stats[0] is at least 60. It
     * gates stages whose code is "0A", both on confirm and in drawBattle's Open/Close text.
     */
    public static boolean canBuyLevel = false;

    private static Image overlayImage = null;

    /**
     * drawBattle reloads the column background only while this is true. Entering frame 30 and
     * changing column set it.
     */
    private static boolean needsRefresh = true;

    private static Image[] tabImages = new Image[2];

    private static short menuScroll = 0;

    private static boolean menuOpen = false;

    /**
     * One flag per level column. loadSlotFlags copies the last stage's pass flag of column
     * cursorCol here, and row 0 of column c + 1 unlocks from equipPassed[c]. It keeps its values
     * across column changes, so earlier columns stay known.
     */
    private static boolean[] equipPassed = new boolean[TextTables.levelNames.length];

    /**
     * Horizontal offset of the level-select slide-in. It starts at 400 on entry and drops by 30
     * per drawn frame while slideActive is set.
     */
    private static short slideX = 0;

    private static byte selectedTab = 0;

    private static int tickCount = 0;

    private static boolean recountNeeded = false;

    /**
     * Option on frame 33, 0 or 1, wrapping both ways. enterState(0x21) also clears it.
     */
    private static short confirmCursor = 0;

    /**
     * panelX, panelY, panelHalfWidth, panelDoubleHeight and panelRightX are the geometry of
     * drawSlide's two-panel slide-in. enterState(0x20) derives them from layout 32's element 1.
     */
    private static short panelX = 0;

    private static short panelY = 0;

    private static short panelHalfWidth = 0;

    private static short panelDoubleHeight = 0;

    private static int panelFrame = 0;

    private static byte giftIndex = 0;

    private static byte giftState = 0;

    /**
     * The same seven labels, in the same order, as shopItems, whose index is shopCursor.
     */
    private static String[] menuLabels = new String[] { "Pet Assist", "Open Depot", "Open Exchange", "Buy Stone",
            "Buy Level", "Max Level", "Gift" };

    /**
     * Indexed by giftTier 0 to 2 and appended to the gift page prompt by renderGoodsPanel. The
     * quantities in each text line up with what updateShop grants for the same tier.
     */
    private static String[] giftTexts = new String[] {
            "Gift of Level 1&Taichi Treasure Box*5, Styptic Powder (small)*10, Blood Circulation Powder (small)*10, Money 3000",
            "Gift of Level 2&Attack Stone*10, Defense Stone*10, Crit Stone*5, Lucky Stone*5",
            "Gift of Level 3&Spirit Consolidation Pill*5, Fairyism Consolidation Pill*5, White Tiger Pill*5, Arcanum Armor Pill*5，Special Stone*5" };

    /**
     * Per-tier gift flags. giftsClaimed is the same array, so updateShop marking giftsClaimed[i]
     * also changes what renderGoodsPanel reads here.
     */
    public static boolean[] buttonEnabled = new boolean[3];

    public static boolean confirmPending = false;

    private static byte menuState = 0;

    private static int animFrame2Offset = 0;

    private static short listY = 0;

    private static String detailText = null;

    /**
     * Trade-grid selection across all pages, -1 when nothing is selected. The visible cell is
     * selectedSlot % 24 + 15 of layout 14.
     */
    private static byte selectedSlot = -1;

    /**
     * Step of the pet-skill popup: 0 action menu, 1 skill details, 2 open the skill, 3 close it.
     * Confirm sets it to 1 + actionCursor.
     */
    private static byte scrollOffset2 = (byte) -1;

    /**
     * Animation state for the pet-skill preview. It is replaced with a fresh array whenever the
     * cursor moves sideways, so the preview restarts.
     */
    private static short[] iconIds = new short[2];

    /**
     * Indexed by categoryIndex, both for the dialog title and for the success text built in
     * updateTrade.
     */
    private static final String[] actionLabels = new String[] { "Buy", "Sale", "Deposit", "Take Out" };

    private static int cursorPos = -1;

    private static Equipment selectedItem = null;

    private static short[][] itemGroups = new short[6][];

    public static boolean confirmDialog = false;

    public static boolean optionEnabled = false;

    private static boolean canConfirm = false;

    private static Equipment compareItem = null;

    static boolean refreshNeeded = false;

    private static short[] valueBuffer = new short[2];

    /**
     * Open bag tab, 0 to 3, or -1 while only the overlay has focus.
     */
    private static int currentTab = -1;

    private static int targetIndex = -1;

    /**
     * Option in the bag's action menu. It wraps over three or four entries, depending on the item
     * type.
     */
    private static int exchangeCursor = -1;

    /**
     * Five id lists built by loadItemLists: 0 category-0 items, 1 equipment with worn pieces
     * first, 2 category-4 items, 3 category-1 items, 4 category-2 items. Bag tab 1 shows lists 1
     * and 4 as one grid.
     */
    private static int[][] tabItemIds = new int[5][];

    /**
     * Set when equipping fails with result 1 outside a "00" level. It opens the "current level is
     * low" prompt, and update's frame 2 handles that prompt before anything else.
     */
    private static boolean buyPending = false;

    private static boolean resultShown = false;

    public static short effectValue = 0;

    private static byte detailIndex = -1;

    private static byte exchangeIndex = -1;

    public static String messageText = "";

    /**
     * Animation state for the skill preview in drawSkillDetail. update replaces it whenever the
     * option cursor moves.
     */
    private static short[] drawOffsets = new short[2];

    private static byte pendingIndex = -1;

    /**
     * Layout element of each settings entry on panel 7, indexed by cursorIndex. Entries that are
     * zero or negative are skipped by both the key and the tap navigation.
     */
    private static byte[] byteList = new byte[] { 11, 20, 12, 18, 19, -15, -16, 7, 8, 9, 22 };

    private static String successMessage = "Succeed";

    private static String failText = "Fail";

    /**
     * Stone amounts per exchange row. updateExchange adds itemIdList[row] stones, and itemPrices
     * is the same array, so the shown price equals what is granted.
     */
    private static final short[] itemIdList = new short[] { 300, 300, 600, 400, 400, 800, 800, 500, 500 };

    /**
     * scrollOffset is the cursor row inside the visible window, and scrollPosition (below) is the
     * window's first row. The selected entry is their sum, as updateExchange and the description
     * pages use it.
     */
    private static int scrollOffset = 0;

    private static int scrollTarget = 0;

    /**
     * Rows visible in the stone-exchange list. drawPriceList draws six rows, so with nine ids
     * scrollPosition ranges from 0 to 3 and the gauge gets 9 - 6 + 1 = 4 positions.
     */
    private static int endTrim = 6;

    private static int lastSelection = 0;

    /**
     * Window size of the achievement lists on frames 6 and 24. With 24 entries and 3 rows,
     * scrollPosition stops at 21.
     */
    private static int visibleRows = 3;

    /**
     * Id of the achievement whose popup drawAchievement shows, -1 when none is shown.
     * isActionPending and processJumpInput set it back to -1 to close the popup.
     */
    private static byte pendingAction2 = -1;

    /**
     * Five-slot queue of reward ids, -1 meaning a free slot. addPendingByte fills the first free
     * slot, and drawReward (through the rewardQueue alias) takes the first used one.
     */
    private static byte[] pendingBytes = new byte[] { -1, -1, -1, -1, -1 };

    /**
     * Reward whose panel drawReward is showing, -1 when none. A new reward is only dequeued while
     * this is -1.
     */
    private static byte currentReward = -1;

    private static boolean actionPending = false;

    public static boolean choiceActive;
    /**
     * When false, the top menu bar row does not react to taps even while detailOpen is set.
     */
    static boolean topMenuVisible = true;

    public static short levelNumber;

    private static Equipment tipItem;

    private static short battleChapter;

    private static short battleIndex;

    private static short resultTimer;

    /**
     * Animation frame state for the hero portrait on frame 1, passed to both draw and
     * advanceFrame.
     */
    private static short[] rightList = new short[2];
    /**
     * Result item shared by two flows: the bag's box opening (confirmState 3) and the battle
     * reward. enterState(0x11) clears it, and result step 5 only shows the award panel when it is
     * set.
     */
    private static Equipment awardItem;
    /**
     * Stage row inside the level-select column. It is reset to 0 whenever the column changes, and
     * it wraps within that column's stage count.
     */
    private static byte rowCursor;
    private static byte difficultyCursor = 0;
    /**
     * Shop tab, 0 to 5. Tab 2 needs ShopManager.claimed[2], tabs 3 and 4 need claimed[1], and a
     * missing purchase sets hintCode instead of opening the tab.
     */
    private static int shopTab = 0;
    /**
     * Unlock prompt on frames 32 and 35: 0 none, 1 buy shop item 2, 2 buy shop item 1. update
     * passes the matching item to ShopManager.selectItem on confirm.
     */
    private static byte hintCode = 0;
    private static byte petSkillCursor;
    private static byte actionCursor;
    private static int selectedItemIndex;
    /**
     * Set when an upgrade of type 3 fails with Equipment.messages[1] outside a "00" level. Like
     * buyPending, it opens panel 29, here with the "stones are not enough" text.
     */
    private static boolean stonesShort;
    public static short eValue;
    private static byte skillCursor;
    private static byte optionCursor;
    private static int scrollPosition;
    public static short craftSlot;
    private static Image enhanceImage;
    public static short craftCount;
    public static byte detailTab;
    public static short craftCost;
    public static short craftResult;
    private static String tradeText;
    private static int bankOffset;
    private static boolean statusReady;
    private static int listScroll;
    private static int listCursor;
    private static byte giftTier;
    private static byte craftStep;
    private static Image statusImage = null;
    private static boolean firstFrame = true;
    private static Image[] statusFrames = new Image[2];
    private static short mPtsFrame = 0;
    private static boolean awardPtsFlag = false;
    private static boolean petToolReady = false;
    private static short npcItemCursor = 0;
    /**
     * Cursor in the shop list, wrapping over shopItems. It also picks which element of layout 36
     * is drawn highlighted.
     */
    private static byte shopCursor = 0;
    private static String[] shopItems = {
        "Pet Assist",        // idx 0
        "Open Depot",          // idx 1
        "Open Exchange",            // idx 2
        "Buy Stone",                // idx 3
        "Buy Level",                // idx 4
        "Max Level",            // idx 5
        "Gift"              // idx 6
    };
    /**
     * giftsClaimed and buttonEnabled are one array, so the tier flags persist wherever
     * buttonEnabled is saved or read.
     */
    public static boolean[] giftsClaimed = buttonEnabled;
    /**
     * True while the shop asks to buy the max-level item first; only back and confirm are handled
     * until it closes.
     */
    public static boolean confirmMaxLevel = false;
    /**
     * Shop page: 0 the goods list, 1 the gift page, 2 a purchase prompt for shop item 2.
     */
    private static byte shopPage = 0;
    private static short battleCursor;
    private static byte exchangeTab;
    private static short[] exchangeSlots;
    private static Equipment bankItem;
    private static boolean craftReady;
    private static Equipment craftItem;
    private static short[] knightSlots;
    private static int selectedRow;
    private static int selectedCol;
    private static short[] collectSlots;
    private static int tradeScrollX;
    private static int tradeScrollY;
    private static int tradeSelection;
    /**
     * Alias of pendingBytes, so addPendingByte and drawReward work on one queue.
     */
    private static byte[] rewardQueue = pendingBytes;
    /**
     * While true, the next popup draw paints the panel 100 pixels higher and clears the flag,
     * which gives a one-frame drop-in before the normal panel.
     */
    private static boolean popupOpening;

    /**
     * Trade-list category column, 0 to 5. It also indexes tabItems, whose rows 1 to 5 hold the
     * grouped lists.
     */
    private static int categoryCursor;

    private static Image battleBackground = null;

    private static Image[] iconImages = new Image[2];

    private static short animFrame = 0;

    /**
     * Direction of the level-select arrow wobble. drawBattle flips it at offsets 1 and -2.
     */
    private static boolean arrowDirection = false;

    /**
     * Number of titles sharing the current title's name, used as the divisor for the star count.
     * It is recounted only while recountNeeded is set.
     */
    private static int sameNameCount = 0;

    private static short panelRightX = 0;

    private static boolean resultReady;

    /**
     * While true, drawBattle and drawSlide draw their slide-in animation instead of the normal
     * view, and each clears it when the slide ends.
     */
    private static boolean slideActive;
    /**
     * Six id rows built by buildTradeGroups: row 0 a flat list and rows 1 to 5 the category
     * groups. renderItemList and updateTrade index it with categoryCursor.
     */
    private static short[][] tabItems;
    private static byte cursorIndex;
    /**
     * Bag page size, matching the << 4 and % 16 arithmetic in update and the tap handler.
     */
    private static final short ITEMS_PER_PAGE = 16;
    private static final int PANEL_OVERLAY = 0;
    private static final int PANEL_ITEM_LIST = 2;
    private static final int PANEL_PRICE_LIST = 16;
    private static final int PANEL_BUY = 35;
    private static final int PANEL_DESC = 6;
    private static final int DEFAULT_TEXT_COLOR = 62203;
    /**
     * Fill color for grid cells whose item has a nonzero attributes[7]. Item text for such type-0
     * items also uses this color.
     */
    private static final int ALT_COLOR_INSTALLED = 16764536;
    public static byte dialogType;
    /**
     * Id of the exchange row under the cursor, captured by drawPriceList each frame.
     * updateExchange looks the stone item up under this key.
     */
    private static int lastItemId;
    /**
     * Alias of itemIdList, so the prices drawn are the stone amounts updateExchange grants.
     */
    private static short[] itemPrices = itemIdList;

    public static byte screenMode;
    public static short frameCounter;
    public static byte subState;
    private static boolean promptShown;
    static int animationTick = 0;
    public static byte screenState;
    public static byte screenSubState;
    public static int selectedValue;
    private static byte menuTop;
    private static byte listTop;
    private static int scrollX;
    private static int scrollY;
    private static byte pageCount;
    private static byte tabIndex;
    private static byte tabCount;
    private static boolean firstEntry = true;
    private static boolean dirty = false;
    private static Equipment[] equipSlots;
    private static Equipment[] bagSlots;
    private static byte pageCursor;
    private static int animTimer;
    private static byte popupState;
    private static short scrollTicks = 0;
    private static short blinkTicks = 0;
    private static short flashTicks = 0;
    public static byte subMode;
    public static byte popupType;
    public static byte popupStep;
    private static byte returnScene;
    private static byte confirmState2;
    private static byte actMode2;
    private static short[] entryIds;
    public static short frameCount;
    public static byte subScreenMode;
    private static int savedIndex;
    private static byte lastMode;
    private static byte menuIndex;
    private static byte menuCount;
    private static byte confirmIndex;
    private static byte resultCode;
    static int scrollAmount = 0;
    private static short blinkCount = 0;
    private static Equipment previewItem;

    // Frame ids known to the frame manager
    private static int[] frameIds = new int[] { 0, 1, 2, 4, 5, 24, 7, 22, 14, 17, 27, 16, 14, 25, 29, 28, 50, 60, 26,
            30, 31, 32 };

    /**
     * Frame shown first. The constructor runs only frame 1's entry step.
     */
    public static int currentFrame = 1;

    /**
     * Runs the frame-1 entry step, which places HUD slot 0 relative to LayoutUtil's offset.
     * currentFrame and lastFrame keep their values.
     */
    public ShopScreen() {
        enterState(1);
    }

    /**
     * Called when frame 27 is entered. Focus goes to the first slot and cursorRow to 0, so
     * paintPanel replays the slide-in, and the slot labels are refreshed from storage.
     */
    public static void resetSelection() {
        focusIndex = 0;
        cursorRow = 0;
        RmsSaveManager.updateSlotLabels();
    }

    /**
     * Opens the achievement popup for the given id and plays an effect. actionPending is read by
     * processJumpInput, which only lets key 327680 dismiss the popup while it is false.
     */
    public static void queuePendingAction(byte action) {
        pendingAction2 = action;
        actionPending = true;
        CGame.playEffect(3, 200);
    }

    /**
     * prepareMenu runs first. The frame is then looked up in frameIds; an unknown frame only logs
     * a message and still becomes current. lastFrame always receives the old frame.
     */
    public static void setFrame(int frame) {
        CGame.prepareMenu();
        boolean found = false;
        for (int index = 0; index < frameIds.length; ++index) {
            if (frameIds[index] == frame) {
                found = true;
                lastFrame = currentFrame;
                currentFrame = frame;
                break;
            }
        }
        if (!found) {
            // The message is only diagnostic; the switch below goes ahead either way.
            System.out.println(new StringBuffer().append("frameManager中不含值为").append(frame)
                    .append("的Frame,请检查!").toString());
            lastFrame = currentFrame;
            currentFrame = frame;
        }

        // The old frame is cleaned up only on a real change, but enterState below runs every time.
        // Calling setFrame with the current frame therefore re-initialises it, which is why
        // updateExchange checks currentFrame before calling setFrame(16).
        if (lastFrame != currentFrame) {
            resetScene(lastFrame);
        }
        enterState(currentFrame);
    }

    /**
     * Tap handling for the save-slot screen (frame 27). A finished message takes any tap as key 5.
     * The delete confirmation only accepts panel 29's buttons. In cursorRow 1, elements 5, 9 and 6
     * of panel 27 send keys 6, 7 and 48. While cursorRow is 0 the slide is still running and taps
     * are ignored.
     */
    public static void handlePointerPress(CGame game, int x, int y) {
        if (messagePending && HudRenderer.textFinished) {
            game.keyPressed(5);
        } else if (confirmPending2) {
            if (HudRenderer.isPointInRect(29, 0x2, x, y)) {
                game.keyPressed(6);
            }

            if (HudRenderer.isPointInRect(29, 0x3, x, y)) {
                game.keyPressed(7);
            }
        } else {
            switch (cursorRow) {
                case 1:
                    if (HudRenderer.isPointInRect(27, 0x5, x, y)) {
                        game.keyPressed(6);
                        break;
                    }

                    if (HudRenderer.isPointInRect(27, 0x9, x, y)) {
                        game.keyPressed(7);
                        break;
                    }

                    if (HudRenderer.isPointInRect(27, 0x6, x, y)) {
                        game.keyPressed(48);
                        break;
                    }

                    // Elements 2 to 4 of panel 27 are the three slots. A tap on the focused slot
                    // confirms it with key 5; a tap on any other slot only moves the focus.
                    for (int slot = 0; slot < 3; ++slot) {
                        if (HudRenderer.isPointInRect(27, slot + 0x2, x, y)) {
                            if (focusIndex == slot) {
                                game.keyPressed(5);
                            } else {
                                focusIndex = (byte) slot;
                            }
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the save-slot screen. Phase 0 animates the panel in, and the list appears once
     * slidePanel reports the slide done. The delete hint and its confirm box only appear when
     * entryMode is 0.
     */
    public static void paintPanel(Graphics graphics) {
        TitleMenu.drawBackground(graphics);
        switch (cursorRow) {
            case 0:
                if (HudRenderer.slidePanel(graphics, 27, 0, 0, 0, 11)) {
                    cursorRow = 1;
                }
                break;
            case 1:
                paintRow(graphics, 27);
                LayoutUtil.drawHighlight(graphics, 27, focusIndex + 2);
                // Each slot label is wrapped into its layout rect, shifted by the layout offset.
                // The focused slot gets a different color from the rest.
                for (int slot = 0; slot < 3; ++slot) {
                    short[] rect = LayoutUtil.getRect(27, slot + 2);
                    TextRenderer.wrapText(graphics, RmsSaveManager.slotLabels[slot], 10,
                            rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, rect[2], rect[3], 17,
                            focusIndex == slot ? 0xeaff : 0x8080, -1);
                }

                if (entryMode == 0) {
                    LayoutUtil.drawLabel(graphics, "Touch screen  to delete slot.", 27, 0x8, 17,
                            0xff0000, -1);
                    if (confirmPending2) {
                        paintRow(graphics, 29);
                        LayoutUtil.drawLabelStyled(graphics, detailText, 29, 0x4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    }
                }

                if (messagePending) {
                    HudRenderer.drawTextBox(graphics, messageText);
                }
                break;
            default:
                break;
        }
    }

    /** The panel of a screen, as the bag's, skills' and price pages call it. */
    private static void drawPanel(Graphics graphics, int screen) {
        paintRow(graphics, screen);
    }

    /**
     * Thin alias of setFrame, used by updateShop to move to another shop scene.
     */
    private static void openScene(int frame) {
        setFrame(frame);
    }

    /**
     * Draws every element of layout screen screen in index order. For screen 0, it loads the hint
     * image once when shop item 6 is claimed and tips are on; the null check keeps that load from
     * repeating.
     */
    public static void paintRow(Graphics graphics, int screen) {
        LayoutUtil.prepare();
        if (screen == 0 && ShopManager.claimed[6] && !Flags.tipsDisabled && CGame.hintImage == null) {
            CGame.hintImage = ResourceLoader.loadImage("uitishi");
        }

        int count = LayoutUtil.elements[screen].length;
        for (int element = 0; element < count; ++element) {
            LayoutUtil.drawElement(graphics, screen, element);
        }

    }

    /** The activation item's own screen in the item shop (ShopManager, item 6, outside the icon list). */
    public static void paintActivation(Graphics graphics) {
        paintRow(graphics, 28);
        LayoutUtil.drawText(graphics, "Activate the legal edition game", 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
    }

    /**
     * Same element loop as paintRow, but shifted by an offset. Slide-ins and popups use it:
     * drawBattle passes slideX, drawSlide passes panelX, and the popups pass a y of -100 for their
     * first frame. Unlike paintRow, it never loads the hint image.
     */
    public static void paintRowRange(Graphics graphics, int screen, int offsetX, int offsetY) {
        LayoutUtil.prepare();
        int count = LayoutUtil.elements[screen].length;
        for (int element = 0; element < count; ++element) {
            LayoutUtil.drawElementAt(graphics, screen, element, offsetX, offsetY);
        }

    }

    /**
     * Draws one element of a screen so that its top-left lands 13 pixels right and 9 pixels down
     * from element 0x2a of screen 14. For example, with rect[0] = 100 and cell[0] = 50, the x
     * offset is 63 and the element starts at x = 113.
     */
    private static void paintCell(Graphics graphics, int screen, int element, int offsetX, int offsetY) {
        short[] rect = LayoutUtil.getRect(14, 0x2a);
        short[] cell = LayoutUtil.getRect(screen, element);
        LayoutUtil.drawElementAt(graphics, screen, element, rect[0] + 0xd - cell[0], rect[1] + 9 - cell[1]);
    }

    /**
     * Polled on every achievement-popup draw. It reports whether a popup is still open. Key
     * 0x40000 closes it, clearing both the keys and pendingAction2, so the popup is gone on the
     * next draw.
     */
    public static boolean isActionPending() {
        if (pendingAction2 == -1) {
            return false;
        } else if (KeyInput.isPressed(0x40000)) {
            KeyInput.clear();
            pendingAction2 = -1;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the pass flags for stage column page. Records page*5 + 1 to page*5 + 5 of the battle
     * store are loaded in turn, and a stage counts as passed when any of its three record flags is
     * set. For page 2 that means records 11 to 15, giving flags[0] to flags[4].
     */
    private static boolean[] loadSlotFlags(int page) {
        boolean[] flags = new boolean[5];
        for (int record = page * 5; record < (page + 1) * 5; ++record) {
            // A fresh array before each load means a stage whose load leaves the flags untouched
            // counts as not passed, with no flags carried over from the previous stage.
            CGame.recordFlags = new boolean[3];
            RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName, record + 1);
            for (int flag = 0; flag < CGame.recordFlags.length; ++flag) {
                if (CGame.recordFlags[flag]) {
                    flags[record % 5] = true;
                }
            }
        }
        // The last slot of the page is copied into equipPassed, indexed by cursorCol rather than by
        // page, so callers keep cursorCol and page in step.
        equipPassed[cursorCol] = flags[4];
        return flags;
    }

    /**
     * Key handling for the save-slot screen (frame 27). An open message blocks everything until it
     * finishes and is dismissed. Otherwise the slot number and store names are rebuilt from
     * focusIndex, and cursorRow 1 handles focus, delete, load, new game and back.
     */
    public static void updateMenu() {
        if (messagePending) {
            if (HudRenderer.textFinished && (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000))) {
                messagePending = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
            // currentSlot is 1-based: focus 0 gives slot 1 and the store name "RMS_SJL_EACH_SG1".
            // Every later record call on this screen uses these names.
            RmsSaveManager.currentSlot = (byte) (focusIndex + 1);
            RmsSaveManager.eachStoreName = new StringBuffer().append("RMS_SJL_EACH_SG").append(String.valueOf(RmsSaveManager.currentSlot))
                    .toString();
            RmsSaveManager.battleStoreName = new StringBuffer().append("RMS_SJL_BATTLE_SG").append(String.valueOf(RmsSaveManager.currentSlot)).toString();
            switch (cursorRow) {
                case 1:
                    if (KeyInput.isPressed(0x1) && !confirmPending2) {
                        // Adding 2 modulo 3 moves the focus back one slot with wrap-around, so 0
                        // becomes 2.
                        focusIndex = (byte) ((focusIndex + 2) % 3);
                    } else {
                        if (KeyInput.isPressed(0x2) && !confirmPending2) {
                            // Moves the focus forward with wrap-around, so 2 becomes 0.
                            focusIndex = (byte) (++focusIndex % 3);
                            return;
                        }
                        // Key 0x10 only opens the delete confirmation when entryMode is 0 and the
                        // slot holds a save; otherwise it does nothing.
                        if (KeyInput.isPressed(0x10)) {
                            if (entryMode == 0 && RmsSaveManager.saveSlots[RmsSaveManager.currentSlot - 1] != null) {
                                detailText = "Touch screen  to delete slot.";
                                confirmPending2 = true;
                                return;
                            }
                            return;
                        } else {
                            // Confirm. With entryMode 0 it either carries out a pending delete,
                            // starts a new game in an empty slot, or reports the slot as used.
                            // With any other entryMode it loads the slot unless its label reads
                            // "Empty".
                            if (KeyInput.isPressed(0x50000)) {
                                if (entryMode == 0) {
                                    if (confirmPending2) {
                                        // Deleting clears the slot's six record stores, then
                                        // resets the in-memory data that mirrors them:
                                        // achievements, completion, the three member counters,
                                        // warrior flags, score, time, public counter and cleared
                                        // flag. The public store is saved last so the reset
                                        // counter is stored.
                                        RmsSaveManager.clearRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.eachStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.battleStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord("RMS_SJL_SEN_SG", RmsSaveManager.currentSlot);
                                        CGame.achievementFlags[RmsSaveManager.currentSlot - 1] = new boolean[24];
                                        CGame.slotCompleted[RmsSaveManager.currentSlot - 1] = false;
                                        for (int member = 0; member < 3; ++member) {
                                            CGame.slotValues[member] = 0;
                                            CGame.slotFlags[member] = false;
                                            CGame.slotCounts[member] = 0;
                                        }

                                        RmsSaveManager.warriorFlags = new boolean[16];
                                        CGame.totalScore = 0;
                                        CGame.totalTime = 0;
                                        RmsSaveManager.publicCounters[RmsSaveManager.currentSlot - 1] = 0;
                                        CGame.slotCleared[RmsSaveManager.currentSlot - 1] = false;
                                        detailText = null;
                                        confirmPending2 = false;
                                        RmsSaveManager.saveRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                                        return;
                                    }
                                    // A missing role record means the slot is free. A new game
                                    // starts: the title menu and score state are reset, the public
                                    // record is loaded, the frame rate is set to 50, the game
                                    // state becomes 0x11 and level select opens.
                                    if (!RmsSaveManager.loadRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot)) {
                                        TitleMenu.resetToMenu();
                                        CGame.currentLevel = 0;
                                        TitleMenu.battleCount = 0;
                                        CGame.totalScore = 0;
                                        CGame.totalTime = 0;
                                        CGame.achievementFlags[RmsSaveManager.currentSlot - 1] = new boolean[24];
                                        Achievements2.finished = new boolean[TextTables.achievements.length];
                                        RmsSaveManager.loadRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                                        CGame.fps = 50;
                                        CGame.setState((byte) 0x11);
                                        equipPassed = new boolean[TextTables.levelNames.length];
                                        // cursorCol is set before setFrame(30) because
                                        // enterState(30) calls loadSlotFlags(cursorCol), which
                                        // needs the final column.
                                        cursorCol = (byte) (TextTables.levelNames.length - 1);
                                        setFrame(30);
                                        return;
                                    }
                                    messageText = "Used";
                                    messagePending = true;
                                    return;
                                }
                                if (RmsSaveManager.slotLabels[RmsSaveManager.currentSlot - 1] == "Empty") {
                                    messageText = "Current slot is empty!";
                                    messagePending = true;
                                    return;
                                }
                                // Loading an existing slot follows the same route into level
                                // select as a new game, but with battleCount 1 and without
                                // clearing any data.
                                TitleMenu.resetToMenu();
                                TitleMenu.battleCount = 1;
                                CGame.setState((byte) 0x11);
                                cursorCol = (byte) (TextTables.levelNames.length - 1);
                                setFrame(30);
                                return;
                            }
                            // Back first cancels a pending delete. Only when no delete is pending
                            // does it leave the screen for game state 2.
                            if (KeyInput.isPressed(0x20000)) {
                                KeyInput.clear();
                                if (entryMode == 0) {
                                    if (confirmPending2) {
                                        detailText = null;
                                        confirmPending2 = false;
                                        return;
                                    }
                                    TitleMenu.needsReload = false;
                                    TitleMenu.resetToMenu();
                                    CGame.setState((byte) 0x2);
                                    return;
                                }
                                TitleMenu.resetToMenu();
                                TitleMenu.needsReload = false;
                                CGame.setState((byte) 0x2);
                                return;
                            }
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Queues a reward id in the first free slot. When all five slots are taken, the value is
     * dropped.
     */
    public static void addPendingByte(byte value) {
        for (int index = 0; index < pendingBytes.length; ++index) {
            if (pendingBytes[index] == -1) {
                pendingBytes[index] = value;
                return;
            }
        }
    }

    /**
     * Per-frame setup run by setFrame on every switch, including re-entry into the current frame.
     * Frames not listed need no setup.
     */
    private static void enterState(int frame) {
        switch (frame) {
            case 0:
                // Frame 0 puts every HUD slot at the same fixed position, without the layout
                // offset that frame 1 subtracts.
                for (int index = 0; index < HudRenderer.frameImages.length; ++index) {
                    HudRenderer.slotX[index] = 0x45;
                    HudRenderer.slotY[index] = 0x4e;
                }
                break;
            case 1:
                HudRenderer.slotX[0] = 0x45 - LayoutUtil.offsetX;
                HudRenderer.slotY[0] = 0x4e - LayoutUtil.offsetY;
                break;
            case 2:
                // The bag frame rebuilds its id lists, and loadItemLists also resets dialogState
                // to 0, so the bag opens on the overlay.
                loadItemLists();
                break;
            case 4:
                rightPanelMode = 0;
                rightSubMode = 0;
                confirmMode = 0;
                skillCursor = -1;
                exchangeIndex = -1;
                break;
            case 6:
                currentText = null;
                scrollOffset = 0;
                scrollPosition = 0;
                break;
            case 7:
                listPhase = 0;
                pendingAction = 0;
                cursorIndex = -1;
                break;
            case 0xe:
                buildTradeGroups();
                break;
            case 0x10:
                // The stone-exchange list is box 7's contents, with the scroll window back at the
                // top.
                entries = Equipment.getBoxContents((byte) 7);
                scrollOffset = 0;
                scrollPosition = 0;
                break;
            case 0x11:
                resultState = 0;
                resultTimer = 0;
                // no award yet (awardItem is also the bag's box-opening pick)
                awardItem = null;
                break;
            case 0x16:
                categoryIndex = 0;
                break;
            case 0x18:
                lastSelection = -1;
                currentText = null;
                scrollOffset = 0;
                scrollPosition = 0;
                // The achievement page starts with no row selected and with the HUD slot offset at
                // 20, 15, matching what drawDescriptionPage sets for a selected row.
                HudRenderer.slotOffsetX = 0x14;
                HudRenderer.slotOffsetY = 0xf;
                break;
            case 0x1b:
                resetSelection();
                break;
            case 28:
                buttonImage = ResourceLoader.loadImage("qqSelect");
                break;
            case 30:
                // The level-select loader only starts when animation 34 is missing. The flags
                // below are recomputed from the slot's records on every entry.
                if (CGame.animations[34] == null) {
                    TitleMenu.startLoading();
                }

                slideX = 400;
                bonusCount = 0;
                rowCursor = 0;
                needsRefresh = true;
                levelOpen = false;
                canBuyLevel = false;
                storyCompleted = false;
                // The && means saveSlots is only read when record 8 loaded. A level of 60 or more
                // in stats[0] unlocks the "0A" stages.
                if (RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, 8)
                        && RmsSaveManager.saveSlots[RmsSaveManager.currentSlot - 1].stats[0] >= 60) {
                    canBuyLevel = true;
                }

                RmsSaveManager.loadRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
                if (CGame.slotCompleted[RmsSaveManager.currentSlot - 1]) {
                    storyCompleted = true;
                }

                RmsSaveManager.loadRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                // Loads the current column's pass flags last, after the public record.
                passed = loadSlotFlags(cursorCol);
                break;
            case 0x1f:
                CGame.starImage = ResourceLoader.loadImage("star");
                recountNeeded = true;
                break;
            case 0x20:
                // Sets up drawSlide: the left panel starts its own width plus 20 off screen, and
                // the right one starts at x = 180. For a rect width of 100, panelHalfWidth is 50
                // and panelX starts at -70.
                short[] rect = LayoutUtil.getRect(32, 1);
                panelFrame = 0;
                panelHalfWidth = (short) (rect[2] >> 1);
                panelDoubleHeight = (short) (rect[3] << 1);
                panelX = (short) -(panelHalfWidth + 0x14);
                panelRightX = 0xb4;
                break;
            case 0x21:
                // stages are laid out in rows of five
                int stage = CGame.recordId(CGame.currentLevel);
                // For stage 10, stage % 5 is 0, so the chapter is 10 / 5 - 1 = 1 and the index 4.
                // For stage 7, the chapter is 1 and the index 1.
                battleChapter = (short) (stage % 5 == 0 ? stage / 5 - 1 : stage / 5);
                battleIndex = (short) (stage % 5 == 0 ? 4 : stage % 5 - 1);
                confirmCursor = 0;
                break;
            case 0x22:
                listY = 0;
                break;
            case 0x3c:
                // The box reveal draws its candidates from the box named by flagCode.
                inventoryItems = Equipment.getBoxContents(flagCode);
                break;
            default:
                break;
        }

    }

    /**
     * Tap dispatcher. A finished message takes any tap as key 5. The gift page (shopPage 1) has
     * its own buttons. Otherwise a bottom-right corner tap closes open dialogs and sends key 7,
     * each frame then runs its own hit tests, and finally, while detailOpen is set, the top menu
     * bar can switch frames.
     */
    public static void handlePointerPressed(CGame cgame, final int x, final int y) {
		if(messagePending && HudRenderer.textFinished) {
				cgame.keyPressed(5);
		}
		else {
			if(shopPage == 1) {
				if(ResourceLoader.containsPoint(x, y, new short[]{71, 192, 130, 221})) {
					// With giftTier -1 there is nothing to claim, so the claim button acts as back
					// (key 7) instead of confirm (key 6).
					if(giftTier == -1) {
						cgame.keyPressed(7);
					}
					else {
						cgame.keyPressed(6);
					}
				} else if(ResourceLoader.containsPoint(x, y, new short[]{270, 192, 330, 220})) {
					cgame.keyPressed(7);
				} else if(HudRenderer.isPointInRect(28, 7, x, y)) {
					cgame.keyPressed(7);
				}
			} else {
				// This corner check runs before the per-frame cases, so a corner tap also reaches
				// them after key 7 has been sent.
				if(x > 330  && x < 400 && y > 200 && y < 240){
					confirmDialog = false;
					choiceActive = false;
					cgame.keyPressed(7);
				}
				frames:
				switch(currentFrame) {
					case 24:
						// dragging the scroll bar knob
						short[] rect = LayoutUtil.getRect(6, 21);
						// The knob's y follows scrollPosition over 19 steps. With a rect height of
						// 95 and scrollPosition 10, it sits 76 * 10 / 19 = 40 pixels below the
						// rect top. The hit box reaches 20 pixels before and 40 pixels after the
						// knob on both axes.
						int barTopY = rect[1] - LayoutUtil.offsetY + (rect[3] - 19) * scrollPosition / 19;
						if(x > rect[0] - LayoutUtil.offsetX - 20 && x < rect[0] - LayoutUtil.offsetX + 20 + 20 && y > barTopY - 20 && y < barTopY + 20 + 20) {
							confirmShown = true;
						} else {
							for(byte i=0; i<3; i++) {
								if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
									scrollOffset = i;
									lastSelection = i;
									break;
								}
							}
						}
						break;
					case 14:
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							// tabs 2, 3 and 4 stay locked until unlocked
							for(byte i=0; i<6; i++) {
								// A locked tab writes currentFrame directly to show frame 35 with
								// the unlock prompt, so neither resetScene nor enterState runs.
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									shopTab = i;
									return;
								}
							}
						}
						// Elements 9 to 14 of layout 14 are the six categories. A tap on the
						// current category sends key 6; a tap on another one moves categoryCursor.
						if(menuFlag != 1 && !choiceActive) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(14, 9+i, x, y)) {
									confirmDialog = false;
									if(categoryCursor == i){
										cgame.keyPressed(6);
									} else {
										categoryCursor = i;
									}
								}
							}
						}
						switch(categoryIndex) {
							case 0:
							case 1:
							case 2:
							case 3:
								// In the quantity dialog, four fixed rectangles map to keys 52,
								// 54, 6 and 7. Panel 29's buttons are also accepted for 6 and 7,
								// since the dialog is panel 15 or 29 depending on the category.
								if(menuFlag == 2) {
									confirmDialog = true;
									if(ResourceLoader.containsPoint(x, y, new short[]{121, 109, 173, 137})) {
										choiceActive = true;
										cgame.keyPressed(52);
										return;
									} else if(ResourceLoader.containsPoint(x, y, new short[]{224, 107, 285, 134})) {
										choiceActive = true;
										cgame.keyPressed(54);
										return;
									}else if(ResourceLoader.containsPoint(x, y, new short[]{126, 161, 178, 180}) || HudRenderer.isPointInRect(29, 2, x, y)) {
										choiceActive = true;
										cgame.keyPressed(6);
										return;
									} else if(ResourceLoader.containsPoint(x, y, new short[]{221, 160, 273, 180}) || HudRenderer.isPointInRect(29, 3, x, y)) {
										choiceActive = false;
										cgame.keyPressed(7);
										return;
									}
								}
								for(byte i=0; i<6; i++) {
									if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
										shopTab = i;
										confirmDialog = false;
										choiceActive = false;
										cgame.keyPressed(7);
										return;
									}
								}
								for(byte i=0; i<6; i++) {
									if(HudRenderer.isPointInRect(14, 9+i, x, y)) {
										categoryCursor = i;
										confirmDialog = false;
										choiceActive = false;
										// selectedSlot -1 means no item is selected. Key 7 is sent
										// only when leaving an actual selection, and the selection
										// is then cleared.
										if(selectedSlot != -1) {
											cgame.keyPressed(7);
										}
										selectedSlot = -1;
										return;
									}
								}
								confirmShown = true;
								// Elements 15 to 38 are the 24 grid cells of a page. The tap index
								// is page-relative, while selectedSlot is compared against it
								// directly.
								for(byte i=0; i<24; i++) {
									if(HudRenderer.isPointInRect(14, 15+i, x, y)) {
										confirmDialog = true;
										choiceActive = true;
										// A tap on the selected cell sends key 6. A first tap with
										// nothing selected also sends key 6, then selects the
										// cell; a tap on a different cell only moves the
										// selection.
										if(selectedSlot == i) {
											cgame.keyPressed(6);
										} else {
											if(selectedSlot == -1) {
												cgame.keyPressed(6);
											}
											selectedSlot = i;
										}
										return;
									}
								}
								break;
						}
						break;
					case 16:
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									shopTab = i;
									return;
								}
							}
						}
						// The price-list knob moves over scrollPosition 0 to 3, matching the nine
						// ids with six rows visible. With a rect height of 79, position 3 puts it
						// 60 pixels down.
						short[] rect2 = LayoutUtil.getRect(16, 49);
						barTopY = rect2[1] - LayoutUtil.offsetY + (rect2[3] - 19) * scrollPosition/3;
						if(x > rect2[0] - LayoutUtil.offsetX - 20
							&& x < rect2[0] - LayoutUtil.offsetX + 20 + 20
							&& y > barTopY - 20
							&& y < barTopY + 20 + 20) {
							confirmShown = true;
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{34, 241, 69, 262})) {
							cgame.keyPressed(6);
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{176, 241, 205, 262})) {
							cgame.keyPressed(7);
							return;
						} else {
							// Elements 23 to 28 are the six visible rows. A tap moves the cursor
							// row, and a tap on the row already under the cursor sends key 5.
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(16, 23+i, x, y)) {
									confirmShown = true;
									if(i != scrollOffset) {
										scrollOffset = i;
									} else {
										cgame.keyPressed(5);
									}
								}
							}
						}
						break;
					case 17:
						// On reward choice, the two item rects pick coins or item, and the third
						// rect sends key 53. On any other result step, a tap sends key 5.
						if(resultState == 4) {
							if(ResourceLoader.containsPoint(x, y, new short[]{138, 95, 177, 143})) {
								rewardIndex = 0;
							}
							if(ResourceLoader.containsPoint(x, y, new short[]{223, 94, 262, 146})) {
								rewardIndex = 1;
							}
							if(ResourceLoader.containsPoint(x, y, new short[]{175, 161, 228, 185})) {
								cgame.keyPressed(53);
							}
							break;
						}
						cgame.keyPressed(5);
						break;
					case 34:
						// The two options are elements 2 and 3 of layout 34. A second tap on the
						// chosen one confirms it with key 5.
						for(byte i = 0; i < 2; i++) {
							if(HudRenderer.isPointInRect(34, 2+i, x, y)) {
								if(i != listY) {
									listY = i;
								} else {
									cgame.keyPressed(5);
								}
							}
						}
						break;
					case 33:
						for(byte i = 0; i < 2; i++) {
							if(HudRenderer.isPointInRect(33, 3+i, x, y)) {
								if(i != confirmCursor) {
									confirmCursor = i;
								} else {
									cgame.keyPressed(5);
								}
							}
						}
						break;
					case 29:
						// The single button of the penalty screen sends key 53.
						if(ResourceLoader.containsPoint(x, y, new short[]{166, 162, 235, 200})) {
							cgame.keyPressed(53);
						}
						break;
					case 27:
						// The save screen has its own tap routine, and the return skips the
						// top-menu check below.
						handlePointerPress(cgame, x, y);
						return;
					case 28:
						if(
							!(
								confirmDialog
								||
								choiceActive
							)
						) {
							for(byte i=0; i<6; i++) {
								if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
									if(i == 3 || i == 4) {
										if(!ShopManager.claimed[1]) {
											currentFrame = 35;
											hintCode = 2;
											return;
										}
									}
									else if (i == 2){
										if(!ShopManager.claimed[2]) {
											currentFrame = 35;
											hintCode = 1;
											return;
										}
									}
									shopTab = i;
									return;
								}
							}
						}
						// Elements 2 to 9 of layout 36 are the shop entries. The first tap moves
						// shopCursor, and a tap on the highlighted entry sends key 5.
						for(byte i=0; i<8; i++) {
							if(HudRenderer.isPointInRect(36, 2+i, x, y)) {
								if(shopCursor == i) {
									cgame.keyPressed(5);
									return;
								}
								shopCursor = i;
								return;
							}
						}
						if(HudRenderer.isPointInRect(28, 4, x, y)) {
							cgame.keyPressed(6);
						}
						if(HudRenderer.isPointInRect(28, 5, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 35:
					case 32:
						// While an unlock prompt is open, only its two buttons react, and the
						// return skips the top-menu check.
						switch (hintCode) {
							case 1:
							case 2:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
								}
								return;
							default:
								if(
									!(
										confirmDialog
										||
										choiceActive
									)
								) {
									for(byte i=0; i<6; i++) {
										if(HudRenderer.isPointInRect(35, 2+i, x, y)) {
											if(i == 3 || i == 4) {
												if(!ShopManager.claimed[1]) {
													currentFrame = 35;
													hintCode = 2;
													return;
												}
											}
											else if (i == 2){
												if(!ShopManager.claimed[2]) {
													currentFrame = 35;
													hintCode = 1;
													return;
												}
											}
											shopTab = i;
											return;
										}
									}
								}
								if(ResourceLoader.containsPoint(x, y, new short[]{32, 223, 65, 244})) {
									cgame.keyPressed(6);
								} else if(ResourceLoader.containsPoint(x, y, new short[]{171, 222, 204, 244})) {
									cgame.keyPressed(7);
								}
								break;
						}
						break;
					case 31:
						if(ResourceLoader.containsPoint(x, y, new short[]{168, 151, 233, 175})) {
							cgame.keyPressed(6);
							return;
						} else {
							for(byte i=0; i<3; i++) {
								// Unlike the other frames, this hit test subtracts the layout
								// offset from the tap position before checking the difficulty
								// rows.
								if(HudRenderer.isPointInRect(31, 6+i, x-LayoutUtil.offsetX, y-LayoutUtil.offsetY)) {
									if(i != difficultyCursor) {
										difficultyCursor = i;
									} else {
										cgame.keyPressed(5);
									}
								}
							}
						}

						break;
					case 30:
						// Column 7 is checked for two stage rows and the others for five. Two
						// fixed arrow rects send keys 52 and 54.
						if(cursorCol == 7) {
							for(byte i=0; i<2; i++) {
								if(HudRenderer.isPointInRect(30, 4+i, x, y)) {
									if(rowCursor == i) {
										cgame.keyPressed(5);
									} else {
										rowCursor = i;
									}
								}
							}
						} else {
							for(byte i=0; i<5; i++) {
								if(HudRenderer.isPointInRect(30, 4+i, x, y)) {
									if(rowCursor == i) {
										cgame.keyPressed(5);
									} else {
										rowCursor = i;
									}
								}
							}
						}
						if(ResourceLoader.containsPoint(x, y, new short[]{89, 59, 123, 103})) {
							cgame.keyPressed(52);
							return;
						} else if(ResourceLoader.containsPoint(x, y, new short[]{270, 58, 310, 97})) {
							cgame.keyPressed(54);
							return;
						}
						break;
					case 7:
						// While the overlay image is shown (pendingAction 10), a tap in the corner
						// only closes it.
						if(x > 342 && y > 176 && x < 400 && y < 240 && pendingAction == 10) {
							pendingAction = 0;
							break;
						}
						// Entries in byteList that are zero or below are skipped. A repeat tap on
						// the highlighted entry sends key 5, except entry 10, which first sets
						// pendingAction 10 and waits for the corner tap or another confirm.
						if(listPhase != 1 || pendingAction == 0) {
							for(byte i=0; i<byteList.length; i++) {
								if(byteList[i] > 0 && HudRenderer.isPointInRect(7, byteList[i], x, y)) {
									// A tap on the highlighted entry confirms it. A tap on another
									// entry moves the cursor there and switches the focus to the
									// list.
									if(cursorIndex - i == 0) {
										if(cursorIndex == 10) {
											pendingAction = 10;
										} else {
											cgame.keyPressed(5);
										}
									} else {
										cursorIndex = i;
										listPhase = 1;
									}
									break frames;
								}
							}
						}
						// When a prompt is open, panel 29's buttons send keys 6 and 7. Prompt 5
						// also lets taps move the row on panel 6.
						switch (pendingAction) {
							case 3:
							case 6:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 1:
							case 4:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 5:
								for(byte i=0; i<3; i++) {
									if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
										scrollOffset = i;
										break frames;
									}
								}
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
						}
						// Panel 7's elements 2 and 6 are fixed buttons for keys 6 and 7.
						if(HudRenderer.isPointInRect(7, 2, x, y)) {
							cgame.keyPressed(6);
						} else if(HudRenderer.isPointInRect(7, 6, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 6:
						short[] rect3 = LayoutUtil.getRect(6, 21);
						barTopY = rect3[1] - LayoutUtil.offsetY + (rect3[3] - 19) * scrollPosition/19;
						if(x > rect3[0] - LayoutUtil.offsetX - 20 && x < rect3[0] - LayoutUtil.offsetX + 20 + 20 && y > barTopY - 20 && y < barTopY + 20 + 20) {
							confirmShown = true;
						} else {
							for(byte i=0; i<3; i++) {
								if(HudRenderer.isPointInRect(6, 15+i, x, y)) {
									scrollOffset = i;
									lastSelection = i;
									break frames;
								}
							}
							// On the achievement page, a tap in the corner leaves straight to game
							// state 4 instead of sending a key.
							if(x > 330  && x < 400 && y > 200 && y < 240){
								CGame.setState((byte) 4);
							}
						}
						break;
					case 1:
						if(HudRenderer.isPointInRect(1, 19, x, y)) {
							cgame.keyPressed(7);
						}
						break;
					case 2:
						// Bag taps, in order: the paid-action prompt's buttons, the four tabs, the
						// 16 grid cells, the action-menu options, the open dialog's buttons, the
						// page arrows and the page knob. A matching tap ends the handling of this
						// frame.
						confirmShown = false;
						if(buyPending || stonesShort) {
							if(HudRenderer.isPointInRect(29, 2, x, y)) {
								cgame.keyPressed(6);
								break;
							} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
								cgame.keyPressed(7);
								break;
							}
						}
						// The four tabs reset the view: the detail panel opens, dialogState
						// becomes 1, itemFocus becomes 0 and the selection is cleared.
						if(confirmState == 0 || itemFocus != 2) {
							for(byte i=0; i<4; i++) {
								if(HudRenderer.isPointInRect(2, 16+i, x, y)) {
									detailOpen = true;
									dialogState = 1;
									itemFocus = 0;
									selectedItemIndex = -1;
									currentTab = i;
									break frames;
								}
							}
						}
						if(dialogState == 1 && itemFocus != 2) {
							for(byte i=0; i<16; i++) {
								// Cells are elements 56 to 71, and the item index adds sixteen per
								// page. Cell 3 on page 1 gives index 19.
								if(HudRenderer.isPointInRect(2, 56+i, x, y)) {
									itemFocus = 1;
									detailOpen = false;
									if(selectedItemIndex != i + (pageIndex << 4)) {
										selectedItemIndex = i + (pageIndex << 4);
									} else {
										cgame.keyPressed(5);
									}
									break frames;
								}
							}
						}
						if(itemFocus == 2 && confirmState == 0) {
							// itemCache is read here and must be set whenever itemFocus is 2.
							// The popup has 3 options on tab 0 or for type-1 category-2 items, and
							// 4 otherwise.
							int optionCount = currentTab == 0 ? 3 : itemCache.getType() == 1 && itemCache.getCategory() == 2 ? 3 : 4;
							// The popup is anchored at the element after the selected cell, the
							// same anchor drawItemList uses. Index 19 gives 19 % 16 + 56 + 1 = 60.
							int anchorRow = selectedItemIndex % 16 + 56 + 1;
							int menuPanel = itemCache.getType() == 1 && itemCache.getCategory() == 2 ? 20 : currentTab == 0 ? 9 : 8;
							for(byte i = 0; i < optionCount; i = (byte)(i + 1)) {
								if(HudRenderer.isPointInRectAt(menuPanel, 2+i, 2, anchorRow, x, y)) {
									if(exchangeCursor == i) {
										cgame.keyPressed(6);
									} else {
										exchangeCursor = i;
									}
									break frames;
								}
							}
						}
						switch (confirmState) {
							case 1:
								if(HudRenderer.isPointInRect(3, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(3, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 2:
								if(HudRenderer.isPointInRect(21, 2, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
							case 3:
								// The box-opening dialog accepts its button only once the progress
								// bar is full, as the key path does.
								if(itemCount == CGame.progressBar.getWidth()) {
									if(HudRenderer.isPointInRect(19, 6, x, y)) {
										cgame.keyPressed(5);
										break frames;
									}
								}
								break;
							case 4:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
									break frames;
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
									break frames;
								}
								break;
						}
						if(HudRenderer.isPointInRect(2, 36, x, y)) {
							cgame.keyPressed(6);
						} else if(HudRenderer.isPointInRect(2, 38, x, y)) {
							cgame.keyPressed(7);
						}
						short[] barRect = LayoutUtil.getRect(2, 75);
						// The page knob moves over eight steps of the rect's height. With a height
						// of 80 on page 2, it sits 20 pixels below the top.
						barTopY = barRect[1] - LayoutUtil.offsetY + barRect[3] * pageIndex/8;
						if(x > barRect[0] - LayoutUtil.offsetX - 10
							&& x < barRect[0] - LayoutUtil.offsetX + 20 + 10
							&& y > barTopY - 10
							&& y < barTopY + 20 + 10) {
							confirmShown = true;
						}
						break;
					case 4:
						if(
							!(
								rightPanelMode == 2
								||
								rightSubMode == 1
							)
						) {
							// Skill icons are elements 17 to 24 of layout 4. A tap on the selected
							// skill sends key 6; a tap on another one selects it and puts the
							// screen into list mode.
							for(byte i=0; i<8; i++) {
								if(HudRenderer.isPointInRect(4, 17+i, x, y)) {
									if(skillCursor == i){
										cgame.keyPressed(6);
									} else {
										skillCursor = i;
										rightPanelMode = 1;
										rightSubMode = 0;
									}
									break frames;
								}
							}
						}
						switch (rightPanelMode) {
							case 1:
								switch (rightSubMode) {
									case 1:
										switch (confirmMode) {
											case 0:
												// The skill options popup is panel 10 for the first
												// three skills and panel 12 for the rest. It is
												// anchored at the selected skill's element.
												byte optionPanel = skillCursor<3 ? (byte) 10 : (byte) 12 ;
												for (byte option = 0; option < 3; option++) {
													if(HudRenderer.isPointInRectAt(
														optionPanel, 2+option,
														4, 17+skillCursor,
														x, y
													)) {
														if(optionCursor == option) {
															cgame.keyPressed(6);
														} else {
															optionCursor = option;
														}
													}
												}
												break;
											case 3:
											case 4:
												if(HudRenderer.isPointInRect(29, 2, x, y)) {
													cgame.keyPressed(6);
												} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
													cgame.keyPressed(7);
												}
												break;
											case 1:
												if(HudRenderer.isPointInRect(21, 2, x, y)) {
													cgame.keyPressed(7);
												}
												break;
										}
										break;
								}
								break;
							case 2:
								if(HudRenderer.isPointInRect(29, 2, x, y)) {
									cgame.keyPressed(6);
								} else if(HudRenderer.isPointInRect(29, 3, x, y)) {
									cgame.keyPressed(7);
								}
								break;
						}
						break;
				}
				if(detailOpen) {
					// top menu bar switches to another screen
					if(topMenuVisible && y > 5 && y < 35) {
						if(HudRenderer.isPointInRect(0, 2, x, y)) {
							setFrame(1);
						}
						if(HudRenderer.isPointInRect(0, 3, x, y)) {
							setFrame(2);
						}
						if(HudRenderer.isPointInRect(0, 4, x, y)) {
							setFrame(4);
						}
						if(HudRenderer.isPointInRect(0, 5, x, y)) {
							setFrame(6);
						}
						if(HudRenderer.isPointInRect(0, 6, x, y)) {
						setFrame(24);
						}
						if(HudRenderer.isPointInRect(0, 7, x, y)) {
							setFrame(7);
						}
					} else if(x > 330  && x < 400 && y > 200 && y < 240){
						cgame.keyPressed(7);
					}
				}
			}
		}

    }

    /**
     * Draws the current frame. Most cases hand off to one drawing method; frames 1, 7, 17, 29, 33,
     * 50 and 60 are drawn here.
     */
    public static void paintFrame(Graphics g) {
        switch (currentFrame) {
        case 0:
            paintRow(g, 0);
            break;

        case 1: {
            paintRow(g, 1);
            // updateStats runs before any of the stat values below are read.
            CGame.hero.updateStats();

            short[] rect = LayoutUtil.getRect(1, 32);
            AnimationSet anim = CGame.hero.getAnimation();
            int x = rect[0] + rect[2] - 20 - LayoutUtil.offsetX;
            // The portrait is drawn 20 pixels left of rect 32's right edge, standing on its bottom
            // edge. advanceFrame then moves rightList on for the next frame.
            anim.draw(g, 0, rightList[0], x, rect[3] + rect[1] - LayoutUtil.offsetY, true);
            CGame.hero.getAnimation().advanceFrame((short) 0, rightList);

            // The experience bar is 128 pixels wide: (exp << 7) / expMax. With exp 50 of 200, that
            // is 6400 / 200 = 32 pixels.
            HudRenderer.fillRectangle(g, 1, 22, 128, (CGame.hero.exp << 7) / CGame.hero.expMax,
                    1572608, 937480, 5, true);
            HudRenderer.drawBarString(g, new StringBuffer().append("      ").append(CGame.hero.exp).append("/")
                    .append(CGame.hero.expMax).toString(), 1, 22);

            // Health and mana bars are 62 pixels wide, filled in proportion. With 30 of 120
            // health, stats[2] * 62 / stats[3] gives 15 pixels.
            HudRenderer.drawStatBar(g, 1, 23, 62, CGame.hero.stats[2] * 62 / CGame.hero.stats[3],
                    16718135, 7341844, 5, true);
            HudRenderer.drawStringAt(g, new StringBuffer().append(CGame.hero.stats[2]).append("/")
                    .append(CGame.hero.stats[3]).toString(), 1, 23);
            HudRenderer.drawStatBar(g, 1, 24, 62, CGame.hero.stats[4] * 62 / CGame.hero.stats[5],
                    16695627, 8213508, 5, true);
            HudRenderer.drawStringAt(g, new StringBuffer().append(CGame.hero.stats[4]).append("/")
                    .append(CGame.hero.stats[5]).toString(), 1, 24);

            HudRenderer.drawNumberAt(g, CGame.hero.stats[6], 1, 25, true);
            HudRenderer.drawNumberAt(g, CGame.hero.stats[7], 1, 26, true);
            HudRenderer.drawNumberAt(g, CGame.hero.stats[32], 1, 27, true);
            int i = CGame.hero.stats[8];
            // at half health or less the pet's bonus is added
            if (CGame.hero.stats[2] * 100 / CGame.hero.stats[3] <= 50 && CGame.hero.pet != null) {
                i = (short) (i + CGame.hero.pet.stats[27]);
            }
            HudRenderer.drawValue(g, i, 1, 28, true);
            HudRenderer.drawNumberAt(g, CGame.hero.stats[0], 1, 29, true);
            HudRenderer.drawValue(g, CGame.money, 1, 30, true);

            paintRow(g, 0);

            LayoutUtil.moveCursor(g, 0, 2);

            HudRenderer.drawSlots(g, 0, 2);
            break;
        }

        case 2:
            drawItemList(g);
            break;

        case 4:
            drawSkillDetail(g);
            break;

        case 5:
            renderSkillPanel(g);
            break;

        case 6:
            drawAchievementPage(g);
            break;

        case 7:
            // listPhase != listPhase is always false, so the base panel, row 0 and money are
            // drawn unless pendingAction is 5.
            if (listPhase != listPhase || pendingAction != 5) {
                paintRow(g, 7);
                paintRow(g, 0);
                LayoutUtil.moveCursor(g, 0, 7);
                HudRenderer.drawValue(g, CGame.money, 7, 10, true);
            }

            // listPhase 0 highlights the top bar; listPhase 1 highlights the entry at cursorIndex
            // and draws the prompt chosen by pendingAction.
            switch (listPhase) {
            case 0:
                HudRenderer.drawSlots(g, 0, 7);
                break;

            case 1:
                if (cursorIndex >= 0) {
                    LayoutUtil.moveCursor(g, 7, byteList[cursorIndex]);
                }

                switch (pendingAction) {
                case 0:
                    HudRenderer.drawSlots(g, 7, byteList[cursorIndex]);
                    break;

                case 1:
                    paintRow(g, 29);
                    // Each prompt pairs two neighbouring entries: 7 and 8 share the music prompt,
                    // 5 and 6 the reinforcement prompt, and 3 and 4 the crit prompt. The entry
                    // decides which text is shown, as in handleInput.
                    LayoutUtil.drawText(g, (cursorIndex == 7 ? "Music on?" : "Music off?"), 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    break;

                case 2:
                    paintRow(g, 29);
                    LayoutUtil.drawText(g, (cursorIndex == 5 ? "Accep reinforcement?"
                            : "Refuse reinforcement?"), 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    break;

                case 3:
                    paintRow(g, 29);
                    LayoutUtil.drawText(g, (cursorIndex == 3 ? "Use crit?" : "Stop crit?"), 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    break;

                case 4:
                    paintRow(g, 29);
                    LayoutUtil.drawText(g, "Back to main menu?", 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    break;

                case 6:
                    paintRow(g, 29);
                    LayoutUtil.drawText(g, currentText, 29, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    break;

                case 10:
                    g.drawImage(CGame.overlayImage, 0, 0, 0);
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

            if (messagePending) {
                HudRenderer.drawTextBox(g, messageText);
            }
            break;

        case 14:
            renderItemList(g);
            break;

        case 16:
            drawPriceList(g);
            break;

        case 17:
            switch (resultState) {
            case 0:
                if (HudRenderer.slidePanel(g, 17, 0, 0, 0, 10)) {
                    resultState = 1;
                }
                break;

            case 1:
                paintRow(g, 17);
                // the result lines appear one after another as the timer runs
                if (++resultTimer > 10) {
                    LayoutUtil.drawText(g, (new StringBuffer()).append(CGame.hero.comboCount).append("Combo").toString(),
                            17, 2, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    Achievements.checkProgress((byte) 1, CGame.hero.comboCount);
                }
                if (resultTimer > 20) {
                    // With elapsedFrames 3000 and fps 50, passtime is 150, shown as "2 M(s) 30 S".
                    // A passtime of 30 or less draws no time text and triggers achievement
                    // category 2 instead.
                    int passtime = (int) (CGame.hero.elapsedFrames * CGame.fps / 1000L);
                    if (passtime / 60 == 0 && passtime % 60 <= 30) {
                        Achievements2.checkCategory((byte) 2);
                    } else {
                        LayoutUtil.drawText(g, (new StringBuffer()).append(passtime / 60).append(" M(s) ")
                                .append(passtime % 60).append(" S").toString(), 17, 3, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    }
                }
                if (resultTimer > 30) {
                    if (CGame.hero.damageTaken == 0) {
                        LayoutUtil.drawText(g, "No Damage", 17, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
                        Achievements2.checkCategory((byte) 1);
                    } else {
                        LayoutUtil.drawText(g, (new StringBuffer()).append(CGame.hero.damageTaken).append("").toString(),
                                17, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    }
                }
                if (resultTimer > 40) {
                    LayoutUtil.drawText(g, (new StringBuffer()).append("Level").append(levelNumber).toString(), 17, 5, 20,
                            DEFAULT_TEXT_COLOR, -1, 0);
                    // resultReady lets updateResult move on to the reward panel when confirm is
                    // pressed.
                    resultReady = true;
                }
                break;

            case 3:
                if (HudRenderer.slidePanel(g, 18, 0, 0, 13, 0)) {
                    resultState = 4;
                }
                break;

            case 4:
                paintRow(g, 18);
                LayoutUtil.moveCursor(g, 18, rewardIndex + 2);
                break;

            case 5:
                // awardItem is only set when the item reward was chosen. A coin reward shows its
                // message box instead.
                if (awardItem != null) {
                    paintRow(g, 25);
                    LayoutUtil.drawText(g, "Get Award", 25, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    LayoutUtil.drawText(g, awardItem.buildTooltip(true), 25, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    break;
                }
                if (messagePending) {
                    HudRenderer.drawTextBox(g, messageText);
                }
                break;

            default:
                break;
            }
            break;

        case 22:
            drawHeader(g);
            break;

        case 24:
            drawDescriptionPage(g);
            break;

        case 27:
            paintPanel(g);
            break;

        case 28:
            renderGoodsPanel(g);
            break;

        case 29:
            paintRow(g, 25);
            LayoutUtil.drawText(g, "Punish", 25, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
            LayoutUtil.drawText(g, "You are injured, will back to battle selecting menu soon.&EXP-10%&Money-10%", 25, 4, 20,
                    DEFAULT_TEXT_COLOR, -1, 0);
            break;

        case 30:
            drawBattle(g);
            break;

        case 31:
            drawDifficulty(g);
            break;

        case 32:
        case 35:
            drawSlide(g);
            break;

        case 33:
            CGame.clearScreen(g, 0);
            g.drawImage(CGame.backgroundImage, 0, 0, 0);
            paintRow(g, 33);
            LayoutUtil.moveCursor(g, 33, confirmCursor + 3);
            // As in drawBattle, the first two characters of a level name are a type code and are
            // cut off before display.
            LayoutUtil.drawText(g, (new StringBuffer()).append("Battle")
                    .append(TextTables.levelNames[battleChapter][battleIndex].substring(2,
                            TextTables.levelNames[battleChapter][battleIndex].length()))
                    .append("  \u5df2\u5b8c\u6210").toString(), 33, 5, 20, DEFAULT_TEXT_COLOR, -1, 0);
            break;

        case 34:
            renderPanelButton(g);
            break;

        case 50:
            paintRow(g, 29);
            LayoutUtil.drawText(g, "Whether enter\"assisting system\"menu&buy\"revivification\"!", 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
            break;

        case 60: {
            // loading screen: the picture is revealed one column per frame while a random tip is shown
            if (animProgress < CGame.progressBar.getWidth()) {
                animProgress++;
                // The last pick made before the reveal finishes is the item updateBoxOpening
                // grants.
                tipItem = inventoryItems[GameMath.randomBelow(inventoryItems.length)];
            }
            paintRow(g, 19);
            LayoutUtil.drawText(g, animProgress < CGame.progressBar.getWidth() ? "Please Wait"
                    : (new StringBuffer()).append("").append(tipItem.getName()).toString(), 19, 2, 0, DEFAULT_TEXT_COLOR, -1, 0);

            HudRenderer.drawItemIcon(g, 19, 3, tipItem.getSlot());
            short[] rect = LayoutUtil.getRect(19, 4);
            // Only the leftmost animProgress columns of the picture are copied, which produces the
            // left-to-right reveal.
            g.drawRegion(CGame.progressBar, 0, 0, animProgress, CGame.progressBar.getHeight(), 0,
                    rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, 0);
            LayoutUtil.drawText(g, tipItem.getName(), 19, 5, 17, DEFAULT_TEXT_COLOR, -1, 0);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Paints a panel at the position of a row taken from another panel's layout, after LayoutUtil.prepare
     * resets layout state.
     */
    private static void paintRowAt(Graphics g, int panel, int layoutPanel, int row) {
        LayoutUtil.prepare();
        short[] rect = LayoutUtil.getRect(layoutPanel, row);
        paintRowRange(g, panel, rect[0], rect[1]);
    }

    /**
     * Returns true while pendingAction2 is non-negative and pet slot 4 is empty or idle, telling the
     * caller to ignore the pad. Key code 327680 with no action pending sets pendingAction2 to -1 and
     * clears the keys, so the press is consumed and the next call returns false.
     */
    public static boolean processJumpInput() {
        boolean disablePad = false;

        if (pendingAction2 >= 0 && (PetManager.effects[4] == null || PetManager.effects[4].isDone())) {
            if (KeyInput.isPressed(327680) && !actionPending) {
                KeyInput.clear();
                pendingAction2 = -1;
                actionPending = false;
            }

            disablePad = true;
        }
        return disablePad;
    }

    /**
     * Key handling for the current frame. Frame 0 forwards to frame 1, simple frames are handled
     * inline, and the larger ones delegate to their own methods. After the switch, key 16 can open
     * the shop from the top level of several screens.
     */
    public static void update() {
        int selection = 0;
        frameSwitch:
        switch (currentFrame) {
        case 0:
            setFrame(1);
            break;

        case 1:
            // Keys 4 and 32 go to the settings list, keys 8 and 128 to the bag, and back returns
            // to game state 4.
            if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
                setFrame(7);
            } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
                setFrame(2);
            } else if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                CGame.setState((byte)4);
            }
            break;

        case 2: // item screen
            if (buyPending || stonesShort) {
                // confirmation dialog for paid actions
                if (KeyInput.isPressed(327680)) {
                    // Confirming the paid prompt sets eValue to 2 and returns the bag to the
                    // overlay. Either key closes both prompt flags.
                    eValue = 2;
                    dialogState = 0;
                    itemFocus = 0;
                    KeyInput.clear();
                    buyPending = false;
                    stonesShort = false;
                }
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    buyPending = false;
                    stonesShort = false;
                }
                break;
            }
            // a message is shown: wait for it to be dismissed
            if (messagePending) {
                if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                    messagePending = false; HudRenderer.resetText();
                    messageText = "";
                }
                break;
            }
            // These keys leave the screen from any sub-state except the action menu (itemFocus
            // 2), so an action can't be abandoned halfway this way.
            if ((itemFocus != 2) && KeyInput.isPressed(32)) {
                resetState();
                setFrame(1);
                break;
            }
            if ((itemFocus != 2) && KeyInput.isPressed(128)) {
                resetState();
                setFrame(4);
                break;
            }
            switch (dialogState) { case 0:
                if (KeyInput.isPressed(2) || KeyInput.isPressed(327680)) {
                    dialogState = 1;
                    currentTab = 0;
                } else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    CGame.setState((byte)4);
                } else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
                    setFrame(1);
                } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
                    setFrame(4);
                }
                break;

            case 1: // tabs 0-3
                // Keys 2048 and 8192 switch tabs from the tab row or the grid, clamped to 0..3,
                // and clear the grid selection.
                if ((itemFocus != 2) && KeyInput.isPressed(2048)) {
                    itemFocus = 0;
                    selectedItemIndex = -1;
                    if (currentTab > 0) {
                        currentTab--;
                    }
                    break;
                }
                if ((itemFocus != 2) && KeyInput.isPressed(8192)) {
                    itemFocus = 0;
                    selectedItemIndex = -1;
                    if (currentTab < 3) {
                        currentTab++;
                    }
                    break;
                }
                // itemFocus: 0 = tab selection, 1 = item grid, 2 = item action menu
                switch (itemFocus) { case 0:
                    if (KeyInput.isPressed(4) || KeyInput.isPressed(2048)) {
                        if (currentTab > 0) {
                            currentTab--;
                        }
                    } else if (KeyInput.isPressed(8) || KeyInput.isPressed(8192)) {
                        if (currentTab < 3) {
                            currentTab++;
                        }
                    } else if (KeyInput.isPressed(327680) || KeyInput.isPressed(2)) {
                        itemFocus = 1;
                        pageIndex = 0;
                        selectedItemIndex = 0;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        dialogState = 0;
                        currentTab = -1;
                    }
                    break;

                case 1: // item grid, 16 cells per page, 8 per row
                    confirmState = 0;
                    if (KeyInput.isPressed(4)) {
                        if (selectedItemIndex > 0) selectedItemIndex--;
                        // Moving left across a page start turns the page back: from index 16 on
                        // page 1 the cursor goes to 15, which is below 16, so the page becomes 0.
                        if (selectedItemIndex < (pageIndex << 4) && pageIndex > 0) {
                            pageIndex--;
                        }
                    } else if (KeyInput.isPressed(8)) {
                        int listLen;
                        // Tab 1 lists two item arrays as one grid, so its length is the sum of
                        // tabItemIds[1] and tabItemIds[4].
                        if (currentTab == 1) {
                            listLen = tabItemIds[1].length + tabItemIds[4].length;
                        } else {
                            listLen = tabItemIds[currentTab].length;
                        }
                        // The cursor advances unless it is past the end of the list and in the
                        // last column of a page. The page turns when the index reaches the next
                        // page's start, 16 * (pageIndex + 1).
                        if (selectedItemIndex < listLen || selectedItemIndex % 16 != 15) {
                            selectedItemIndex++;
                        }
                        if (selectedItemIndex >= ((pageIndex + 1) << 4)) {
                            pageIndex++;
                        }
                    } else if (KeyInput.isPressed(1)) {
                        // From the top row of the grid (index below 8), moving up returns to the
                        // tab row with no selection.
                        if (selectedItemIndex < 8) {
                            itemFocus = 0;
                            selectedItemIndex = -1;
                        } else {
                            selectedItemIndex -= 8;
                            if (selectedItemIndex < (pageIndex << 4) && pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    } else if (KeyInput.isPressed(2)) {
                        int listLen2;
                        if (currentTab == 1) {
                            listLen2 = tabItemIds[1].length + tabItemIds[4].length;
                        } else {
                            listLen2 = tabItemIds[currentTab].length;
                        }
                        // Moving down is allowed from a page's upper row, or when a later page
                        // exists. With 20 items on page 0, index 10 moves to 18 because 16 < 20,
                        // and the page turns to 1.
                        if (selectedItemIndex % 16 < 8 || ((pageIndex + 1) << 4) < listLen2) {
                            selectedItemIndex += 8;
                        }
                        if (selectedItemIndex >= ((pageIndex + 1) << 4)) {
                            pageIndex++;
                        }
                    } else if (KeyInput.isPressed(327680)) {
                        int listLen3;
                        if (currentTab == 1) {
                            listLen3 = tabItemIds[1].length + tabItemIds[4].length;
                        } else {
                            listLen3 = tabItemIds[currentTab].length;
                        }
                        // Tabs 2 and 3 have no action menu, and the index must point at a real
                        // item.
                        if (currentTab != 2 && currentTab != 3 && selectedItemIndex < listLen3) {
                            itemFocus = 2;
                            confirmState = 0;
                            exchangeCursor = 0;
                        }
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        itemFocus = 0;
                        selectedItemIndex = -1;
                        pageIndex = 0;
                    }
                    break;

                case 2: // action menu for the selected item
                {
                    // type 1 items offer three actions, others four
                    int actionCount;
                    if (itemCache.getType() == 1) {
                        actionCount = 3;
                    } else {
                        actionCount = 4;
                    }
                    switch (confirmState) { case 0:
                        if (KeyInput.isPressed(1)) { exchangeCursor--; if (exchangeCursor == -1) { exchangeCursor = actionCount - 1; } } else if (KeyInput.isPressed(2)) { exchangeCursor++; if (exchangeCursor == actionCount) { exchangeCursor = 0; } } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); itemFocus = 1; exchangeCursor = -1; } else if (KeyInput.isPressed(327680)) {
                            // On tab 0, the options are details, use and discard. On tab 1, items
                            // of type 1 and category 2 offer details, upgrade and open box; all
                            // other items offer details, equip, upgrade and discard.
                            if (currentTab == 0) {
                                switch (exchangeCursor) { case 0:
                                    confirmState = 2; break;
                                case 1: // use the item
                                    // useItem's result indexes useMessages. The lists are rebuilt
                                    // because counts may change, and dialogState is restored to 1
                                    // since loadItemLists resets it.
                                    messageText = GameUnit.useMessages[CGame.players[0].useItem(itemCache)];
                                    messagePending = true;
                                    loadItemLists();
                                    dialogState = 1;
                                    itemFocus = 1;
                                    break;
                                case 2: // discard
                                    confirmState = 4; break;
                                default: break;
                                }
                            } else if (currentTab == 1) {
                                if (itemCache.getType() == 1 && itemCache.getCategory() == 2) {
                                    switch (exchangeCursor) { case 0: confirmState = 2; break;
                                    case 1: confirmState = 1; break;
                                    case 2: confirmState = 3; break;
                                    default: break;
                                    }
                                } else {
                                    switch (exchangeCursor) { case 0: confirmState = 2; break;
                                    case 1: { // equip
                                        // Equip result 1 in a level whose code is not "00" opens
                                        // the level prompt through buyPending. Any other outcome
                                        // shows the equipMessages entry for the result and goes
                                        // back to the grid.
                                        if (CGame.players[0].equipItem(itemCache) == 1 && !CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                            buyPending = true;
                                        } else {
                                            messageText = GameUnit.equipMessages[CGame.players[0].equipItem(itemCache)];
                                            messagePending = true;
                                            itemFocus = 1;
                                        }
                                        break; }
                                    case 2: confirmState = 1; break;
                                    case 3: confirmState = 4; break;
                                    default: break;
                                    }
                                }
                            }
                        } break;
                    case 1: // upgrade
                        if (KeyInput.isPressed(327680)) {
                            // Only items with upgrade type 3 can turn a failed upgrade into the
                            // stones prompt; other types always show the upgrade message and
                            // rebuild the lists.
                            if (itemCache.getUpgradeType() == 3) {
                                messageText = Equipment.messages[itemCache.upgrade()];
                                // Upgrade result message 1 in a level whose code isn't "00" opens
                                // the paid confirmation through stonesShort instead of a message.
                                if (messageText.equals(Equipment.messages[1])
                                        && !CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                    stonesShort = true;
                                } else {
                                    messagePending = true; loadItemLists();
                                    dialogState = 1; itemFocus = 1;
                                }
                            } else {
                                messageText = Equipment.messages[itemCache.upgrade()];
                                messagePending = true; loadItemLists();
                                dialogState = 1; itemFocus = 1;
                            }
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); itemFocus = 1;
                        } break;
                    case 2: // pick a target from the list
                    {
                        int listSize;
                        // Tab 0 counts the item list minus tabItemIds[4]; other tabs count the
                        // equipment list plus it. The cursor wraps within that count.
                        if (currentTab == 0) {
                            listSize = CGame.players[0].items.size() - tabItemIds[4].length;
                        } else {
                            listSize = CGame.players[0].equipment.size() + tabItemIds[4].length;
                        }
                        if (KeyInput.isPressed(4)) {
                            selectedItemIndex--; if (selectedItemIndex == -1) { selectedItemIndex = listSize - 1; }
                        } else if (KeyInput.isPressed(8)) {
                            selectedItemIndex++; if (selectedItemIndex == listSize) { selectedItemIndex = 0; }
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); itemFocus = 1;
                        } break; }
                    case 3: // enchant, once the progress bar is full
                        // Confirm is only accepted once the bar is full. Equipment awards take an
                        // enchantment from the box's value text, the award goes to items or
                        // equipment by type, one box is used up, and itemCount returns to 0 so the
                        // next box starts empty.
                        if (itemCount == CGame.progressBar.getWidth()) {
                            if (KeyInput.isPressed(327680)) {
                                itemCount = 0;
                                if (awardItem.getType() != 1) {
                                    awardItem.enchant(Integer.parseInt(itemCache.getValueText()));
                                }
                                if (awardItem.getType() == 1) { CGame.players[0].addItem(awardItem, 1, false); }
                                else { CGame.players[0].addEquipment(awardItem, false); }
                                CGame.players[0].removeItem(itemCache, 1);
                                loadItemLists();
                                dialogState = 1;
                                itemFocus = 1;
                                CGame.updateStats();
                            }
                        } break;
                    case 4: // discard
                        if (KeyInput.isPressed(327680)) {
                            // removeItem or removeEquipment returning false means the piece cannot
                            // be discarded, which shows a message. After a removal, itemCache is
                            // cleared so the next draw binds the new selection.
                            if (itemCache.getType() == 1) {
                                if (CGame.players[0].removeItem(itemCache, 1)) {
                                    itemFocus = 1; itemCache = null; }
                                else { messageText = "Can't throw away equiped goods!"; messagePending = true; itemFocus = 1; }
                            } else {
                                if (CGame.players[0].removeEquipment(itemCache, 1)) {
                                    itemFocus = 1; itemCache = null; } else { messageText = "Can't throw away equiped goods!"; messagePending = true; itemFocus = 1; }
                            }
                            loadItemLists(); dialogState = 1;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); itemFocus = 1; } break;

                    default: break; }
                    break; }
                default: break; }
                break;
            default: break; }
            break;

        case 4: // skill screen
            if (messagePending) {
                if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                    messagePending = false;
                    HudRenderer.resetText();
                }
                break;
            }
            // The skill screen has three states: 0 overlay, 1 the skill list with its option
            // popups, and 2 the prompt to learn a skill.
            switch (rightPanelMode) { case 0:
                if (KeyInput.isPressed(327680) || KeyInput.isPressed(2)) {
                    rightPanelMode = 1;
                    skillCursor = 0;
                }
                else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    // When the previous state was 19, back returns to state 4 instead of to that
                    // state.
                    if (CGame.lastState == 19) { CGame.setState((byte)4); }
                    else { CGame.setState(CGame.lastState); }
                }
                else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
                    setFrame(2);
                } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
                    setFrame(24);
                }
                break;

            case 1: // skill list
                switch (rightSubMode) { case 0:
                    if (KeyInput.isPressed(32)) {
                        setFrame(2);
                    } else if (KeyInput.isPressed(128)) {
                        setFrame(24);
                    } else if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        // A skill at level 0 that is not opened and has a positive cost asks to be
                        // learned. A cost of 0 or less shows a message. Any other skill opens its
                        // option popup.
                        if (CGame.players[0].skills[skillCursor].getLevel() == 0
                                && !CGame.players[0].skills[skillCursor].isOpened()
                                && CGame.players[0].skills[skillCursor].getNextCost() > 0) {
                            rightPanelMode = 2; // ask to open the skill
                        } else if (CGame.players[0].skills[skillCursor].getNextCost() <= 0) {
                            messageText = "\u65e0\u6b64\u6280\u80fd";
                            messagePending = true;
                        } else {
                            rightSubMode = 1;
                            confirmMode = 0;
                            optionCursor = 0;
                        }
                    }
                    else if (KeyInput.isPressed(1)) {
                        skillCursor--;
                        // Moving up from the first skill hands focus back to the overlay.
                        if (skillCursor == -1) { rightPanelMode = 0; }
                    } else if (KeyInput.isPressed(2)) {
                        if (skillCursor < 7) { skillCursor++; }
                    } else if (KeyInput.isPressed(4)) {
                        // Skills form two rows of four. Left moves from the second row to the
                        // first (5 becomes 1), right moves from the first row to the second (2
                        // becomes 6), and other positions stay put.
                        skillCursor = skillCursor < 4 ? skillCursor : (byte) (skillCursor - 4);
                    } else if (KeyInput.isPressed(8)) {
                        skillCursor = skillCursor < 4 ? (byte) (skillCursor + 4) : skillCursor;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        rightPanelMode = 0;
                        skillCursor = -1;
                    } break;
                case 1: // options for the selected skill
                    switch (confirmMode) { case 0:
                        if (KeyInput.isPressed(1)) {
                            if (optionCursor > 0) optionCursor--;
                            // A fresh array restarts the preview animation whenever the option
                            // under the cursor changes.
                            drawOffsets = new short[2];
                        } else if (KeyInput.isPressed(2)) {
                            if (optionCursor < 2) optionCursor++;
                            drawOffsets = new short[2];
                        } else if (KeyInput.isPressed(327680)) {
                            switch (optionCursor) { case 0:
                                LayoutUtil.offset = 0;
                                confirmMode = 1;
                                break;
                            case 1:
                                // upgrade's result indexes Skill.messages, and the popup closes.
                                messageText = Skill.messages[CGame.players[0].skills[skillCursor].upgrade()];
                                messagePending = true;
                                rightSubMode = 0;
                                break;
                            case 2: // reset
                                if (CGame.players[0].skills[skillCursor].getLevel() == 1) {
                                    messageText = "Current level is 1, can't reset!";
                                    messagePending = true;
                                    rightSubMode = 0;
                                } else if (!ShopManager.claimed[8] && !CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                    confirmMode = 4; // reset has to be bought first
                                } else {
                                    confirmMode = 3;
                                }
                                break;
                            default: break;
                            } } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            rightSubMode = 0;
                        } break;

                    case 1:
                        if (KeyInput.isPressed(4)) {
                            // In the detail view, left and right only step to neighbouring skills
                            // that are opened.
                            if (skillCursor > 0 && CGame.players[0].skills[skillCursor-1].isOpened())
                                skillCursor--;
                        } else if (KeyInput.isPressed(8)) {
                            if (skillCursor < 7 && CGame.players[0].skills[skillCursor+1].isOpened())
                                skillCursor++;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            confirmMode = 0;
                        } break;
                    case 3: // confirm reset
                        if (KeyInput.isPressed(327680)) {
                            KeyInput.clear();
                            // Confirming the reset calls unlearnAll, and the popup closes.
                            CGame.players[0].skills[skillCursor].unlearnAll();
                            rightSubMode = 0;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            rightSubMode = 0;
                        } break;
                    case 4: // buy the reset
                        if (KeyInput.isPressed(327680)) {
                            KeyInput.clear();
                            // Without the reset item, confirm hands shop item 8 and its enabled
                            // flag to ShopManager.selectItem.
                            ShopManager.selectItem((byte)8, ShopManager.enabledItems[8]);
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            rightSubMode = 0;
                        } break;
                    default: break; }
                    break;
                default: break; }
                break;
            case 2: // confirm opening the skill
                if (KeyInput.isPressed(327680)) {
                    KeyInput.clear();
                    // learn reports success; either way the list returns with a message.
                    if (CGame.players[0].skills[skillCursor].learn()) {
                        messageText = " This skill has opened.";
                    } else {
                        messageText = "Lack of skill points!";
                    }
                    rightPanelMode = 1;
                    messagePending = true;
                } else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    rightPanelMode = 1;
                } break;
            default: break; }
            break;

        case 5: // reinforcement skills
            if (messagePending) {
                if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                    messagePending = false;
                    HudRenderer.resetText();
                    messageText = "";
                }
                break;
            }
            switch (pendingAction) { case 0:
                if (KeyInput.isPressed(2) || KeyInput.isPressed(327680)) {
                    pendingAction = 1;
                    listPhase = 0;
                    drawOffsets = new short[2];
                    petSkillCursor = 0;
                }
                else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    CGame.setState(CGame.lastState);
                }
                else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
                    setFrame(4);
                } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
                    setFrame(24);
                } break;

            case 1: // 22 skills, 8 per row
                switch (listPhase) { case 0:
                    if (KeyInput.isPressed(32)) {
                        setFrame(4);
                    } else if (KeyInput.isPressed(128)) {
                        setFrame(24);
                    } else if (KeyInput.isPressed(4)) {
                        if (petSkillCursor > 0) petSkillCursor--;
                        iconIds = new short[2];
                    } else if (KeyInput.isPressed(8)) {
                        if (petSkillCursor < 21) petSkillCursor++;
                        iconIds = new short[2];
                    } else if (KeyInput.isPressed(2)) {
                        // Moving down jumps eight skills while the target stays below 22: 13 goes
                        // to 21, but 14 stays because 22 is out of range.
                        if (petSkillCursor + 8 < 22) petSkillCursor += 8;
                    } else if (KeyInput.isPressed(327680)) {
                        listPhase = 1;
                        scrollOffset2 = 0;
                        actionCursor = 0;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        petSkillCursor = -1;
                    } else if (KeyInput.isPressed(1)) {
                        // Moving up from a cursor below 6 leaves the grid. Otherwise the cursor
                        // moves back eight, clamped at 0, so 6 becomes 0.
                        if (petSkillCursor < 6) {
                            pendingAction = 0;
                            petSkillCursor = -1;
                        } else {
                            petSkillCursor -= 8;
                            if (petSkillCursor < 0) petSkillCursor = 0;
                        }
                    } break;
                case 1:
                    // only leaving a sub-menu or finishing an action returns to the list
                    switch (scrollOffset2) { case 0:
                        if (KeyInput.isPressed(1)) {
                            actionCursor--; if (actionCursor == -1) actionCursor = 2;
                        } else if (KeyInput.isPressed(2)) {
                            actionCursor++; if (actionCursor == 3) actionCursor = 0;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            break;
                        } else if (KeyInput.isPressed(327680)) {
                            // Confirm opens sub-step 1, 2 or 3 for actionCursor 0, 1 or 2.
                            scrollOffset2 = (byte)(1 + actionCursor);
                        }
                        // break frameSwitch leaves update with the popup still open. The plain
                        // break taken for back falls out of the inner switch instead, to the
                        // listPhase = 0 line below, which closes the popup.
                        break frameSwitch;
                    case 1:
                        if (KeyInput.isPressed(4)) {
                            petSkillCursor--; if (petSkillCursor == -1) petSkillCursor = 21;
                        } else if (KeyInput.isPressed(8)) {
                            petSkillCursor++; if (petSkillCursor == 22) petSkillCursor = 0;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            break;
                        }
                        break frameSwitch;
                    case 2: // open
                        if (CGame.hero.pet == null) {
                            messageText = "Reinforcements are not available now!";
                        } else if (CGame.hero.pet.skillOpened[petSkillCursor]) {
                            messageText = "This skill has been used already, can't reuse!";
                        } else if (CGame.hero.stats[33] >= SkillTable.values[petSkillCursor + 40][6]) {
                            CGame.hero.pet.openSkill(petSkillCursor);
                            CGame.hero.stats[33] -= SkillTable.values[petSkillCursor + 40][6];
                            messageText = "Skill opened!";
                        } else {
                            messageText = "Lack of skill points, can't open this skill!";
                        }
                        messagePending = true;
                        break;
                    case 3: // close
                        if (CGame.hero.pet == null) {
                            messageText = "Can't use here!";
                            messagePending = true;
                        } else if (!CGame.hero.pet.skillOpened[petSkillCursor]) {
                            messageText = "This skill hasn't opened, don't close!";
                            messagePending = true;
                        } else {
                            CGame.hero.pet.closeSkill(petSkillCursor);
                            // Closing a skill refunds the same cost that opening took.
                            CGame.hero.stats[33] += SkillTable.values[petSkillCursor + 40][6];
                        } break;

                    default: break frameSwitch; }
                    // Opening, closing, or backing out of the menu all bring the focus back to the
                    // grid.
                    listPhase = 0;
                    break;
                default: break; }
                break;
            default: break; }
            break;

        case 30: // level select
            // Any key dismisses a finished message here; while one shows, this frame does nothing else.
            if (messagePending) {
                if (HudRenderer.textFinished && KeyInput.anyKeyPressed()) {
                    messagePending = false;
                    HudRenderer.resetText();
                }
                break;
            }
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                setFrame(27);
            }
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                // a lock is judged afresh on every confirm
                levelOpen = false;
                TitleMenu.guestMode = false;
                CGame.lvBuMode = false;
                CGame.normalMode = true;
                // The first two characters of the level name are its type code; the branches below
                // set the channel and mode from it.
                String code = TextTables.levelNames[cursorCol][rowCursor].substring(0, 2);
                if (code.equals("0A")) {
                    CGame.lvBuMode = true;
                    CGame.normalMode = false;
                    CGame.channel = CGame.levelIndex(code);
                } else if (code.equals("ST")) {
                    if (CGame.trialCleared[RmsSaveManager.currentSlot - 1]) {
                        // A finished trial turns on guest mode and hands off to scene 12, and the
                        // level checks below are skipped.
                        TitleMenu.guestMode = true;
                        SceneRouter.show(12);
                        break;
                    }
                    else {
                        messageText = "Testing level hasn't finished.";
                        messagePending = true;
                        break;
                    }
                } else if (code.equals("QQ")) {
                    CGame.channel = CGame.levelIndex("QQ");
                } else if (code.equals("01")) {
                    // For "01" stages, the channel counts five per column from column 4. Column 6,
                    // row 2 gives levelIndex + (6 - 4) * 5 + 2 = levelIndex + 12.
                    CGame.channel = CGame.levelIndex(code) + (cursorCol - 4) * 5 + rowCursor;
                }
                else {
                    CGame.channel = CGame.levelIndex(code);
                }
                bonusCount = CGame.recordId(CGame.channel);
                // levelOpen decides below whether the battle may start. Columns from 4 and earlier
                // columns follow different unlock rules.
                if (cursorCol >= 4) {
                    if (code.equals("00")) {
                        if (CGame.trialCleared[RmsSaveManager.currentSlot - 1]) {
                            messageText = "Testing level has finished.";
                            messagePending = true;
                            levelOpen = false;
                            break;
                        } else {
                            levelOpen = true;
                        }
                    } else if (code.equals("0A")) {
                        if (canBuyLevel) {
                            levelOpen = true;
                        } else {
                            levelOpen = false;
                        }
                    } else if (code.equals("QQ") || code.equals("ST")) {
                        levelOpen = CGame.trialCleared[RmsSaveManager.currentSlot - 1];
                        if (!levelOpen) {
                            messageText = "Testing level hasn't finished.";
                            messagePending = true;
                        }
                    } else if (storyCompleted) {
                        if (rowCursor == 0 && cursorCol == 4) {
                            levelOpen = true;
                        } else if (rowCursor == 0) {
                            // Row 0 of a later column opens when the previous column's last stage
                            // is passed; any other row opens when the row above it in the same
                            // column is passed.
                            levelOpen = equipPassed[cursorCol-1];
                        } else {
                            if (passed[rowCursor - 1]) {
                                levelOpen = true;
                            }
                        }
                    }
                }
                else {
                    if (rowCursor == 0) {
                        if (cursorCol == 0 && rowCursor == 0) {
                            // The first stage of column 0 opens only after the trial is cleared.
                            // The else-if below it is only reached when cursorCol is not 0, so it
                            // always falls through to the last branch.
                            levelOpen = CGame.trialCleared[RmsSaveManager.currentSlot - 1];
                        }
                        else if (cursorCol == 0) {
                            levelOpen = true;
                        }
                        else {
                            levelOpen = equipPassed[cursorCol-1];
                        }
                    } else {
                        if (passed[rowCursor - 1]) {
                            levelOpen = true;
                        }
                    }
                }
                if (levelOpen) {
                    // An open stage still needs shop item 6 unless the channel's code is "00";
                    // without it the purchase flow starts instead of the battle.
                    if (!ShopManager.claimed[6] && !CGame.levelCodes[CGame.channel].equals("00")) {
                        ShopManager.selectItem((byte)6, ShopManager.enabledItems[6]);
                        break;
                    }
                    else {
                        // Columns from 4 start the battle state directly. Earlier columns load the
                        // stage's battle record and open the difficulty screen first.
                        if (cursorCol >= 4) {
                            CGame.setState((byte)20);
                        } else {
                            RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName,bonusCount);
                            setFrame(31);
                        }
                    }
                } else {
                    if (code.equals("0A")) {
                        messageText = "Lv Bu can be used after level up to 60！";
                    } else if (code.equals("QQ") || code.equals("ST")) {
                        messageText = "Testing level hasn't finished.";
                        messagePending = true;
                    }
                    else {
                        messageText = "This battle hasn't start！";
                    }
                    messagePending = true;
                }
            }
            // Changing column wraps over 0 to 7 and resets the row. The new column's pass flags
            // are loaded after cursorCol changes, because loadSlotFlags writes
            // equipPassed[cursorCol]. needsRefresh makes drawBattle load the new background.
            if (KeyInput.isPressed(4)) {
                rowCursor = 0;
                cursorCol--;
                if (cursorCol < 0) {
                    cursorCol = 7;
                }
                passed = loadSlotFlags(cursorCol);
                needsRefresh = true;
            }
            if (KeyInput.isPressed(8)) {
                rowCursor = 0;
                cursorCol++;
                if (cursorCol > 7) {
                    cursorCol = 0;
                }
                passed = loadSlotFlags(cursorCol);
                needsRefresh = true;
            }
            // Rows wrap within the current column's stage count.
            if (KeyInput.isPressed(1)) {
                rowCursor--;
                if (rowCursor < 0) {
                    rowCursor = (byte)(TextTables.levelNames[cursorCol].length-1);
                }
            }
            if (KeyInput.isPressed(2)) {
                rowCursor++;
                if (rowCursor > TextTables.levelNames[cursorCol].length-1) {
                    rowCursor = 0;
                }
            }
            break;


        case 31: // difficulty select
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                setFrame(30);
                difficultyCursor = 0;
            }
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                // difficultyCursor runs from 0 to 2 with wrap and becomes the difficulty. It is
                // cleared whenever the screen is left.
                CGame.difficulty = difficultyCursor;
                difficultyCursor = 0;
                CGame.setState((byte)20);
            }
            if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) {
                difficultyCursor--;
                if (difficultyCursor < 0) {
                    difficultyCursor = 2;
                }
            }
            if ((KeyInput.isPressed(8) || KeyInput.isPressed(2))) {
                difficultyCursor++;
                if (difficultyCursor > 2) {
                    difficultyCursor = 0;
                }
            }
            break;


        case 6:
            if (KeyInput.isPressed(131072)) {
                // Back clears the detail mode and returns the list to its top.
                KeyInput.clear();
                detailMode = 0;
                resetPaging();
            }
            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    scrollPosition--;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                } else {
                    scrollOffset--;
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= visibleRows - 1) {
                    scrollPosition++;
                    // This keeps the window of visibleRows rows inside 24 entries. For example, with
                    // visibleRows 6, scrollPosition stops at 18.
                    if (scrollPosition + visibleRows > 24) {
                        scrollPosition = 24 - visibleRows;
                    }
                } else {
                    scrollOffset++;
                }
            }

            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    scrollPosition--;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                } else {
                    scrollOffset--;
                }

                // lastSelection tracks the highlighted row: -1 means the overlay tab has focus and
                // 0 to 2 are the three visible rows. At the top of the list it may fall back to
                // -1; once scrolled, it stops at 0.
                if (scrollPosition > 0) {
                    if (lastSelection - 1 < 0) { lastSelection = 0; }
                    else { lastSelection -= 1; }
                } else {
                    if (lastSelection - 1 < -1) { lastSelection = -1; }
                    else { lastSelection -= 1; }
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= visibleRows - 1) {
                    scrollPosition++;
                    // This keeps the window of visibleRows rows inside the 24 feats. For example, with
                    // visibleRows 6, scrollPosition stops at 18.
                    if (scrollPosition + visibleRows > 24) {
                        scrollPosition = 24 - visibleRows;
                    }
                } else if (lastSelection >= 0) {
                    scrollOffset++;
                }
                // lastSelection stops at 2, the last of the three visible rows.
                if (lastSelection + 1 > 2) { }
                else { lastSelection += 1; }
            }
            break;

        case 24: // UI: game menu
            // Back first drops the row selection, and only with nothing selected does it return to
            // the previous state.
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                if (lastSelection != -1) { lastSelection = -1; }
                else { CGame.setState(CGame.lastState); }
            }
            if (KeyInput.isPressed(32)) {
                setFrame(4);
            }
            if (KeyInput.isPressed(128)) {
                setFrame(7);
            }
            // The side keys switch frames only while the overlay has focus, so the list can't be
            // left this way with a row selected.
            if (lastSelection == -1 && KeyInput.isPressed(4)) {
                setFrame(4);
            } else if (lastSelection == -1 && KeyInput.isPressed(8)) {
                setFrame(7);
            }

            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    scrollPosition--;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                } else {
                    scrollOffset--;
                }

                if (scrollPosition > 0) {
                    if (lastSelection - 1 >= 0) { selection = lastSelection - 1; }
                    lastSelection = selection;
                } else {
                    if (lastSelection - 1 < -1) { lastSelection = -1; }
                    else { lastSelection -= 1; }
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= visibleRows - 1) {
                    scrollPosition++;
                    // The window stops at the end of the achievement table: with 30 entries and 3
                    // rows visible, scrollPosition stops at 27.
                    if (scrollPosition + visibleRows > TextTables.achievements.length) {
                        scrollPosition = TextTables.achievements.length - visibleRows;
                    }
                } else if (lastSelection >= 0) {
                    scrollOffset++;
                }
                if (lastSelection + 1 > 2) { }
                else { lastSelection += 1; }
            }
            break;

        case 33:
            if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) {
                confirmCursor--;
                if (confirmCursor < 0) {
                    confirmCursor = 1;
                }
            }
            if (KeyInput.isPressed(8) || KeyInput.isPressed(2)) {
                confirmCursor++;
                if (confirmCursor > 1) {
                    confirmCursor = 0;
                }
            }
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                // Mana and health are stored first, so the next stage starts with the current
                // values.
                CGame.savedMp = CGame.hero.stats[4];
                CGame.savedHp = CGame.hero.stats[2];

                if (confirmCursor == 0) {
                    boolean hasEncSave = RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName,CGame.recordId(CGame.currentLevel + 1));
                    if (hasEncSave) {
                        // When the next stage has a saved record, the loaded arrays are adopted by
                        // reference and only the chosen difficulty's count is cleared. Otherwise
                        // all three difficulty slots are zeroed.
                        CGame.slotCounts = CGame.loadedBattleTimes;
                        CGame.slotFlags = CGame.recordFlags;
                        CGame.slotValues = CGame.loadedBattleScores;
                        CGame.slotCounts[CGame.difficulty] = 0;
                    } else {
                        for (int i = 0; i < 3; i++) {
                            CGame.slotValues[i] = 0;
                            CGame.slotCounts[i] = 0;
                            CGame.slotFlags[i] = false;
                        }
                    }
                    CGame.continueStage(CGame.currentLevel + 1);
                    break;
                }
                // The quit option tears down the world and layout and returns to the title state
                // with a reload.
                GameUnit.reset();
                CGame.clearScene();
                CGame.clearUnits();
                LayoutUtil.release();
                CGame.resetWorld();
                TitleMenu.needsReload = true;
                CGame.setState((byte)2);
            }
            break;

        case 34:
            if (KeyInput.isPressed(1) || KeyInput.isPressed(2)) {
                // The two options toggle between 0 and 1.
                listY++;
                listY = (short)(listY % 2);
            }
            if (KeyInput.isPressed(327680)) {
                if (listY == 0) {
                    // Option 0 buys shop item 7; option 1 accepts defeat, shows the penalty frame
                    // and switches to state 17.
                    ShopManager.selectItem((byte)7, ShopManager.enabledItems[7]);
                    break;
                }
                if (listY == 1) {
                    CGame.setResult(2);
                    setFrame(29);
                    CGame.setState((byte)17);
                    break;
                }
            }
            break;

        case 29:
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                // lose a tenth of gold and experience
                int money = CGame.money;
                if (money > 0) {
                    // Integer division rounds the loss down: 1234 money loses 123, and 99
                    // experience loses 9.
                    CGame.hero.addGold(-money * 10 / 100);
                }
                if (CGame.hero.exp > 0) {
                    CGame.hero.addExperience(-CGame.hero.exp * 10 / 100);
                }

                // Health and mana are refilled before the four record stores are saved, so the
                // saved hero starts full.
                CGame.hero.stats[2] = CGame.hero.stats[3];
                CGame.hero.stats[4] = CGame.hero.stats[5];

                CGame.hero.setFlag(8192);
                CGame.hero.setAction((short)0);

                RmsSaveManager.saveRecord(RmsSaveManager.eachStoreName,CGame.selectedCharacter);
                RmsSaveManager.saveRecord("RMS_SJL_ROL_SG",RmsSaveManager.currentSlot);
                RmsSaveManager.saveRecord("RMS_SJL_SEN_SG",RmsSaveManager.currentSlot);
                RmsSaveManager.saveRecord("RMS_SJL_PUB_SG",RmsSaveManager.currentSlot);

                Flags.running = false;
                GameUnit.reset();

                MusicPlayer.stopAll();

                CGame.resetWorld();
                CGame.restart();
                CGame.setState((byte)2);
                TitleMenu.needsReload = true;
            } break;

        case 27:
            updateMenu();
            break;

        case 28:
            updateShop();
            break;

        case 35:
        case 32:
            switch (hintCode) { case 0:
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    CGame.setState((byte)4);
                    shopTab = 0;
                }
                // This dispatch runs every frame for the current shopTab without waiting for a key,
                // so the highlighted entry opens at once.
                switch (shopTab) { case 0:
                    categoryIndex = 0; listMode = 6; setFrame(14); break;
                case 1:
                    categoryIndex = 1; listMode = 6; setFrame(14); break;
                case 2:
                    if (!ShopManager.claimed[2]) {
                        hintCode = 1;
                    } else {
                        setFrame(16);
                    } break;
                case 3:
                    if (!ShopManager.claimed[1]) {
                        hintCode = 2;
                    } else {
                        categoryIndex = 2; listMode = 6; setFrame(14); } break;
                case 4:
                    if (!ShopManager.claimed[1]) {
                        hintCode = 2;
                    } else {
                        categoryIndex = 3; listMode = 6; setFrame(14); } break;
                case 5:
                    setFrame(28);
                    break;
                default: break; }
                // shopTab wraps within 0 to 5.
                if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) { shopTab--; if (shopTab < 0) shopTab = 5; }
                if (KeyInput.isPressed(8) || KeyInput.isPressed(2)) { shopTab++; if (shopTab > 5) shopTab = 0; }
                break;
            case 1: // feature has to be bought first
            case 2:
                if (KeyInput.isPressed(131072)) {
                    hintCode = 0;
                    CGame.setState((byte)4);
                }
                // Unlock prompt 1 offers shop item 2 and prompt 2 shop item 1. Back drops the
                // prompt and leaves for state 4.
                if (KeyInput.isPressed(327680)) {
                    if (hintCode == 1) {
                        ShopManager.selectItem((byte)2, ShopManager.enabledItems[2]);
                    } else if (hintCode == 2) {
                        ShopManager.selectItem((byte)1, ShopManager.enabledItems[1]);
                    }
                }
                break;
            default: break; }
            break;

        case 7:
            handleInput();
            break;

        case 60:
            updateBoxOpening();
            break;

        case 22:
            if (messagePending) {
                if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                    messagePending = false;
                    HudRenderer.resetText();
                    messageText = "";
                }
                break;
            }
            // The two choices wrap between 0 and 1.
            if (KeyInput.isPressed(1)) {
                buyChoice--;
                if (buyChoice == -1) {
                    buyChoice = 1;
                }
            } else if (KeyInput.isPressed(2)) {
                buyChoice++;
                if (buyChoice == 2) {
                    buyChoice = 0;
                }
            } else if (KeyInput.isPressed(327680)) {
                categoryIndex = buyChoice;
                // When dialogType is 1, the two choices map to categories 2 and 3 instead of 0
                // and 1.
                if (dialogType == 1) {
                    categoryIndex = (byte)(categoryIndex + 2);
                }
                setFrame(14);
            } else if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                if (CGame.lastState == 19) {
                    CGame.setState((byte)4);
                } else {
                    CGame.setState(CGame.lastState);
                }
            }
            break;

        case 14:
            updateTrade();
            break;

        case 16:
            updateExchange();
            break;

        case 17:
            updateResult();
            break;

        case 50:
            handleShopInput();
            break;

        default:
            break; }
        // key 16 opens the shop from the top level of several screens
        if (KeyInput.isPressed(16) && ShopManager.claimed[6]) {
            // Only top-level views qualify: frame 1, the bag overlay, the skill overlay, the pet
            // screen without focus, the achievement page and the settings top bar.
            if (currentFrame == 1 || (currentFrame == 2 && dialogState == 0)
                    || (currentFrame == 4 && rightPanelMode == 0)
                    || (currentFrame == 5 && pendingAction == 0) || currentFrame == 24
                    || (currentFrame == 7 && listPhase == 0)
                    ) {
                setFrame(28);
            }
        }
    }

    /**
     * Clears the state of the frame being left, so the next visit starts clean. setFrame calls it
     * only when the frame actually changes, and Reset calls it for the current frame.
     */
    private static void resetScene(int sceneId) {
        switch (sceneId) {
            case 2:
                selectedRow = -1;
                selectedCol = -1;
                selectedSlot = -1;
                selectedItem = null;
                compareItem = null;
                listScroll = 0;
                listCursor = 0;
                pageIndex = 0;
                break;
            case 4:
                collectSlots = new short[2];
                break;
            case 5:
                exchangeTab = 0;
                exchangeCursor = 0;
                exchangeSlots = new short[2];
                break;
            case 6:
                resetPaging();
                break;
            case 14:
                listCursor = 0;
                pageIndex = 0;
                categoryIndex = 0;
                bankItem = null;
                bankOffset = 0;
                break;
            case 16:
                resetState2();
                break;
            case 17:
                // Crafting state is rebuilt from zero and ActorList.enabled is switched off on entry.
                ActorList.enabled = false;
                craftSlot = 0;
                craftCount = 0;
                craftCost = 0;
                craftResult = 0;
                craftStep = 0;
                craftReady = false;
                craftItem = null;
                break;
            case 22:
                detailIndex = 0;
                detailTab = 0;
                break;
            case 24:
                tradeText = null;
                tradeSelection = -1;
                tradeScrollX = 0;
                tradeScrollY = 0;
                HudRenderer.slotOffsetX = 0;
                HudRenderer.slotOffsetY = 0;
                break;
            case 27:
                // popupOpening is set again, so the next popup starts with its drop-in frame.
                popupOpening = true;
                knightSlots = new short[2];
                break;
            case 28:
                enhanceImage = null;
                shopCursor = 0;
                shopPage = 0;
                break;
            case 30:
                firstFrame = true;
                statusImage = null;
                statusFrames[0] = null;
                statusFrames[1] = null;
                mPtsFrame = 0;
                awardPtsFlag = false;
                // Leaving level select drops the cached status images and the layout offset.
                LayoutUtil.offset = 0;
                statusReady = false;
                break;
            case 31:
                firstFrame = true;
                statusImage = null;
                CGame.starImage = null;
                petToolReady = false;
                break;
            case 32:
            case 35:
                shopTab = 0;
                hintCode = 0;
                break;
            case 33:
                npcItemCursor = 0;
                break;
            case 34:
                battleCursor = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the achievement popup while one is pending. The first frame paints it 100 pixels
     * higher and plays an effect, and later frames show its title and description. isActionPending
     * runs on every frame to catch the close key.
     */
    public static void drawAchievement(final Graphics graphics) {
        if (pendingAction2 != -1) {
            if (popupOpening) {
                paintRowRange(graphics, 25, 0, -100);
                popupOpening = false;
                CGame.playEffect(5, 400);
            } else {
                drawPanel(graphics, 25);
                LayoutUtil.drawText(graphics, Achievements2.describe(pendingAction2, true), 25, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                LayoutUtil.drawText(graphics, "" + Achievements2.getDescription(pendingAction2), 25, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
            }

            isActionPending();
        }
    }

    /**
     * Cleans up the current frame as if it were being left, then drops the image caches and
     * releases layout resources.
     */
    public static void Reset() {
        resetScene(currentFrame);
        tradeScrollX = 0;
        tradeScrollY = 0;
        statusFrames[0] = null;
        statusFrames[1] = null;
        CGame.screenCache = null;
        LayoutUtil.release();
    }

    public static void drawReward(final Graphics graphics) {
        // A reward is only dequeued while none is showing, the game is in state 4 and Flags.busy
        // is clear. An effect is spawned in pet effect slot 4, and the popup waits for it to
        // finish.
        if (currentReward < 0 && CGame.gameState == 4 && !Flags.busy) {
            // take the next queued reward, if any
            for (int i = 0; i < rewardQueue.length; i++) {
                if (rewardQueue[i] >= 0) {
                    currentReward = rewardQueue[i];
                    popupOpening = true;
                    PetManager.spawn((byte)4, CGame.spriteSheet, (short)76, 200, 120, null, (byte)1);
                    CGame.playEffect(3, 200);
                    rewardQueue[i] = -1;
                    break;
                }
            }
        }
        // The popup draws only while effect slot 4 is empty or done, so the spawned effect plays
        // before the panel appears.
        if (currentReward >= 0 && (PetManager.effects[4] == null || PetManager.effects[4].isDone())) {
            if (popupOpening) {
                paintRowRange(graphics, 25, 0, -100);
                popupOpening = false;
                CGame.playEffect(5, 400);
            } else {
                CGame.dialogShown = true;
                drawPanel(graphics, 25);
                LayoutUtil.drawText(graphics, Achievements.getTitleWithStatus(currentReward), 25, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                LayoutUtil.drawText(graphics, "" + Achievements.getReward(currentReward), 25, 4, 20, DEFAULT_TEXT_COLOR, -1, 0);
                // OK closes the panel, as it closes the achievement's (isActionPending).
                if (KeyInput.isPressed(0x40000)) {
                    KeyInput.clear();
                    currentReward = -1;
                    CGame.dialogShown = false;
                }
            }
        }
    }

    private static void updateShop() {
        // Menu level 0 maps the cursor to a list scene. Entries 2 to 4 need the matching claimed[]
        // purchase; without it a hintCode is set and no scene opens.
        switch (menuFlag) {
            case 0:
                switch (shopTab) {
                    case 0:
                        categoryIndex = 0;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 1:
                        categoryIndex = 1;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 2:
                        if (!ShopManager.claimed[2]) {
                            hintCode = 1;
                            break;
                        }
                        openScene(16);
                        break;
                    case 3:
                        if (!ShopManager.claimed[1]) {
                            hintCode = 2;
                            break;
                        }
                        categoryIndex = 2;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 4:
                        if (!ShopManager.claimed[1]) {
                            hintCode = 2;
                            break;
                        }
                        categoryIndex = 3;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 5:
                        openScene(28);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (messagePending) {
            if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                messagePending = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
            switch (shopPage) {
                case 0:
                    // While the max-level prompt is open, confirm buys shop item 5 and back closes
                    // the prompt; no other key is handled.
                    if (confirmMaxLevel) {
                        if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            confirmMaxLevel = false;
                        }

                        if (KeyInput.isPressed(327680)) {
                            KeyInput.clear();
                            confirmMaxLevel = false;
                            ShopManager.selectItem((byte) 5, ShopManager.enabledItems[5]);
                        }
                        break;
                    }

                    // shopCursor wraps over the seven entries in both directions.
                    if (KeyInput.isPressed(1) && --shopCursor < 0) {
                        shopCursor = (byte)(shopItems.length - 1);
                    }

                    if (KeyInput.isPressed(2) && ++shopCursor > shopItems.length - 1) {
                        shopCursor = 0;
                    }

                    if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        CGame.setState((byte) 4);
                    }

                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        switch (shopCursor) {
                            case -6:
                                ShopManager.selectItem((byte) -6, ShopManager.enabledItems[-6]);
                                break;
                            case 0:
                                // The pet entry checks flagTable for the current stage, indexed
                                // from stageIndex - 1, rather than the claimed array.
                                if (ShopManager.flagTable[CGame.stageIndex - 1][0]) {
                                    messageText = "You have bought pet.";
                                    messagePending = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 0, ShopManager.enabledItems[0]);
                                break;
                            case 1:
                                if (ShopManager.claimed[1]) {
                                    messageText = "You have bought this.";
                                    messagePending = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 1, ShopManager.enabledItems[1]);
                                break;
                            case 2:
                                if (!ShopManager.claimed[2]) {
                                    ShopManager.selectItem((byte) 2, ShopManager.enabledItems[2]);
                                    break;
                                }
                                messageText = "You have bought this.";
                                messagePending = true;
                                break;
                            case 3:
                                ShopManager.selectItem((byte) 3, ShopManager.enabledItems[3]);
                                break;
                            case 4:
                                // When ten more levels would pass levelCap and the max-level item
                                // isn't owned, that item is offered first. At level 95 with cap
                                // 100, 105 > 100 opens the prompt.
                                if (CGame.player.levels[0] + 10 > GameUnit.levelCap && !ShopManager.claimed[5]) {
                                    confirmMaxLevel = true;
                                    break;
                                }
                                // eValue is set to 28 just before the level purchase is handed to
                                // ShopManager.
                                eValue = 28;
                                ShopManager.selectItem((byte) 4, ShopManager.enabledItems[4]);
                                break;
                            case 5:
                                if (ShopManager.claimed[5]) {
                                    messageText = "You have bought this.";
                                    messagePending = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 5, ShopManager.enabledItems[5]);
                                break;
                            case 6:
                                // pick the first gift tier that is not yet claimed
                                giftTier = -1;
                                // Tier 0 applies when the activation item is owned and gift 0 is
                                // unclaimed. Tier 1 applies when gift 1 is unclaimed and gift 0 is
                                // taken or diamonds reach prices[6] + 6. Tier 2 follows the same
                                // rule with gift 1 and prices[6] + 16. In every other case
                                // giftTier stays -1.
                                if (ShopManager.claimed[6] && !giftsClaimed[0]) {
                                    giftTier = 0;
                                } else if (!giftsClaimed[0] && CGame.diamonds < ShopManager.prices[6] + 6 || giftsClaimed[1]) {
                                    if (!giftsClaimed[1] && CGame.diamonds < ShopManager.prices[6] + 16 || giftsClaimed[2]) {
                                        if (giftsClaimed[0] && giftsClaimed[1] && giftsClaimed[2]) {
                                            giftTier = -1;
                                        }
                                    } else {
                                        giftTier = 2;
                                    }
                                } else {
                                    giftTier = 1;
                                }
                                // The gift page opens even with giftTier -1; it then only shows
                                // that the gift was received.
                                shopPage = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    switch (giftTier) {
                        case -1:
                            if (KeyInput.isPressed(131072)) {
                                shopPage = 0;
                            }
                            break;
                        case 0:
                            // Until gift 0 is claimed or the activation item is owned, tier 0 can
                            // only be closed.
                            if (!giftsClaimed[0] && !ShopManager.claimed[6]) {
                                if (KeyInput.isPressed(131072)) {
                                    KeyInput.clear();
                                    shopPage = 0;
                                }
                                break;
                            }

                            if (KeyInput.isPressed(131072)) {
                                KeyInput.clear();
                                shopPage = 0;
                            }

                            if (KeyInput.isPressed(327680)) {
                                KeyInput.clear();
                                // Tier 0 grants 5 of item 24, 10 each of items 0 and 4, and 3000
                                // gold, marks the tier claimed and saves the game.
                                Equipment item = Equipment.create((short) 1, (short) 24);
                                CGame.player.addItem(item, 5, false);
                                item = Equipment.create((short) 1, (short) 0);
                                CGame.player.addItem(item, 10, false);
                                item = Equipment.create((short) 1, (short) 4);
                                CGame.player.addItem(item, 10, false);
                                CGame.player.addGold(3000);
                                giftsClaimed[0] = true;
                                CGame.saveGame();
                                messageText = "Gift received!";
                                messagePending = true;
                                shopPage = 0;
                            }
                            break;
                        case 1:
                            // Without enough diamonds, tier 1 can only be closed; otherwise it
                            // grants 10 of items 21 and 22 and 5 of items 23 and 36.
                            if (!giftsClaimed[1] && CGame.diamonds < ShopManager.prices[6] + 6) {
                                if (KeyInput.isPressed(131072)) {
                                    KeyInput.clear();
                                    shopPage = 0;
                                }
                                break;
                            }

                            if (KeyInput.isPressed(131072)) {
                                KeyInput.clear();
                                shopPage = 0;
                            }

                            if (KeyInput.isPressed(327680)) {
                                KeyInput.clear();
                                Equipment item = Equipment.create((short) 1, (short) 21);
                                CGame.player.addItem(item, 10, false);
                                item = Equipment.create((short) 1, (short) 22);
                                CGame.player.addItem(item, 10, false);
                                item = Equipment.create((short) 1, (short) 23);
                                CGame.player.addItem(item, 5, false);
                                item = Equipment.create((short) 1, (short) 36);
                                CGame.player.addItem(item, 5, false);
                                giftsClaimed[1] = true;
                                CGame.saveGame();
                                messageText = "Gift received!";
                                messagePending = true;
                                shopPage = 0;
                            }
                            break;
                        case 2:
                            // Tier 2 works the same way with prices[6] + 16, and grants five each
                            // of items 30 to 34.
                            if (!giftsClaimed[2] && CGame.diamonds < ShopManager.prices[6] + 16) {
                                if (KeyInput.isPressed(131072)) {
                                    KeyInput.clear();
                                    shopPage = 0;
                                }
                                break;
                            }

                            if (!giftsClaimed[2]) {
                                if (KeyInput.isPressed(131072)) {
                                    KeyInput.clear();
                                    shopPage = 0;
                                }

                                if (KeyInput.isPressed(327680)) {
                                    KeyInput.clear();
                                    Equipment item = Equipment.create((short) 1, (short) 30);
                                    CGame.player.addItem(item, 5, false);
                                    item = Equipment.create((short) 1, (short) 31);
                                    CGame.player.addItem(item, 5, false);
                                    item = Equipment.create((short) 1, (short) 32);
                                    CGame.player.addItem(item, 5, false);
                                    item = Equipment.create((short) 1, (short) 33);
                                    CGame.player.addItem(item, 5, false);
                                    item = Equipment.create((short) 1, (short) 34);
                                    CGame.player.addItem(item, 5, false);
                                    giftsClaimed[2] = true;
                                    CGame.saveGame();
                                    messageText = "Gift received!";
                                    messagePending = true;
                                    shopPage = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Page 2 offers shop item 2; back leaves the shop for state 4.
                    if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        CGame.setState((byte) 4);
                    }

                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        ShopManager.selectItem((byte) 2, ShopManager.enabledItems[2]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void buildTradeGroups() {
        // Six rows: row 0 is a flat id list and rows 1..5 are the five category groups. A
        // categoryIndex other than 0..3 leaves every row null.
        tabItems = new short[6][];
        switch (categoryIndex) {
            case 0: {
                // Buy mode lists the base ids of the list numbered listMode.
                tabItems[0] = SkillTable.baseIds[listMode];
                // The inner assignment stores the base level first and then overwrites it with ten
                // times that value, so a level of 3 leaves discountPercent at 30.
                discountPercent = (short) ((discountPercent = SkillTable.levels[listMode][0]) * 10);
                final short[][] byGroup = new short[5][SkillTable.members[listMode].length];
                final short[] groupSizes = new short[5];

                // sort the ids into five groups by their category
                for (int i = 0; i < byGroup[0].length; i++) {
                    final short id = SkillTable.members[listMode][i];
                    // Column 3 of equipInfo is the group, and it must be 0 to 4 because byGroup
                    // has five rows.
                    final short group = SkillTable.equipInfo[id][3];
                    byGroup[group][groupSizes[group]++] = id;
                }

                // Group j is copied into tabItems[j + 1] trimmed to its real count, so slot 0
                // stays free for the flat list and slots 1..5 hold the five groups in category
                // order.
                for (int j = 0; j < 5; j++) {
                    tabItems[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, tabItems[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            case 1:
            case 2: {
                // Sale and deposit use the hero's own goods. Row 0 keeps only category-0 items,
                // but its length is the full item count: with 5 items of which 3 are category 0,
                // the last two entries stay 0.
                tabItems[0] = new short[CGame.heroes[0].items.size()];
                final Enumeration elements = CGame.heroes[0].items.elements();
                int count = 0;

                while (elements.hasMoreElements()) {
                    final Equipment item = (Equipment)elements.nextElement();

                    if (item.getCategory() == 0) {
                        tabItems[0][count] = item.getId();
                        ++count;
                    }
                }

                // Worn and carried equipment is grouped by equipInfo column 3 of each piece's
                // index, the same grouping as in buy mode.
                final short[][] byGroup = new short[5][CGame.heroes[0].equipment.size()];
                final short[] groupSizes = new short[5];
                final Enumeration worn = CGame.heroes[0].equipment.elements();

                while (worn.hasMoreElements()) {
                    final Equipment item = (Equipment)worn.nextElement();
                    final short group = SkillTable.equipInfo[item.getIndex()][3];
                    byGroup[group][groupSizes[group]++] = item.getId();
                }

                for (int j = 0; j < 5; j++) {
                    tabItems[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, tabItems[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            case 3: {
                // Take-out lists the depot: row 0 comes from recordsByKey and the groups from
                // savedRecords.
                tabItems[0] = new short[TitleMenu.recordsByKey.size()];
                final Enumeration elements = TitleMenu.recordsByKey.elements();
                int count = 0;

                while (elements.hasMoreElements()) {
                    final Equipment item = (Equipment)elements.nextElement();

                    if (item.getCategory() == 0) {
                        tabItems[0][count] = item.getId();
                        ++count;
                    }
                }

                final short[][] byGroup = new short[5][TitleMenu.savedRecords.size()];
                final short[] groupSizes = new short[5];
                final Enumeration saved = TitleMenu.savedRecords.elements();

                while (saved.hasMoreElements()) {
                    final Equipment item = (Equipment)saved.nextElement();
                    final short group = SkillTable.equipInfo[item.getIndex()][3];
                    byGroup[group][groupSizes[group]++] = item.getId();
                }

                for (int j = 0; j < 5; j++) {
                    tabItems[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, tabItems[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            default:
                break;
        }
    }

	private static void updateTrade() {
        // Key handling for the trade list. A message blocks input until it finishes. Then menuFlag
        // decides whether the category column, the item grid, the quantity dialog or an info panel
        // handles the keys.
        closeMessage = false;
        // 如果有消息未展示完毕，先处理消息
        if (messagePending) {
            if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                messagePending  = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
        switch (menuFlag) {
	        case 0:
	            // This dispatch runs on every update while menuFlag is 0. It calls setFrame even
	            // for the current frame, which runs enterState(14) again and rebuilds tabItems.
	            switch (shopTab) {
	            case 0:
	                categoryIndex = 0;
	                listMode = 6;
	                setFrame(14);
	                break;
	            case 1:
	                categoryIndex = 1;
	                listMode = 6;
	                setFrame(14);
	                break;
	            case 2:
	                if (!ShopManager.claimed[2]) {
	                    hintCode = 1;
	                } else {
	                    setFrame(16);
	                }
	                break;
	            case 3:
	                if (!ShopManager.claimed[1]) {
	                    hintCode = 2;
	                } else {
	                    categoryIndex = 2;
	                    listMode = 6;
	                    setFrame(14);
	                }
	                break;
	            case 4:
	                if (!ShopManager.claimed[1]) {
	                    hintCode = 2;
	                } else {
	                    categoryIndex = 3;
	                    listMode = 6;
	                    setFrame(14);
	                }
	                break;
	            case 5:
	                setFrame(28);
	                break;
	            default:
	                break;
	            }
	            // Entering the grid starts on page 0 at slot 0.
	            if (KeyInput.isPressed(2) || KeyInput.isPressed(327680)) {
	                pageIndex = 0;
	                menuFlag = 1;
	                selectedSlot = 0;
	            } else if (KeyInput.isPressed(131072)) {
	                KeyInput.clear();
	                CGame.setState((byte) 4);
	            } else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
	                // The category cursor wraps over six entries: adding 5 modulo 6 steps back, so
	                // 0 becomes 5.
	                categoryCursor = (categoryCursor + 6 - 1) % 6;
	            } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
	                categoryCursor = (categoryCursor + 1) % 6;
	            }
	            break;
	        case 1:
	            // Keys 32 and 128 switch category from inside the grid and drop the selection.
	            if (KeyInput.isPressed(32)) {
	                categoryCursor = (categoryCursor + 6 - 1) % 6;
	                menuFlag = 0;
	                selectedSlot = -1;
	            } else if (KeyInput.isPressed(128)) {
	                categoryCursor = (categoryCursor + 1) % 6;
	                menuFlag = 0;
	                selectedSlot = -1;
	            } else if (KeyInput.isPressed(4)) {
	                if (selectedSlot > 0) {
	                    selectedSlot--;
	                }
	                // Moving left across a page start turns the page back, as in the bag grid but
	                // with 24 slots per page.
	                if (selectedSlot < pageIndex * 24) {
	                    if (pageIndex > 0) {
	                        pageIndex--;
	                    }
	                }
	            } else if (KeyInput.isPressed(8)) {
	                // 每页 24 格，最后一页的末格不再右移
	                if (!(selectedSlot < tabItems[categoryCursor].length ||
	                        selectedSlot % 24 != 24 - 1)) {
	                } else {
	                    selectedSlot++;
	                }
	                if (selectedSlot >= (pageIndex + 1) * 24) {
	                    pageIndex++;
	                }
	            } else if (KeyInput.isPressed(1)) {
	            	if (selectedSlot  < 8) {
	            		menuFlag = 0;
	            		selectedSlot = -1;
	            	}
	            	else {
	            		selectedSlot -= 8;
	            		if (selectedSlot <pageIndex * 24) {
	                		if (pageIndex > 0) {
	                			pageIndex--;
	                		}
	                	}
	            	}
	            } else if (KeyInput.isPressed(2)) {
	            	// Moving down is blocked in the bottom row (slot % 24 of 16 or more) when no
	            	// next page holds items. With 20 items, slot 18 is blocked because 25 > 20.
	            	if ((((selectedSlot  / 24)  + 1)*24 + 1> tabItems[categoryCursor].length) && (selectedSlot % 24 >= 16)) {
	            	}
	            	else {
	            		selectedSlot += 8;
	            	}
	            	if (selectedSlot >= (pageIndex + 1) * 24) {
	                    // The page only turns while below itemTotal, the page count renderItemList
	                    // computed on the last paint.
	                    if (pageIndex < itemTotal) {
	                        pageIndex++;
	                    }
	                }
	            } else if (KeyInput.isPressed(327680)) {
	                // The dialog opens only on a real slot and after renderItemList has bound
	                // selectedItem for it.
	                if (selectedSlot >= tabItems[categoryCursor].length ||
                            selectedItem == null) {

                    } else {
	            	menuFlag = 2;
	                amount = 1;
                    }
	            } else if (KeyInput.isPressed(131072)) {
	            	KeyInput.clear();
	            	menuFlag = 0;
	            	selectedSlot = -1;
	            	pageIndex = 0;
                }
	            break;
	        case 2:
	            if (KeyInput.isPressed(327680)) {
	            	switch (categoryIndex) {
	                case 0:
	                	 // The buy price is the item's price scaled by a percentage and truncated.
	                	 // For example, a price of 40 at 75 percent gives 30 per unit.
	                	 int selPrice = (selectedItem.getPrice() * discountPercent) / 100;
	                     if (CGame.money >= selPrice * amount) {
	                         // Consumables (category cursor 0) are bought as new instances of the
	                         // item id; equipment adds the selected object itself once per unit.
	                         for (int unit = 0; unit < amount; unit++) {
	                             if (categoryCursor == 0) {
	                                 Equipment newItem = Equipment.create((short) 1, selectedItem.attributes[1]);
	                                 CGame.roles[0].addItem(newItem, false);
	                             } else {
	                                 CGame.roles[0].addEquipment(selectedItem, false);
	                             }
	                         }
	                         CGame.roles[0].addMoney(-selPrice * amount);
	                         messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                                 .append("Well Done!")
	                                 .toString();
	                         messagePending  = true;
	                         menuFlag = 1;
	                     } else {
	                    	 messageText = "Lack of money!";
	                    	 messagePending  = true;
	                     }
	                     break;
	                case 1:
	                    // attributes[2] is the owned count, and the sale needs at least amount of
	                    // it.
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (categoryCursor == 0) {
		            			CGame.roles[0].removeItem(selectedItem, amount);
		            		}
		            		else {
		            			if (!CGame.roles[0].removeEquipment(selectedItem, amount)) {
		            				messagePending  = true;
					                messageText = "Can't sale equips in use!";
		            				// Returning here keeps menuFlag at 2 and skips
		            				// buildTradeGroups. The quantity dialog stays open with the
		            				// message shown.
		            				return;
		            			}
		            		}
						    // Selling returns a quarter of the price, rounded down by the
						    // shift. For example, a price of 10 times 3 units gives 30, and 30 >> 2 is
						    // 7.
						    CGame.roles[0].addMoney(selectedItem.getPrice() * amount >> 2);
						    messageText = new StringBuffer().append(actionLabels[categoryIndex])
				                    .append("Well Done!")
				                    .toString();
						    messagePending  = true;
	                        menuFlag = 1;
	                    } else {
	                    	messageText = "Sorry, amount is not enough! ";
	                    	messagePending  = true;
	                    }
	                    break;
	                case 2:
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (categoryCursor == 0) {
		            			// Depositing a consumable adds a new instance with the count to
		            			// the depot. Equipment is removed from the hero first and then
		            			// stored with saveRecord.
		            			CGame.roles[0].removeItem(selectedItem, amount);
                                TitleMenu.addRecordScore(
                                    Equipment.create(
                                        (short)1,
                                        selectedItem.attributes[1]
                                    ),
                                    amount
                                );
		            		}
		            		else {
                                if (!CGame.roles[0].removeEquipment(selectedItem, amount)) {
		            				messagePending  = true;
					                messageText = "Equips in use can't put into depot! ";
		            				return;
		            			}
                                TitleMenu.saveRecord(selectedItem);
		            		}

					    messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                    .append("Well Done!")
	                    .toString();
					    messagePending  = true;
                        menuFlag = 1;
	                    } else {
	                    	messageText = "Sorry, your equips aren't enough!";
	                    	messagePending  = true;
	                    }
	                    break;
	                case 3:
	                    if (selectedItem.attributes[2] >= amount) {
		            		if (categoryCursor == 0) {
		            			// Taking out a consumable lowers the depot count and drops the
		            			// depot entry at 0, then adds one new instance per unit. Equipment
		            			// moves from savedRecords back to the hero.
		            			selectedItem.attributes[2] -= amount;
                                if (selectedItem.attributes[2] <= 0) {
                                    TitleMenu.recordsByKey.remove(String.valueOf(selectedItem.getId()));
                                }
		            			Equipment newItem = Equipment.create((short)1, selectedItem.attributes[1]);
                                for (int unit = 0; unit < amount; unit++) {
		            				CGame.roles[0].addItem(newItem, false);
		            			}
		            		}
		            		else {
                                TitleMenu.savedRecords.remove(String.valueOf(selectedItem.getId()));
		            			CGame.roles[0].addEquipment(selectedItem, false);
		            		}

					    messageText = new StringBuffer().append(actionLabels[categoryIndex])
	                    .append("Well Done!")
	                    .toString();
					    messagePending  = true;
                        menuFlag = 1;
	                    }
	                    break;
	                default:
	                    break;
	                }
                // The groups are rebuilt after any confirmed action, so the counts and lists match
                // the maps before the next paint.
                buildTradeGroups();
	                break;
	            } else if (KeyInput.isPressed(131072)) {
	            	KeyInput.clear();
	                menuFlag = 1;
	                break;
	            }
	            // 只有第一类可以调整数量
	            if (categoryCursor == 0) {
	            	if (KeyInput.isPressed(4)) {
		                if (amount > 1) {
		                	amount--;
		                }
	                } else if (KeyInput.isPressed(8)) {
	                	// When selling or storing, the amount is capped at the owned count. When
	                	// buying it is uncapped here, and money is checked on confirm.
	                	if (categoryIndex != 0) {
	                		short maxAmount = selectedItem.attributes[2];
		                	if (amount < maxAmount) {
		                		amount++;
		                	}
	                	}
		                else {
		                	amount++;
		                }
	                }
	            }
	            break;
	        case 3:
	            // The info panel is closed with back.
	            if (KeyInput.isPressed(131072)) {
	                KeyInput.clear();
	                menuFlag = 0;
	            }
	            break;
	        default:
	            break;
        }
	    }
    }

	private static void drawBattle(Graphics graphics) {
		TitleMenu.drawBackground(graphics);
		// The slide-in runs while slideX stays non-negative. It drops by 30 each frame, and the
		// normal layout is drawn once the value goes negative.
		if (slideX < 0) {
			slideActive = false;
		}
		if (slideActive) {
			slideX -= 30;
			paintRowRange(graphics, 30, slideX, 0);
		}
		else {
		// The right arrow is the left image with transform 2, which MIDP defines as a horizontal
		// mirror. Both images are cached after the first load.
		if (iconImages[0] == null) {
		    iconImages[0] = ResourceLoader.loadImage("battle/jiantou");
		    iconImages[1] = Image.createImage(iconImages[0], 0, 0, iconImages[0].getWidth(), iconImages[0].getHeight(), 2);
		}
		paintRow(graphics, 30);
        short[] loc = LayoutUtil.getRect(30, 9);
        int column;
        // Background images only exist for the first five columns, so any column beyond 4 reuses
        // the fifth. The image is loaded once per visit, while needsRefresh is set.
        if (cursorCol > 4) {
        	column = 4;
        }
        else {
        	column = cursorCol;
        }
		if (needsRefresh) {
        	battleBackground = ResourceLoader.loadImage(new StringBuffer().append("battle/battle").append(String.valueOf(column + 1)).toString());
        	needsRefresh = false;
		}
		graphics.drawImage(battleBackground, loc[0], loc[1],Graphics.LEFT | Graphics.TOP);
		// 左右箭头来回摆动
		if (arrowDirection == true) {
			animFrame++;
		}
		if (arrowDirection == false) {
			animFrame--;
		}
		if (animFrame == 1) {
			arrowDirection = false;
		}
		if (animFrame == -2) {
			arrowDirection = true;
		}

		graphics.drawImage(iconImages[0], loc[0] + loc[2] + animFrame, loc[1] + (loc[3] >> 1) - 4, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(iconImages[1], loc[0] - animFrame, loc[1] + (loc[3] >> 1) - 4, Graphics.RIGHT | Graphics.TOP);

	        LayoutUtil.moveCursor(graphics, 30, rowCursor + 4);
	        for (int i = 0; i < 5; i++) {
	        	// Up to five stage rows are drawn. Element i + 4 holds the name and i + 10 the
	        	// status, whose text and color come from the stage's code.
	        	if (i < TextTables.levelNames[cursorCol].length) {
	        		// 前两个字符是关卡类型标记
	        		String code = TextTables.levelNames[cursorCol][i].substring(0, 2);
	        		LayoutUtil.drawText(graphics, TextTables.levelNames[cursorCol][i].substring(2, TextTables.levelNames[cursorCol][i].length()), 30, i + 4, 20, DEFAULT_TEXT_COLOR, -1, 0);

	        		if (code.equals("00") ) {
		        		LayoutUtil.drawText(graphics, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Done" : "Open", 30, i + 10, 20, DEFAULT_TEXT_COLOR, -1, 0);
		        	}
					else if (code.equals("0A") ) {
		        		LayoutUtil.drawText(graphics, (canBuyLevel) ? "Open" : "Close", 30, i + 10, 20, (canBuyLevel) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        	}
					else if (code.equals("QQ") ||
									code.equals("ST")) {
						LayoutUtil.drawText(graphics, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close", 30, i + 10, 20, (CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        	}

		        	else if (code.equals("01") ) {
		        		if (cursorCol == 4 && i == 0) {
		        		LayoutUtil.drawText(graphics, (storyCompleted) ? "Open" : "Close", 30, i + 10, 20, (storyCompleted) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        		}
		        		else {
		        			if (i == 0) {
		        				// Drawing can set equipPassed[cursorCol - 1] from passed[1]. The
		        				// level-select confirm reads that flag to open row 0 of this
		        				// column.
		        				if (!equipPassed[cursorCol - 1]) equipPassed[cursorCol - 1] = passed[1];
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1]) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        			else {
		        	   	        LayoutUtil.drawText(graphics, (passed[i - 1]) ? "Open" : "Close", 30, i + 10, 20, (passed[i - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        		}
		        	}
		        	else {
						if (cursorCol == 0 && i == 0) {
		        			if (passed[0] || CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) {
		        		        LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : ((CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close"), 30, i + 10, 20, (passed[i]) ? DEFAULT_TEXT_COLOR : 255<<16|255<<8, -1, 0);
		        			}
		        			else  {
		        				String status = (passed[i]) ? "Pass" : ((CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]) ? "Open" : "Close");

		        		        LayoutUtil.drawText(graphics, status, 30, i + 10, 20, 255<<16, -1, 0);
		        			}
						}
						else if (cursorCol != 0 && i == 0) {
		        			if (passed[i]) {
		        				LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : "Open", 30, i + 10, 20, (passed[i]) ? DEFAULT_TEXT_COLOR : 255<<16|255<<8, -1, 0);
		        			}
							else if(equipPassed[cursorCol - 1]) {
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1] ) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
		        			else  {
		        				LayoutUtil.drawText(graphics, (equipPassed[cursorCol - 1]) ? "Open" : "Close", 30, i + 10, 20, (equipPassed[cursorCol - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        			}
						}
						else {
		        	   	        // In plain columns a stage shows Pass when passed, Open when the
		        	   	        // stage before it is passed, and Close otherwise.
		        	   	        LayoutUtil.drawText(graphics, (passed[i]) ? "Pass" : (passed[i - 1]) ? "Open" : "Close", 30, i + 10, 20, (passed[i]) ? DEFAULT_TEXT_COLOR : (passed[i - 1]) ? 255<<16|255<<8 : 255<<16, -1, 0);
		        		}
					}
	        	}

	        }
	        if (messagePending) {
    	            HudRenderer.drawTextBox(graphics, messageText);
        	    }
	        graphics.drawImage(CGame.backIcon, 345, 185, 0);
			}
        }

	private static void updateResult() {
        switch (resultState) {
	        case 1:
	            // The reward panel opens only after the result lines have finished and confirm is
	            // pressed.
	            if (resultReady && KeyInput.isPressed(327680)) {
	                resultState = 3;
	            }
	            break;
			case 4:
				if (KeyInput.isPressed(4)
						|| KeyInput.isPressed(8)) {
					rewardIndex = (byte) ((rewardIndex + 1) % 2);
				} else if (KeyInput.isPressed(327680)) {
					if (rewardIndex == 0) {
						messageText = new StringBuffer().append("").append(coinReward)
								.append(" Coins").toString();
						CGame.roles[0].addMoney(coinReward);
						messagePending = true;
					} else {
						// -1 means no reward of that kind. An item id in cooldownShort takes
						// precedence over an equipment id in flashTimer.
						if (cooldownShort != -1) {
							awardItem = Equipment.create((short) 1, cooldownShort);
							CGame.roles[0].addItem(awardItem, true);
						} else if (flashTimer != -1) {
							awardItem = Equipment.create((short) 0, flashTimer);
							CGame.roles[0].addEquipment(awardItem, true);
						}
					}
					// The game is saved right after any reward choice, before step 5 shows it.
					CGame.saveGame();
					resultState  = 5;
				}
	            break;
	        case 5:
	            // Leaving the result screen resets sceneValue and returns to the previous game
	            // state, after the message is dismissed or on confirm.
	            if (messagePending) {
	                if (HudRenderer.textFinished && KeyInput.anyKeyPressed()) {
	                    messagePending  = false;
	                    HudRenderer.resetText();
	                    messageText = "";
	                    CGame.sceneValue = 0;
                    	CGame.setState(CGame.lastState);
	                }
	            } else if (KeyInput.isPressed(327680)) {
                    	CGame.sceneValue = 0;
                    	CGame.setState(CGame.lastState);
                }
	            break;
	        default:
	            break;
        }
    }

    private static void drawDifficulty(Graphics graphics) {
    	// The level-select view is drawn first, so the difficulty panel sits on top of it.
    	drawBattle(graphics);
        paintRow(graphics, 31);
        LayoutUtil.drawCursor(graphics, 31, difficultyCursor + 2);
        LayoutUtil.drawElement(graphics, 31, 5);
        for (int i = 0; i < CGame.titleShown.length; i++) {
            if (CGame.titleShown[i]) {
                String title = CGame.titleNames[CGame.titleIndex[i]];
                // 统计同名条目数量
                if (recountNeeded) {
                    sameNameCount = 0;
                    for (int j = 0; j < CGame.titleNames.length; j++) {
                        // The loop counts names equal to the current title, without the last entry
                        // of titleNames.
                        if (j >= 0 && j < CGame.titleNames.length - 1 && CGame.titleNames[j].equals(title)) {
                            sameNameCount++;
                        }
                    }
                    recountNeeded = false;
                }
                // The star count maps the quotient 0,1,2,3 to 1,2,4,5 stars, and anything larger
                // is capped at 5. sameNameCount is recounted only while recountNeeded is set.
                int stars = CGame.titleValues[i] / sameNameCount;
                if (stars == 0) {
                    stars = 1;
                } else if (stars == 1) {
                    stars = 2;
                } else if (stars == 2) {
                    stars = 4;
                } else if (stars == 3) {
                    stars = 5;
                }
                if (stars > 5) {
                    stars = 5;
                }
                for (int j = 0; j < stars; j++) {
                    short[] rect = LayoutUtil.getRect(31, i + 6);
                    // Stars are spaced one pixel more than the star width apart, starting 7 pixels
                    // into the title's row.
                    graphics.drawImage(CGame.starImage, rect[0] + (CGame.starImage.getWidth() + 1) * j + 7, rect[1] + 3, 17);
                }
            }
        }
    }

    /** 按类别整理物品编号列表，已装备的排在前面 */
    private static void loadItemLists() {
        // Every call leaves the bag on its overlay. Callers that want to stay inside the bag set
        // dialogState back to 1 afterwards.
        dialogState = 0;
        tabItemIds = new int[5][];
        Enumeration keys = CGame.roles[0].items.keys();
        int[] ids = new int[CGame.roles[0].items.size()];
        int count = 0;
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Equipment item = (Equipment)CGame.roles[0].items.get(key);
            if (item.getCategory() == 0) {
                // Map keys are item ids as decimal strings, so each one must parse as an int.
                ids[count] = Integer.parseInt(key);
                count++;
            }
        }
        tabItemIds[0] = new int[count];
        System.arraycopy(ids, 0, tabItemIds[0], 0, count);
        keys = CGame.roles[0].equipment.keys();
        ids = new int[CGame.roles[0].equipment.size()];
        int equipCount = 0;
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            ids[equipCount] = Integer.parseInt(key);
            equipCount++;
        }
        tabItemIds[1] = new int[equipCount];
        System.arraycopy(ids, 0, tabItemIds[1], 0, equipCount);
        int[] equipIds = tabItemIds[1];
        int[] equipIndexes = new int[equipIds.length];
        for (int i = 0; i < equipIndexes.length; i++) {
        	Equipment item = (Equipment)CGame.roles[0].equipment.get(new StringBuffer().append("").append(equipIds[i]).toString());
            equipIndexes[i] = item.getIndex();
        }

        // A bubble sort orders the equipment by getIndex, swapping ids along with the indexes.
        // Indexes 5, 2, 9 end up as 2, 5, 9.
        for (int i = 1; i < equipIds.length; i++) {
            for (int j = equipIds.length - 1; j >= i; j--) {
                if (equipIndexes[j] < equipIndexes[j - 1]) {
                    int index = equipIndexes[j - 1];
                    equipIndexes[j - 1] = equipIndexes[j];
                    equipIndexes[j] = index;
                    int id = equipIds[j - 1];
                    equipIds[j - 1] = equipIds[j];
                    equipIds[j] = id;
                }
            }
        }
        // Worn pieces, listed in stats 22 to 26 with -1 for an empty slot, are then moved to the
        // front in slot order, each one swapped into position front.
        int front = 0;
        for (int i = 0; i < 5; i++) {
            if (CGame.roles[0].stats[i + 22] != -1) {
                for (int j = equipIds.length - 1; j >= front; j--) {
                    if (equipIds[j] == CGame.roles[0].stats[i + 22]) {
                        int id = equipIds[front];
                        equipIds[front] = equipIds[j];
                        equipIds[j] = id;
                        front++;
                        break;
                    }
                }
            }
        }
        // Tabs 2, 3 and 4 are the carried items of categories 4, 1 and 2, each trimmed to its
        // count.
        keys = CGame.roles[0].items.keys();
        ids = new int[CGame.roles[0].items.size()];
        int categoryCount = 0;
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Equipment item = (Equipment)CGame.roles[0].items.get(key);
            if (item.getCategory() == 4) {
            	ids[categoryCount] = Integer.parseInt(key);
            	categoryCount++;
            }
        }
        tabItemIds[2] = new int[categoryCount];
        System.arraycopy(ids, 0, tabItemIds[2], 0, categoryCount);
        keys = CGame.roles[0].items.keys();
        ids = new int[CGame.roles[0].items.size()];
        categoryCount = 0;
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Equipment item = (Equipment)CGame.roles[0].items.get(key);
            if (item.getCategory() == 1) {
            	ids[categoryCount] = Integer.parseInt(key);
            	categoryCount++;
            }
        }
        tabItemIds[3] = new int[categoryCount];
        System.arraycopy(ids, 0, tabItemIds[3], 0, categoryCount);
        // ids is reused here, still sized to the full item table, which is enough for any
        // one category.
        keys = CGame.roles[0].items.keys();
        categoryCount = 0;
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Equipment item = (Equipment)CGame.roles[0].items.get(key);
            if (item.getCategory() == 2) {
            	ids[categoryCount] = Integer.parseInt(key);
            	categoryCount++;
            }
        }
        tabItemIds[4] = new int[categoryCount];
        System.arraycopy(ids, 0, tabItemIds[4], 0, categoryCount);

    }

    /**
     * Two-panel slide-in for frames 32 and 35. Each frame moves the left panel right and the right
     * panel left by 10 until panelX reaches -5. With panelX starting at -70, seven frames are
     * drawn before the effect and music start.
     */
    private static void drawSlide (Graphics graphics) {
    	if (slideActive) {
    		boolean run = panelX < -5;
    		panelX += 10;
    		panelRightX -= 10;
    		if (run) {
    			// A clip per panel keeps each half inside its own strip while the two move toward
    			// each other.
    			graphics.setClip(panelX, 0, panelHalfWidth + 20, panelDoubleHeight);
    			paintRowRange(graphics, 32, panelX, 0);
    			graphics.setClip(panelRightX + panelHalfWidth + 20, 0, panelHalfWidth, panelDoubleHeight);
    			paintRowRange(graphics, 32, panelRightX, 0);
    		}
    		else {
    			slideActive = false;
    			CGame.playEffect(5, 400);
    			MusicPlayer.play(9, 1);
    		}

    	}
    	else {
    		// After the slide, the tab row is drawn with its cursor, plus the unlock prompt when
    		// hintCode is 1 or 2.
    		switch (hintCode) {
    		case 0:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
    			LayoutUtil.drawCursor(graphics, 35, shopTab + 2);
    			break;
    		case 1:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
                paintRow(graphics, 29);
    			LayoutUtil.drawText(graphics, "This function hasn't opened, come to charging menu?", 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
    			break;
    		case 2:
                paintRow(graphics, 14);
                paintRow(graphics, 35);
    			paintRow(graphics, 29);
                LayoutUtil.drawText(graphics, "This function hasn't opened, come to charging menu?", 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
    			break;
    		default:
    			break;
    		}
    	}
    }

    /**
     * Puts the bag back on the overlay and clears flagCode, before update leaves the bag.
     */
    private static void resetState() {
        dialogState = 0;
        itemFocus = 0;
        flagCode = 0;
    }

    /**
     * Draws the shop: the goods list with its cursor, the max-level prompt on page 0, or the gift
     * page on page 1, with any message on top.
     */
    private static void renderGoodsPanel(Graphics g2) {
        if (buttonImage == null) {
            buttonImage = ResourceLoader.loadImage("qqSelect");
        }
        paintRow(g2, 36);
        paintRow(g2, 35);
        LayoutUtil.moveCursor(g2, 35, 7);
        HudRenderer.drawSlots(g2, 35, 7);
        LayoutUtil.drawElement(g2, 36, shopCursor + 2);
        switch (shopPage) {
        case 0:
            // animFrame2 cycles from 0 to 99 while the list is shown.
            animFrame2 = ++animFrame2 % 100;
            LayoutUtil.getRect(28, 3);
            if (confirmMaxLevel) {
                paintRow(g2, 29);
                LayoutUtil.drawText(g2, "You haven't bought special prop to break through max level, buy it now?", 29, 4, 17,
                        DEFAULT_TEXT_COLOR, -1, 0);
            }
            break;
        case 1:
            paintRow(g2, 28);
            LayoutUtil.drawElement(g2, 28, 7);
            LayoutUtil.drawText(g2, "Obtain Goods", 28, 2, 17, DEFAULT_TEXT_COLOR, -1, 0);
            switch (giftTier) {
            case 0:
                // Tier 0 invites a claim once its flag is set or the activation item is owned;
                // otherwise it asks for activation.
                if (buttonEnabled[0] || ShopManager.claimed[6]) {
                    paintRow(g2, 28);
                    LayoutUtil.drawText(g2, "Touch here to obtain&" + giftTexts[0], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                } else {
                    paintRow(g2, 28);
                    LayoutUtil.drawText(g2, "Activate the legal edition game&" + giftTexts[0], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                }
                break;
            case 1:
                // The second gift is free once diamonds reach prices[6] + 6. For example, with
                // prices[6] = 2 and 5 diamonds, the text asks for 3 more.
                if (buttonEnabled[1] || CGame.diamonds >= ShopManager.prices[6] + 6) {
                    paintRow(g2, 28);
                    LayoutUtil.drawText(g2, "Touch here to obtain&" + giftTexts[1], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                } else {
                    paintRow(g2, 28);
                    LayoutUtil.drawText(g2, "Must have " + (ShopManager.prices[6] + 6 - CGame.diamonds) + " "
                            + "diamond(s) to get freely." + giftTexts[1], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                }
                break;
            case 2:
                // The third gift needs prices[6] + 16 diamonds. When its button is already
                // enabled, no text is drawn at all.
                if (buttonEnabled[2] || CGame.diamonds >= ShopManager.prices[6] + 16) {
                    if (buttonEnabled[2]) {
                        break;
                    }
                    paintRow(g2, 28);
                    LayoutUtil.drawText(g2, "Touch here to obtain&" + giftTexts[2], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    break;
                }
                paintRow(g2, 28);
                LayoutUtil.drawElement(g2, 28, 7);
                LayoutUtil.drawText(g2, "Must have" + (ShopManager.prices[6] + 16 - CGame.diamonds)
                        + "diamond(s) to get freely." + giftTexts[2], 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                break;
            case -1:
                LayoutUtil.drawText(g2, "Gift received!", 28, 3, 17, DEFAULT_TEXT_COLOR, -1, 0);
                break;
            }
            break;
        }
        if (messagePending) {
            HudRenderer.drawTextBox(g2, messageText);
        }
    }

    /**
     * Key handling for the settings list (frame 7). A message blocks input until it finishes.
     * listPhase 0 handles the top bar and enters the list. In listPhase 1, pendingAction 0 moves
     * the cursor or opens a prompt, and the other values handle that prompt's answer.
     */
    private static void handleInput() {
        if (messagePending) {
            if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                messagePending = false;
                HudRenderer.resetText();
            }
        } else {
            switch (listPhase) {
            case 0:
                // Only confirm or key 2 enters the list at entry 0; other keys leave to frames 24
                // or 1, or back to the previous state.
                if (!KeyInput.isPressed(327680) && !KeyInput.isPressed(2)) {
                    if (KeyInput.isPressed(131072)) {
                        CGame.setState(CGame.lastState);
                    } else if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
                        setFrame(24);
                    } else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
                        setFrame(1);
                    }
                    return;
                }
                listPhase = 1;
                pendingAction = 0;
                cursorIndex = 0;
                break;
            case 1:
                switch (pendingAction) {
                case 0:
                    if (KeyInput.isPressed(32)) {
                        setFrame(24);
                        break;
                    }
                    if (KeyInput.isPressed(128)) {
                        setFrame(1);
                        break;
                    }
                    // Moving up skips disabled entries. Reaching -1 hands the focus back to the
                    // top bar.
                    if (KeyInput.isPressed(1)) {
                        --cursorIndex;
                        if (cursorIndex == -1) {
                            listPhase = 0;
                        }
                        // skip disabled entries upwards
                        while (cursorIndex != -1 && byteList[cursorIndex] < 0) {
                            --cursorIndex;
                            if (cursorIndex == -1) {
                                listPhase = 0;
                            }
                        }
                        return;
                    } else if (KeyInput.isPressed(2)) {
                        // Moving down is clamped at the last entry and skips disabled ones.
                        cursorIndex = cursorIndex < byteList.length - 1 ? ++cursorIndex : cursorIndex;
                        while (byteList[cursorIndex] < 0) {
                            cursorIndex = cursorIndex < byteList.length - 1 ? ++cursorIndex : cursorIndex;
                        }
                        return;
                    } else if (KeyInput.isPressed(8)) {
                        // Entries 3, 5 and 7 each have a partner one step right (4, 6 and 8), and
                        // left returns from a partner. These pairs are the yes and no choices of
                        // one setting.
                        if (cursorIndex == 3 || cursorIndex == 5 || cursorIndex == 7) {
                            ++cursorIndex;
                        }
                        return;
                    } else {
                        if (!KeyInput.isPressed(4)) {
                            if (KeyInput.isPressed(327680)) {
                                KeyInput.clear();
                                switch (cursorIndex) {
                                case 0:
                                    pendingAction = 6;
                                    StringBuffer sb = new StringBuffer();
                                    // Entry 0 builds a stats text from the max combo, the max
                                    // damage and three time parts each of progress[0] and of the
                                    // slot's public counter. Prompt 6 shows it until confirm or
                                    // back.
                                    sb.append("Max Combo:").append(GameUnit.maxCombo).append("&Max Damage:")
                                            .append(GameUnit.maxDamage).append("&Game Time:")
                                            .append(RandomPicker.timePart((byte) 2, CGame.gameData.progress[0]))
                                            .append("\u65f6")
                                            .append(RandomPicker.timePart((byte) 1, CGame.gameData.progress[0]))
                                            .append("\u5206")
                                            .append(RandomPicker.timePart((byte) 0, CGame.gameData.progress[0]))
                                            .append("\u79d2")
                                            .append("&Sum Game Time:")
                                            .append(RandomPicker.timePart((byte) 2,
                                                    RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append("\u65f6")
                                            .append(RandomPicker.timePart((byte) 1,
                                                    RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append(" M(s) ")
                                            .append(RandomPicker.timePart((byte) 0,
                                                    RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append(" S");
                                    currentText = sb.toString();
                                    break;
                                case 1:
                                    // Entry 1 submits the score. It is refused in a "00" level or
                                    // with a score of 0. After submitting, uploading is set and
                                    // the thread sleeps for two seconds, ignoring interrupts.
                                    if (CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                        messageText = "试玩关无法上传";
                                        messagePending = true;
                                        break;
                                    }
                                    if (CGame.score == 0) {
                                        messageText = "0分无法上传";
                                        messagePending = true;
                                        break;
                                    }
                                    SceneRouter.submitScore(CGame.score, "", 0, 0, "", "");
                                    CGame.uploading = true;
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                    pendingAction = 3;
                                    break;
                                case 5:
                                case 6:
                                    pendingAction = 2;
                                    break;
                                case 7:
                                case 8:
                                    pendingAction = 1;
                                    break;
                                case 9:
                                    pendingAction = 4;
                                    break;
                                }
                            } else if (KeyInput.isPressed(131072)) {
                                listPhase = 0;
                                cursorIndex = -1;
                            }
                            return;
                        } else {
                            if (cursorIndex == 4 || cursorIndex == 6 || cursorIndex == 8) {
                                --cursorIndex;
                            }
                            return;
                        }
                    }
                case 1:
                    // The music prompt only acts for entries 7 and 8. Entry 7 switches sound on
                    // and entry 8 off.
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        if (cursorIndex == 7) {
                            CGame.bMusicOn = true;
                            CGame.enableSound();
                            pendingAction = 0;
                        } else if (cursorIndex == 8) {
                            CGame.bMusicOn = false;
                            CGame.disableSound();
                            pendingAction = 0;
                        }
                        return;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 2:
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        // Entry 5 freezes the actor list; entry 6 unfreezes it and upgrades the
                        // pet by 1 when there is one.
                        if (cursorIndex == 5) {
                            ActorList.frozen = true;
                            pendingAction = 0;
                        } else if (cursorIndex == 6) {
                            ActorList.frozen = false;
                            if (CGame.gameData.pet != null) {
                                CGame.gameData.pet.upgrade((short) 1);
                            }
                            pendingAction = 0;
                        }
                        return;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 3:
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        // Entry 3 sets CGame.vibrate and entry 4 clears it.
                        if (cursorIndex == 3) {
                            CGame.vibrate = true;
                            pendingAction = 0;
                        } else if (cursorIndex == 4) {
                            CGame.vibrate = false;
                            pendingAction = 0;
                        }
                        return;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 4:
                    if (KeyInput.isPressed(327680)) {
                        KeyInput.clear();
                        // Returning to the main menu stops everything, clears the save state,
                        // restarts the game and switches to state 2.
                        Flags.active = false;
                        GameUnit.resetAll();
                        MusicPlayer.stopAll();
                        CGame.clearSave();
                        CGame.restartGame();
                        TitleMenu.needsReload = false;
                        TitleMenu.menuState = 0;
                        CGame.setState((byte) 2);
                        return;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 6:
                    if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                        pendingAction = 0;
                        currentText = null;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
                }
            default:
                return;
            }
        }
    }

    private static void renderPanelButton(Graphics g2) {
        paintRow(g2, 34);
        LayoutUtil.moveCursor(g2, 34, listY + 2);
    }

    /**
     * Drops the exchange entries and scrolls back to the top, before frame 16 is left through
     * back.
     */
    private static void resetState2() {
        entries = null;
        scrollOffset = 0;
        scrollPosition = 0;
    }

    /**
     * Draws the pet-skill screen (frame 5): 22 skill icons, locks on skills the pet does not own,
     * the pet's stats when there is one, the selected skill's preview and text, and the popup
     * chosen by listPhase and scrollOffset2.
     */
    private static void renderSkillPanel(Graphics g2) {
        paintRow(g2, 5);
        paintRow(g2, 0);
        LayoutUtil.moveCursor(g2, 0, 5);
        HudRenderer.drawNumberAt(g2, CGame.money, 5, 71, true);
        if (pendingAction == 0) {
            HudRenderer.drawSlots(g2, 0, 5);
        }
        LayoutUtil.moveCursor(g2, 5, petSkillCursor + 17);
        for (int i = 0; i < 22; ++i) {
            HudRenderer.drawItemIcon(g2, 5, i + 17, SkillTable.values[i + 40][0]);
            // A lock image covers each icon when there is no pet or the pet does not own that
            // skill.
            if (CGame.gameData.pet == null || !CGame.gameData.pet.owned[i]) {
                short[] dstPos = LayoutUtil.getRect(5, i + 17);
                g2.drawImage(CGame.slotImage, dstPos[0] + dstPos[2] / 2 - LayoutUtil.offsetX,
                        dstPos[1] + dstPos[3] / 2 - LayoutUtil.offsetY, 3);
            }
        }
        if (CGame.gameData.pet != null) {
            HudRenderer.drawNumberAt(g2, CGame.gameData.pet.petValues[0], 5, 64, true);
            HudRenderer.drawNumberAt(g2, CGame.gameData.gameValues[33], 5, 65, true);
            HudRenderer.drawNumberAt(g2, CGame.gameData.pet.petValues[6], 5, 66, true);
            HudRenderer.drawNumberAt(g2, CGame.gameData.pet.petValues[7], 5, 68, true);
            // The bar is 125 pixels wide: petValues[15] * 125 / petValues[16]. With 40 of 100,
            // that is 50 pixels.
            HudRenderer.drawStatBar(g2, 5, 70, 125, CGame.gameData.pet.petValues[15] * 125 / CGame.gameData.pet.petValues[16],
                    1572608, 937480, 5, true);
            HudRenderer.drawStringAt(g2,
                    new StringBuffer().append(CGame.gameData.pet.petValues[15]).append("/")
                            .append(CGame.gameData.pet.petValues[16]).toString(),
                    5, 69);
        }
        if (petSkillCursor != -1) {
            // Picks the preview animation for the selected skill. Indices 6, 7, 14 and 15 map to
            // 11 to 13 through petSkillCursor % 6 + 11, so 14 gives 13. Indices 0 and 1 map to 6 and 7,
            // and every other index uses animation 0.
            if (petSkillCursor == 6 || petSkillCursor == 7 || petSkillCursor == 14 || petSkillCursor == 15) {
                ActorList.drawAnimation(g2, petSkillCursor % 6 + 11, iconIds, 5, 62);
            } else if (petSkillCursor == 0 || petSkillCursor == 1) {
                ActorList.drawAnimation(g2, petSkillCursor + 6, iconIds, 5, 62);
            } else {
                ActorList.drawAnimation(g2, 0, iconIds, 5, 62);
            }
            StringBuffer sb = new StringBuffer();
            sb.append(SkillTable.texts[petSkillCursor + 40][0]);
            sb.append("&");
            if (CGame.gameData.pet == null || !CGame.gameData.pet.owned[petSkillCursor]) {
                // Unowned skills also show their opening cost, column 6 of their SkillTable row.
                sb.append("Open and consume");
                sb.append(SkillTable.values[petSkillCursor + 40][6]);
                sb.append("points skill.&");
            }
            sb.append(SkillTable.texts[petSkillCursor + 40][1]);
            LayoutUtil.drawText(g2, sb.toString(), 5, 63, 20, DEFAULT_TEXT_COLOR, -1, 0);
        }
        switch (pendingAction) {
        case 1:
            switch (listPhase) {
            case 0:
                HudRenderer.drawSlots(g2, 5, petSkillCursor + 40);
                break;
            case 1:
                switch (scrollOffset2) {
                case 0:
                    // Rows 5, 13 and 21 use element petSkillCursor + 39 instead of petSkillCursor + 18. For
                    // example, 5 gives 44 and 6 gives 24.
                    paintRowAt(g2, 13, 5, petSkillCursor != 5 && petSkillCursor != 13 && petSkillCursor != 21 ? petSkillCursor + 18 : petSkillCursor + 41 - 2);
                    LayoutUtil.moveCursorBeside(g2, 13, actionCursor + 2, 5,
                            petSkillCursor != 5 && petSkillCursor != 13 && petSkillCursor != 21 ? petSkillCursor + 18 : petSkillCursor + 41 - 2);
                    break;
                case 1:
                    paintRow(g2, 21);
                    HudRenderer.drawItemIcon(g2, 21, 3, SkillTable.values[petSkillCursor + 40][0]);
                    LayoutUtil.drawText(g2, SkillTable.texts[petSkillCursor + 40][0], 21, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                    LayoutUtil.drawText(g2, SkillTable.texts[petSkillCursor + 40][1], 21, 5, 20, DEFAULT_TEXT_COLOR, -1, 0);
                    break;
                }
                break;
            }
            break;
        }
        if (messagePending) {
            HudRenderer.drawTextBox(g2, messageText);
        }
    }

    /**
     * Key handling for the stone exchange (frame 16). With menuFlag 0 the shop tab dispatch runs
     * first. Then a message blocks input until dismissed. Back leaves for frame 35, the vertical
     * keys move the cursor and window, and confirm trades stones.
     */
    private static void updateExchange() {
        switch (menuFlag) {
        case 0:
            // On every update with menuFlag 0, shopTab picks the category to open. Categories 2 to
            // 4 need a purchase unlock first and otherwise set a hint code.
            switch (shopTab) {
            case 0:
                categoryIndex = 0;
                listMode = 6;
                setFrame(14);
                break;
            case 1:
                categoryIndex = 1;
                listMode = 6;
                setFrame(14);
                break;
            case 2:
                if (!ShopManager.claimed[2]) {
                    hintCode = 1;
                } else if (currentFrame != 16) {
                    setFrame(16);
                }
                break;
            case 3:
                if (!ShopManager.claimed[1]) {
                    hintCode = 2;
                } else {
                    categoryIndex = 2;
                    listMode = 6;
                    setFrame(14);
                }
                break;
            case 4:
                if (!ShopManager.claimed[1]) {
                    hintCode = 2;
                } else {
                    categoryIndex = 3;
                    listMode = 6;
                    setFrame(14);
                }
                break;
            case 5:
                setFrame(28);
                break;
            default:
            }
            break;
        default:
        }
        if (messagePending) {
            if (HudRenderer.textFinished && (KeyInput.isPressed(131072) || KeyInput.isPressed(327680))) {
                KeyInput.clear();
                messagePending = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
            // Back clears the list and returns to the shop tab frame, where resetScene(16) runs
            // again.
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                resetState2();
                setFrame(35);
            }
            // Up first moves the cursor within the visible window, and once at the top it scrolls
            // the window. scrollPosition is clamped at 0.
            if (KeyInput.isPressed(1)) {
                if (scrollOffset > 0) {
                    --scrollOffset;
                } else {
                    --scrollPosition;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                }
            } else if (KeyInput.isPressed(2)) {
                // Down works the same way. The window offset is clamped so that scrollPosition + endTrim
                // never exceeds itemIdList.length. For example, with 20 ids and endTrim 6, the
                // maximum is 14.
                if (scrollOffset < endTrim - 1) {
                    ++scrollOffset;
                } else {
                    ++scrollPosition;
                    if (scrollPosition + endTrim > itemIdList.length) {
                        scrollPosition = itemIdList.length - endTrim;
                    }
                }
            } else if (KeyInput.isPressed(327680)) {
                // The exchange costs 10 from attributes[2] of the item stored under the key
                // lastItemId. When that count reaches 0 or less, the entry is removed from the map.
                Equipment item = (Equipment) CGame.gameData.items
                        .get(new StringBuffer().append(lastItemId).append("").toString());
                if (item == null) {
                    messagePending = true;
                    messageText = failText;
                } else if (item.attributes[2] >= 10) {
                    item.attributes[2] -= 10;
                    // The stones granted are the row's value. At scrollPosition 0 with the cursor
                    // on row 2, that is 600.
                    CGame.gameData.stones += itemIdList[scrollPosition + scrollOffset];
                    if (item.attributes[2] <= 0) {
                        CGame.gameData.items.remove(new StringBuffer().append(lastItemId).append("").toString());
                    }
                    messagePending = true;
                    messageText = successMessage;
                } else {
                    messagePending = true;
                    messageText = failText;
                }
            }
        }
    }

    /**
     * Draws the trade list. It also binds selectedItem for the highlighted slot and sets
     * itemTotal, and updateTrade reads both.
     */
    private static void renderItemList(Graphics g2) {
        paintRow(g2, 14);
        paintRow(g2, 35);
        LayoutUtil.moveCursor(g2, 35, shopTab + 2);
        HudRenderer.drawNumberAt(g2, CGame.money, 14, 41, true);
        if (categoryCursor != -1) {
            LayoutUtil.moveCursor(g2, 14, categoryCursor + 9);
            if (selectedSlot != -1) {
                LayoutUtil.moveCursor(g2, 14, selectedSlot % 24 + 15);
                if (selectedSlot < tabItems[categoryCursor].length) {
                    if (categoryIndex == 0) {
                        // In buy mode the item is built from the id, as type 1 for category cursor
                        // 0 and type 0 otherwise. Sale and deposit look it up in the hero's maps,
                        // and take-out in the depot maps.
                        selectedItem = Equipment.create(categoryCursor == 0 ? (short) 1 : (short) 0,
                                tabItems[categoryCursor][selectedSlot]);
                    } else if (categoryIndex != 1 && categoryIndex != 2) {
                        if (categoryIndex == 3) {
                            selectedItem = (Equipment) (categoryCursor == 0
                                    ? TitleMenu.recordsByKey.get(new StringBuffer().append("")
                                            .append(tabItems[categoryCursor][selectedSlot]).toString())
                                    : TitleMenu.savedRecords.get(new StringBuffer().append("")
                                            .append(tabItems[categoryCursor][selectedSlot]).toString()));
                        }
                    } else {
                        selectedItem = (Equipment) (categoryCursor == 0
                                ? CGame.dataSlots[0].items.get(new StringBuffer().append("")
                                        .append(tabItems[categoryCursor][selectedSlot]).toString())
                                : CGame.dataSlots[0].equipment.get(new StringBuffer().append("")
                                        .append(tabItems[categoryCursor][selectedSlot]).toString()));
                    }
                    if (selectedItem != null) {
                        int price;
                        // The price shown uses the same rules as updateTrade: discounted in buy
                        // mode, a quarter (>> 2) in sale mode, and the full price otherwise.
                        switch (categoryIndex) {
                        case 0:
                            price = selectedItem.getPrice() * discountPercent / 100;
                            break;
                        case 1:
                            price = selectedItem.getPrice() >> 2;
                            break;
                        default:
                            price = selectedItem.getPrice();
                            break;
                        }
                        HudRenderer.drawNumberAt(g2, price, 14, 39, true);
                        if (categoryIndex == 0 && listMode == 8) {
                            LayoutUtil.drawText(g2, selectedItem.getName(), 14, 40, 20, DEFAULT_TEXT_COLOR, -1, 0);
                        } else {
                            LayoutUtil.drawText(g2,
                                    new StringBuffer()
                                            .append(categoryCursor != 0
                                                    ? new StringBuffer().append(" ").append(selectedItem.getName())
                                                            .append("&").toString()
                                                    : "")
                                            .append(selectedItem.buildTooltip(true)).toString(),
                                    14, 40, 20, DEFAULT_TEXT_COLOR, -1, 0);
                        }
                    }
                }
            }
            // 24 slots per page
            int pages;
            // Pages round up: 25 ids give 2 pages, 24 ids give 1 and an empty list gives 0. The
            // gauge is only drawn for more than one page.
            if (tabItems[categoryCursor].length % 24 == 0) {
                pages = tabItems[categoryCursor].length / 24;
            } else {
                pages = tabItems[categoryCursor].length / 24 + 1;
            }
            itemTotal = pages;
            if (pages > 1) {
                HudRenderer.drawGauge(g2, 14, 43, pageIndex, itemTotal);
            }
            for (int slot = pageIndex * 24; slot < tabItems[categoryCursor].length && slot < (pageIndex + 1) * 24; slot++) {
                short iconId;
                Equipment item;
                // Buy mode draws icons straight from the item or equipment tables by id; the other
                // modes draw from the stored item objects.
                if (categoryIndex == 0) {
                    iconId = categoryCursor == 0 ? SkillTable.itemInfo[tabItems[categoryCursor][slot]][0]
                            : SkillTable.equipInfo[tabItems[categoryCursor][slot]][0];
                    item = null;
                } else if (categoryIndex == 3) {
                    item = (Equipment) (categoryCursor == 0
                            ? TitleMenu.recordsByKey.get(
                                    new StringBuffer().append("").append(tabItems[categoryCursor][slot]).toString())
                            : TitleMenu.savedRecords.get(
                                    new StringBuffer().append("").append(tabItems[categoryCursor][slot]).toString()));
                    iconId = -1;
                } else if (categoryIndex != 1 && categoryIndex != 2) {
                    item = null;
                    iconId = -1;
                } else {
                    item = (Equipment) (categoryCursor == 0
                            ? CGame.dataSlots[0].items.get(
                                    new StringBuffer().append("").append(tabItems[categoryCursor][slot]).toString())
                            : CGame.dataSlots[0].equipment.get(
                                    new StringBuffer().append("").append(tabItems[categoryCursor][slot]).toString()));
                    iconId = -1;
                }
                if (item != null) {
                    short itemIcon = item.getSlot();
                    int row = slot % 24 + 15;
                    // A nonzero attributes[7] fills the cell with the highlight color, inset by
                    // one pixel.
                    if (item.attributes[7] != 0) {
                        short[] rect = LayoutUtil.getRect(14, row);
                        g2.setColor(ALT_COLOR_INSTALLED);
                        g2.fillRect(rect[0] + 1 - LayoutUtil.offsetX, rect[1] + 1 - LayoutUtil.offsetY, rect[2] - 2,
                                rect[3] - 2);
                    }
                    HudRenderer.drawItemIcon(g2, 14, row, itemIcon);
                    if (categoryCursor == 0) {
                        // Only consumables show their count.
                        HudRenderer.drawStringAt(g2, new StringBuffer().append(item.attributes[2]).append("").toString(), 14,
                                row);
                    }
                    if (item.attributes[6] == 1) {
                        short[] rect = LayoutUtil.getRect(14, row);
                        // Anchor 40 is Graphics.BOTTOM | RIGHT, so the worn mark sits in the
                        // cell's bottom-right corner.
                        g2.drawImage(CGame.equippedMark, rect[0] + rect[2] - LayoutUtil.offsetX,
                                rect[3] + rect[1] - LayoutUtil.offsetY, 40);
                    }
                } else {
                    HudRenderer.drawItemIcon(g2, 14, slot % 24 + 15, iconId);
                }
            }
            // The cursor sits on the category column at menuFlag 0 and on the selected cell at
            // menuFlag 1.
            if (menuFlag == 0) {
                HudRenderer.drawSlots(g2, 14, categoryCursor + 9);
            } else if (menuFlag == 1) {
                HudRenderer.drawSlots(g2, 14, selectedSlot % 24 + 15);
            }
        }
        switch (menuFlag) {
        case 2:
            // Consumables get the quantity dialog with the running total amount * price; equipment
            // gets a yes/no prompt.
            if (categoryCursor == 0) {
                int price;
                switch (categoryIndex) {
                case 0:
                    price = selectedItem.getPrice() * discountPercent / 100;
                    break;
                case 1:
                    price = selectedItem.getPrice() >> 2;
                    break;
                default:
                    price = selectedItem.getPrice();
                    break;
                }
                paintRow(g2, 15);
                LayoutUtil.drawText(g2, actionLabels[categoryIndex], 15, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
                LayoutUtil.drawText(g2, selectedItem.getName(), 15, 5, 17, DEFAULT_TEXT_COLOR, -1, 0);
                LayoutUtil.drawText(g2, new StringBuffer().append("").append(amount).toString(), 15, 6, 17, DEFAULT_TEXT_COLOR, -1, 0);
                LayoutUtil.drawText(g2, new StringBuffer().append("").append(amount * price).toString(), 15, 7, 17, DEFAULT_TEXT_COLOR,
                        -1, 0);
                break;
            }
            paintRow(g2, 29);
            LayoutUtil.drawText(g2,
                    new StringBuffer().append("Whether").append(actionLabels[categoryIndex]).append("this goods?")
                            .toString(),
                    29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
            break;
        case 3:
            paintRow(g2, 29);
            LayoutUtil.drawText(g2, null, 29, 4, 17, DEFAULT_TEXT_COLOR, -1, 0);
            break;
        default:
            break;
        }
        if (messagePending) {
            HudRenderer.drawTextBox(g2, messageText);
        }
        // The corner element comes from screen 22 for buy and sale and from screen 23 for deposit
        // and take out; the element number picks the mode within each pair.
        if (categoryIndex != 3 && categoryIndex != 2) {
            paintCell(g2, 22, categoryIndex == 0 ? 2 : 3, 14, 42);
        } else {
            paintCell(g2, 23, categoryIndex == 2 ? 2 : 3, 14, 42);
        }
    }

    /**
     * Clears the page text and scrolls back to the top. Back and leaving frame 6 both call it.
     */
    private static void resetPaging() {
        currentText = null;
        scrollOffset = 0;
        scrollPosition = 0;
    }

    private static void drawHeader(Graphics g) {
        // dialogType 1 uses panel 23, and any other value panel 22, both for the panel and for the
        // cursor.
        drawPanel(g, (dialogType == 1 ? 23 : 22));
        LayoutUtil.moveCursor(g, (dialogType != 1 ? 22 : 23), buyChoice + 2);
        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }
    }

    /**
     * Frame 50's prompt. Confirm offers shop item 7. Back sets player flag 8192, clears flags 16
     * and 8, and switches to state 5.
     */
    private static void handleShopInput() {
        if (KeyInput.isPressed(327680)) {
            KeyInput.clear();
            ShopManager.selectItem((byte) 7, ShopManager.enabledItems[7]);
        } else if (KeyInput.isPressed(131072)) {
            KeyInput.clear();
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
        // nonzero; this flag and equipped go to drawItem as its last argument.
        boolean notEquipment = (currentTab != 1 || selectedItemIndex == -1
                || selectedItemIndex >= CGame.players[0].equipment.size() || itemCache == null
                || itemCache.attributes[0] != 0);
        // The two flags are ORed into drawItem's last argument.
        boolean equipped = (itemCache != null && itemCache.attributes[6] == 1);
        HudRenderer.drawItem(g, itemCache, 2, 39, notEquipment | equipped);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);

        // Stats 22 to 26 are the five worn slots, the same ids loadItemLists moves to the front.
        HudRenderer.drawStat(g, 2, 51, CGame.players[0].stats[22]);
        HudRenderer.drawStat(g, 2, 52, CGame.players[0].stats[23]);
        HudRenderer.drawStat(g, 2, 53, CGame.players[0].stats[24]);
        HudRenderer.drawStat(g, 2, 54, CGame.players[0].stats[25]);
        HudRenderer.drawStat(g, 2, 55, CGame.players[0].stats[26]);
        if (dialogState == 0) {
            // the item list is dimmed while the tab row has focus
            short[] rect = LayoutUtil.slotRect(2, 8);
            ResourceLoader.fillRect(g,
                    rect[0] - LayoutUtil.offsetX,
                    rect[1] - LayoutUtil.offsetY + 5,
                    172, 85,
                    -1728053248);
            // itemCache is cleared while the overlay has focus, so no stale item is kept for the
            // tabs.
            itemCache = null;
        } else {

            LayoutUtil.moveCursor(g, 2, currentTab + 16);
            if (selectedItemIndex != -1) {
                LayoutUtil.moveCursor(g, 2, selectedItemIndex % ITEMS_PER_PAGE + 20);
            }
            if (currentTab != 1) {
                // Page count rounds up: 33 items give 3 pages.
                itemTotal = tabItemIds[currentTab].length % ITEMS_PER_PAGE == 0 ? tabItemIds[currentTab].length
                        / ITEMS_PER_PAGE
                        : tabItemIds[currentTab].length / ITEMS_PER_PAGE + 1;
                if (itemTotal > 1) {
                    HudRenderer.drawPager(g, 2, 75, pageIndex, itemTotal);
                }

                for (int i = pageIndex << 4; i < tabItemIds[currentTab].length
                        && i < (pageIndex + 1) << 4; i++) {
                    Equipment item = (Equipment) CGame.players[0].items.get(""
                            + tabItemIds[currentTab][i]);
                    int row = i % ITEMS_PER_PAGE + 56;
                    HudRenderer.drawIcon(g, 2, row, item.getSlot());
                    HudRenderer.drawCount(g, item.attributes[2] + "", 2, row);

                    if (selectedItemIndex == i) {
                        itemCache = item;
                        // The tooltip is hidden while the upgrade or details dialog is open, since
                        // those dialogs show their own text.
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

                // Tab 1 lists equipment first and continues with list 4's goods on the same pages.
                // With 10 equipment pieces, the goods take indices 10 to 13.
                for (int i = pageIndex << 4; i < tabItemIds[1].length
                        && i < (pageIndex + 1) << 4; i++) {
                    Equipment item = (Equipment) CGame.players[0].equipment.get(""
                            + tabItemIds[1][i]);
                    if (item.attributes[7] != 0) {
                        short[] rect = LayoutUtil.slotRect(2, i % ITEMS_PER_PAGE
                                + 56);
                        g.setColor(ALT_COLOR_INSTALLED);
                        g.fillRect(rect[0] - LayoutUtil.offsetX,
                                rect[1] - LayoutUtil.offsetY, rect[2], rect[3]);
                    }

                    HudRenderer.drawIcon(g, 2, i % ITEMS_PER_PAGE + 56, item.getSlot());
                    if (item.attributes[6] == 1) {
                        short[] rect = LayoutUtil.slotRect(2, i % ITEMS_PER_PAGE + 56);
                        g.drawImage(CGame.equippedMark, rect[0] + rect[2] - LayoutUtil.offsetX,
                                rect[3] + rect[1] - LayoutUtil.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    if (selectedItemIndex == i) {
                        itemCache = item;
                        int color = DEFAULT_TEXT_COLOR;
                        if (itemCache.getType() == 0 && itemCache.attributes[7] != 0) {
                            color = ALT_COLOR_INSTALLED;
                        }
                        if (itemFocus != 2 || confirmState != 2) {
                            LayoutUtil.drawText(
                                    g,
                                    item.buildTooltip(false),
                                    2, 72, 20, color, -1, 0);
                        }

                    }
                }

                for (int i = 0; i < tabItemIds[4].length; i++) {
                    if (tabItemIds[1].length + i >= pageIndex << 4
                            && tabItemIds[1].length + i < (pageIndex + 1) << 4) {
                        Equipment item = (Equipment) CGame.players[0].items.get(""
                                + tabItemIds[4][i]);
                        HudRenderer.drawIcon(g, 2, (tabItemIds[1].length + i)
                                % ITEMS_PER_PAGE + 56, item.getSlot());
                        // A good under the cursor is bound to itemCache only when no upgrade or
                        // details dialog is open; while one is, itemCache keeps its earlier value.
                        if (selectedItemIndex == tabItemIds[1].length + i) {
                            if (confirmState != 2
                                    && confirmState != 1) {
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
            if (itemFocus == 2) {
                // Each confirm case dereferences itemCache, so it must not be null while itemFocus
                // is 2.
                switch (confirmState) {
                    case 0:
                        if (itemCache.getType() == 1
                                && itemCache.getCategory() == 2) {
                            // Items of type 1 and category 2 use popup panel 20; other items use
                            // panel 9 on tab 0 and panel 8 elsewhere. All are anchored beside the
                            // cell after the selection, as in the tap handler.
                            paintRowAt(g, 20, 2, selectedItemIndex % ITEMS_PER_PAGE + 56 + 1);
                            LayoutUtil.moveCursorBeside(g,
                                    20,
                                    exchangeCursor + 2,
                                    2,
                                    selectedItemIndex % ITEMS_PER_PAGE + 56 + 1);
                        } else {
                            paintRowAt(g, currentTab == 0 ? 9 : 8, 2,
                                    selectedItemIndex % ITEMS_PER_PAGE + 56 + 1);
                            LayoutUtil.moveCursorBeside(g,
                                    currentTab == 0 ? 9 : 8,
                                    exchangeCursor + 2,
                                    2,
                                    selectedItemIndex % ITEMS_PER_PAGE + 56 + 1);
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

                        // The details panel shows the name followed by attributes[4] and the
                        // "level." text.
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
                        // itemCount counts up one per frame until it reaches the progress bar
                        // width, and a new random content is picked on each frame before then;
                        // once full, awardItem keeps the last pick.
                        if (itemCount < CGame.progressBar.getWidth()) {
                            itemCount++;
                            Equipment[] contents = Equipment.getBoxContents((byte) boxId);
                            awardItem = contents[GameMath.randomBelow(contents.length)];
                        }
                        drawPanel(g, 19);
                        LayoutUtil.drawText(g,
                                itemCount < CGame.progressBar.getWidth() ? "Opening" + itemCache.getName() : "",
                                19,
                                2,
                                0,
                                DEFAULT_TEXT_COLOR,
                                -1, 0);
                        HudRenderer.drawItemIcon(g, 19, 3, awardItem.getSlot());
                        short[] rect = LayoutUtil.getRect(19, 4);
                        // Only the first itemCount pixel columns of the bar are drawn, so the bar
                        // fills as the count rises.
                        g.drawRegion(CGame.progressBar,
                                0, 0, itemCount, CGame.progressBar.getHeight(), 0, rect[0] - LayoutUtil.offsetX,
                                rect[1] - LayoutUtil.offsetY, 0);
                        LayoutUtil.drawText(g,
                                awardItem.getName(),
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

        // Only one cursor is drawn: on the tab overlay while dialogState is 0, on the tab row while
        // itemFocus is 0, or on the item row while itemFocus is 1.
        if (dialogState == 0) {
            HudRenderer.drawCursor(g, PANEL_OVERLAY, 3);
        } else if (itemFocus == 0 && currentTab != -1) {
            HudRenderer.drawSlots(g, PANEL_ITEM_LIST, currentTab + 16);
        } else if (itemFocus == 1) {
            HudRenderer.drawSlots(g, PANEL_ITEM_LIST, selectedItemIndex % ITEMS_PER_PAGE + 20);
        }

        if (buyPending || stonesShort) {
            drawPanel(g, 29);
            if (buyPending) {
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

        if (messagePending) {
            HudRenderer.drawTextBox(g, messageText);
        }

    }

    /**
     * Once the reveal is complete, confirm grants tipItem (equipment when its type is 0, an item
     * otherwise), resets the reveal and returns to the previous state.
     */
    private static void updateBoxOpening() {
        if (animProgress == CGame.progressBar.getWidth()
                && KeyInput.isPressed(327680)) {
            KeyInput.clear();
            animProgress = 0;
            if (tipItem.getType() == 0) {
                CGame.players[0].addEquipment(tipItem, false);
            } else {
                CGame.players[0].addItem(tipItem, false);
            }
            CGame.setState(CGame.lastState);
        }

    }

    /**
     * Draws the skill screen: the detail animation for the selected skill, eight icons with locks
     * or level numbers, the skill points, and the popup or prompt chosen by rightPanelMode,
     * rightSubMode and confirmMode.
     */
    private static void drawSkillDetail(Graphics g) {
        drawPanel(g, 4);
        drawPanel(g, PANEL_OVERLAY);
        LayoutUtil.moveCursor(g, PANEL_OVERLAY, 4);
        if (skillCursor != -1 && confirmMode != 1) {
            LayoutUtil.moveCursor(g, 4, skillCursor + 7);
            LayoutUtil.drawText(g,
                    CGame.players[0].skills[skillCursor].getDescription(),
                    4, 15,
                    20, DEFAULT_TEXT_COLOR, -1, 0);
            short[] rect = LayoutUtil.slotRect(4, 25);
            int frame;
            AnimationSet animation;
            // Characters beyond the basic index table always use frame 0. Otherwise the first four
            // skills preview frames 12 to 15.
            if (CGame.selectedCharacter - 1 >= UiConstants.basicIndexes.length) {
                animation = CGame.player.getAnimation();
                frame = 0;
            } else {
                animation = CGame.player.getAnimation();
                frame = skillCursor < 4 ? skillCursor + 12 : 0;
            }
            animation.drawAt(g,
                    frame,
                    drawOffsets,
                    rect[0] + rect[2] / 2 - LayoutUtil.offsetX,
                    rect[3] + rect[1] - LayoutUtil.offsetY, false);
        }

        for (int i = 0; i < 8; i++) {
            HudRenderer.drawIcon(g, 4, i + 17, CGame.players[0].skills[i].getIcon());
            if (!CGame.player.skills[i].isOpened()) {
                short[] rect = LayoutUtil.slotRect(4, i + 17);
                g.drawImage(CGame.lockIcon, rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, 0);
            } else {
                short[] rect = LayoutUtil.slotRect(4, i + 17);
                int level = CGame.players[0].skills[i].getLevel();
                // Moves the level number 7 pixels left for each digit after the first, so levels
                // from 10 upwards stay centred.
                int x = rect[0] + rect[2] / 2 + 2 - (String.valueOf(level).length() - 1) * 7 - LayoutUtil.offsetX;
                // With level 12, the number moves 7 pixels left, so a two-digit level stays
                // centred.
                HudRenderer.drawNumber(g, level, x,
                        rect[3] / 2 + rect[1] - LayoutUtil.offsetY);
            }
        }

        HudRenderer.drawValue(g, CGame.player.stats[11], 4, 16, true);
        switch (rightPanelMode) {
            case 0:
                HudRenderer.drawCursor(g, PANEL_OVERLAY, 4);
                break;
            case 1:
                switch (rightSubMode) {
                    case 0:
                        if (skillCursor != -1) {
                            HudRenderer.drawSlots(g, 4, skillCursor + 17);
                        }
                        break;
                    case 1:
                        switch (confirmMode) {
                            case 0:
                                // The options popup is drawn 16 pixels right of the selected
                                // skill's rect, and the cursor is offset the same way.
                                short[] rect = LayoutUtil.getRect(4, skillCursor + 17);
                                paintRowRange(g, 10, rect[0] + 16,
                                        rect[1]);
                                LayoutUtil.moveCursorAt(g, 10,
                                        optionCursor + 2, rect[0] + 16, rect[1]);
                                break;
                            case 1:
                                drawPanel(g, 21);
                                HudRenderer.drawIcon(g, 21, 3,
                                        CGame.players[0].skills[skillCursor].getIcon());
                                HudRenderer.drawLabel(g,
                                        CGame.players[0].skills[skillCursor].getName(),
                                        21, 4,
                                        DEFAULT_TEXT_COLOR, -1);
                                LayoutUtil.drawText(g,
                                        CGame.players[0].skills[skillCursor].getDescription(),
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
                // skillCursor must be a valid skill index here; it is not checked against -1 the
                // way the detail view is.
                LayoutUtil.drawText(g,
                        "Learn this skill?&It will consume" + CGame.players[0].skills[skillCursor].getCost()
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

    /**
     * Draws the stone exchange: six rows from scrollPosition with icon, name and price, the count
     * owned of the last-remembered stone item, and the player's stones.
     */
    private static void drawPriceList(Graphics g) {
        drawPanel(g, PANEL_PRICE_LIST);
        drawPanel(g, PANEL_BUY);
        LayoutUtil.moveCursor(g, PANEL_BUY, 4);
        // The gauge gets itemPrices.length - endTrim + 1 positions, 4 for nine prices and six
        // rows.
        HudRenderer.drawGauge(g, PANEL_PRICE_LIST, 49, scrollPosition, itemPrices.length - endTrim + 1);
        LayoutUtil.moveCursor(g, PANEL_PRICE_LIST, scrollOffset + 7);
        HudRenderer.drawSlots(g, PANEL_PRICE_LIST, scrollOffset + 7);

        LayoutUtil.moveCursor(g, PANEL_PRICE_LIST, scrollOffset + 41);
        StringBuffer itemName = new StringBuffer();

        for (int n = 0; n <= 5; n++) {
            itemName.delete(0, itemName.length());
            itemName.append(entries[scrollPosition + n].getName());
            itemName.append("x10"); // 显示10个数量
            HudRenderer.drawItemIcon(g, PANEL_PRICE_LIST, n + 15, entries[scrollPosition + n].getSlot());

            short[] itemSlotRect1 = LayoutUtil.slotRect(PANEL_PRICE_LIST, n + 23);
            TextDrawer.drawString(g, entries[scrollPosition + n].getName() + "x10",
                    itemSlotRect1[0] + (itemSlotRect1[2] >> 1) - LayoutUtil.offsetX,
                    itemSlotRect1[3] + itemSlotRect1[1] - LayoutUtil.offsetY,
                    33, 16777215);

            itemName.delete(0, itemName.length());
            itemName.append(itemPrices[scrollPosition + n]);
            short[] itemSlotRect2 = LayoutUtil.slotRect(PANEL_PRICE_LIST, n + 31);
            TextDrawer.drawString(g, itemName.toString(),
                    itemSlotRect2[0] + (itemSlotRect2[2] >> 1) - LayoutUtil.offsetX,
                    itemSlotRect2[3] + itemSlotRect2[1] - LayoutUtil.offsetY,
                    33, 16777215);
        }

        // the owned count is looked up by the id remembered from the previous frame
        itemName.delete(0, itemName.length());
        itemName.append(lastItemId);
        // Remember the id under the cursor for the next frame's lookup; entries must hold at least
        // scrollPosition + scrollOffset + 1 items.
        lastItemId = entries[scrollOffset + scrollPosition].getId();

        Equipment owned = (Equipment) CGame.player.items.get(itemName.toString());
        // A missing map entry shows 0 owned.
        short ownedCount = owned != null ? owned.attributes[2] : (short) 0;
        short[] slotOwned = LayoutUtil.slotRect(PANEL_PRICE_LIST, 39);
        itemName.delete(0, itemName.length());
        itemName.append(ownedCount);
        TextDrawer.drawString(g, itemName.toString(),
                slotOwned[0] + (slotOwned[2] >> 1) - LayoutUtil.offsetX,
                slotOwned[1] + slotOwned[3] - LayoutUtil.offsetY - 4,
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

    /**
     * Draws the page of frame 24 from the Achievements2 tables. Three rows start at
     * scrollPosition, followed by the description and reward of the selected entry. The cursor
     * sits on the overlay when lastSelection is -1, and otherwise on the selected row with the
     * slot offset at 20, 15.
     */
    private static void drawDescriptionPage(Graphics g) {
        drawPanel(g, PANEL_DESC);
        HudRenderer.drawGauge(g, PANEL_DESC, 21, scrollPosition, 21);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);

        LayoutUtil.moveCursor(g, PANEL_DESC, scrollOffset + 12);
        drawPanel(g, PANEL_OVERLAY);

        for (int n = 0; n < 3; n++) {
            currentText = Achievements2.describe((byte) (scrollPosition + n), false);
            short[] slot = LayoutUtil.slotRect(PANEL_DESC, n + 15);
            TextRenderer.wrapText(g, currentText, 2, slot[0] - LayoutUtil.offsetX, slot[1] - LayoutUtil.offsetY, slot[2], slot[3], 20, DEFAULT_TEXT_COLOR, -1);
        }

        currentText = Achievements2.getDescription((byte) (scrollOffset + scrollPosition));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 18, 20, DEFAULT_TEXT_COLOR, -1, 0);
        currentText = Achievements2.getReward((byte) (scrollOffset + scrollPosition));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 19, 20, DEFAULT_TEXT_COLOR, -1, 0);
        if (lastSelection == -1) {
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

    /**
     * Draws frame 6 the same way as drawDescriptionPage, but from the Achievements tables and with
     * overlay element 5.
     */
    private static void drawAchievementPage(Graphics g) {
        drawPanel(g, PANEL_DESC);
        HudRenderer.drawGauge(g, PANEL_DESC, 21, scrollPosition, 21);
        HudRenderer.drawValue(g, CGame.money, 2, 73, true);
        LayoutUtil.moveCursor(g, PANEL_DESC, scrollOffset + 12);

        for (int n = 0; n < 3; n++) {
            currentText = Achievements.getTitleWithStatus((byte) (scrollPosition + n));
            short[] slot = LayoutUtil.slotRect(PANEL_DESC, n + 15);
            TextRenderer.wrapText(g, currentText, 2, slot[0] - LayoutUtil.offsetX, slot[1] - LayoutUtil.offsetY, slot[2], slot[3], 20, DEFAULT_TEXT_COLOR, -1);
        }

        currentText = Achievements.getDescription((byte) (scrollOffset + scrollPosition));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 18, 20, DEFAULT_TEXT_COLOR, -1, 0);
        currentText = Achievements.getReward((byte) (scrollOffset + scrollPosition));
        LayoutUtil.drawText(g, currentText, PANEL_DESC, 19, 20, DEFAULT_TEXT_COLOR, -1, 0);
        drawPanel(g, PANEL_OVERLAY);
        LayoutUtil.moveCursor(g, PANEL_OVERLAY, 5);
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

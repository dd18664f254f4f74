package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {

    private static byte rightPanelMode;
    private static byte rightSubMode;

    private static byte confirmMode;

    private static byte listPhase;

    private static byte pendingAction;

    public static byte entryMode;

    public static short slotCount;

    private static Equipment[] entries;

    public static byte listMode;

    public static int pageIndex;

    private static Image buttonImage;

    public static short cooldownShort;

    private static Equipment[] inventoryItems;

    private static boolean[] pageFlags;

    public static byte cursorIndex2;

    private static Equipment itemCache;

    public static short flashTimer;

    public static boolean confirmShown;

    public static byte dialogState;

    private static int lastTapX;

    private static Equipment detailSlot;

    public static short coinReward;

    public static boolean detailOpen;

    public static byte battleResult;

    private static Equipment pageSave;

    private static String currentText;

    public static byte flagCode;

    private static byte cursorRow;

    private static byte focusIndex;

    private static int animFrame2;

    public static boolean messagePending;

    private static byte cursorCol;

    private static short columnIndex;

    private static boolean busyFlag;

    private static byte blinkTimer;

    private static short rowIndex;

    private static int itemCount;

    private static int itemTotal;

    private static boolean confirmPending2;

    private static byte focusRow;

    private static boolean closeMessage;

    private static byte focusCol;

    private static short amount;

    private static byte detailMode;

    private static short discountPercent;

    private static byte actionMode;

    private static int lastLevel;

    private static short resultOffset;

    private static byte menuFlag;

    private static int animProgress;

    private static byte buyChoice;

    private static byte categoryIndex;

    private static byte resultState;

    private static byte rewardIndex;

    private static byte confirmState;

    static int bonusCount = 0;

    private static boolean chestOpened = false;

    public static boolean canBuyLevel = false;

    private static Image overlayImage = null;

    private static boolean firstPage = true;

    private static Image[] tabImages = new Image[2];

    private static short menuScroll = 0;

    private static boolean menuOpen = false;

    private static boolean[] passed = new boolean[LevelData.names.length];

    private static short gameTicks = 0;

    private static byte selectedTab = 0;

    private static int tickCount = 0;

    private static boolean buttonPressed = false;

    private static short confirmCursor = 0;

    private static short panelX = 0;

    private static short panelY = 0;

    private static short panelHalfWidth = 0;

    private static short panelDoubleHeight = 0;

    private static int panelFrame = 0;

    private static byte giftIndex = 0;

    private static byte giftState = 0;

    private static String[] menuLabels = new String[] { "Pet Assist", "Open Depot", "Open Exchange", "Buy Stone",
            "Buy Level", "Max Level", "Gift" };

    private static String[] giftTexts = new String[] {
            "Gift of Level 1&Taichi Treasure Box*5, Styptic Powder (small)*10, Blood Circulation Powder (small)*10, Money 3000",
            "Gift of Level 2&Attack Stone*10, Defense Stone*10, Crit Stone*5, Lucky Stone*5",
            "Gift of Level 3&Spirit Consolidation Pill*5, Fairyism Consolidation Pill*5, White Tiger Pill*5, Arcanum Armor Pill*5，Special Stone*5" };

    public static boolean[] buttonEnabled = new boolean[3];

    public static boolean confirmPending = false;

    private static byte menuState = 0;

    private static int animFrame2Offset = 0;

    private static short listY = 0;

    private static String detailText = null;

    private static byte selectedSlot = -1;

    private static byte scrollOffset2 = (byte) -1;

    private static short[] iconIds = new short[2];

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

    private static int currentTab = -1;

    private static int targetIndex = -1;

    private static int exchangeCursor = -1;

    private static int[][] tabItemIds = new int[5][];

    private static boolean buyPending = false;

    private static boolean resultShown = false;

    public static short effectValue = 0;

    private static byte detailIndex = -1;

    private static byte exchangeIndex = -1;

    public static String messageText = "";

    private static short[] drawOffsets = new short[2];

    private static byte pendingIndex = -1;

    private static byte[] byteList = new byte[] { 11, 20, 12, 18, 19, -15, -16, 7, 8, 9, 22 };

    private static String successMessage = "Succeed";

    private static String failText = "Fail";

    private static final short[] itemIdList = new short[] { 300, 300, 600, 400, 400, 800, 800, 500, 500 };

    private static int scrollOffset = 0;

    private static int scrollTarget = 0;

    private static int endTrim = 6;

    private static int lastSelection = 0;

    private static int rowLimit = 3;

    private static byte pendingAction2 = -1;

    private static byte[] pendingBytes = new byte[] { -1, -1, -1, -1, -1 };

    private static byte queueState = -1;

    private static boolean actionPending = false;

    // Frame ids known to the frame manager
    private static int[] frameIds = new int[] { 0, 1, 2, 4, 5, 24, 7, 22, 14, 17, 27, 16, 14, 25, 29, 28, 50, 60, 26,
            30, 31, 32 };

    public static int currentFrame = 1;

    public ShopScreen() {
        enterState(1);
    }

    public static void resetSelection() {
        focusIndex = 0;
        cursorRow = 0;
        RmsSaveManager.updateSlotLabels();
    }

    public static void queuePendingAction(byte action) {
        pendingAction2 = action;
        actionPending = true;
        CGame.startTimer(3, 200);
    }

    /**
     * Switches to a frame, resetting the old one only when the frame actually changes and always
     * re-running the new frame's setup.
     */
    public static void setFrame(int frame) {
        boolean found = false;
        for (int index = 0; index < frameIds.length; ++index) {
            if (frameIds[index] == frame) {
                found = true;
                lastTapX = currentFrame;
                currentFrame = frame;
                break;
            }
        }
        // An id outside frameIds is still accepted; the only difference is the console warning.
        if (!found) {
            System.out.println(new StringBuffer().append("frameManager中不含值为").append(frame)
                    .append("的Frame,请检查!").toString());
            lastTapX = currentFrame;
            currentFrame = frame;
        }

        // Re-entering the current frame skips resetState but still calls enterState, so setup such
        // as list rebuilding runs again.
        if (lastTapX != currentFrame) {
            resetState(lastTapX);
        }
        enterState(currentFrame);
    }

    /**
     * Touch input is translated into the same key codes the key handler reads, so both input paths
     * share one code path.
     */
    public static void handlePointerPress(CGame game, int x, int y) {
        // While a finished message is on screen any tap acts as confirm, and nothing behind the
        // message receives the tap.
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

                    for (int slot = 0; slot < 3; ++slot) {
                        if (HudRenderer.isPointInRect(27, slot + 0x2, x, y)) {
                            // Tapping the slot that already has focus confirms it; tapping another
                            // slot only moves focus, so selecting takes two taps.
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

    public static void paintPanel(Graphics graphics) {
        TitleMenu.drawBackground(graphics);
        switch (cursorRow) {
            case 0:
                // The panel slides in first and input rows become active only once slidePanel
                // reports the slide done.
                if (HudRenderer.slidePanel(graphics, 27, 0, 0, 0, 11)) {
                    cursorRow = 1;
                }
                break;
            case 1:
                paintRow(graphics, 27);
                LayoutUtil.drawHighlight(graphics, 27, focusIndex + 2);
                for (int slot = 0; slot < 3; ++slot) {
                    short[] rect = LayoutUtil.getRect(27, slot + 2);
                    // Layout rectangles are stored in screen space, so the layout offset is taken
                    // away before drawing.
                    TextRenderer.wrapText(graphics, RmsSaveManager.slotLabels[slot], 10,
                            rect[0] - LayoutUtil.offsetX, rect[1] - LayoutUtil.offsetY, rect[2], rect[3], 17,
                            focusIndex == slot ? 0xeaff : 0x8080, -1);
                }

                if (entryMode == 0) {
                    LayoutUtil.drawLabel(graphics, "Touch screen  to delete slot.", 27, 0x8, 17,
                            0xff0000, -1);
                    if (confirmPending2) {
                        paintRow(graphics, 29);
                        LayoutUtil.drawLabelStyled(graphics, detailText, 29, 0x4, 17, 0xf2fb, -1, 0);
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

    public static void paintRow(Graphics graphics, int screen) {
        LayoutUtil.prepare();
        // The hint image is loaded once, on the first paint of screen 0 after claim 6, and only if
        // tips are on.
        if (screen == 0 && ShopManager.claimed[6] && !Flags.tipsDisabled && CGame.hintImage == null) {
            CGame.hintImage = ResourceLoader.loadImage("uitishi");
        }

        int count = LayoutUtil.elements[screen].length;
        for (int element = 0; element < count; ++element) {
            LayoutUtil.drawElement(graphics, screen, element);
        }

    }

    public static void paintRowRange(Graphics graphics, int screen, int offsetX, int offsetY) {
        LayoutUtil.prepare();
        int count = LayoutUtil.elements[screen].length;
        for (int element = 0; element < count; ++element) {
            LayoutUtil.drawElementAt(graphics, screen, element, offsetX, offsetY);
        }

    }

    private static void paintCell(Graphics graphics, int screen, int element, int offsetX, int offsetY) {
        // Every cell is placed against the rectangle of element 0x2a on screen 14, whatever screen
        // and element are passed.
        short[] rect = LayoutUtil.getRect(14, 0x2a);
        LayoutUtil.cellImage = LayoutUtil.getCellImage(screen, element);
        if (LayoutUtil.getCellIndex(screen, element) >= 0) {
            LayoutUtil.cellSprite.setX(rect[0] + 0xd);
            LayoutUtil.cellSprite.setY(rect[1] + 9);
            LayoutUtil.cellSprite.setImage(LayoutUtil.cellImage);
            SpriteState.current = LayoutUtil.cellSpriteSet;
        }

        LayoutUtil.drawCell(graphics);
    }

    /**
     * A pending action stays pending until the 0x40000 key cancels it, which also clears the key
     * state so the press is not seen again.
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

    private static boolean[] loadSlotFlags(int page) {
        // Reads the five records of a page from the battle store, records page*5+1 to page*5+5,
        // and reports for each whether any of its flags were set.
        boolean[] flags = new boolean[5];
        for (int record = page * 5; record < (page + 1) * 5; ++record) {
            // A fresh array is installed before every load so a record that fails to load leaves
            // all three flags false instead of carrying over the previous record's flags.
            CGame.recordFlags = new boolean[3];
            RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName, record + 1);
            for (int flag = 0; flag < CGame.recordFlags.length; ++flag) {
                if (CGame.recordFlags[flag]) {
                    // Each record of the page sets the flag at its position within the page, so
                    // record 12 on page 2 sets flags[2]; any one true entry in the record's three
                    // flags marks it.
                    flags[record % 5] = true;
                }
            }
        }
        // The last slot of the page is copied into passed, indexed by cursorCol rather than by
        // page, so callers keep cursorCol and page in step.
        passed[cursorCol] = flags[4];
        return flags;
    }

    public static void updateMenu() {
        if (messagePending && HudRenderer.textFinished) {
            if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
                messagePending = false;
                HudRenderer.resetText();
                messageText = "";
            }
        } else {
            // The store names are rebuilt every update from the focused slot, so any load or clear
            // below acts on the slot under the cursor, numbered 1 to 3.
            RmsSaveManager.currentSlot = (byte) (focusIndex + 1);
            RmsSaveManager.eachStoreName = new StringBuffer().append("RMS_SJL_EACH_SG").append(String.valueOf(RmsSaveManager.currentSlot))
                    .toString();
            RmsSaveManager.battleStoreName = new StringBuffer().append("RMS_SJL_BATTLE_SG").append(String.valueOf(RmsSaveManager.currentSlot)).toString();
            switch (cursorRow) {
                case 1:
                    if (KeyInput.isPressed(0x1)) {
                        // Adding 2 modulo 3 moves up with wrap-around, so slot 0 goes to slot 2
                        // without a negative remainder.
                        focusIndex = (byte) ((focusIndex + 2) % 3);
                    } else {
                        if (KeyInput.isPressed(0x2)) {
                            focusIndex = (byte) (++focusIndex % 3);
                            return;
                        }
                        if (KeyInput.isPressed(0x10)) {
                            // Deletion is offered only in entry mode 0 and only for a slot with
                            // saved data; the first press arms the confirmation and a later
                            // confirm key clears the slot.
                            if (entryMode == 0 && RmsSaveManager.saveSlots[RmsSaveManager.currentSlot - 1] != null) {
                                detailText = "Touch screen  to delete slot.";
                                confirmPending2 = true;
                                return;
                            }
                            return;
                        } else {
                            if (KeyInput.isPressed(0x50000)) {
                                if (entryMode == 0) {
                                    // With the confirmation armed, the confirm key wipes every
                                    // store of the slot and its in-memory progress, then writes
                                    // back the now-reset public record.
                                    if (confirmPending2) {
                                        RmsSaveManager.clearRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.eachStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.battleStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                                        RmsSaveManager.clearRecord("RMS_SJL_SEN_SG", RmsSaveManager.currentSlot);
                                        CGame.slotEvents[RmsSaveManager.currentSlot - 1] = new boolean[24];
                                        CGame.slotCompleted[RmsSaveManager.currentSlot - 1] = false;
                                        for (int member = 0; member < 3; ++member) {
                                            CGame.partyStats[member] = 0;
                                            CGame.partyFlags[member] = false;
                                            CGame.partyCounters[member] = 0;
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
                                    // A slot with no role record starts a new game; an occupied
                                    // slot shows "Used" instead of being overwritten.
                                    if (!RmsSaveManager.loadRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot)) {
                                        TitleMenu.resetToMenu();
                                        CGame.currentStage = 0;
                                        TitleMenu.battleCount = 0;
                                        CGame.totalScore = 0;
                                        CGame.totalTime = 0;
                                        CGame.slotEvents[RmsSaveManager.currentSlot - 1] = new boolean[24];
                                        RmsSaveManager.loadRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                                        CGame.frameDelay = 50L;
                                        CGame.setState((byte) 0x11);
                                        setFrame(30);
                                        cursorCol = (byte) (LevelData.names.length - 1);
                                        return;
                                    }
                                    messageText = "Used";
                                    messagePending = true;
                                    return;
                                }
                                // This is a reference comparison, so it matches only when the
                                // label is the same "Empty" string object stored in slotLabels.
                                if (RmsSaveManager.slotLabels[RmsSaveManager.currentSlot - 1] == "Empty") {
                                    messageText = "Current slot is empty!";
                                    messagePending = true;
                                    return;
                                }
                                TitleMenu.resetToMenu();
                                TitleMenu.battleCount = 1;
                                CGame.setState((byte) 0x11);
                                setFrame(30);
                                cursorCol = (byte) (LevelData.names.length - 1);
                                return;
                            }
                            // Back first cancels an armed delete; only a second press leaves for
                            // state 2.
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
     * Puts the value in the first free (-1) position; when all five positions are full the value
     * is dropped.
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
     * Per-frame setup run on every entry to a frame; frames without a case need no setup.
     */
    private static void enterState(int frame) {
        switch (frame) {
            case 0:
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
                initItemList();
                break;
            case 4:
                rightPanelMode = 0;
                rightSubMode = 0;
                confirmMode = 0;
                detailIndex = -1;
                exchangeIndex = -1;
                break;
            case 6:
                currentText = null;
                scrollOffset = 0;
                scrollTarget = 0;
                break;
            case 7:
                listPhase = 0;
                pendingAction = 0;
                pendingIndex = -1;
                break;
            case 0xe:
                buildItemGroups();
                break;
            case 0x10:
                entries = null;
                entries = Equipment.getBoxContents((byte) 7);
                scrollOffset = 0;
                scrollTarget = 0;
                break;
            case 0x11:
                resultState = 0;
                resultOffset = 0;
                break;
            case 0x16:
                categoryIndex = 0;
                break;
            case 0x18:
                lastSelection = -1;
                currentText = null;
                scrollOffset = 0;
                scrollTarget = 0;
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
                // Loading starts only when resource 34 is missing, so coming back to this frame
                // does not reload.
                if (CGame.resources[34] == null) {
                    TitleMenu.startLoading();
                }

                gameTicks = 400;
                bonusCount = 0;
                blinkTimer = 0;
                firstPage = true;
                busyFlag = false;
                canBuyLevel = false;
                chestOpened = false;
                // Level purchase needs record 8 of the each-store to load and the slot's first
                // stat to be at least 60.
                if (RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, 8)
                        && RmsSaveManager.saveSlots[RmsSaveManager.currentSlot - 1].stats[0] >= 60) {
                    canBuyLevel = true;
                }

                RmsSaveManager.loadRecord("RMS_SJL_ROL_SG", RmsSaveManager.currentSlot);
                if (CGame.slotCompleted[RmsSaveManager.currentSlot - 1]) {
                    chestOpened = true;
                }

                RmsSaveManager.loadRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot);
                // cursorCol serves as the page index here, and it is set to the last level index
                // before every switch to frame 30.
                pageFlags = loadSlotFlags(cursorCol);
                break;
            case 0x1f:
                CGame.starImage = ResourceLoader.loadImage("star");
                buttonPressed = true;
                break;
            case 0x20:
                short[] rect = LayoutUtil.getRect(32, 1);
                panelFrame = 0;
                // The panel starts off-screen to the left, half its width plus 20 pixels past the
                // edge, which sets up a slide in from the left.
                panelHalfWidth = (short) (rect[2] >> 1);
                panelDoubleHeight = (short) (rect[3] << 1);
                panelX = (short) -(panelHalfWidth + 0x14);
                panelY = 0xb4;
                break;
            case 0x21:
                // stages are laid out in rows of five
                int stage = CGame.stageNumber(CGame.currentStage);
                // Example: stage 10 gives column 1 and row 4, stage 11 gives column 2 and row 0; a
                // multiple of five belongs to the row before, at its last position.
                columnIndex = (short) (stage % 5 == 0 ? stage / 5 - 1 : stage / 5);
                rowIndex = (short) (stage % 5 == 0 ? 4 : stage % 5 - 1);
                confirmCursor = 0;
                break;
            case 0x22:
                listY = 0;
                break;
            case 0x3c:
                inventoryItems = Equipment.getBoxContents(flagCode);
                break;
            default:
                break;
        }

    }
}

package game;

import java.lang.reflect.Array;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
    public static byte screenMode;
    public static short craftSlot;
    public static byte listMode;
    public static int pageIndex;
    private static Image enhanceImage;
    public static short craftCount;
    public static byte detailTab;
    private static Equipment selectedItem;
    public static short craftCost;
    public static byte subMode;
    private static Equipment compareItem;
    public static short craftResult;
    public static byte popupType;
    private static String tradeText;
    public static byte popupStep;
    private static int bankOffset;
    public static boolean messageShown;
    private static byte returnScene;
    private static boolean statusReady;
    private static int listScroll;
    private static int listCursor;
    private static byte giftTier;
    private static byte exchangeCursor;
    private static short skillPoints;
    private static byte menuLevel;
    private static byte listSource;
    private static byte detailIndex;
    private static byte craftStep;
    private static Image statusImage = null;
    private static boolean firstFrame = true;
    private static Image[] statusFrames = new Image[2];
    private static short mPtsFrame = 0;
    private static boolean awardPtsFlag = false;
    private static boolean petToolReady = false;
    private static short npcItemCursor = 0;
    private static int menuCursor = 0;
    private static byte lockedHint = 0;
    private static byte shopCursor = 0;
    /**
     * The cursor index doubles as the item index passed to ShopManager, so these entries must stay
     * in the same order as ShopManager's items.
     */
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
     * One flag per gift tier, 0..2; they are kept across sessions through saveGame.
     */
    public static boolean[] giftsClaimed = new boolean[3];
    public static boolean confirmMaxLevel = false;
    private static byte shopPage = 0;
    private static short battleCursor;
    private static byte exchangeTab;
    private static short[] exchangeSlots;
    private static Equipment bankItem;
    private static short[][] skillGroups;
    private static boolean craftReady;
    private static Equipment craftItem;
    private static short[] knightSlots;
    private static int selectedRow;
    private static int selectedCol;
    private static int selectedSlot;
    public static short EValue;
    public static String message;
    private static short[] collectSlots;
    private static int tradeScrollX;
    private static int tradeScrollY;
    private static int tradeSelection;
    private static byte achievementId;
    private static byte[] rewardQueue;
    private static byte currentReward;
    private static boolean popupOpening;
    public static int scene;

    /**
     * Clears only the state owned by the given scene; ids without a case keep their state.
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
                resetFishing();
                break;
            case 14:
                listCursor = 0;
                pageIndex = 0;
                listSource = 0;
                bankItem = null;
                bankOffset = 0;
                break;
            case 16:
                resetAuction();
                break;
            case 17:
                // Crafting state is rebuilt from zero and Actor.active is switched off on entry.
                Actor.active = false;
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
                HudPainter.slotOffsetX = 0;
                HudPainter.slotOffsetY = 0;
                break;
            case 27:
                popupOpening = true;
                knightSlots = new short[2];
                break;
            case 28:
                enhanceImage = null;
                shopCursor = 0;
                shopPage = 0;
                break;
            // The status scene drops its cached images so they are loaded again on the next draw.
            case 30:
                firstFrame = true;
                statusImage = null;
                statusFrames[0] = null;
                statusFrames[1] = null;
                mPtsFrame = 0;
                awardPtsFlag = false;
                DialogPainter.offset = 0;
                statusReady = false;
                break;
            case 31:
                firstFrame = true;
                statusImage = null;
                CGame.overlay = null;
                petToolReady = false;
                break;
            case 32:
            case 35:
                menuCursor = 0;
                lockedHint = 0;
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

    public static void drawAchievement(final Graphics graphics) {
        if (achievementId != -1) {
            // The first frame animates the panel open and plays the sound, and later frames draw
            // its contents. popupOpening must be cleared here or the opening would repeat every
            // frame.
            if (popupOpening) {
                openPanel(graphics, 25, 0, -100);
                popupOpening = false;
                CGame.playEffect(5, 400);
            } else {
                drawPanel(graphics, 25);
                DialogPainter.drawString(graphics, Achievements2.describe(achievementId, true), 25, 3, 17, 62203, -1, 0);
                DialogPainter.drawString(graphics, "" + Achievements2.getTitle(achievementId), 25, 4, 20, 62203, -1, 0);
            }

            updatePopup();
        }
    }

    /**
     * Resets the current scene's state, then drops the shared caches and the dialog painter's
     * resources. This runs for every scene, whatever its id.
     */
    public static void Reset() {
        resetScene(scene);
        tradeScrollX = 0;
        tradeScrollY = 0;
        statusFrames[0] = null;
        statusFrames[1] = null;
        CGame.screenCache = null;
        DialogPainter.release();
    }

    /**
     * Rewards are dequeued one at a time, and only while nothing is showing, the game is in state
     * 4 and Flags.busy is clear. A taken entry is marked -1 so it is shown once.
     */
    public static void drawReward(final Graphics graphics) {
        if (currentReward < 0 && CGame.state == 4 && !Flags.busy) {
            // take the next queued reward, if any
            for (int i = 0; i < rewardQueue.length; i++) {
                if (rewardQueue[i] >= 0) {
                    currentReward = rewardQueue[i];
                    popupOpening = true;
                    PetManager.spawn((byte)4, CGame.mainSprite, (short)76, 200, 120, null, (byte)1);
                    CGame.playEffect(3, 200);
                    rewardQueue[i] = -1;
                    break;
                }
            }
        }
        // The panel waits until the spawned effect in slot 4 is gone or its timer has reached 0.
        // The first frame only opens the panel; text is drawn from the next frame on.
        if (currentReward >= 0 && (PetManager.effects[4] == null || PetManager.effects[4].timer == 0)) {
            if (popupOpening) {
                openPanel(graphics, 25, 0, -100);
                popupOpening = false;
                CGame.playEffect(5, 400);
            } else {
                CGame.dialogShown = true;
                drawPanel(graphics, 25);
                DialogPainter.drawString(graphics, Achievements.getTitleWithStatus(currentReward), 25, 3, 17, 62203, -1, 0);
                DialogPainter.drawString(graphics, "" + Achievements.getReward(currentReward), 25, 4, 20, 62203, -1, 0);
            }
        }
    }

    private static void updateShop() {
        // Menu level 0 maps the cursor to a list scene. Entries 2 to 4 need the matching claimed[]
        // purchase; without it a lockedHint is set and no scene opens.
        switch (menuLevel) {
            case 0:
                switch (menuCursor) {
                    case 0:
                        listSource = 0;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 1:
                        listSource = 1;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 2:
                        if (!ShopManager.claimed[2]) {
                            lockedHint = 1;
                            break;
                        }
                        openScene(16);
                        break;
                    case 3:
                        if (!ShopManager.claimed[1]) {
                            lockedHint = 2;
                            break;
                        }
                        listSource = 2;
                        listMode = 6;
                        openScene(14);
                        break;
                    case 4:
                        if (!ShopManager.claimed[1]) {
                            lockedHint = 2;
                            break;
                        }
                        listSource = 3;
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

        // A shown message holds all shop input until its text has finished and either key closes
        // it.
        if (messageShown && HudPainter.textFinished) {
            if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                messageShown = false;
                HudPainter.resetText();
                message = "";
            }
        } else {
            switch (shopPage) {
                case 0:
                    // While the confirmation is open, all other page-0 input is skipped. Back only
                    // closes it; select buys item 5.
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

                    // The cursor wraps at both ends, so with seven entries, up from 0 goes to 6
                    // and down from 6 goes to 0.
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
                                // Ownership of the pet is tracked per save slot, and currentSlot
                                // is 1-based, so slot 1 reads row 0.
                                if (ShopManager.petOwned[CGame.currentSlot - 1][0]) {
                                    message = "You have bought pet.";
                                    messageShown = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 0, ShopManager.enabledItems[0]);
                                break;
                            case 1:
                                if (ShopManager.claimed[1]) {
                                    message = "You have bought this.";
                                    messageShown = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 1, ShopManager.enabledItems[1]);
                                break;
                            case 2:
                                if (!ShopManager.claimed[2]) {
                                    ShopManager.selectItem((byte) 2, ShopManager.enabledItems[2]);
                                    break;
                                }
                                message = "You have bought this.";
                                messageShown = true;
                                break;
                            case 3:
                                ShopManager.selectItem((byte) 3, ShopManager.enabledItems[3]);
                                break;
                            case 4:
                                // Buying levels when the result would pass GameUnit.levelCap asks
                                // for confirmation first, unless max level is already owned. The
                                // confirmed choice then buys the max-level item (index 5) instead.
                                if (CGame.player.levels[0] + 10 > GameUnit.levelCap && !ShopManager.claimed[5]) {
                                    confirmMaxLevel = true;
                                    break;
                                }
                                EValue = 28;
                                ShopManager.selectItem((byte) 4, ShopManager.enabledItems[4]);
                                break;
                            case 5:
                                if (ShopManager.claimed[5]) {
                                    message = "You have bought this.";
                                    messageShown = true;
                                    break;
                                }
                                ShopManager.selectItem((byte) 5, ShopManager.enabledItems[5]);
                                break;
                            case 6:
                                // pick the first gift tier that is not yet claimed
                                giftTier = -1;
                                // Tier 0 is offered when the claimed[6] purchase exists and gift 0
                                // is still open. Otherwise tier 1 needs progress of at least
                                // prices[6] + 6 and tier 2 needs prices[6] + 16; e.g. with
                                // prices[6] = 10, progress 16 unlocks tier 1 and progress 26
                                // unlocks tier 2. With no tier reachable, giftTier stays -1 and
                                // page 1 only offers a way back.
                                if (ShopManager.claimed[6] && !giftsClaimed[0]) {
                                    giftTier = 0;
                                } else if (!giftsClaimed[0] && CGame.progress < ShopManager.prices[6] + 6 || giftsClaimed[1]) {
                                    if (!giftsClaimed[1] && CGame.progress < ShopManager.prices[6] + 16 || giftsClaimed[2]) {
                                        if (giftsClaimed[0] && giftsClaimed[1] && giftsClaimed[2]) {
                                            giftTier = -1;
                                        }
                                    } else {
                                        giftTier = 2;
                                    }
                                } else {
                                    giftTier = 1;
                                }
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
                            // Tier 0 cannot be claimed unless claimed[6] is set; in that case only
                            // the back key works.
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
                                Equipment item = Equipment.create((short) 1, (short) 24);
                                CGame.player.addItem(item, 5, false);
                                item = Equipment.create((short) 1, (short) 0);
                                CGame.player.addItem(item, 10, false);
                                item = Equipment.create((short) 1, (short) 4);
                                CGame.player.addItem(item, 10, false);
                                CGame.player.addGold(3000);
                                // The flag is set before saving so the claim is stored with the
                                // items and cannot be taken twice after a reload.
                                giftsClaimed[0] = true;
                                CGame.saveGame();
                                message = "Gift received!";
                                messageShown = true;
                                shopPage = 0;
                            }
                            break;
                        case 1:
                            if (!giftsClaimed[1] && CGame.progress < ShopManager.prices[6] + 6) {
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
                                message = "Gift received!";
                                messageShown = true;
                                shopPage = 0;
                            }
                            break;
                        case 2:
                            if (!giftsClaimed[2] && CGame.progress < ShopManager.prices[6] + 16) {
                                if (KeyInput.isPressed(131072)) {
                                    KeyInput.clear();
                                    shopPage = 0;
                                }
                                break;
                            }

                            // Even after the progress check, an already-claimed tier 2 ignores
                            // both keys and leaves the page open.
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
                                    message = "Gift received!";
                                    messageShown = true;
                                    shopPage = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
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

    public static void drawInventory(final Graphics graphics) {
        drawPanel(graphics, 37);
        DialogPainter.drawElement(graphics, 37, 1);
        DialogPainter.drawElement(graphics, 37, 7);
        DialogPainter.drawElement(graphics, 37, 6);
        HudPainter.drawFrame(graphics, CGame.hudFrame, 10, CGame.screenHeight, 230, 194, 0);
    }

    private static void buildSkillGroups() {
        // Six rows: row 0 is a flat id list and rows 1..5 are the five category groups. A
        // listSource other than 0..3 leaves every row null.
        skillGroups = new short[6][];
        switch (listSource) {
            case 0: {
                skillGroups[0] = SkillTable.baseIds[listMode];
                // The inner assignment stores the base level first and then overwrites it with ten
                // times that value, so a level of 3 leaves skillPoints at 30.
                skillPoints = (short) ((skillPoints = SkillTable.levels[listMode][0]) * 10);
                final int[] dimensions = {5, SkillTable.members[listMode].length};
                final short[][] byGroup = (short[][])Array.newInstance(Short.TYPE, dimensions);
                final short[] groupSizes = new short[5];

                // sort the ids into five groups by their category
                for (int i = 0; i < byGroup[0].length; i++) {
                    final short id = SkillTable.members[listMode][i];
                    final short group = SkillTable.info[id][3];
                    byGroup[group][groupSizes[group]++] = id;
                }

                // Group j is copied into skillGroups[j + 1] trimmed to its real count, so slot 0
                // stays free for the flat list and slots 1..5 hold the five groups in category
                // order.
                for (int j = 0; j < 5; j++) {
                    skillGroups[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, skillGroups[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            case 1:
            case 2: {
                // The array is sized to the whole bag, but only category-0 items are written, so
                // the tail past count stays 0 when the bag holds other items.
                skillGroups[0] = new short[CGame.heroes[0].bagItems.size()];
                final Enumeration elements = CGame.heroes[0].bagItems.elements();
                int count = 0;

                while (elements.hasMoreElements()) {
                    final Equipment item = (Equipment)elements.nextElement();

                    if (item.getCategory() == 0) {
                        skillGroups[0][count] = item.getId();
                        ++count;
                    }
                }

                final int[] dimensions = {5, CGame.heroes[0].wornItems.size()};
                final short[][] byGroup = (short[][])Array.newInstance(Short.TYPE, dimensions);
                final short[] groupSizes = new short[5];
                final Enumeration worn = CGame.heroes[0].wornItems.elements();

                while (worn.hasMoreElements()) {
                    final Equipment item = (Equipment)worn.nextElement();
                    // Worn items are grouped by the category of their table index while the stored
                    // value is their id, so the same 0..4 range rule on info[..][3] applies here.
                    final short group = SkillTable.info[item.getIndex()][3];
                    byGroup[group][groupSizes[group]++] = item.getId();
                }

                for (int j = 0; j < 5; j++) {
                    skillGroups[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, skillGroups[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            case 3: {
                // Same layout as the bag case, but read from the title menu records; unused tail
                // entries stay 0.
                skillGroups[0] = new short[TitleMenu.recordsByKey.size()];
                final Enumeration elements = TitleMenu.recordsByKey.elements();
                int count = 0;

                while (elements.hasMoreElements()) {
                    final Equipment item = (Equipment)elements.nextElement();

                    if (item.getCategory() == 0) {
                        skillGroups[0][count] = item.getId();
                        ++count;
                    }
                }

                final int[] dimensions = {5, TitleMenu.savedRecords.size()};
                final short[][] byGroup = (short[][])Array.newInstance(Short.TYPE, dimensions);
                final short[] groupSizes = new short[5];
                final Enumeration saved = TitleMenu.savedRecords.elements();

                while (saved.hasMoreElements()) {
                    final Equipment item = (Equipment)saved.nextElement();
                    final short group = SkillTable.info[item.getIndex()][3];
                    byGroup[group][groupSizes[group]++] = item.getId();
                }

                for (int j = 0; j < 5; j++) {
                    skillGroups[j + 1] = new short[groupSizes[j]];
                    System.arraycopy(byGroup[j], 0, skillGroups[j + 1], 0, groupSizes[j]);
                }
                break;
            }
            default:
                break;
        }
    }

    public static void drawStatistics(final Graphics graphics) {
        drawPanel(graphics, 38);
        DialogPainter.drawElement(graphics, 38, 2);
        HudPainter.drawFrame(graphics, CGame.hudFrame, 10, CGame.screenHeight, 232, 212, 0);
    }
}

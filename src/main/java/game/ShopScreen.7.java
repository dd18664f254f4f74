package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen {
    private static byte listPhase;
    private static byte pendingAction;
    public static byte entryMode;

    private static Equipment[] entries;

    public static byte listMode;
    public static int pageIndex;

    private static Image buttonImage;

    private static Equipment pageSave;
    private static String currentText;
    private static int cursorIndex3;
    public static boolean messagePending;
    private static byte cursorCol;
    private static byte blinkTimer;
    private static int itemCount;
    private static int itemTotal;
    private static byte focusRow;
    private static byte focusCol;
    private static short amount;
    private static byte detailMode;
    private static short discountPercent;
    private static byte actionMode;
    private static int lastLevel;
    private static byte menuFlag;
    private static byte categoryIndex;
    private static boolean firstPage = true;
    private static boolean arrowDirection = false;
    private static int fCount = 0;
    private static byte hintCode = 0;

    private static byte buttonIndex = 0;
    public static boolean[] buttonEnabled = new boolean[3];
    public static boolean confirmPending = false;

    private static byte menuState = 0;

    private static int animFrame2 = 0;

    private static short listY;
    private static byte sIndex;
    private static byte scrollOffset2;
    private static short[] iconIds;

    private static final String[] actionLabels;
    private static int selectedSlot;
    private static Equipment selectedItem;
    private static short[][] tabItems;
    public static String messageText;
    private static byte cursorIndex;
    private static byte[] byteList;
    private static String successMessage;
    private static String failText;
    private static final short[] itemIdList;
    private static int scrollOffset;
    private static int pOffset2;
    private static int endTrim;
    public static int currentFrame;

    private static void renderGoodsPanel(Graphics g2) {
        if (buttonImage == null) {
            buttonImage = RandomPicker.loadImage("qqSelect");
        }
        paintRow(g2, 36);
        paintRow(g2, 35);
        Layout.drawElement(g2, 35, 7);
        Widgets.drawCursor(g2, 35, 7);
        Layout.drawElement(g2, 36, buttonIndex + 2);
        switch (menuState) {
        case 0:
            // Counts 0 to 99 and then wraps back to 0.
            animFrame2 = ++animFrame2 % 100;
            Layout.getRect(28, 3);
            if (confirmPending) {
                paintRow(g2, 29);
                Layout.drawText(g2, "You haven't bought special prop to break through max level, buy it now?", 29, 4, 17,
                        62203, -1, 0);
            }
            break;
        case 1:
            paintRow(g2, 28);
            Layout.drawElement(g2, 28, 7);
            Layout.drawText(g2, "Obtain Goods", 28, 2, 17, 62203, -1, 0);
            switch (focusRow) {
            case 0:
                // The first gift is offered when its button is enabled or purchase 6 is unlocked.
                // Otherwise the activation prompt is shown.
                if (buttonEnabled[0] || Purchases.unlocked[6]) {
                    paintRow(g2, 28);
                    Layout.drawText(g2, "Touch here to obtain&" + giftTexts[0], 28, 3, 17, 62203, -1, 0);
                } else {
                    paintRow(g2, 28);
                    Layout.drawText(g2, "Activate the legal edition game&" + giftTexts[0], 28, 3, 17, 62203, -1, 0);
                }
                break;
            case 1:
                // The second gift is free once diamonds reach counters[6] + 6. For example, with
                // counters[6] = 2 and 5 diamonds, the text asks for 3 more.
                if (buttonEnabled[1] || CGame.diamonds >= Purchases.counters[6] + 6) {
                    paintRow(g2, 28);
                    Layout.drawText(g2, "Touch here to obtain&" + giftTexts[1], 28, 3, 17, 62203, -1, 0);
                } else {
                    paintRow(g2, 28);
                    Layout.drawText(g2, "Must have " + (Purchases.counters[6] + 6 - CGame.diamonds) + " "
                            + "diamond(s) to get freely." + giftTexts[1], 28, 3, 17, 62203, -1, 0);
                }
                break;
            case 2:
                // The third gift needs counters[6] + 16 diamonds. When its button is already
                // enabled, no text is drawn at all.
                if (buttonEnabled[2] || CGame.diamonds >= Purchases.counters[6] + 16) {
                    if (buttonEnabled[2]) {
                        break;
                    }
                    paintRow(g2, 28);
                    Layout.drawText(g2, "Touch here to obtain&" + giftTexts[2], 28, 3, 17, 62203, -1, 0);
                    break;
                }
                paintRow(g2, 28);
                Layout.drawElement(g2, 28, 7);
                Layout.drawText(g2, "Must have" + (Purchases.counters[6] + 16 - CGame.diamonds)
                        + "diamond(s) to get freely." + giftTexts[2], 28, 3, 17, 62203, -1, 0);
                break;
            case -1:
                Layout.drawText(g2, "Gift received!", 28, 3, 17, 62203, -1, 0);
                break;
            }
            break;
        }
        if (messagePending) {
            Widgets.drawMessage(g2, messageText);
        }
    }

    private static void handleInput() {
        // While a message is showing, all other input is ignored until its text has finished. Only
        // then can back or confirm close it.
        if (messagePending && Widgets.textFinished) {
            if (Input.isPressed(131072) || Input.isPressed(327680)) {
                messagePending = false;
                Widgets.closeMessage();
            }
        } else {
            switch (listPhase) {
            case 0:
                // In phase 0, only confirm or down enters the option list. The other keys go back
                // to the previous state or flip to frame 24 or frame 1 without changing the phase.
                if (!Input.isPressed(327680) && !Input.isPressed(2)) {
                    if (Input.isPressed(131072)) {
                        CGame.setState(CGame.backState);
                    } else if (Input.isPressed(4) || Input.isPressed(32)) {
                        setFrame(24);
                    } else if (Input.isPressed(8) || Input.isPressed(128)) {
                        setFrame(1);
                    }
                    return;
                }
                // Entering the list always starts on row 0 with no pending sub-action.
                listPhase = 1;
                pendingAction = 0;
                cursorIndex = 0;
                break;
            case 1:
                switch (pendingAction) {
                case 0:
                    if (Input.isPressed(32)) {
                        setFrame(24);
                        break;
                    }
                    if (Input.isPressed(128)) {
                        setFrame(1);
                        break;
                    }
                    if (Input.isPressed(1)) {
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
                    } else if (Input.isPressed(2)) {
                        // Moves the cursor down one entry but never past the last index, so
                        // pressing down on the last entry leaves it in place. The scan below then
                        // keeps moving past entries whose byteList value is negative. If every
                        // entry from the cursor to the end is negative, the cursor stops at the
                        // last index and this loop never ends.
                        cursorIndex = cursorIndex < byteList.length - 1 ? ++cursorIndex : cursorIndex;
                        while (byteList[cursorIndex] < 0) {
                            cursorIndex = cursorIndex < byteList.length - 1 ? ++cursorIndex : cursorIndex;
                        }
                        return;
                    } else if (Input.isPressed(8)) {
                        // Right only moves between paired option rows: 3 to 4, 5 to 6 and 7 to 8.
                        // Those pairs are the vibrate, pet-freeze and music on/off choices
                        // confirmed under pendingAction 3, 2 and 1.
                        if (cursorIndex == 3 || cursorIndex == 5 || cursorIndex == 7) {
                            ++cursorIndex;
                        }
                        return;
                    } else {
                        if (!Input.isPressed(4)) {
                            if (Input.isPressed(327680)) {
                                Input.clear();
                                // Maps the selected row to a sub-state of pendingAction. 6 shows
                                // the stats text, 3 is vibrate, 2 is pet freeze, 1 is music and 4
                                // is restart. Rows that share a sub-state are the two halves of
                                // the same on/off pair.
                                switch (cursorIndex) {
                                case 0:
                                    pendingAction = 6;
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("Max Combo:").append(GameUnit.maxCombo).append("&Max Damage:")
                                            .append(GameUnit.maxDamage).append("&Game Time:")
                                            .append(RandomPicker.timePart((byte) 2, (long) CGame.gameData.playTimes[0]))
                                            .append("\u65f6")
                                            .append(RandomPicker.timePart((byte) 1, (long) CGame.gameData.playTimes[0]))
                                            .append("\u5206")
                                            .append(RandomPicker.timePart((byte) 0, (long) CGame.gameData.playTimes[0]))
                                            .append("\u79d2")
                                            .append("&Sum Game Time:")
                                            .append(RandomPicker.timePart((byte) 2,
                                                    (long) RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append("\u65f6")
                                            .append(RandomPicker.timePart((byte) 1,
                                                    (long) RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append(" M(s) ")
                                            .append(RandomPicker.timePart((byte) 0,
                                                    (long) RmsSaveManager.publicCounters[RmsSaveManager.currentSlot
                                                            - 1]))
                                            .append(" S");
                                    currentText = sb.toString();
                                    break;
                                case 1:
                                    // Uploading is refused for a level whose code is "00" and for
                                    // a zero score. In both cases a message is set and no submit
                                    // happens.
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
                                    // The flag is set right after the submit call. The caller then
                                    // blocks for two seconds, which stalls this input thread for
                                    // that whole time.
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
                            } else if (Input.isPressed(131072)) {
                                listPhase = 0;
                                cursorIndex = -1;
                            }
                            return;
                        } else {
                            // Left is the mirror of right: 4 to 3, 6 to 5 and 8 to 7. On any other
                            // row it does nothing.
                            if (cursorIndex == 4 || cursorIndex == 6 || cursorIndex == 8) {
                                --cursorIndex;
                            }
                            return;
                        }
                    }
                case 1:
                    if (Input.isPressed(327680)) {
                        Input.clear();
                        if (cursorIndex == 7) {
                            CGame.musicOn = true;
                            CGame.enableSound();
                            pendingAction = 0;
                        } else if (cursorIndex == 8) {
                            CGame.musicOn = false;
                            CGame.disableSound();
                            pendingAction = 0;
                        }
                        return;
                    } else if (Input.isPressed(131072)) {
                        Input.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 2:
                    if (Input.isPressed(327680)) {
                        Input.clear();
                        if (cursorIndex == 5) {
                            ActorList.frozen = true;
                            pendingAction = 0;
                        } else if (cursorIndex == 6) {
                            ActorList.frozen = false;
                            // Choosing row 6 unfreezes actors and, when a pet exists, upgrades it
                            // by 1. Row 5 only freezes.
                            if (CGame.gameData.pet != null) {
                                CGame.gameData.pet.upgrade((short) 1);
                            }
                            pendingAction = 0;
                        }
                        return;
                    } else if (Input.isPressed(131072)) {
                        Input.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 3:
                    if (Input.isPressed(327680)) {
                        Input.clear();
                        if (cursorIndex == 3) {
                            CGame.vibrate = true;
                            pendingAction = 0;
                        } else if (cursorIndex == 4) {
                            CGame.vibrate = false;
                            pendingAction = 0;
                        }
                        return;
                    } else if (Input.isPressed(131072)) {
                        Input.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                // Restart clears the save, resets units and audio, and sends the game to state 2.
                // The title menu state is reset here so that it does not reload on entry.
                case 4:
                    if (Input.isPressed(327680)) {
                        Input.clear();
                        Flags.active = false;
                        GameUnit.resetAll();
                        Audio.stopMusic();
                        CGame.clearSave();
                        CGame.restartGame();
                        TitleMenu.needsReload = false;
                        TitleMenu.menuState = 0;
                        CGame.setState((byte) 2);
                        return;
                    } else if (Input.isPressed(131072)) {
                        Input.clear();
                        pendingAction = 0;
                        return;
                    } else {
                        return;
                    }
                case 6:
                    if (Input.isPressed(131072) || Input.isPressed(327680)) {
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
        Layout.drawElement(g2, 34, listY + 2);
    }

    private static void resetState2() {
        entries = null;
        scrollOffset = 0;
        pOffset2 = 0;
    }

    private static void renderSkillPanel(Graphics g2) {
        paintRow(g2, 5);
        paintRow(g2, 0);
        Layout.drawElement(g2, 0, 5);
        Widgets.drawNumber(g2, CGame.goldCoins, 5, 71, true);
        if (focusCol == 0) {
            Widgets.drawCursor(g2, 0, 5);
        }
        Layout.drawElement(g2, 5, sIndex + 17);
        // Draws all 22 pet skill icons. Skills the pet does not own, or every skill when there is
        // no pet, get the slot overlay on top.
        for (int i2 = 0; i2 < 22; ++i2) {
            Widgets.drawIcon(g2, 5, i2 + 17, SkillTable.stats[i2 + 40][0]);
            if (CGame.gameData.pet == null || !CGame.gameData.pet.owned[i2]) {
                short[] dstPos = Layout.getRect(5, i2 + 17);
                g2.drawImage(CGame.slotImage, dstPos[0] + dstPos[2] / 2 - Layout.offsetX,
                        dstPos[1] + dstPos[3] / 2 - Layout.offsetY, 3);
            }
        }
        if (CGame.gameData.pet != null) {
            Widgets.drawNumber(g2, CGame.gameData.pet.petValues[0], 5, 64, true);
            Widgets.drawNumber(g2, CGame.gameData.gameValues[33], 5, 65, true);
            Widgets.drawNumber(g2, CGame.gameData.pet.petValues[6], 5, 66, true);
            Widgets.drawNumber(g2, CGame.gameData.pet.petValues[7], 5, 68, true);
            // The bar width is current / max scaled to 125 pixels. For example, 30/120 gives 31. A
            // zero in petValues[16] would throw here.
            Widgets.drawBar(g2, 5, 70, 125, CGame.gameData.pet.petValues[15] * 125 / CGame.gameData.pet.petValues[16],
                    1572608, 937480, 5, true);
            Widgets.drawLabel(g2,
                    new StringBuffer().append(CGame.gameData.pet.petValues[15]).append("/")
                            .append(CGame.gameData.pet.petValues[16]).toString(),
                    5, 69);
        }
        if (sIndex != -1) {
            // Picks the preview animation for the selected skill. Indices 6, 7, 14 and 15 map to
            // 11 to 13 through sIndex % 6 + 11, so 14 gives 13. Indices 0 and 1 map to 6 and 7,
            // and every other index uses animation 0.
            if (sIndex == 6 || sIndex == 7 || sIndex == 14 || sIndex == 15) {
                ActorList.drawAnimation(g2, sIndex % 6 + 11, iconIds, 5, 62);
            } else if (sIndex == 0 || sIndex == 1) {
                ActorList.drawAnimation(g2, sIndex + 6, iconIds, 5, 62);
            } else {
                ActorList.drawAnimation(g2, 0, iconIds, 5, 62);
            }
            StringBuffer sb = new StringBuffer();
            sb.append(SkillTable.names[sIndex + 40][0]);
            sb.append("&");
            // The unlock cost line only appears for skills that are not yet owned.
            if (CGame.gameData.pet == null || !CGame.gameData.pet.owned[sIndex]) {
                sb.append("Open and consume");
                sb.append(SkillTable.stats[sIndex + 40][6]);
                sb.append("points skill.&");
            }
            sb.append(SkillTable.names[sIndex + 40][1]);
            Layout.drawText(g2, sb.toString(), 5, 63, 20, 62203, -1, 0);
        }
        switch (focusCol) {
        case 1:
            switch (detailMode) {
            case 0:
                Widgets.drawCursor(g2, 5, sIndex + 40);
                break;
            case 1:
                switch (actionMode) {
                case 0:
                    // Rows 5, 13 and 21 use element sIndex + 39 instead of sIndex + 18. For
                    // example, 5 gives 44 and 6 gives 24.
                    drawRowItem(g2, 13, 5, sIndex != 5 && sIndex != 13 && sIndex != 21 ? sIndex + 18 : sIndex + 41 - 2);
                    Layout.drawElementAt(g2, 13, scrollOffset2 + 2, 5,
                            sIndex != 5 && sIndex != 13 && sIndex != 21 ? sIndex + 18 : sIndex + 41 - 2);
                    break;
                case 1:
                    paintRow(g2, 21);
                    Widgets.drawIcon(g2, 21, 3, SkillTable.stats[sIndex + 40][0]);
                    Layout.drawText(g2, SkillTable.names[sIndex + 40][0], 21, 4, 17, 62203, -1, 0);
                    Layout.drawText(g2, SkillTable.names[sIndex + 40][1], 21, 5, 20, 62203, -1, 0);
                    break;
                }
                break;
            }
            break;
        }
        if (messagePending) {
            Widgets.drawMessage(g2, messageText);
        }
    }

    private static void updateSkillMenu() {
        switch (menuFlag) {
        case 0:
            // On every update with menuFlag 0, fCount picks the category to open. Categories 2 to
            // 4 need a purchase unlock first and otherwise set a hint code.
            switch (fCount) {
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
                if (!Purchases.unlocked[2]) {
                    hintCode = 1;
                } else if (currentFrame != 16) {
                    setFrame(16);
                }
                break;
            case 3:
                if (!Purchases.unlocked[1]) {
                    hintCode = 2;
                } else {
                    categoryIndex = 2;
                    listMode = 6;
                    setFrame(14);
                }
                break;
            case 4:
                if (!Purchases.unlocked[1]) {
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
        if (messagePending && Widgets.textFinished) {
            if (Input.isPressed(131072) || Input.isPressed(327680)) {
                Input.clear();
                messagePending = false;
                Widgets.closeMessage();
                messageText = "";
            }
        } else {
            if (Input.isPressed(131072)) {
                Input.clear();
                resetState2();
                setFrame(35);
            }
            // Up first moves the cursor within the visible window, and once at the top it scrolls
            // the window. pOffset2 is clamped at 0.
            if (Input.isPressed(1)) {
                if (scrollOffset > 0) {
                    --scrollOffset;
                } else {
                    --pOffset2;
                    if (pOffset2 < 0) {
                        pOffset2 = 0;
                    }
                }
            } else if (Input.isPressed(2)) {
                // Down works the same way. The window offset is clamped so that pOffset2 + endTrim
                // never exceeds itemIdList.length. For example, with 20 ids and endTrim 6, the
                // maximum is 14.
                if (scrollOffset < endTrim - 1) {
                    ++scrollOffset;
                } else {
                    ++pOffset2;
                    if (pOffset2 + endTrim > itemIdList.length) {
                        pOffset2 = itemIdList.length - endTrim;
                    }
                }
            } else if (Input.isPressed(327680)) {
                // The exchange costs 10 from attributes[2] of the item stored under the key
                // lastLevel. When that count reaches 0 or less, the entry is removed from the map.
                Equipment item = (Equipment) CGame.gameData.itemMap
                        .get(new StringBuffer().append(lastLevel).append("").toString());
                if (item == null) {
                    messagePending = true;
                    messageText = failText;
                } else if (item.attributes[2] >= 10) {
                    item.attributes[2] -= 10;
                    CGame.gameData.addItem(itemIdList[pOffset2 + scrollOffset]);
                    if (item.attributes[2] <= 0) {
                        CGame.gameData.itemMap.remove(new StringBuffer().append(lastLevel).append("").toString());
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

    private static void renderItemList(Graphics g2) {
        paintRow(g2, 14);
        paintRow(g2, 35);
        Layout.drawElement(g2, 35, fCount + 2);
        Widgets.drawNumber(g2, CGame.goldCoins, 14, 41, true);
        if (cursorIndex3 != -1) {
            Layout.drawElement(g2, 14, cursorIndex3 + 9);
            if (selectedSlot != -1) {
                Layout.drawElement(g2, 14, selectedSlot % 24 + 15);
                // The slot may lie past the end of the tab on a partly filled last page, in which
                // case no item is looked up. Category 0 builds a fresh item, 1 and 2 read save
                // slot 0, and 3 reads the title pools.
                if (selectedSlot < tabItems[cursorIndex3].length) {
                    if (categoryIndex == 0) {
                        selectedItem = Equipment.create(cursorIndex3 == 0 ? (short) 1 : (short) 0,
                                tabItems[cursorIndex3][selectedSlot]);
                    } else if (categoryIndex != 1 && categoryIndex != 2) {
                        if (categoryIndex == 3) {
                            selectedItem = (Equipment) (cursorIndex3 == 0
                                    ? TitleMenu.itemPool.get(new StringBuffer().append("")
                                            .append(tabItems[cursorIndex3][selectedSlot]).toString())
                                    : TitleMenu.equipPool.get(new StringBuffer().append("")
                                            .append(tabItems[cursorIndex3][selectedSlot]).toString()));
                        }
                    } else {
                        selectedItem = (Equipment) (cursorIndex3 == 0
                                ? CGame.dataSlots[0].itemMap.get(new StringBuffer().append("")
                                        .append(tabItems[cursorIndex3][selectedSlot]).toString())
                                : CGame.dataSlots[0].equipMap.get(new StringBuffer().append("")
                                        .append(tabItems[cursorIndex3][selectedSlot]).toString()));
                    }
                    if (selectedItem != null) {
                        int price;
                        // The price depends on the category. Category 0 applies the discount
                        // percent, so 200 at 80 gives 160. Category 1 pays a quarter, so 200 gives
                        // 50. The rest use the full price.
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
                        Widgets.drawNumber(g2, price, 14, 39, true);
                        if (categoryIndex == 0 && listMode == 8) {
                            Layout.drawText(g2, selectedItem.getName(), 14, 40, 20, 62203, -1, 0);
                        } else {
                            Layout.drawText(g2,
                                    new StringBuffer()
                                            .append(cursorIndex3 != 0
                                                    ? new StringBuffer().append(" ").append(selectedItem.getName())
                                                            .append("&").toString()
                                                    : "")
                                            .append(selectedItem.describe(true)).toString(),
                                    14, 40, 20, 62203, -1, 0);
                        }
                    }
                }
            }
            // 24 slots per page
            int pages;
            // The page count rounds up, so 25 items give 2 pages. The indicator only appears when
            // there is more than one page.
            if (tabItems[cursorIndex3].length % 24 == 0) {
                pages = tabItems[cursorIndex3].length / 24;
            } else {
                pages = tabItems[cursorIndex3].length / 24 + 1;
            }
            itemTotal = pages;
            if (pages > 1) {
                Widgets.drawPageIndicator(g2, 14, 43, pageIndex, itemTotal);
            }
            // Only the slots on the current page are drawn. Screen rows are slot % 24 + 15, so
            // slot 30 lands on row 21.
            for (int slot = pageIndex * 24; slot < tabItems[cursorIndex3].length && slot < (pageIndex + 1) * 24; slot++) {
                short iconId;
                Equipment item;
                if (categoryIndex == 0) {
                    iconId = cursorIndex3 == 0 ? SkillTable.itemIcons[tabItems[cursorIndex3][slot]][0]
                            : SkillTable.equipIcons[tabItems[cursorIndex3][slot]][0];
                    item = null;
                } else if (categoryIndex == 3) {
                    item = (Equipment) (cursorIndex3 == 0
                            ? TitleMenu.itemPool.get(
                                    new StringBuffer().append("").append(tabItems[cursorIndex3][slot]).toString())
                            : TitleMenu.equipPool.get(
                                    new StringBuffer().append("").append(tabItems[cursorIndex3][slot]).toString()));
                    iconId = -1;
                } else if (categoryIndex != 1 && categoryIndex != 2) {
                    item = null;
                    iconId = -1;
                } else {
                    item = (Equipment) (cursorIndex3 == 0
                            ? CGame.dataSlots[0].itemMap.get(
                                    new StringBuffer().append("").append(tabItems[cursorIndex3][slot]).toString())
                            : CGame.dataSlots[0].equipMap.get(
                                    new StringBuffer().append("").append(tabItems[cursorIndex3][slot]).toString()));
                    iconId = -1;
                }
                if (item != null) {
                    short itemIcon = item.getIconId();
                    int row = slot % 24 + 15;
                    // A nonzero attributes[7] paints a filled background, 1 pixel inside the cell,
                    // behind the icon.
                    if (item.attributes[7] != 0) {
                        short[] rect = Layout.getRect(14, row);
                        g2.setColor(16764536);
                        g2.fillRect(rect[0] + 1 - Layout.offsetX, rect[1] + 1 - Layout.offsetY, rect[2] - 2,
                                rect[3] - 2);
                    }
                    Widgets.drawIcon(g2, 14, row, itemIcon);
                    // Counts are only drawn in tab 0. Equipment tabs show no number.
                    if (cursorIndex3 == 0) {
                        Widgets.drawLabel(g2, new StringBuffer().append(item.attributes[2]).append("").toString(), 14,
                                row);
                    }
                    if (item.attributes[6] == 1) {
                        short[] rect = Layout.getRect(14, row);
                        g2.drawImage(CGame.markImage, rect[0] + rect[2] - Layout.offsetX,
                                rect[3] + rect[1] - Layout.offsetY, 40);
                    }
                } else {
                    Widgets.drawIcon(g2, 14, slot % 24 + 15, iconId);
                }
            }
            if (menuFlag == 0) {
                Widgets.drawCursor(g2, 14, cursorIndex3 + 9);
            } else if (menuFlag == 1) {
                Widgets.drawCursor(g2, 14, selectedSlot % 24 + 15);
            }
        }
        switch (menuFlag) {
        case 2:
            // For tab 0, the dialog shows the quantity and its total (amount * price). It repeats
            // the same pricing rule as above, and selectedItem must have been set while the list
            // was drawn.
            if (cursorIndex3 == 0) {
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
                Layout.drawText(g2, actionLabels[categoryIndex], 15, 4, 17, 62203, -1, 0);
                Layout.drawText(g2, selectedItem.getName(), 15, 5, 17, 62203, -1, 0);
                Layout.drawText(g2, new StringBuffer().append("").append(amount).toString(), 15, 6, 17, 62203, -1, 0);
                Layout.drawText(g2, new StringBuffer().append("").append(amount * price).toString(), 15, 7, 17, 62203,
                        -1, 0);
                break;
            }
            paintRow(g2, 29);
            Layout.drawText(g2,
                    new StringBuffer().append("Whether").append(actionLabels[categoryIndex]).append("this goods?")
                            .toString(),
                    29, 4, 17, 62203, -1, 0);
            break;
        case 3:
            paintRow(g2, 29);
            Layout.drawText(g2, null, 29, 4, 17, 62203, -1, 0);
            break;
        default:
            break;
        }
        if (messagePending) {
            Widgets.drawMessage(g2, messageText);
        }
        // Categories 0 and 1 use cell set 22, and categories 2 and 3 use set 23. The second
        // argument picks which of the two is drawn.
        if (categoryIndex != 3 && categoryIndex != 2) {
            paintCell(g2, 22, categoryIndex == 0 ? 2 : 3, 14, 42);
        } else {
            paintCell(g2, 23, categoryIndex == 2 ? 2 : 3, 14, 42);
        }
    }
}

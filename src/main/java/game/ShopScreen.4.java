package game;

import javax.microedition.lcdui.Image;

/**
 * Input handling for the in-game menu screens.
 */
public final class ShopScreen {
    private static byte rightPanelMode;
    private static byte rightSubMode;
    private static byte confirmMode;
    private static byte statusMode;
    private static byte detailMode;
    public static byte menuState;
    public static short gameTicks;
    private static Equipment[] equipSlots;
    public static byte listMode;
    public static int pageIndex;
    private static Image buttonImage;
    public static short animFrame;
    private static Equipment[] bagSlots;
    private static boolean[] passed;
    public static byte cursorIndex2;
    private static Equipment itemCache;
    public static boolean confirmShown;
    public static byte dialogState;
    private static int itemTotal;
    private static Equipment bSlot;
    public static byte battleResult;
    public static byte actionMode;
    private static byte tabIndex;
    private static byte pageCursor;
    private static int frameCounter;
    public static boolean messagePending;
    private static byte cursorCol;
    private static boolean busyFlag;
    private static byte rowCursor;
    private static int itemCount;
    private static int animTimer;
    private static byte popupState;
    private static byte pendingAction;
    private static byte listPhase;
    private static byte scrollOffset2;
    private static byte categoryIndex;
    private static byte buyChoice;
    private static byte blinkTimer;
    static int bonusCount = 0;
    private static boolean chestOpened = false;
    public static boolean canBuyLevel = false;
    private static boolean needsRefresh = true;
    private static Image[] tabImages = new Image[2];
    private static short scrollTicks = 0;
    private static boolean[] equipPassed = new boolean[TextTables.levelNames.length];
    private static short blinkTicks = 0;
    private static byte headerOffset = 0;
    private static short confirmCursor = 0;
    private static short flashTicks = 0;
    private static int fCount = 0;
    private static byte hintCode = 0;
    private static String[] menuLabels = { "Pet Assist", "Open Depot", "Open Exchange", "Buy Stone", "Buy Level", "Max Level", "Gift" };
    public static boolean[] buttonEnabled = new boolean[3];
    private static byte kOffset = 0;
    private static short listY;
    private static byte sIndex;
    private static byte actionCursor;
    private static short[] iconIds;
    private static Equipment selectedItem;
    private static short[] drawOffsets;
    private static int currentTab;
    private static int kIndex;
    private static int exchangeCursor;
    private static int[][] IrrItems;
    private static boolean buyPending;
    private static boolean rFlag;
    public static short eValue;
    private static byte skillCursor;
    private static byte optionCursor;
    public static String messageText;
    private static short[] bShortBuffer;
    private static int scrollOffset;
    private static int pOffset2;
    private static int lastSelection;
    private static int tLimit;
    public static int currentFrame;

    public static void update() {
        int selection = 0;
        frameSwitch:
        switch (currentFrame) {
        case 0:
            setFrame(1);
            break;

        case 1:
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
            // While a paid confirmation is pending, only the two dialog keys are handled.
            // Accepting returns to the top of the item screen, with dialogState 0 and eValue 2.
            if (buyPending || rFlag) {
                // confirmation dialog for paid actions
                if (KeyInput.isPressed(327680)) {
                    eValue = 2;
                    dialogState = 0;
                    battleResult = 0;
                    KeyInput.clear();
                    buyPending = false;
                    rFlag = false;
                    buyPending = false;
                    rFlag = false;
                }
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    buyPending = false;
                    rFlag = false;
                }
                break;
            }
            // a message is shown: wait for it to be dismissed
            if (messagePending && HudRenderer.textFinished) {
                if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                    messagePending = false; HudRenderer.resetText();
                    messageText = "";
                }
                break;
            }
            // These keys leave the screen from any sub-state except the action menu (battleResult
            // 2), so an action can't be abandoned halfway this way.
            if ((battleResult != 2) && KeyInput.isPressed(32)) {
                resetState();
                setFrame(1);
                break;
            }
            if ((battleResult != 2) && KeyInput.isPressed(128)) {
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
                if ((battleResult != 2) && KeyInput.isPressed(2048)) {
                    battleResult = 0;
                    kIndex = -1;
                    if (currentTab > 0) {
                        currentTab--;
                    }
                    break;
                }
                if ((battleResult != 2) && KeyInput.isPressed(8192)) {
                    battleResult = 0;
                    kIndex = -1;
                    if (currentTab < 3) {
                        currentTab++;
                    }
                    break;
                }
                // battleResult: 0 = tab selection, 1 = item grid, 2 = item action menu
                switch (battleResult) { case 0:
                    if (KeyInput.isPressed(4) || KeyInput.isPressed(2048)) {
                        if (currentTab > 0) {
                            currentTab--;
                        }
                    } else if (KeyInput.isPressed(8) || KeyInput.isPressed(8192)) {
                        if (currentTab < 3) {
                            currentTab++;
                        }
                    } else if (KeyInput.isPressed(327680) || KeyInput.isPressed(2)) {
                        battleResult = 1;
                        pageIndex = 0;
                        kIndex = 0;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        dialogState = 0;
                        currentTab = -1;
                    }
                    break;

                // The first cell of page p is p << 4. For example, page 2 starts at index 32 and
                // row 2 of that page starts at 40.
                case 1: // item grid, 16 cells per page, 8 per row
                    blinkTimer = 0;
                    if (KeyInput.isPressed(4)) {
                        if (kIndex > 0) kIndex--;
                        if (kIndex < (pageIndex << 4) && pageIndex > 0) {
                            pageIndex--;
                        }
                    } else if (KeyInput.isPressed(8)) {
                        int listLen;
                        // Tab 1 lists two item arrays as one grid, so its length is the sum of
                        // IrrItems[1] and IrrItems[4].
                        if (currentTab == 1) {
                            listLen = IrrItems[1].length + IrrItems[4].length;
                        } else {
                            listLen = IrrItems[currentTab].length;
                        }
                        // After moving, the page turns when the cursor crosses a 16-cell boundary.
                        // For example, going from 15 to 16 moves to page 1.
                        if (kIndex < listLen || kIndex % 16 != 15) {
                            kIndex++;
                        }
                        if (kIndex >= ((pageIndex + 1) << 4)) {
                            pageIndex++;
                        }
                    } else if (KeyInput.isPressed(1)) {
                        // Moving up from the first row of cells goes back to tab selection rather
                        // than wrapping.
                        if (kIndex < 8) {
                            battleResult = 0;
                            kIndex = -1;
                        } else {
                            kIndex -= 8;
                            if (kIndex < (pageIndex << 4) && pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    } else if (KeyInput.isPressed(2)) {
                        int listLen2;
                        if (currentTab == 1) {
                            listLen2 = IrrItems[1].length + IrrItems[4].length;
                        } else {
                            listLen2 = IrrItems[currentTab].length;
                        }
                        // Moving down by 8 is limited by whether the cursor is in the top row of
                        // its page or a later page holds items.
                        if (kIndex % 16 < 8 || ((pageIndex + 1) << 4) < listLen2) {
                            kIndex += 8;
                        }
                        if (kIndex >= ((pageIndex + 1) << 4)) {
                            pageIndex++;
                        }
                    } else if (KeyInput.isPressed(327680)) {
                        int listLen3;
                        if (currentTab == 1) {
                            listLen3 = IrrItems[1].length + IrrItems[4].length;
                        } else {
                            listLen3 = IrrItems[currentTab].length;
                        }
                        // Only tabs 0 and 1 open an action menu, and only on a cell that holds an
                        // item.
                        if (currentTab != 2 && currentTab != 3 && kIndex < listLen3) {
                            battleResult = 2;
                            blinkTimer = 0;
                            exchangeCursor = 0;
                        }
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        battleResult = 0;
                        kIndex = -1;
                        pageIndex = 0;
                    }
                    break;

                case 2: // action menu for the selected item
                {
                    // type 1 items offer three actions, others four
                    int buyCooldown;
                    if (itemCache.getType() == 1) {
                        buyCooldown = 3;
                    } else {
                        buyCooldown = 4;
                    }
                    switch (blinkTimer) { case 0:
                        if (KeyInput.isPressed(1)) { exchangeCursor--; if (exchangeCursor == -1) { exchangeCursor = buyCooldown - 1; } } else if (KeyInput.isPressed(2)) { exchangeCursor++; if (exchangeCursor == buyCooldown) { exchangeCursor = 0; } } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); battleResult = 1; exchangeCursor = -1; } else if (KeyInput.isPressed(327680)) {
                            if (currentTab == 0) {
                                switch (exchangeCursor) { case 0:
                                    blinkTimer = 2; break;
                                case 1: // use the item
                                    messageText = GameUnit.useMessages[CGame.players[0].useItem(itemCache)];
                                    messagePending = true;
                                    loadItemLists();
                                    dialogState = 1;
                                    battleResult = 1;
                                    break;
                                case 2: // discard
                                    blinkTimer = 4; break;
                                default: break;
                                }
                            } else if (currentTab == 1) {
                                if (itemCache.getType() == 1 && itemCache.getCategory() == 2) {
                                    switch (exchangeCursor) { case 0: blinkTimer = 2; break;
                                    case 1: blinkTimer = 1; break;
                                    case 2: blinkTimer = 3; break;
                                    default: break;
                                    }
                                } else {
                                    switch (exchangeCursor) { case 0: blinkTimer = 2; break;
                                    case 1: { // equip
                                        // When equipItem returns 1 in a level whose code isn't
                                        // "00", a paid confirmation is opened instead of showing
                                        // the result message.
                                        if (CGame.players[0].equipItem(itemCache) == 1 && !CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                            buyPending = true;
                                        } else {
                                            messageText = GameUnit.equipMessages[CGame.players[0].equipItem(itemCache)];
                                            messagePending = true;
                                            battleResult = 1;
                                        }
                                        break; }
                                    case 2: blinkTimer = 1; break;
                                    case 3: blinkTimer = 4; break;
                                    default: break;
                                    }
                                }
                            }
                        } break;
                    case 1: // upgrade
                        if (KeyInput.isPressed(327680)) {
                            if (itemCache.getUpgradeType() == 3) {
                                messageText = Equipment.messages[itemCache.upgrade()];
                                // Upgrade result message 1 in a level whose code isn't "00" opens
                                // the paid confirmation through rFlag instead of a message.
                                if (messageText.equals(Equipment.messages[1])
                                        && !CGame.levelCodes[CGame.currentLevel].equals("00")) {
                                    rFlag = true;
                                } else {
                                    messagePending = true; loadItemLists();
                                    dialogState = 1; battleResult = 1;
                                }
                            } else {
                                messageText = Equipment.messages[itemCache.upgrade()];
                                messagePending = true; loadItemLists();
                                dialogState = 1; battleResult = 1;
                            }
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); battleResult = 1;
                        } break;
                    case 2: // pick a target from the list
                    {
                        int listSize;
                        // Tab 0 counts the item list minus IrrItems[4]; other tabs count the
                        // equipment list plus it. The cursor wraps within that count.
                        if (currentTab == 0) {
                            listSize = CGame.players[0].itemList.size() - IrrItems[4].length;
                        } else {
                            listSize = CGame.players[0].equipList.size() + IrrItems[4].length;
                        }
                        if (KeyInput.isPressed(4)) {
                            kIndex--; if (kIndex == -1) { kIndex = listSize - 1; }
                        } else if (KeyInput.isPressed(8)) {
                            kIndex++; if (kIndex == listSize) { kIndex = 0; }
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); battleResult = 1;
                        } break; }
                    case 3: // enchant, once the progress bar is full
                        // Enchanting is accepted only once itemCount has filled the progress
                        // image's width. itemCount restarts at 0 for the next use.
                        if (itemCount == CGame.progressImage.getWidth()) {
                            if (KeyInput.isPressed(327680)) {
                                itemCount = 0;
                                // Only targets whose type isn't 1 are enchanted, by the numeric
                                // value text of the consumed item. Integer.parseInt throws
                                // NumberFormatException if that text isn't a whole number.
                                if (bSlot.getType() != 1) {
                                    bSlot.enchant(Integer.parseInt(itemCache.getValueText()));
                                }
                                // The target is re-added to the list that matches its type, and
                                // then one unit of the consumed item is removed.
                                if (bSlot.getType() == 1) { CGame.players[0].addItem(bSlot, 1, false); }
                                else { CGame.players[0].addEquipment(bSlot, false); }
                                CGame.players[0].removeItem(itemCache, 1);
                                loadItemLists();
                                dialogState = 1;
                                battleResult = 1;
                                CGame.updateStats();
                            }
                        } break;
                    case 4: // discard
                        if (KeyInput.isPressed(327680)) {
                            if (itemCache.getType() == 1) {
                                // A false result from removal is treated as the item being
                                // equipped, and the item stays in the list.
                                if (CGame.players[0].removeItem(itemCache, 1)) {
                                    battleResult = 1; itemCache = null; }
                                else { messageText = "Can't throw away equiped goods!"; messagePending = true; battleResult = 1; }
                            } else {
                                if (CGame.players[0].removeEquipment(itemCache, 1)) {
                                    battleResult = 1; itemCache = null; } else { messageText = "Can't throw away equiped goods!"; messagePending = true; battleResult = 1; }
                            }
                            loadItemLists(); dialogState = 1;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear(); battleResult = 1; } break;

                    default: break; }
                    break; }
                default: break; }
                break;
            default: break; }
            break;

        case 4: // skill screen
            if (messagePending && HudRenderer.textFinished) {
                if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                    messagePending = false;
                    HudRenderer.resetText();
                }
                break;
            }
            switch (rightPanelMode) { case 0:
                if (KeyInput.isPressed(327680) || KeyInput.isPressed(2)) {
                    rightPanelMode = 1;
                    skillCursor = 0;
                }
                else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    // When the previous state is 19, backing out goes to state 4 instead of back
                    // to 19.
                    if (CGame.previousState == 19) { CGame.setState((byte)4); }
                    else { CGame.setState(CGame.previousState); }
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
                        // A skill at level 0 that isn't opened and has a positive next cost asks
                        // to be opened. A next cost of 0 or less shows a message instead.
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
                        // Moving up from the first skill leaves the skill list.
                        if (skillCursor == -1) { rightPanelMode = 0; }
                    } else if (KeyInput.isPressed(2)) {
                        if (skillCursor < 7) { skillCursor++; }
                    } else if (KeyInput.isPressed(4)) {
                        // The eight skills form two rows of four, so these keys move by 4 between
                        // rows. For example, 6 becomes 2.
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
                            bShortBuffer = new short[2];
                        } else if (KeyInput.isPressed(2)) {
                            if (optionCursor < 2) optionCursor++;
                            bShortBuffer = new short[2];
                        } else if (KeyInput.isPressed(327680)) {
                            switch (optionCursor) { case 0:
                                LayoutUtil.offset = 0;
                                confirmMode = 1;
                                break;
                            case 1:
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
                            // Only skills that are already opened can be stepped to on this panel.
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
                            CGame.players[0].skills[skillCursor].unlearnAll();
                            rightSubMode = 0;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            rightSubMode = 0;
                        } break;
                    case 4: // buy the reset
                        if (KeyInput.isPressed(327680)) {
                            KeyInput.clear();
                            // ShopManager handles the purchase, and this panel stays on
                            // confirmMode 4 until back-out.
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
            if (messagePending && HudRenderer.textFinished) {
                if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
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
                    sIndex = 0;
                }
                else if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    CGame.setState(CGame.previousState);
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
                        // The 22 skills are indexed 0 to 21. Moving down adds 8 only if the result
                        // stays below 22; for example, 14 moves to 22 and is refused.
                        if (sIndex > 0) sIndex--;
                        iconIds = new short[2];
                    } else if (KeyInput.isPressed(8)) {
                        if (sIndex < 21) sIndex++;
                        iconIds = new short[2];
                    } else if (KeyInput.isPressed(2)) {
                        if (sIndex + 8 < 22) sIndex += 8;
                    } else if (KeyInput.isPressed(327680)) {
                        listPhase = 1;
                        scrollOffset2 = 0;
                        actionCursor = 0;
                    } else if (KeyInput.isPressed(131072)) {
                        KeyInput.clear();
                        pendingAction = 0;
                        sIndex = -1;
                    } else if (KeyInput.isPressed(1)) {
                        // Indices below 6 leave the list. Otherwise the index moves up 8 and is
                        // clamped to 0.
                        if (sIndex < 6) {
                            pendingAction = 0;
                            sIndex = -1;
                        } else {
                            sIndex -= 8;
                            if (sIndex < 0) sIndex = 0;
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
                            // A plain break leaves this inner switch and falls through to
                            // "listPhase = 0", which closes the sub-menu.
                            break;
                        } else if (KeyInput.isPressed(327680)) {
                            scrollOffset2 = (byte)(1 + actionCursor);
                        }
                        // Leaving with this labelled break skips the reset of listPhase below, so
                        // the player stays in the action sub-menu. Only the plain breaks reach
                        // "listPhase = 0" and return to the skill list.
                        break frameSwitch;
                    case 1:
                        if (KeyInput.isPressed(4)) {
                            sIndex--; if (sIndex == -1) sIndex = 21;
                        } else if (KeyInput.isPressed(8)) {
                            sIndex++; if (sIndex == 22) sIndex = 0;
                        } else if (KeyInput.isPressed(131072)) {
                            KeyInput.clear();
                            break;
                        }
                        break frameSwitch;
                    // This case runs as soon as scrollOffset2 is set, without waiting for another
                    // key. It always sets messagePending, so the result is shown before further
                    // input.
                    case 2: // open
                        if (CGame.hero.reinforcement == null) {
                            messageText = "Reinforcements are not available now!";
                        } else if (CGame.hero.reinforcement.skillOpened[sIndex]) {
                            messageText = "This skill has been used already, can't reuse!";
                        } else if (CGame.hero.stats[33] >= SkillTable.values[sIndex + 40][6]) {
                            CGame.hero.reinforcement.openSkill(sIndex);
                            CGame.hero.stats[33] -= SkillTable.values[sIndex + 40][6];
                            messageText = "Skill opened!";
                        } else {
                            messageText = "Lack of skill points, can't open this skill!";
                        }
                        messagePending = true;
                        break;
                    case 3: // close
                        if (CGame.hero.reinforcement == null) {
                            messageText = "Can't use here!";
                            messagePending = true;
                        } else if (!CGame.hero.reinforcement.skillOpened[sIndex]) {
                            messageText = "This skill hasn't opened, don't close!";
                            messagePending = true;
                        } else {
                            CGame.hero.reinforcement.closeSkill(sIndex);
                            CGame.hero.stats[33] += SkillTable.values[sIndex + 40][6];
                        } break;

                    // Any other scrollOffset2 value also skips the reset, so the sub-menu stays
                    // open.
                    default: break frameSwitch; }
                    // This is reached after back-out from cases 0 and 1 and after any open or
                    // close attempt, so each open or close returns to the list after a single try.
                    listPhase = 0;
                    break;
                default: break; }
                break;
            default: break; }
            break;

        case 30: // level select
            // Any key dismisses a finished message here, and this frame does nothing else.
            if (messagePending && HudRenderer.textFinished && KeyInput.anyPressed()) {
                messagePending = false;
                HudRenderer.resetText();
                break;
            }
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                setFrame(27);
            }
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                TitleMenu.guestMode = false;
                CGame.lvBuMode = false;
                CGame.normalMode = true;
                // The first two characters of the level name choose the mode: "0A", "ST", "QQ",
                // "01" or a plain level code.
                String row = TextTables.levelNames[cursorCol][rowCursor].substring(0, 2);
                if (row.equals("0A")) {
                    CGame.lvBuMode = true;
                    CGame.normalMode = false;
                    CGame.targetLevel = CGame.levelIndex(row);
                } else if (row.equals("ST")) {
                    // Save slots are numbered from 1, so slot n uses trialCleared[n - 1].
                    if (CGame.trialCleared[RmsSaveManager.currentSlot - 1]) {
                        TitleMenu.guestMode = true;
                        SceneRouter.show(12);
                        break;
                    }
                    else {
                        messageText = "Testing level hasn't finished.";
                        messagePending = true;
                        break;
                    }
                } else if (row.equals("QQ")) {
                    CGame.targetLevel = CGame.levelIndex("QQ");
                } else if (row.equals("01")) {
                    // From column 4 on, each column holds five levels after the "01" base. For
                    // example, column 6, row 2 gives base + 12.
                    CGame.targetLevel = CGame.levelIndex(row) + (cursorCol - 4) * 5 + rowCursor;
                }
                else {
                    CGame.targetLevel = CGame.levelIndex(row);
                }
                bonusCount = CGame.recordId(CGame.targetLevel);
                // busyFlag decides below whether the battle may start. Columns from 4 and earlier
                // columns follow different unlock rules.
                if (cursorCol >= 4) {
                    if (row.equals("00")) {
                        if (CGame.trialCleared[RmsSaveManager.currentSlot - 1]) {
                            messageText = "Testing level has finished.";
                            messagePending = true;
                            busyFlag = false;
                            break;
                        } else {
                            busyFlag = true;
                        }
                    } else if (row.equals("0A")) {
                        if (canBuyLevel) {
                            busyFlag = true;
                        } else {
                            busyFlag = false;
                        }
                    } else if (row.equals("QQ") || row.equals("ST")) {
                        busyFlag = CGame.trialCleared[RmsSaveManager.currentSlot - 1];
                        if (!busyFlag) {
                            messageText = "Testing level hasn't finished.";
                            messagePending = true;
                        }
                    } else if (chestOpened) {
                        if (rowCursor == 0 && cursorCol == 4) {
                            busyFlag = true;
                        } else if (rowCursor == 0) {
                            // The first row is unlocked by the previous column's pass flag, and
                            // other rows by the previous row's flag in passed.
                            busyFlag = equipPassed[cursorCol-1];
                        } else {
                            if (passed[rowCursor - 1]) {
                                busyFlag = true;
                            }
                        }
                    }
                }
                else {
                    if (rowCursor == 0) {
                        if (cursorCol == 0 && rowCursor == 0) {
                            busyFlag = CGame.trialCleared[RmsSaveManager.currentSlot - 1];
                        }
                        else if (cursorCol == 0) {
                            busyFlag = true;
                        }
                        else {
                            busyFlag = equipPassed[cursorCol-1];
                        }
                    } else {
                        if (passed[rowCursor - 1]) {
                            busyFlag = true;
                        }
                    }
                }
                if (busyFlag) {
                    // Starting a battle needs purchase 6 unless the target level's code is "00".
                    // Otherwise the shop opens and this frame ends.
                    if (!ShopManager.claimed[6] && !CGame.levelCodes[CGame.targetLevel].equals("00")) {
                        ShopManager.selectItem((byte)6, ShopManager.enabledItems[6]);
                        break;
                    }
                    else {
                        // Columns from 4 start at once. Earlier columns load the battle record and
                        // go to difficulty select first.
                        if (cursorCol >= 4) {
                            CGame.setState((byte)20);
                        } else {
                            RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName,bonusCount);
                            setFrame(31);
                        }
                    }
                } else {
                    if (row.equals("0A")) {
                        messageText = "Lv Bu can be used after level up to 60！";
                    } else if (row.equals("QQ") || row.equals("ST")) {
                        messageText = "Testing level hasn't finished.";
                        messagePending = true;
                    }
                    else {
                        messageText = "This battle hasn't start！";
                    }
                    // This sets messagePending for every branch, including the ones that set it
                    // already.
                    messagePending = true;
                }
            }
            // The cursor keys are checked even in a frame where confirm was handled.
            if (KeyInput.isPressed(4)) {
                rowCursor = 0;
                cursorCol--;
                if (cursorCol < 0) {
                    cursorCol = 7;
                }
                // Column flags are reloaded on each column change, and needsRefresh marks the view
                // to be redrawn.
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
            if (KeyInput.isPressed(1)) {
                rowCursor--;
                if (rowCursor < 0) {
                    // Moving up from row 0 wraps to the column's last row.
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
                headerOffset = 0;
            }
            if (KeyInput.isPressed(327680)) {
                KeyInput.clear();
                // headerOffset runs from 0 to 2 with wrap and becomes the difficulty. It is
                // cleared whenever the screen is left.
                CGame.difficulty = headerOffset;
                headerOffset = 0;
                CGame.setState((byte)20);
            }
            if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) {
                headerOffset--;
                if (headerOffset < 0) {
                    headerOffset = 2;
                }
            }
            if ((KeyInput.isPressed(8) || KeyInput.isPressed(2))) {
                headerOffset++;
                if (headerOffset > 2) {
                    headerOffset = 0;
                }
            }
            break;


        case 6:
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                detailMode = 0;
                resetPaging();
            }
            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    pOffset2--;
                    if (pOffset2 < 0) {
                        pOffset2 = 0;
                    }
                } else {
                    scrollOffset--;
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= tLimit - 1) {
                    pOffset2++;
                    // This keeps the window of tLimit rows inside 24 entries. For example, with
                    // tLimit 6, pOffset2 stops at 18.
                    if (pOffset2 + tLimit > 24) {
                        pOffset2 = 24 - tLimit;
                    }
                } else {
                    scrollOffset++;
                }
            }

            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    pOffset2--;
                    if (pOffset2 < 0) {
                        pOffset2 = 0;
                    }
                } else {
                    scrollOffset--;
                }

                if (pOffset2 > 0) {
                    if (lastSelection - 1 < 0) { lastSelection = 0; }
                    else { lastSelection -= 1; }
                } else {
                    if (lastSelection - 1 < -1) { lastSelection = -1; }
                    else { lastSelection -= 1; }
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= tLimit - 1) {
                    pOffset2++;
                    // Here the window is clamped to the length of the achievement table instead.
                    if (pOffset2 + tLimit > TextTables.achievements.length) {
                        pOffset2 = TextTables.achievements.length - tLimit;
                    }
                } else if (lastSelection >= 0) {
                    scrollOffset++;
                }
                if (lastSelection + 1 > 2) { }
                else { lastSelection += 1; }
            }
            break;

        case 24: // UI: game menu
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                // The first back press clears the selection, and the second leaves the menu.
                if (lastSelection != -1) { lastSelection = -1; }
                else { CGame.setState(CGame.previousState); }
            }
            if (KeyInput.isPressed(32)) {
                setFrame(4);
            }
            if (KeyInput.isPressed(128)) {
                setFrame(7);
            }
            // Left and right switch screens only while nothing is selected.
            if (lastSelection == -1 && KeyInput.isPressed(4)) {
                setFrame(4);
            } else if (lastSelection == -1 && KeyInput.isPressed(8)) {
                setFrame(7);
            }

            if (KeyInput.isPressed(1)) {
                if (scrollOffset <= 0) {
                    pOffset2--;
                    if (pOffset2 < 0) {
                        pOffset2 = 0;
                    }
                } else {
                    scrollOffset--;
                }

                if (pOffset2 > 0) {
                    if (lastSelection - 1 >= 0) { selection = lastSelection - 1; }
                    lastSelection = selection;
                } else {
                    if (lastSelection - 1 < -1) { lastSelection = -1; }
                    else { lastSelection -= 1; }
                }
            } else if (KeyInput.isPressed(2)) {
                if (scrollOffset >= tLimit - 1) {
                    pOffset2++;
                    if (pOffset2 + tLimit > TextTables.achievements.length) {
                        pOffset2 = TextTables.achievements.length - tLimit;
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
                CGame.savedMp = CGame.hero.stats[4];
                CGame.savedHp = CGame.hero.stats[2];

                if (confirmCursor == 0) {
                    // This loads the record for the next level. When it is found, the loaded slot
                    // arrays replace the current ones and the count for the current difficulty is
                    // cleared.
                    boolean hasEncSave = RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName,CGame.recordId(CGame.currentLevel + 1));
                    if (hasEncSave) {
                        CGame.slotCounts = CGame.loadedSlotCounts;
                        CGame.slotFlags = CGame.loadedSlotFlags;
                        CGame.slotValues = CGame.loadedSlotValues;
                        int v = CGame.difficulty;
                        CGame.slotCounts[v] = 0;
                    } else {
                        // Without a record, all three slots start empty.
                        for (int i = 0; i < 3; i++) {
                            CGame.slotValues[i] = 0;
                            CGame.slotCounts[i] = 0;
                            CGame.slotFlags[i] = false;
                        }
                    }
                    // Each value is tile × factor + tile / 2, with integer division. For example,
                    // tile X 10 gives lv 15, and tile Y 4 gives exp 15×4 + 2 = 62.
                    short lv = (short)(CGame.camera.getTileX() * 1 + (CGame.camera.getTileX() >> 1));
                    short exp = (short)(CGame.camera.getTileY() * 15 + (CGame.camera.getTileY() >> 1));
                    CGame.loadLevel(CGame.currentLevel + 1, lv, exp, 1, true);
                    break;
                }
                // Declining tears down the scene and world before returning to state 2.
                GameUnit.reset();
                CGame.clearScene();
                CGame.clearUnits();
                LayoutUtil.reset();
                CGame.resetWorld();
                TitleMenu.needsReload = true;
                CGame.setState((byte)2);
            }
            break;

        case 34:
            if (KeyInput.isPressed(1) || KeyInput.isPressed(2)) {
                listY++;
                // listY toggles between 0 and 1 whichever of the two keys is pressed.
                listY = (short)(listY % 2);
            }
            if (KeyInput.isPressed(327680)) {
                if (listY == 0) {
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
                int lostKP = CGame.gold;
                if (lostKP > 0) {
                    CGame.hero.addGold(-lostKP * 10 / 100);
                }
                if (CGame.hero.experience > 0) {
                    CGame.hero.addExperience(-CGame.hero.experience * 10 / 100);
                }

                // Stat 2 is refilled from stat 3, and stat 4 from stat 5.
                CGame.hero.stats[2] = CGame.hero.stats[3];
                CGame.hero.stats[4] = CGame.hero.stats[5];

                CGame.hero.setFlag(8192);
                CGame.hero.setAction((short)0);

                // The progress is saved before the world is reset, so the penalty and the refill
                // are stored.
                RmsSaveManager.saveRecord(RmsSaveManager.eachStoreName,CGame.saveData);
                RmsSaveManager.saveRecord("RMS_SJL_ROL_SG",RmsSaveManager.currentSlot);
                RmsSaveManager.saveRecord("RMS_SJL_SEN_SG",RmsSaveManager.currentSlot);
                RmsSaveManager.saveRecord("RMS_SJL_PUB_SG",RmsSaveManager.currentSlot);

                Flags.running = false;
                GameUnit.reset();

                Audio.stop();

                CGame.resetWorld();
                CGame.restart();
                CGame.setState((byte)2);
                TitleMenu.needsReload = true;
            } break;

        case 27:
            updateMenu();
            break;

        case 28:
            updateMenu2();
            break;

        case 35:
        case 32:
            switch (hintCode) { case 0:
                if (KeyInput.isPressed(131072)) {
                    KeyInput.clear();
                    CGame.setState((byte)4);
                    fCount = 0;
                }
                // This dispatch runs every frame for the current fCount without waiting for a key,
                // so the highlighted entry opens at once.
                switch (fCount) { case 0:
                    categoryIndex = 0; listMode = 6; setFrame(14); break;
                case 1:
                    categoryIndex = 1; listMode = 6; setFrame(14); break;
                case 2:
                    // Entries 2 to 4 need purchases 2 or 1. When a purchase is missing, hintCode
                    // switches to the buy prompt instead.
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
                // fCount wraps within 0 to 5.
                if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) { fCount--; if (fCount < 0) fCount = 5; }
                if (KeyInput.isPressed(8) || KeyInput.isPressed(2)) { fCount++; if (fCount > 5) fCount = 0; }
                break;
            case 1: // feature has to be bought first
            case 2:
                if (KeyInput.isPressed(131072)) {
                    hintCode = 0;
                    CGame.setState((byte)4);
                }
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
            handleSkillConfirm();
            break;

        case 22:
            if (messagePending && HudRenderer.textFinished) {
                if (KeyInput.isPressed(131072) || KeyInput.isPressed(327680)) {
                    messagePending = false;
                    HudRenderer.resetText();
                    messageText = "";
                }
                break;
            }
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
                // When cursorIndex2 is 1, the two choices map to categories 2 and 3 instead of 0
                // and 1.
                if (cursorIndex2 == 1) {
                    categoryIndex = (byte)(categoryIndex + 2);
                }
                setFrame(14);
            } else if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                if (CGame.previousState == 19) {
                    CGame.setState((byte)4);
                } else {
                    CGame.setState(CGame.previousState);
                }
            }
            break;

        case 14:
            updateBattle();
            break;

        case 16:
            updateSkillMenu();
            break;

        case 17:
            updateResult();
            break;

        case 50:
            handleInput2();
            break;

        default:
            break; }
        // key 16 opens the shop from the top level of several screens
        if (KeyInput.isPressed(16) && ShopManager.claimed[6]) {
            if (currentFrame == 1 || (currentFrame == 2 && dialogState == 0)
                    || (currentFrame == 4 && rightPanelMode == 0)
                    || (currentFrame == 5 && pendingAction == 0) || currentFrame == 24
                    || (currentFrame == 7 && statusMode == 0)
                    ) {
                setFrame(28);
            }
        }
    }
}

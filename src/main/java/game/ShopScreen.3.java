package game;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen {
    private static byte optionState;

    private static byte pendingAction;

    public static byte screenState;

    public static short levelNumber;

    public static byte screenSubState;

    public static int selectedValue;

    private static Equipment[] tipItems;

    private static Equipment tipItem;

    private static String currentText;

    private static byte menuCursor;

    private static byte menuTop;

    public static boolean messagePending;

    private static byte listCursor;

    private static short battleChapter;

    private static byte listTop;

    private static short battleIndex;

    private static int scrollX;

    private static int scrollY;

    private static byte pageIndex;

    private static byte pageCount;

    private static byte tabIndex;

    private static byte tabCount;

    private static short resultTimer;

    private static int pep;

    private static byte resultStep;

    private static byte rewardIndex;

    private static boolean firstEntry = true;

    private static boolean dirty = false;

    private static short completedRow = 0;

    private static boolean resultShown;

    private static Equipment awardItem;

    private static short[] rightList;

    public static String messageText;

    private static byte cursorIndex;

    private static byte[] byteList;

    private static byte jState;

    private static boolean actionPending;

    public static int currentFrame;

    /**
     * Draws the screen selected by currentFrame; frames with no case draw nothing. Several frames
     * also advance their own state while painting, so drawing is not side-effect free.
     */
    public static void paintFrame(Graphics g) {
        switch (currentFrame) {
        case 0:
            paintRow(g, 0);
            break;

        case 1: {
            paintRow(g, 1);
            CGame.hero.updateStats();

            short[] rect = RUI.getRect(1, 32);
            Animation anim = CGame.actors[0].getAnimation();
            short frame = rightList[0];
            int x = rect[0] + rect[2] - 20 - RUI.offsetX;
            short top = rect[1];
            anim.draw(g, 0, frame, x, rect[3] + top - RUI.offsetY, true, CGame.actors[0].facing);
            CGame.actors[0].getAnimation().advanceFrame((short) 0, rightList);

            // The experience bar is 128 pixels wide, so the shift by 7 scales exp to that width;
            // with exp 50 of expMax 200 it fills 6400 / 200 = 32 pixels. expMax of zero throws an
            // ArithmeticException.
            HudRenderer.fillRectangle(g, 1, 22, 128, (CGame.hero.exp << 7) / CGame.hero.expMax,
                    1572608, 937480, 5, true);
            HudRenderer.drawBarString(g, new StringBuffer().append("      ").append(CGame.hero.exp).append("/")
                    .append(CGame.hero.expMax).toString(), 1, 22);

            // Health and mana bars are 62 pixels wide; with 30 of 120 the bar fills 30 * 62 / 120
            // = 15 pixels. A zero maximum in stats[3] or stats[5] throws.
            HudRenderer.fillRectangle(g, 1, 23, 62, CGame.actors[0].stats[2] * 62 / CGame.actors[0].stats[3],
                    16718135, 7341844, 5, true);
            HudRenderer.drawBarString(g, new StringBuffer().append(CGame.actors[0].stats[2]).append("/")
                    .append(CGame.actors[0].stats[3]).toString(), 1, 23);
            HudRenderer.fillRectangle(g, 1, 24, 62, CGame.actors[0].stats[4] * 62 / CGame.actors[0].stats[5],
                    16695627, 8213508, 5, true);
            HudRenderer.drawBarString(g, new StringBuffer().append(CGame.actors[0].stats[4]).append("/")
                    .append(CGame.actors[0].stats[5]).toString(), 1, 24);

            HudRenderer.drawValue(g, CGame.actors[0].stats[6], 1, 25, true);
            HudRenderer.drawValue(g, CGame.actors[0].stats[7], 1, 26, true);
            HudRenderer.drawValue(g, CGame.actors[0].stats[32], 1, 27, true);
            // Uses the hero's own stats for the half-health test while the other values come from
            // actors[0]. The pet bonus is added only when the pet exists, and the sum is cut back
            // to short range.
            int i = CGame.hero.stats[8];
            // at half health or less the pet's bonus is added
            if (CGame.hero.stats[2] * 100 / CGame.hero.stats[3] <= 50 && CGame.hero.pet != null) {
                i = (short) (i + CGame.hero.pet.stats[27]);
            }
            HudRenderer.drawValue(g, i, 1, 28, true);
            HudRenderer.drawValue(g, CGame.actors[0].stats[0], 1, 29, true);
            HudRenderer.drawValue(g, CGame.money, 1, 30, true);

            paintRow(g, 0);

            RUI.drawRowItems(g, 0, 2);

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
            drawSkillInfo(g);
            break;

        case 7:
            // optionState != optionState is always false, so the base panel, row 0 and money are
            // drawn unless pendingAction is 5.
            if (optionState != optionState || pendingAction != 5) {
                paintRow(g, 7);
                paintRow(g, 0);
                RUI.drawRowItems(g, 0, 7);
                HudRenderer.drawValue(g, CGame.money, 7, 10, true);
            }

            switch (optionState) {
            case 0:
                HudRenderer.drawSlots(g, 0, 7);
                break;

            case 1:
                // A negative cursorIndex skips the row items. Action 0 still indexes byteList with
                // it, so pendingAction 0 must not occur while cursorIndex is negative.
                if (cursorIndex >= 0) {
                    RUI.drawRowItems(g, 7, byteList[cursorIndex]);
                }

                switch (pendingAction) {
                case 0:
                    HudRenderer.drawSlots(g, 7, byteList[cursorIndex]);
                    break;

                case 1:
                    paintRow(g, 29);
                    RUI.drawForm(g, (cursorIndex == 7 ? "Music on?" : "Music off?"), 29, 4, 17, 62203, -1, 0);
                    break;

                case 2:
                    paintRow(g, 29);
                    RUI.drawForm(g, (cursorIndex == 5 ? "Accep reinforcement?"
                            : "Refuse reinforcement?"), 29, 4, 17, 62203, -1, 0);
                    break;

                case 3:
                    paintRow(g, 29);
                    RUI.drawForm(g, (cursorIndex == 3 ? "Use crit?" : "Stop crit?"), 29, 4, 17, 62203, -1, 0);
                    break;

                case 4:
                    paintRow(g, 29);
                    RUI.drawForm(g, "Back to main menu?", 29, 4, 17, 62203, -1, 0);
                    break;

                case 6:
                    paintRow(g, 29);
                    RUI.drawForm(g, currentText, 29, 4, 20, 62203, -1, 0);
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
                HudRenderer.drawMessageText(g, messageText);
            }
            break;

        case 14:
            drawMapPage(g);
            break;

        case 16:
            drawPriceList(g);
            break;

        // The result screen is a small state machine advanced during painting: step 0 slides the
        // panel in and then moves to 1, and step 3 slides the reward panel and then moves to 4.
        // Steps 2 and 5 are set from outside this method.
        case 17:
            switch (resultStep) {
            case 0:
                if (HudRenderer.slidePanel(g, 17, 0, 0, 0, 10)) {
                    resultStep = 1;
                }
                break;

            case 1:
                paintRow(g, 17);
                // the result lines appear one after another as the timer runs
                if (++resultTimer > 10) {
                    RUI.drawForm(g, (new StringBuffer()).append(CGame.actors[0].comboCount).append("Combo").toString(),
                            17, 2, 20, 62203, -1, 0);
                    Achievements.unlock((byte) 1, CGame.actors[0].comboCount);
                }
                if (resultTimer > 20) {
                    // Elapsed frames times the frame length in milliseconds, divided by 1000,
                    // gives seconds; for example 900 frames at 50 ms give 45 seconds, shown as 0
                    // M(s) 45 S. A run of 30 seconds or less skips the time line and triggers
                    // category 2 instead.
                    int passtime = (int) (CGame.actors[0].elapsedFrames * CGame.localTime / 1000L);
                    if (passtime / 60 == 0 && passtime % 60 <= 30) {
                        Achievements2.checkCategory((byte) 2);
                    } else {
                        RUI.drawForm(g, (new StringBuffer()).append(passtime / 60).append(" M(s) ")
                                .append(passtime % 60).append(" S").toString(), 17, 3, 20, 62203, -1, 0);
                    }
                }
                if (resultTimer > 30) {
                    if (CGame.actors[0].damageTaken == 0) {
                        RUI.drawForm(g, "No Damage", 17, 4, 20, 62203, -1, 0);
                        Achievements2.checkCategory((byte) 1);
                    } else {
                        RUI.drawForm(g, (new StringBuffer()).append(CGame.actors[0].damageTaken).append("").toString(),
                                17, 4, 20, 62203, -1, 0);
                    }
                }
                if (resultTimer > 40) {
                    RUI.drawForm(g, (new StringBuffer()).append("Level").append(levelNumber).toString(), 17, 5, 20,
                            62203, -1, 0);
                    // Set only once the last line has been shown, after more than 40 frames.
                    resultShown = true;
                }
                break;

            case 3:
                if (HudRenderer.slidePanel(g, 18, 0, 0, 13, 0)) {
                    resultStep = 4;
                }
                break;

            case 4:
                paintRow(g, 18);
                RUI.drawRowItems(g, 18, rewardIndex + 2);
                break;

            // When awardItem is set the award form is drawn and the pending message is not shown
            // in the same frame.
            case 5:
                if (awardItem != null) {
                    paintRow(g, 25);
                    RUI.drawForm(g, "Get Award", 25, 3, 17, 62203, -1, 0);
                    RUI.drawForm(g, awardItem.buildTooltip(true), 25, 4, 20, 62203, -1, 0);
                    break;
                }
                if (messagePending) {
                    HudRenderer.drawMessageText(g, messageText);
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
            RUI.drawForm(g, "Punish", 25, 3, 17, 62203, -1, 0);
            RUI.drawForm(g, "You are injured, will back to battle selecting menu soon.&EXP-10%&Money-10%", 25, 4, 20,
                    62203, -1, 0);
            break;

        case 30:
            drawTaskPage(g);
            break;

        case 31:
            drawEquipBars(g);
            break;

        case 32:
        case 35:
            drawStatusPage(g);
            break;

        case 33:
            CGame.paintBackground(g, 0);
            g.drawImage(CGame.backgroundImage, 0, 0, 0);
            paintRow(g, 33);
            RUI.drawRowItems(g, 33, completedRow + 3);
            // The first two characters of the battle name are dropped, so each name must be at
            // least two characters long or substring throws.
            RUI.drawForm(g, (new StringBuffer()).append("Battle")
                    .append(TextTables.battleNames[battleChapter][battleIndex].substring(2,
                            TextTables.battleNames[battleChapter][battleIndex].length()))
                    .append("  \u5df2\u5b8c\u6210").toString(), 33, 5, 20, 62203, -1, 0);
            break;

        case 34:
            renderPanelButton(g);
            break;

        case 50:
            paintRow(g, 29);
            RUI.drawForm(g, "Whether enter\"assisting system\"menu&buy\"revivification\"!", 29, 4, 17, 62203, -1, 0);
            break;

        case 60: {
            // loading screen: the picture is revealed one column per frame while a random tip is shown
            if (pep < CGame.loadingImage.getWidth()) {
                pep++;
                tipItem = tipItems[Rand.next(tipItems.length)];
            }
            paintRow(g, 19);
            RUI.drawForm(g, pep < CGame.loadingImage.getWidth() ? "Please Wait"
                    : (new StringBuffer()).append("").append(tipItem.getName()).toString(), 19, 2, 0, 62203, -1, 0);

            HudRenderer.drawPicture(g, 19, 3, tipItem.getPicture());
            short[] rect = RUI.getRect(19, 4);
            // Only the leftmost pep columns of the picture are copied, which produces the
            // left-to-right reveal.
            g.drawRegion(CGame.loadingImage, 0, 0, pep, CGame.loadingImage.getHeight(), 0,
                    rect[0] - RUI.offsetX, rect[1] - RUI.offsetY, 0);
            RUI.drawForm(g, tipItem.getName(), 19, 5, 17, 62203, -1, 0);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Paints a panel at the position of a row taken from another panel's layout, after RUI.begin
     * resets layout state.
     */
    private static void paintRowAt(Graphics g, int panel, int layoutPanel, int row) {
        RUI.begin();
        short[] rect = RUI.getRect(layoutPanel, row);
        paintRowRange(g, panel, rect[0], rect[1]);
    }

    /**
     * Returns true while jState is non-negative and pet slot 4 is empty or idle, telling the
     * caller to ignore the pad. Key code 327680 with no action pending sets jState to -1 and
     * clears the keys, so the press is consumed and the next call returns false.
     */
    public static boolean processJumpInput() {
        boolean disablePad = false;

        if (jState >= 0 && (PetManager.slots[4] == null || PetManager.slots[4].isIdle())) {
            if (KeyInput.isPressed(327680) && !actionPending) {
                KeyInput.clear();
                jState = -1;
                actionPending = false;
            }

            disablePad = true;
        }
        return disablePad;
    }
}

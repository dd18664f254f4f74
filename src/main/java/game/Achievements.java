/*
 * Keeps the 24 achievement texts and awards achievements for the current save slot, reading and
 * writing the flag row `CGame.achievementFlags[RmsSaveManager.currentSlot - 1]`, so `currentSlot`
 * counts from 1. Game events call `checkProgress` with a type and a value. It compares the value
 * with fixed thresholds and calls `unlock` for an achievement not yet set. `unlock` sets the flag,
 * applies the reward to `CGame.money`, `CGame.player.stats` or `CGame.bonusPoints`, re-runs the
 * money check, then marks the achievement shown and notifies `GameFlags`. The text getters cut
 * each "title|description||reward" entry at its bars.
 */
package game;

public final class Achievements {
    public static byte selectedIndex;
    // Each entry: "title|description||reward".
    private static String[] achievementTexts = new String[]{"Learner|Played time last for 30 minutes, money + 1500.||Money + 1500", "Stager|Played time last for 180 minutes, money + 5000.||Money + 5000", "Addict|Played time last for 600 minutes, money + 8000.||Money + 8000", "Rich Man|Money more than 10,000, DEF + 5 points.||DEF + 5 points", "Full|Money more than 50,000, DEF + 10 points.||DEF + 10 points", "Gold|Money more than 200,000, DEF + 15 points.||DEF + 15 points", "Gold|Combo more than 80, ATK + 5 points.||ATK + 5 points", "Gold|Combo more than 200, ATK + 10 points.||ATK + 10 points", "Improved|Combo more than 500, ATK + 20 points.||ATK + 20 points", "Whiz Kid|Combo more than 1000, ATK + 40 points.||ATK + 20 points", "Hit Man|Use more than 10 warriors, money + 8000.||Money + 8000", "Bomb|Use all the warriors, money + 20000.||Money + 20000", "King|Pass the simple mode level, money + 1000.||Money + 1000", "Strong Man|Pass the normal mode level, money + 5000.||Money + 5000", "Boss|Pass the hard mode level, money + 8000.||Money + 8000", "Master|Any warrior pass the first challenge level, ATK + 10 points.||ATK + 10 points", "Gamer|Any warrior pass the hell level, money + 8000.||Money + 8000", "Top Point|Activate the legal edition, money + 2500.||Money + 2500", "Big Boss|Activate Zhang Liao, DEF + 10 points.||DEF + 10 points", "Tiger|Activate Xu Chu, money + 5000.||Money + 5000", "Dragon|Activate Xia Houyuan, DEF + 10 points.||DEF + 10 points", "Thief|Activate Gan Ning, DEF + 5 points.||DEF + 5 points", "Mr. Lv Bu|Activate Lv Bu, money + 10000.||Money + 10000", "General|Zhang Jiao level up to 60, money + 8000.||Money + 8000"};

    /**
     * Returns the title, which is the text before the first bar, followed at once by the slot's
     * status. For example, index 0 not yet earned gives "Learner(Not Finished)". A negative index
     * gives an empty string, but an index above 23 is not guarded.
     */
    public static String getTitleWithStatus(byte i) {
        if (i < 0) {
            return "";
        }
        // The first bar always ends the title, because the double bar comes later, after the
        // description.
        int dexof1 = achievementTexts[i].indexOf("|");
        return new StringBuffer().append(achievementTexts[i].substring(0, dexof1)).append(CGame.achievementFlags[RmsSaveManager.currentSlot + -1][i] ? "(Finished)" : "(Not Finished)").toString();
    }

    /**
     * Dispatches on the event type: 0 is the time counter, 1 the combo, 2 money, 3 the warrior
     * count, 7 the activation flags, and 5, 6, 8 and 9 are single unlocks. Type 4 and any other
     * value fall to default and do nothing. The method returns false on every path, so callers
     * cannot learn from it whether anything unlocked.
     */
    public static boolean checkProgress(byte type, int value) {
        switch (type) {
            case 0:
                // Adds the value to `progress[0]`, but the thresholds below test
                // `RmsSaveManager.publicCounters` for the slot, not this sum.
                CGame.player.progress[type] += value;
                // The thresholds 36,000,000, 10,800,000 and 1,800,000 equal 600, 180 and 30
                // minutes if the counter holds milliseconds. The highest unmet one is tried first
                // and the break ends the call, so at most one is awarded per call. If the counter
                // jumps straight past 36,000,000, index 2 is awarded now and indexes 1 and 0 on
                // the next two calls.
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][2] && RmsSaveManager.publicCounters[RmsSaveManager.currentSlot + -1] >= 36000000) {
                    unlock(CGame.player, (byte) 2);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][1] && RmsSaveManager.publicCounters[RmsSaveManager.currentSlot + -1] >= 10800000) {
                    unlock(CGame.player, (byte) 1);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][0] && RmsSaveManager.publicCounters[RmsSaveManager.currentSlot + -1] >= 1800000) {
                    unlock(CGame.player, (byte) 0);
                    break;
                }
                break;
            case 1:
                // The combo value is compared directly, highest first, one award per call. A value
                // of 600 with nothing earned unlocks index 8, and index 7 and index 6 follow on
                // later calls that still reach 200 and 80.
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][9] && value >= 1000) {
                    unlock(CGame.player, (byte) 9);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][8] && value >= 500) {
                    unlock(CGame.player, (byte) 8);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][7] && value >= 200) {
                    unlock(CGame.player, (byte) 7);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][6] && value >= 80) {
                    unlock(CGame.player, (byte) 6);
                    break;
                }
                break;
            case 2:
                // There is no break between these checks, so one call can award several. A value
                // of 60,000 with nothing earned unlocks index 4 and then index 3. Each `unlock`
                // re-enters this case, but the flag is set before the reward, so nothing is
                // awarded twice.
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][5] && value >= 200000) {
                    unlock(CGame.player, (byte) 5);
                }
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][4] && value >= 50000) {
                    unlock(CGame.player, (byte) 4);
                }
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][3] && value >= 10000) {
                    unlock(CGame.player, (byte) 3);
                }
                break;
            case 3:
                // The count starts at 1 and adds one for each set `warriorFlags` entry, over as
                // many indexes as `warriorInUse` has. If `loadRecord` fails, the count stays 1 and
                // neither achievement can unlock.
                int number = 1;
                if (RmsSaveManager.loadRecord(RmsSaveManager.activeStoreName, RmsSaveManager.currentSlot)) {
                    for (int i = 0; i < RmsSaveManager.warriorInUse.length; i++) {
                        if (RmsSaveManager.warriorFlags[i]) {
                            number++;
                        }
                    }
                }
                // `fullIndexes` has 16 entries, so index 11 needs 15 set flags and index 10 needs
                // 9. The larger goal is tried first, and only one is awarded per call.
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][11] && number >= UiConstants.fullIndexes.length) {
                    unlock(CGame.player, (byte) 11);
                    break;
                } else if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][10] && number >= 10) {
                    unlock(CGame.player, (byte) 10);
                    break;
                }
                break;
            case 5:
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][15]) {
                    unlock(CGame.player, (byte) 15);
                }
                break;
            case 6:
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][16]) {
                    unlock(CGame.player, (byte) 16);
                }
                break;
            case 7:
                // Each activation flag 2, 3, 4, 5 and 7 maps to its own achievement, 18 to 22. The
                // checks run without a break, so every newly set flag is awarded in the same call.
                if (RmsSaveManager.warriorFlags[2] && !CGame.achievementFlags[RmsSaveManager.currentSlot + -1][18]) {
                    unlock(CGame.player, (byte) 18);
                }
                if (RmsSaveManager.warriorFlags[3] && !CGame.achievementFlags[RmsSaveManager.currentSlot + -1][19]) {
                    unlock(CGame.player, (byte) 19);
                }
                if (RmsSaveManager.warriorFlags[4] && !CGame.achievementFlags[RmsSaveManager.currentSlot + -1][20]) {
                    unlock(CGame.player, (byte) 20);
                }
                if (RmsSaveManager.warriorFlags[5] && !CGame.achievementFlags[RmsSaveManager.currentSlot + -1][21]) {
                    unlock(CGame.player, (byte) 21);
                }
                if (RmsSaveManager.warriorFlags[7] && !CGame.achievementFlags[RmsSaveManager.currentSlot + -1][22]) {
                    unlock(CGame.player, (byte) 22);
                }
                break;
            case 8:
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][23]) {
                    unlock(CGame.player, (byte) 23);
                }
                break;
            case 9:
                if (!CGame.achievementFlags[RmsSaveManager.currentSlot + -1][17]) {
                    unlock(CGame.player, (byte) 17);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The flag is tested and set before any reward. A repeat call, or a nested call from the money
     * check, therefore returns false without paying again. On the "QQ" level code for the current
     * channel, nothing is set or shown. The unit is only tested for null: rewards always go to
     * `CGame.player` and `CGame`.
     */
    public static boolean unlock(GameUnit unit, byte type) {
        if (CGame.achievementFlags[RmsSaveManager.currentSlot - 1][type] || CGame.levelCodes[CGame.channel].equals("QQ")) {
            return false;
        }
        // Setting the flag first is what stops the re-entrant `checkProgress` call below from
        // awarding this achievement again.
        CGame.achievementFlags[RmsSaveManager.currentSlot - 1][type] = true;
        if (unit != null && !CGame.levelCodes[CGame.channel].equals("QQ")) {
            switch (type) {
                case 0:
                    CGame.money += 1500;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][0] = true;
                    break;
                case 1:
                    CGame.money += 5000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][1] = true;
                    break;
                case 2:
                    CGame.money += 8000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][2] = true;
                    break;
                case 3:
                    // `stats` holds shorts, so each stat addition is cast back and wraps past
                    // 32767.
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 5);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][3] = true;
                    break;
                case 4:
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 10);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][4] = true;
                    break;
                case 5:
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 15);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][5] = true;
                    break;
                case 6:
                    CGame.player.stats[6] = (short) (CGame.player.stats[6] + 5);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][6] = true;
                    break;
                case 7:
                    CGame.player.stats[6] = (short) (CGame.player.stats[6] + 10);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][7] = true;
                    break;
                case 8:
                    CGame.player.stats[6] = (short) (CGame.player.stats[6] + 20);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][8] = true;
                    break;
                case 9:
                    CGame.player.stats[6] = (short) (CGame.player.stats[6] + 40);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][9] = true;
                    break;
                case 10:
                    CGame.money += 8000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][10] = true;
                    break;
                case 11:
                    CGame.money += 20000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][11] = true;
                    break;
                case 12:
                    CGame.money += 1000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][12] = true;
                    break;
                case 13:
                    CGame.money += 5000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][13] = true;
                    break;
                case 14:
                    CGame.money += 8000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][14] = true;
                    break;
                case 15:
                    CGame.player.stats[6] = (short) (CGame.player.stats[6] + 10);
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][15] = true;
                    break;
                case 16:
                    CGame.money += 8000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][16] = true;
                    break;
                case 17:
                    CGame.money += 2500;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][17] = true;
                    break;
                case 18:
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 10);
                    // Cases 18 to 23 add `bonusPoints` on top of their money or stat reward.
                    CGame.bonusPoints += 20;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][18] = true;
                    break;
                case 19:
                    CGame.bonusPoints += 40;
                    CGame.money += 5000;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][19] = true;
                    break;
                case 20:
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 10);
                    CGame.bonusPoints += 60;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][20] = true;
                    break;
                case 21:
                    CGame.player.stats[7] = (short) (CGame.player.stats[7] + 5);
                    CGame.bonusPoints += 80;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][21] = true;
                    break;
                case 22:
                    CGame.money += 10000;
                    CGame.bonusPoints += 300;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][22] = true;
                    break;
                case 23:
                    CGame.money += 8000;
                    CGame.bonusPoints += 150;
                    CGame.achievementFlags[RmsSaveManager.currentSlot - 1][23] = true;
                    break;
                default:
                    break;
            }
            // Re-checks money after any reward, so a money prize that crosses a threshold unlocks
            // the money achievement at once. With 9,000 money, unlocking index 0 adds 1,500, and
            // the resulting 10,500 unlocks index 3 in the same call.
            checkProgress((byte) 2, CGame.money);
        }
        // These two steps run even when the unit is null. An unlock without a reward is still
        // marked shown and announced.
        CGame.player.achievementShown[type] = true;
        GameFlags.showUnlock(type);
        return true;
    }

    /**
     * Returns the text between the first bar and the double bar. For index 3 that is "Money more
     * than 10,000, DEF + 5 points.". There is no guard here, so the index must be between 0 and
     * 23.
     */
    public static String getDescription(byte i) {
        int dex = achievementTexts[i].indexOf("|") + 1;
        return achievementTexts[i].substring(dex, achievementTexts[i].indexOf("||"));
    }

    /**
     * Returns everything after the double bar, for example "Money + 1500" for index 0. A negative
     * index gives an empty string.
     */
    public static String getReward(byte i) {
        if (i < 0) {
            return "";
        }
        return achievementTexts[i].substring(achievementTexts[i].indexOf("||") + 2, achievementTexts[i].length());
    }
}

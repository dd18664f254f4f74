/*
 * Holds fixed English display strings in static tables: level names, hero names with unlock
 * conditions, and achievement texts. Nothing here parses them; the code that reads them decides
 * how they are split or trimmed. The tables are built once, when the class is first used, and are
 * never reassigned, but their element arrays can still be written to.
 */
package game;

public final class TextTables
{
    /**
     * Eight rows; the first seven hold five entries each and the last holds two. Each string
     * begins with a two-character prefix, which is followed by the display name.
     */
    public static final String[][] levelNames;
    /**
     * Sixteen pairs, each a hero name followed by its unlock condition; the first hero's condition
     * is an empty string.
     */
    public static final String[][] heroInfo;
    /**
     * Twenty-three entries in the form name|description||reward, so splitting on '|' gives four
     * fields with an empty third field.
     */
    public static final String[] achievements;
    
    static {
        levelNames = new String[][] { { "11Zhuo Jun", "12Qing Zhou", "13Wan Cheng", "14Kill Zhang Liang", "15Kill Zhang Bao" }, { "21Occupy Chang An ", "22Hua Xiong's Die", "23Si Shuiguan", "24Arrest Lv Bu", "25Hu Laoguan" }, { "31Kill Lv Bu", "32Kill Yan Liang", "33Kill Wen Chou", "34Wu Chao", "35Military Spy" }, { "41 1 vs 1000", "42Retreat", "43Chi Bi", "44Wu Lin", "45Hua Rongdao" }, { "01Falchion Soldier", "01Bowman", "01Shield Soldier", "01Pike Soldier", "01Assassin" }, { "01Hammer Soldier", "01Soldier A", "01Soldier B", "01Tiger King", "01Hungry Tiger" }, { "01Mr. Xu Chu", "01Crazy Man", "01General", "01Teacher", "01Mr. Lv Bu" }, { "00Test Mode", "0ANightmare Mode" } };
        heroInfo = new String[][] { { "Guan Yu", "" }, { "Zhang He", "Condition: Pass the simple level of all battles." }, { "Zhang Liao", "Condition: Zhang He upgrades to level 60." }, { "Xu Chu", "Condition: Zhang Liao upgrades to level 60." }, { "Xia Houyuan", "Condition: Xu Chu upgrades to level 60." }, { "Gan Ning", "Condition: Xia Houyuan upgrades to level 60." }, { "Zhang Jiao", "Condition: Pass nightmare level." }, { "Lv Bu", "Condition: Pass the challenge level." }, { "Soldier A", "Condition: Pass the normal level of all battles." }, { "Soldier B", "Condition: Pass the hard level of all battles." }, { "Falchion Soldier", "Condition: Activate in challenge level." }, { "Bowman", "Condition: Activate in challenge level." }, { "Shield Soldier", "Condition: Activate in challenge level." }, { "Pike Soldier", "Condition: Activate in challenge level." }, { "Assassin", "Condition: Pass the normal level of all battles." }, { "Hammer Soldier", "Condition: Pass the hard level of all battles." } };
        // The General titles use the Unicode Roman numeral characters U+2160 to U+216B, covering
        // one through twelve.
        achievements = new String[] { "Assassin|Kill 100 enemies, money + 2000.||money + 2000", "Killer|Kill 1000 enemies, money + 8000.||money + 8000", "Butcher|Kill 10000 enemies, money + 20000||money + 20000", "Famous|Pass any level without hurt, DEF + 10 poimts.||DEF + 10 poimts", "Vanguard|Pass any level within 30s, ATK + 5 points.||ATK + 5 points", "Adjutant|Crit rate up to 30%, DEF + 10 points.||DEF + 10 points", "Colonel|DEF up to 250, ATK + 10 points.||ATK + 10 points", "Trooper|ATK up to 300, money + 4000.||money + 4000", "General \u2160|Max HP up to 1300, Max MP + 50 points.||Max MP + 50 points", "General \u2161|Max MP up to 1000, Max HP 50 points.||Max HP 50 points", "General \u2162|Level up to 30, money + 3000.||money + 3000", "General \u2163|Crit rate up to 60%, DEF + 20 points.||DEF + 20 points", "General \u2164|DEF up to 500, ATK + 20 points.||ATK + 20 points", "General \u2165|ATK up to 900, money + 8000.||money + 8000", "General \u2166|Max HP up to 3000, Max MP + 150 points.||Max MP + 150 points", "General \u2167|Max MP up to 1500, Max HP 150 points.||Max HP 150 points", "General \u2168|Level up to 60, money + 5000.||money + 5000", "General \u2169|Crit rate up to 90%, DEF + 50 points.||DEF + 50 points", "General \u216a|DEF up to 1200, ATK + 50 points.||ATK + 50 points", "General \u216b|ATK up to 1500, money + 10000.||money + 10000", "Conqueror|Max HP up to 5500, Max MP + 250 points.||Max MP + 250 points", "Devil|Max MP up to 3500, Max HP 250 points.||Max HP 250 points", "Top King|Level up to 100, money + 50000.||money + 50000" };
    }
}

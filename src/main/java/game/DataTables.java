package game;

/**
 * Short tables of the stage. levelTable[kind][stat] holds the cubic, square, linear and constant
 * coefficients (times 100) of an enemy stat by level; stats: 1 HP, 3 MP, 4 ATK, 5 DEF, 6 Crit,
 * 11 EXP. frameTable[item] is {icon, 0, 0, 0, 0, chance}: a dropped item's icon, and (by equipment
 * index) a weapon's chance to inflict its effect. projectileTable is SkillTable.equipDrops (a dropped
 * equipment's icon). defaultStats[effect] is {effect, damage a tick} of the status effects 0 burn,
 * 1 ice, 2 reflect, 3 blast.
 */
public final class DataTables {
	public static final short[][][] levelTable = new short[2][12][];
	public static final short[][] frameTable = new short[40][], projectileTable = SkillTable.equipDrops;
	public static final short[][] defaultStats = { { 0, 5 }, { 1, 3 }, { 2, 20 }, { 3, 8 } };

	static {
		// kind 0 soldiers, kind 1 leaders: HP, MP, ATK, DEF, Crit and EXP grow with the level
		short[][] rows = { { 0, 0, 1000, 3000 }, { 0, 0, 500, 1000 }, { 0, 0, 300, 800 }, { 0, 0, 100, 200 }, { 0, 0, 0, 500 }, { 0, 0, 300, 1000 } };
		// The stat index that each row of rows fills; the other six stats of both kinds stay all
		// zero.
		int[] at = { 1, 3, 4, 5, 6, 11 };
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < 12; i++) levelTable[k][i] = new short[4];
			for (int r = 0; r < at.length; r++) {
				// Leaders get twice the soldiers' coefficients, so a leader's HP row is {0, 0,
				// 2000, 6000}.
				for (int c = 0; c < 4; c++) levelTable[k][at[r]][c] = (short) (rows[r][c] * (k + 1));
			}
		}
		// Every item's chance is 20, and itemDrops needs at least 40 rows, one for each frameTable
		// row.
		for (int i = 0; i < frameTable.length; i++) frameTable[i] = new short[] { SkillTable.itemDrops[i][0], 0, 0, 0, 0, 20 };
	}
}

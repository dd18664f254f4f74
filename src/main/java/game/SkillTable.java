package game;

/**
 * The item, equipment, pet and skill tables. An Equipment is (type, index): type 0 reads the equip*
 * rows, type 1 the item* rows, type 2 the pet* rows. Stat rows have 12 values in the order of
 * Equipment.statLabels: HP, Max HP, MP, Max MP, ATK, DEF, Crit, Luck, Skill, ATK, Total DEF, EXP+.
 */
public final class SkillTable {
	/** Equipment: {icon, rarity, minimum level, category (0 weapon, 1 armour, 2 helmet, 3 gloves, 4 ring), price}. */
	public static final short[][] equipInfo = new short[20][];
	/** Equipment: {name, description, value text}. */
	public static final String[][] equipTexts = new String[20][];
	public static final short[][] equipBaseStats = new short[20][];

	/**
	 * Items: {icon, rarity, minimum level, category, price}. Categories: 0 potion, 1 scroll, 2 chest (value
	 * text = chest level 0..4, the next level at the next index), 3 charm, 4 stone (value text = the upgrade
	 * type it serves: 0 ATK, 1 DEF, 2 Crit, 3 Treasure Chest, 4 Lucky).
	 */
	public static final short[][] itemInfo = new short[40][];
	public static final String[][] itemTexts = new String[40][];
	public static final short[][] itemStats = new short[40][];

	/** Pets: {icon, category, minimum level, 0, price, 0, rarity}. */
	public static final short[][] petInfo = { { 10, 0, 1, 0, 3000, 0, 1 }, { 11, 1, 10, 0, 6000, 0, 2 }, { 12, 2, 20, 0, 12000, 0, 3 }, { 13, 3, 30, 0, 20000, 0, 4 } };
	public static final String[][] petTexts = { { "Wolf", "Bites the enemies near you.", "1" }, { "Tiger", "Pounces on the strongest enemy.", "2" },
			{ "Crane", "Heals you in battle.", "3" }, { "Dragon", "Breathes fire on every enemy.", "4" } };
	public static final short[][] petStats = { { 0, 200, 0, 50, 20, 5, 1, 1, 0, 0, 0, 0 }, { 0, 400, 0, 80, 45, 10, 2, 1, 0, 0, 0, 0 },
			{ 0, 600, 0, 200, 30, 20, 2, 2, 0, 0, 0, 0 }, { 0, 1000, 0, 300, 90, 30, 4, 3, 0, 0, 0, 0 } };

	/** What a chest of each quality (0..7) may hold: equipment, item and pet indexes. */
	public static final short[][] chestEquips = { { 0, 4 }, { 8, 12 }, { 1, 5 }, { 9, 13, 16 }, { 2, 6, 17 }, { 10, 14, 18 }, { 3, 7, 11 }, { 3, 7, 11, 15, 19 } };
	public static final short[][] chestItems = { { 0, 10 }, { 1, 11 }, { 2, 30 }, { 3, 31 }, { 32, 33 }, { 34, 35 }, { 36, 37 }, { 8, 9, 38, 39 } };
	public static final short[][] chestPets = { {}, {}, {}, { 0 }, { 0 }, { 1 }, { 2 }, { 3 } };

	/** A dropped equipment or item shows its icon (column 0). */
	public static final short[][] equipDrops = equipInfo;
	/**
	 * These are the same array objects as equipInfo and itemInfo, not copies, so a change to one
	 * shows in the other.
	 */
	public static final short[][] itemDrops = itemInfo;

	/** Shop stock by shop mode: item indexes, equipment indexes and the price level (times 10 %). */
	public static final short[][] baseIds = new short[9][];
	public static final short[][] members = new short[9][];
	public static final short[][] levels = new short[9][];

	/**
	 * Skills 0..39 are the hero's, 40..61 the pet's. texts: {name, description template}; the template's
	 * letters Q R U W Z O V take Skill.computeValues' values 0..6.
	 * attributes: {category, 2 = passive, 0, 0, 0, 0, learning cost, 0, 0, base value}.
	 * values: {icon, MP base, 0, DEF base, MP cost base, 0, Crit base or pet learning cost, 0, 0, range base, Luck base}.
	 */
	public static final String[][] texts = new String[62][];
	public static final short[][] attributes = new short[62][];
	public static final short[][] values = new short[62][];

	static {
		String[][] kinds = { { "Sword", "Armour", "Helmet", "Gloves", "Ring" }, { "Iron ", "Steel ", "Jade ", "Dragon " } };
		for (int i = 0; i < 20; i++) {
			// For example, i = 9 gives category 2 (helmet), tier 1 and m = 2, so minimum level 11
			// and price 300 * 2 * 2 = 1200.
			int cat = i / 4, tier = i % 4, m = tier + 1;
			// The icon column and the category column hold the same value.
			equipInfo[i] = new short[] { (short) cat, (short) tier, (short) (tier * 10 + 1), (short) cat, (short) (300 * m * m) };
			equipTexts[i] = new String[] { kinds[1][tier] + kinds[0][cat], "Worn as " + kinds[0][cat].toLowerCase() + ".", "0" };
			short[] s = new short[12];
			switch (cat) {
			// The indexes follow Equipment.statLabels. A tier-3 sword (m = 4) gets ATK 320 and
			// Crit 4.
			case 0: s[4] = (short) (20 * m * m); s[6] = (short) m; break;
			case 1: s[1] = (short) (100 * m); s[5] = (short) (8 * m * m); break;
			case 2: s[3] = (short) (50 * m); s[5] = (short) (4 * m * m); break;
			case 3: s[4] = (short) (8 * m * m); s[6] = (short) (2 * m); break;
			// Rings (category 4) take this branch: Luck m and EXP+ 5m.
			default: s[7] = (short) m; s[11] = (short) (5 * m);
			}
			equipBaseStats[i] = s;
		}
		String[][] itemNames = { { "Potion", "Scroll", "Chest", "Charm" }, { "ATK Stone", "DEF Stone", "Crit Stone", "Treasure Chest Stone", "Lucky Stone" },
				{ "", "A scroll of old tactics.", "A box of level ", "Carry it for luck.", "Inlaid to upgrade equipment." } };
		for (int i = 0; i < 40; i++) {
			// 0-9 HP potions and 10-19 MP potions of rising strength, 20-24 chests of level 0-4, 25-29 scrolls,
			// 30-34 stones, 35-39 charms.
			int cat = i < 20 ? 0 : i < 25 ? 2 : i < 30 ? 1 : i < 35 ? 4 : 3;
			// n counts within the group: i = 13 gives MP potion n = 3, and i = 31 gives stone n =
			// 1.
			int n = i < 20 ? i % 10 : (i - 20) % 5;
			// A potion's value text is what it restores, e.g. n = 3 gives "200". For the other
			// categories it is n, so chest i = 22 has level "2" and stone i = 31 serves DEF.
			String value = cat == 0 ? String.valueOf(50 * (n + 1)) : String.valueOf(n);
			String hpMp = i < 10 ? "HP" : "MP";
			// The icon is 5 + category. Potion rarity is n / 3 (0..3); other rarity is n. Potions
			// cost 20(n+1) and the rest 500(n+1): i = 13 costs 80, i = 33 costs 2000.
			itemInfo[i] = new short[] { (short) (5 + cat), (short) (cat == 0 ? n / 3 : n), 1, (short) cat, (short) (cat == 0 ? 20 * (n + 1) : 500 * (n + 1)) };
			itemTexts[i] = new String[] { cat == 4 ? itemNames[1][n] : (cat == 0 ? hpMp + " " : "") + itemNames[0][cat] + " " + (n + 1),
					cat == 0 ? "Gives back " + value + " " + hpMp + "." : cat == 2 ? itemNames[2][2] + n + "." : itemNames[2][cat], value };
			short[] s = new short[12];
			if (cat == 0) {
				// A potion restores into slot 0 (HP) if i < 10, otherwise slot 2 (MP), by the same
				// 50(n+1) shown in its value text.
				s[i < 10 ? 0 : 2] = (short) (50 * (n + 1));
			} else if (cat == 3) {
				// A charm gives Luck n + 1.
				s[7] = (short) (n + 1);
			}
			itemStats[i] = s;
		}
		// Every shop mode gets the same stock and price level 10, i.e. 100 %.
		for (int mode = 0; mode < 9; mode++) {
			baseIds[mode] = new short[] { 0, 1, 2, 10, 11, 12, 20, 30, 31, 32 };
			members[mode] = new short[] { 0, 1, 4, 5, 8, 9, 12, 13, 16, 17 };
			levels[mode] = new short[] { 10 };
		}
		String[][] templates = { { "Slash", "Damage Q, MP R, range U" }, { "Whirl", "Damage Q, MP R, range U" }, { "Thrust", "Damage Q, MP R, range U" },
				{ "Fury", "Damage Q, MP R, range U" }, { "Guard", "DEF+W" }, { "Fortune", "Luck+Z" }, { "Focus", "Max MP+O" }, { "Insight", "Crit+V%" } };
		for (int i = 0; i < 62; i++) {
			// k picks the template. Hero skills are numbered i / 8 + 1 (i = 13 gives "Fortune 2");
			// pet skills i / 8 - 4 (i = 45 gives "Pet Fortune 1").
			int k = i % 8;
			texts[i] = i < 40 ? new String[] { templates[k][0] + " " + (i / 8 + 1), templates[k][1] }
					: new String[] { "Pet " + templates[k][0] + " " + (i / 8 - 4), "Learned with pet points; makes the pet stronger." };
			// Templates 0..3 are active (1) and cost 1 to learn; 4..7 are passive (2) and cost 2.
			// The base value is 30 + 10k, so k = 5 gives 80.
			attributes[i] = new short[] { (short) k, (short) (k < 4 ? 1 : 2), 0, 0, 0, 0, (short) (k < 4 ? 1 : 2), 0, 0, (short) (30 + 10 * k) };
			// Column 6 is 1 for hero skills and 1 + i % 3 for pet skills, so i = 46 gives 2.
			values[i] = new short[] { (short) (14 + k), 20, 0, 5, 10, 0, (short) (i < 40 ? 1 : 1 + i % 3), 0, 0, 40, 1 };
		}
	}
}

package game;

import java.util.*;

import javax.microedition.lcdui.Graphics;

/**
 * The hero (the files' Player). States (values[3]): 0 idle, 1 walk, 2 attack, 14 revive, 23..30 hurt,
 * 40 dead. Keys: the arrows walk, OK attacks, the number keys of Skill.requiredFlags use the learned skills in
 * places 0..3 of the list.
 */
public class GameUnit extends Actor {
	// ---- combat and control ----
	/** Status effects of hits are on; the hero struck; an enemy closes in; the hardest hit so far. */
	public static boolean canSpecial, hitRegistered, engaged;
	public static int maxDamage;
	/** The hero's kills (breakables), kills in a row; the locked enemy's id. */
	public int killCount, comboCount, lockTarget = -1;
	public Actor companion;
	/** Ticks before the next attack; ticks of protection left. */
	public int cooldown, invincible;
	private int walkTicks;

	public GameUnit() {
		setValues(new short[20]);
		values[6] = -1;
		values[16] = 1;
		// Stats from index 0: level 1, 0, HP 300, Max HP 300, MP 60, Max MP 60, ATK 30, DEF 10,
		// Crit 5.
		short[] base = { 1, 0, 300, 300, 60, 60, 30, 10, 5 };
		System.arraycopy(base, 0, stats, 0, base.length);
		// stats[22..26] hold the id worn in each equipment category; -1 means nothing is worn
		// there.
		for (int i = 22; i <= 26; i++) stats[i] = -1;
	}

	public void applyStateAnim() {
		setAnim(GameConfig.actionTable[values[3]][0]);
	}

	public boolean canAct() {
		// States 23 and up (hurt and dead) cannot act.
		return isAlive() && values[3] < 23;
	}

	public boolean acceptsHitFrom(Actor a) {
		return invincible == 0 && GameConfig.reviveTimer == 0;
	}

	/** Hit for damage less defence, at least 1; no HP left is death. */
	public boolean applyHit(Actor source, int damage) {
		// A dead hero takes no further hits.
		if (!acceptsHitFrom(source) || values[3] == 40) return false;
		int hp = stats[2];
		// At least 1 HP is lost: damage 12 against DEF 10 costs 2, and damage 5 still costs 1.
		takeDamage(-Math.max(1, damage - stats[7]));
		// This counts the HP actually lost, for the result screen.
		damageTaken += hp - stats[2];
		hitRegistered = true;
		if (stats[2] <= 0) setState((short) 40);
		return true;
	}

	public void setInvincible(int ms) {
		// The division rounds down, so an ms value below CGame.fps gives no protection.
		invincible = ms / CGame.fps;
	}

	public void addMoney(int n) {
		CGame.money += n;
	}

	/** A full experience bar is a level-up. */
	public void addExperience(int n) {
		exp += n;
		// The loop can give several levels from one gain. Each upgrade raises expMax first: at
		// level 1, a gain of 250 gives level 2 with 150 of 200 left.
		while (exp >= expMax) {
			exp -= expMax;
			upgrade((short) 1);
		}
	}

	/** One tick: protection, the revive, keys, walking, the attack and the skills. */
	public boolean update() {
		if (invincible > 0) invincible--;
		if (GameConfig.reviveTimer > 0) GameConfig.reviveTimer--;
		if (cooldown > 0) cooldown--;
		if (comboCount > maxCombo) maxCombo = comboCount;
		if (GameConfig.reviving) {
			// the revive bought in the shop: back on the field
			GameConfig.reviving = GameConfig.actionLocked = false;
			clearFlag(8192);
			setFlag(24);
		}
		short s = values[3];
		// The dead hero does nothing here.
		if (s == 40) return false;
		// Attack, revive and hurt play out without keys, and return to idle once the animation
		// finishes.
		if (s >= 23 || s == 14 || s == 2) {
			walkTicks = 0;
			if (s == 2 && hasTarget() && canUseSpecial()) strike(getAttackBox(), stats[6]);
			if (isFinished()) setState((short) 0);
			return false;
		}
		if (!GameConfig.actionLocked) {
			// OK starts an attack; its 6-tick cooldown also holds off the skills.
			if (KeyInput.isPressed(0x40000) && cooldown == 0) {
				cooldown = 6;
				walkTicks = 0;
				setState((short) 2);
				return false;
			}
			for (int i = 0; i < 4; i++) {
				// i indexes both Skill.requiredFlags and skills, so only the first four skills
				// have keys. A skill needs a level above 0 and no cooldown.
				if (!KeyInput.isPressed(Skill.requiredFlags[i]) || skills[i].getLevel() <= 0 || cooldown != 0) continue;
				// a skill's values: its damage, its MP cost and its range
				short[] v = skills[i].computeValues(skills[i].getLevel(), false, false);
				// Without enough MP (stats[4]) the skill is passed over and the next one is tried.
				if (stats[4] >= v[1]) {
					stats[4] -= v[1];
					// The box reaches v[2] to either side of the hero and 40 above it: range 30 at
					// (100, 200) gives {70, 160, 130, 200}.
					strike(new short[] { (short) (values[8] - v[2]), (short) (values[9] - 40), (short) (values[8] + v[2]), values[9] }, v[0]);
					cooldown = skills[i].getDelay() / CGame.fps;
					return false;
				}
			}
			// These are the left, right, up and down bits, so moveDir is 0 left, 1 right, 2 up, 3
			// down.
			int[] keys = { 4, 8, 1, 2 };
			// When several keys are held, the last one wins; each press keeps the walk going for 8
			// ticks.
			for (int d = 0; d < 4; d++) {
				if (KeyInput.isPressed(keys[d])) {
					moveDir = (short) d;
					walkTicks = 8;
				}
			}
		}
		if (walkTicks > 0) {
			walkTicks--;
			if (s != 1) setState((short) 1);
			animateDir(moveDir, 3, 2);
		} else if (s == 1) {
			setState((short) 0);
		}
		return false;
	}

	/** Hits for damage every hittable unit the box meets: the attack box on an attack frame (once a frame), a skill's reach. */
	private void strike(short[] box, int damage) {
		for (int i = 0; i < CGame.activeActorCount; i++) {
			Actor a = CGame.actors[CGame.activeActorIndices[i]];
			if (a == null || a.hasFlag(8192) || !a.canAct() || !isTargetable(a) || !GameMath.overlaps(box, a.getCollisionGroup())
					|| Math.abs(a.values[9] - values[9]) >= CGame.map.getRowHeight()) continue;
			a.facing = getFacing(a.values[8], values[8]);
			if (a instanceof Enemy) a.setState((short) (getFacing() + 13));
			a.applyHit(this, damage);
		}
	}

	public void render(Graphics g, int x, int y) {
		// The hero blinks while protected: it is drawn on even frames only.
		if (invincible == 0 || elapsedFrames % 2 == 0) super.render(g, x, y);
	}

	// ---- what the in-game menu (ShopScreen) reads and changes ----
	/** The level the Buy Level item may not pass unless Max Level is bought; the best combo so far. */
	public static short levelCap = 60;
	public static int maxCombo;
	/** The reinforcement (pet skills, menu frame 5), none until one is given; its 22 skills opened. */
	public GameUnit pet;
	public boolean[] skillOpened = new boolean[22];
	/** The same arrays under the names the menu uses: the reinforcement's values, the hero's values, levels[0] the level; owned skills. */
	public short[] petValues = stats, gameValues = stats, levels = stats;
	/**
	 * This is the same array as skillOpened.
	 */
	public boolean[] owned = skillOpened;
	/** Experience for the next level; damage taken and ticks in the current battle (the result screen); exchange stones. */
	public int expMax = 100, damageTaken, elapsedFrames, stones;

	public void openSkill(int i) {
		skillOpened[i] = true;
	}

	public void closeSkill(int i) {
		skillOpened[i] = false;
	}

	/** Raises the level (stats[0]) by n, and with it the experience the next level takes; a level gives a skill point (stats[11]). */
	public void upgrade(short n) {
		stats[0] += n;
		stats[11] += n;
		refreshStats((byte) 1);
		// the feat of Zhang Jiao (the seventh hero) at level 60
		if (CGame.selectedCharacter == 7 && stats[0] >= 60) Achievements.checkProgress((byte) 8, stats[0]);
	}

	/** Leaving a stage: the battle's shared flags go. */
	public static void reset() {
		canSpecial = hitRegistered = engaged = false;
	}

	public static void resetAll() {
		reset();
	}

	public void addGold(int n) {
		addMoney(n);
	}

	public void setAction(short s) {
		setState(s);
	}

	public void updateStats() {
		refreshStats((byte) 1);
	}

	// ---- inventory, skills and saved progress ----
	/** Items (type 1) and equipment (type 0), keyed by String.valueOf(id); an item's count is its attributes[2]. */
	public Hashtable items = new Hashtable();
	public Hashtable equipment = new Hashtable();
	public short[] skillIds = { 0, 1, 2, 3, 4, 5, 6, 7 };
	public Skill[] skills = { new Skill(0), new Skill(1), new Skill(2), new Skill(3), new Skill(4), new Skill(5), new Skill(6), new Skill(7) };
	public int exp, stage, actorListIndex;
	public short[] questFlags = new short[0], questSteps = new short[0], questCounts = new short[0];
	public Hashtable actorLists = new Hashtable();
	public ActorList currentActorList;
	public short[][] entries = new short[0][];
	/** Achievements.checkProgress's running totals, by type (0: play time). */
	public int[] progress = new int[10];
	public boolean[] achievementShown = new boolean[24];
	public static int globalCounter, globalTotal;
	/** Bonuses from achievements and skills, by equipment stat index (Equipment.stats). */
	public static short[] bonuses = new short[12];
	/** What worn equipment and the bonuses add now, by equipment stat index. */
	public short[] equipBonus = new short[12];
	/** Percent more of a stat (by equipment stat index) that HudRenderer's compare figures in; none is given yet. */
	public static short[] bonusPercent = new short[12];
	/** The stats index each equipment stat adds to: Max HP, Max MP, ATK, DEF, Crit, Luck. */
	private static final byte[] STAT_SLOTS = { -1, 3, -1, 5, 6, 7, 8, 32, -1, -1, -1, -1 };

	public static final String[] equipMessages = { "Equipped!", "Your level is too low!" };
	public static final String[] useMessages = { "Used!", "It can't be used!" };

	/** Adds to the held stack of the same id (its count is attributes[2]); the flag changes nothing here. */
	public void addItem(Equipment item, boolean flag) {
		add(items, item, 1);
	}

	public void addItem(Equipment item, int count, boolean flag) {
		add(items, item, count);
	}

	public void addEquipment(Equipment e, boolean flag) {
		add(equipment, e, 1);
	}

	private static void add(Hashtable table, Equipment e, int count) {
		Equipment held = (Equipment) table.get(String.valueOf(e.getId()));
		if (held == null) {
			held = e;
			// The first object of an id becomes the stack itself: it is stored and its count
			// starts from 0.
			held.attributes[2] = 0;
			table.put(String.valueOf(e.getId()), held);
		}
		held.attributes[2] += count;
	}

	/** Takes count of the item with this id; false when it is not held or worn. */
	public boolean removeItem(int id, int count) {
		return take(items, id, count);
	}

	public boolean removeItem(Equipment item, int count) {
		return take(items, item.getId(), count);
	}

	public boolean removeEquipment(Equipment e, int count) {
		return take(equipment, e.getId(), count);
	}

	private static boolean take(Hashtable table, int id, int count) {
		Equipment held = (Equipment) table.get(String.valueOf(id));
		// A worn piece (attributes[6] == 1) cannot be taken.
		if (held == null || held.attributes[6] == 1) {
			return false;
		}
		// A count that falls to 0 or below removes the entry.
		if ((held.attributes[2] -= count) <= 0) {
			table.remove(String.valueOf(id));
		}
		return true;
	}

	public int getItemCount(Equipment item) {
		Equipment held = (Equipment) items.get(String.valueOf(item.getId()));
		return held == null ? 0 : held.attributes[2];
	}

	/** What is worn in e's category: stats[22 + category] is its id. */
	private Equipment wornLike(Equipment e) {
		return (Equipment) equipment.get(String.valueOf(stats[22 + e.getCategory()]));
	}

	/** The stats of what is worn in e's category (all 0 when nothing is). */
	public short[] getEquippedStats(Equipment e) {
		// When nothing is worn this is a fresh zero array, so callers can compare without a null
		// check.
		return wornLike(e) == null ? new short[12] : wornLike(e).getStats();
	}

	/** Wears e in place of what is worn in its category; an index of equipMessages. */
	public int equipItem(Equipment e) {
		// When the level is below the item's requirement, nothing changes.
		if (stats[0] < e.getAttribute(2)) {
			return 1;
		}
		if (wornLike(e) != null) {
			// The old piece is only unmarked; it stays in equipment.
			wornLike(e).attributes[6] = 0;
		}
		e.attributes[6] = 1;
		stats[22 + e.getCategory()] = e.getId();
		// refreshStats adds only the change in what worn equipment gives, so a swap costs and
		// gives just the difference.
		refreshStats((byte) 1);
		return 0;
	}

	/** A potion gives back the HP and MP of its stats[0] and stats[2], up to the maxima; an index of useMessages. */
	public int useItem(Equipment item) {
		short[] s = item.getStats();
		// Only type 1 items with HP or MP to give can be used; any other item stays held.
		if (item.getType() != 1 || s[0] + s[2] == 0) {
			return 1;
		}
		// HP is capped at Max HP (stats[3]) and MP at Max MP (stats[5]).
		stats[2] = (short) Math.min(stats[3], stats[2] + s[0]);
		stats[4] = (short) Math.min(stats[5], stats[4] + s[2]);
		removeItem(item, 1);
		return 0;
	}

	/** Drops the items whose count has run out. */
	public void updateInventory() {
		// The ids are gathered first, so the table is not changed while it is being enumerated.
		Vector spent = new Vector();
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			Equipment held = (Equipment) e.nextElement();
			if (held.attributes[2] <= 0) {
				spent.addElement(String.valueOf(held.getId()));
			}
		}
		for (int i = 0; i < spent.size(); i++) {
			items.remove(spent.elementAt(i));
		}
	}

	/**
	 * Brings into stats what worn equipment (attributes[6] == 1) and the bonuses add, by the change
	 * since the last call, and sets the experience the level takes. Mode 0 takes what they add now as
	 * already in stats (a unit read from a save).
	 */
	public void refreshStats(byte mode) {
		short[] sum = new short[12];
		for (Enumeration e = equipment.elements(); e.hasMoreElements();) {
			Equipment worn = (Equipment) e.nextElement();
			// Only worn pieces add.
			for (int i = 0; worn.attributes[6] == 1 && i < 12; i++) {
				sum[i] += worn.getStats()[i];
			}
		}
		for (int i = 0; i < 12; i++) {
			sum[i] += bonuses[i];
			if (mode != 0 && STAT_SLOTS[i] >= 0) {
				// Only the change since the last call goes in: swapping ATK +5 for ATK +8 adds 3,
				// so nothing is counted twice. Slots marked -1 add to no stat.
				stats[STAT_SLOTS[i]] += sum[i] - equipBonus[i];
			}
		}
		// Mode 0 still records the sum, so the next call adds only later changes.
		equipBonus = sum;
		// Level 5 takes 500 experience.
		expMax = 100 * stats[0];
	}

}

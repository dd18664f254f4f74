package game;

import java.util.*;

import javax.microedition.lcdui.Graphics;

/**
 * The hero (the files' Player). States (values[3]): 0 idle, 1 walk, 2 attack, 14 revive, 23..30 hurt,
 * 40 dead. Keys: the arrows walk, OK attacks.
 */
public class GameUnit extends Actor {
	// ---- combat and control (stage helper) ----
	/** Status effects of hits are on; the hero struck; an enemy closes in; the hardest hit so far. */
	public static boolean canSpecial, hitRegistered, engaged;
	public static int maxDamage;
	/** Hero's action by state: 0 idle, 1 walk, 2 attack, 14 revive, 23..30 hurt, 40 dead. */
	private static final short[] ACTIONS = new short[41];
	public int killCount, counter, comboCount, lockTarget = -1;
	public Actor companion;
	/** Ticks before the next attack; ticks of protection left. */
	public int cooldown, invincible;
	private int walkTicks;

	static {
		ACTIONS[1] = 2;
		ACTIONS[2] = 5;
		ACTIONS[14] = 49;
		for (int i = 23; i <= 30; i++) ACTIONS[i] = (short) (i < 25 ? 24 : 26);
		ACTIONS[40] = 28;
	}

	public GameUnit() {
		values = new short[20];
		values[6] = -1;
		values[16] = 1;
		level = 1;
		short[] base = { 0, 0, 300, 300, 60, 60, 30, 10, 5 };
		System.arraycopy(base, 0, stats, 0, base.length);
		for (int i = 22; i <= 26; i++) stats[i] = -1;
	}

	public void applyStateAnim() {
		setAnim(ACTIONS[values[3]]);
	}

	public boolean canAct() {
		return isAlive() && values[3] < 23;
	}

	public boolean acceptsHitFrom(Actor a) {
		return invincible == 0 && GameConfig.reviveTimer == 0;
	}

	/** Hit for damage less defence, at least 1; no HP left is death. */
	public boolean applyHit(Actor source, int damage) {
		if (!acceptsHitFrom(source) || values[3] == 40) return false;
		takeDamage(-Math.max(1, damage - stats[7]));
		hitRegistered = true;
		if (stats[2] <= 0) setState((short) 40);
		return true;
	}

	public void setInvincible(int ms) {
		invincible = ms / CGame.fps;
	}

	public void addMoney(int n) {
		CGame.money += n;
	}

	public void addExperience(int n) {
		exp += n;
	}

	/** One tick: protection, the revive, keys, walking, the attack and pickups. */
	public boolean update() {
		counter++;
		if (invincible > 0) invincible--;
		if (GameConfig.reviveTimer > 0) GameConfig.reviveTimer--;
		if (cooldown > 0) cooldown--;
		if (GameConfig.reviving) {
			// the revive bought in the shop: back on the field
			GameConfig.reviving = GameConfig.actionLocked = false;
			clearFlag(8192);
			setFlag(24);
		}
		short s = values[3];
		if (s == 40) return false;
		if (s >= 23 || s == 14 || s == 2) {
			if (s == 2) strike();
			if (isFinished()) setState((short) 0);
			return false;
		}
		if (!GameConfig.actionLocked) {
			if (KeyInput.isPressed(0x40000) && cooldown == 0) {
				cooldown = 6;
				walkTicks = 0;
				setState((short) 2);
				return false;
			}
			int[] keys = { 4, 8, 1, 2 };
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

	/** On an attack frame, hits every hittable unit the attack box meets, once a frame. */
	private void strike() {
		if (!hasTarget() || !canUseSpecial()) return;
		short[] box = getAttackBox();
		for (int i = 0; i < CGame.activeActorCount; i++) {
			Actor a = CGame.actors[CGame.activeActorIndices[i]];
			if (a == null || a.hasFlag(8192) || !a.canAct() || !canHit(a) || !GameMath.overlaps(box, a.getHitBox())
					|| Math.abs(a.values[9] - values[9]) >= CGame.map.getRowHeight()) continue;
			a.facing = getFacing(a.values[8], values[8]);
			if (a instanceof Enemy) a.setState((short) (getFacing() + 13));
			a.applyHit(this, stats[6]);
		}
	}

	public void render(Graphics g, int x, int y) {
		if (invincible == 0 || counter % 2 == 0) super.render(g, x, y);
	}

	// ---- inventory, skills and saved progress (menu-data helper) ----
	/** Items (type 1) and equipment (type 0), keyed by String.valueOf(id); an item's count is its attributes[2]. */
	public Hashtable items = new Hashtable();
	public Hashtable equipment = new Hashtable();
	public short[] skillIds = { 0, 1, 2, 3, 4, 5, 6, 7 };
	public Skill[] skills = { new Skill(0), new Skill(1), new Skill(2), new Skill(3), new Skill(4), new Skill(5), new Skill(6), new Skill(7) };
	public int level, exp, stage, actorListIndex;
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
	/** The stats index each equipment stat adds to: Max HP, Max MP, ATK, DEF, Crit, Luck. */
	private static final byte[] STAT_SLOTS = { -1, 3, -1, 5, 6, 7, 8, 32, -1, -1, -1, -1 };

	/** Adds one of item; the flag is the callers' and changes nothing here. */
	public void addItem(Equipment item, boolean flag) {
		addItem(item, 1, flag);
	}

	public void addItem(Equipment item, int count, boolean flag) {
		Equipment held = (Equipment) items.get(String.valueOf(item.getId()));
		if (held == null) {
			held = item;
			held.attributes[2] = 0;
			items.put(String.valueOf(item.getId()), held);
		}
		held.attributes[2] += count;
	}

	/** Takes count of the item with this id; false when it is not held or worn. */
	public boolean removeItem(int id, int count) {
		Equipment held = (Equipment) items.get(String.valueOf(id));
		if (held == null || held.attributes[6] == 1) {
			return false;
		}
		if ((held.attributes[2] -= count) <= 0) {
			items.remove(String.valueOf(id));
		}
		return true;
	}

	public int getItemCount(Equipment item) {
		Equipment held = (Equipment) items.get(String.valueOf(item.getId()));
		return held == null ? 0 : held.attributes[2];
	}

	/** Drops the items whose count has run out. */
	public void updateInventory() {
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
	 * since the last call. Mode 0 takes what they add now as already in stats (a unit read from a save).
	 */
	public void refreshStats(byte mode) {
		short[] sum = new short[12];
		for (Enumeration e = equipment.elements(); e.hasMoreElements();) {
			Equipment worn = (Equipment) e.nextElement();
			for (int i = 0; worn.attributes[6] == 1 && i < 12; i++) {
				sum[i] += worn.getStats()[i];
			}
		}
		for (int i = 0; i < 12; i++) {
			sum[i] += bonuses[i];
			if (mode != 0 && STAT_SLOTS[i] >= 0) {
				stats[STAT_SLOTS[i]] += sum[i] - equipBonus[i];
			}
		}
		equipBonus = sum;
	}

}

/*
 * Tracks one hero skill's level, unlock state and spent points, and derives its numbers and text
 * from the static SkillTable rows chosen by skillId. computeValues picks a formula by the skill's
 * position in the hero's skillIds and, when asked, writes the result into GameUnit.bonuses. learn,
 * upgrade and unlearnAll change the level, move points in players[0].stats[11], rerun that
 * computation with effects and refresh stats. formatDescription and describe build the text that
 * getDescription returns, and upgrade returns an index into messages.
 */
package game;

public final class Skill {
	public static final String[] messages = new String[] { "Succeed!", "Lack of skill points!", "Highest level!", "Don't have this skill." };
	private int skillId;
	public int level;
	private boolean opened;
	/**
	 * Points spent through upgrade, which unlearnAll hands back.
	 */
	private int refund;
	private int maxLevel;
	private int delay;
	private int bonus;
	public static final int[] requiredFlags = new int[] { 32, 128, 2048, 8192 };

	public Skill(int id) {
		this(id, 5);
	}

	/**
	 * Starts at level 0 and not opened, with a delay of 250 and no refund or bonus. The
	 * one-argument form uses a maximum level of 5.
	 */
	public Skill(int id, int maxLvl) {
		this.skillId = id;
		this.level = 0;
		this.opened = false;
		this.refund = 0;
		this.maxLevel = maxLvl;
		this.delay = 250;
		this.bonus = 0;
	}

	// Replaces the placeholder letters in the description template with the computed values.
	private String formatDescription(int lvl) {
		// Only the first occurrence of each letter is replaced, in the order Q, R, U, W, Z, O, V,
		// and a matching capital inside an ordinary word counts too. For example, "Damage +Q" with
		// vals[0] = 35 becomes "Damage +35".
		short[] vals = this.computeValues(lvl, true, false);
		String template = SkillTable.texts[this.skillId][1];
		int quest = SkillTable.texts[this.skillId][1].indexOf("Q");
		String output;
		if (quest != -1) {
			output = SkillTable.texts[this.skillId][1].substring(0, quest) + String.valueOf(vals[0]) + SkillTable.texts[this.skillId][1].substring(quest + 1, SkillTable.texts[this.skillId][1].length());
		} else {
			output = template;
		}

		int post = output.indexOf("R");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[1]) + output.substring(post + 1, output.length());
		}

		post = output.indexOf("U");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[2]) + output.substring(post + 1, output.length());
		}

		post = output.indexOf("W");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[3]) + output.substring(post + 1, output.length());
		}

		post = output.indexOf("Z");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[4]) + output.substring(post + 1, output.length());
		}

		post = output.indexOf("O");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[5]) + output.substring(post + 1, output.length());
		}

		post = output.indexOf("V");
		if (post != -1) {
			output = output.substring(0, post) + String.valueOf(vals[6]) + output.substring(post + 1, output.length());
		}

		return output;
	}

	/**
	 * With isNext the text describes level + 1. Otherwise it describes the current level, or level
	 * 1 while the skill is still at 0. For isNext, any level that is a multiple of 10, 0 included,
	 * gives the highest-level text.
	 */
	private String describe(boolean isNext) {
		String output;
		if (isNext && this.level % 10 == 0) {
			output = "It is the highest level!";
		} else {
			StringBuffer builder = new StringBuffer();
			// The prefix appears when the level is above 0, or while the table cost is positive.
			if (this.getNextCost() > 0) {
				builder.append(isNext ? "Next Level," : "Current Level,");
			}

			builder.append(isNext ? this.formatDescription(this.level + 1) : (this.level == 0 ? this.formatDescription(1) : this.formatDescription(this.level)));
			output = builder.toString();
		}

		return output;
	}

	public final int getSkillId() {
		return this.skillId;
	}

	public final String getName() {
		return SkillTable.texts[this.skillId][0];
	}

	public final short getIcon() {
		return SkillTable.values[this.skillId][0];
	}

	public final short getCurrentValue() {
		return this.computeValues(this.level, true, false)[0];
	}

	/**
	 * Subtracts level - 1 from skillId, so id 12 at level 3 becomes id 10. The skill then returns
	 * to level 0, closed, and the hero's stats are refreshed.
	 */
	public final void close() {
		if (!this.opened) {
			System.out.println("This skill hasn't opened, don't close!");
		} else {
			this.skillId -= this.level - 1;
			this.level = 0;
			this.opened = false;
			CGame.hero.refreshStats((byte) 2);
		}

	}

	public final void setMaxLevel(int value) {
		this.maxLevel = value;
	}

	public final void setOpened(boolean value) {
		this.opened = value;
	}

	public final boolean isOpened() {
		return this.opened;
	}

	public final short[] getValues() {
		return SkillTable.values[this.skillId];
	}

	/**
	 * With forceRefresh true the early return is skipped, so a level of 0 or below still runs the
	 * formula. If skillId is not in the hero's list, key stays 0 and the first formula applies.
	 * Keys 0 to 3 fill slots 0 to 2, keys 4 to 7 fill one of slots 3 to 6, and any other key
	 * leaves all seven at 0.
	 */
	public final short[] computeValues(int lvl, boolean forceRefresh, boolean applyEffects) {
		short[] results = new short[7];
		if (!forceRefresh && lvl <= 0) {
			return results;
		} else {
			// Position of this skill in the hero's skill list selects the formula.
			int key = 0;

			for (int i = 0; i < CGame.hero.skillIds.length; ++i) {
				if (CGame.hero.skillIds[i] == this.skillId) {
					key = i;
					break;
				}
			}

			switch (key) {
			case 0:
				// Key 0 at level 3 gives attribute 9 plus 30, and values 4 and 9 each plus 4. The
				// sums are cut to short.
				results[0] = (short) (SkillTable.attributes[this.skillId][9] + (lvl - 1) * 15);
				results[1] = (short) (SkillTable.values[this.skillId][4] + (lvl - 1) * 2);
				results[2] = (short) (SkillTable.values[this.skillId][9] + (lvl - 1) * 2);
				break;
			case 1:
				results[0] = (short) (SkillTable.attributes[this.skillId][9] + (lvl - 1) * 2);
				results[1] = (short) (SkillTable.values[this.skillId][4] + (lvl - 1));
				results[2] = (short) (SkillTable.values[this.skillId][9] + (lvl - 1));
				break;
			case 2:
				results[0] = (short) (SkillTable.attributes[this.skillId][9] + (lvl - 1) * 20);
				results[1] = (short) (SkillTable.values[this.skillId][4] + (lvl - 1));
				results[2] = (short) (SkillTable.values[this.skillId][9] + (lvl - 1));
				break;
			case 3:
				results[0] = (short) (SkillTable.attributes[this.skillId][9] + (lvl - 1) * 40);
				results[1] = (short) (SkillTable.values[this.skillId][4] + (lvl - 1) * 40);
				results[2] = (short) (SkillTable.values[this.skillId][9] + (lvl - 1) * 40);
				break;
			case 4:
				// At level 1 or below only the table value is used, and level 3 adds 40. With
				// applyEffects, keys 4 to 7 write into bonus slots 5, 7, 3 and 6.
				results[3] = (short) ((lvl > 1 ? (lvl - 1) * 20 : 0) + SkillTable.values[this.skillId][3]);
				if (applyEffects) {
					GameUnit.bonuses[5] = results[3];
				}
				break;
			case 5:
				results[4] = (short) (SkillTable.values[this.skillId][10] + (lvl > 1 ? (lvl - 1) * 2 : 0));
				if (applyEffects) {
					GameUnit.bonuses[7] = results[4];
				}
				break;
			case 6:
				results[5] = (short) ((lvl > 1 ? (lvl - 1) * 30 : 0) + SkillTable.values[this.skillId][1]);
				if (applyEffects) {
					GameUnit.bonuses[3] = results[5];
				}
				break;
			case 7:
				results[6] = (short) ((lvl > 1 ? lvl - 1 : 0) + SkillTable.values[this.skillId][6]);
				if (applyEffects) {
					GameUnit.bonuses[6] = results[6];
				}
			}

			return results;
		}
	}

	public final int getLevel() {
		return this.level;
	}

	/**
	 * Gives the current description, followed by "&" and the next-level text only once the skill
	 * is opened.
	 */
	public final String getDescription() {
		StringBuffer builder = new StringBuffer();
		builder.append(this.describe(false));
		if (this.opened) {
			builder.append("&");
			builder.append(this.describe(true));
		}

		return builder.toString();
	}

	/**
	 * Raises the level by one without spending points or updating values. It works only once until
	 * the skill is closed.
	 */
	public final void levelUp() {
		if (this.opened) {
			System.out.println("This skill has been used already, can't reuse!");
		} else {
			++this.level;
			this.opened = true;
		}
	}

	public final void setRefund(int value) {
		this.refund = value;
	}

	public final boolean isPassive() {
		return SkillTable.attributes[this.skillId][1] == 2;
	}

	public final int getMaxLevel() {
		return this.maxLevel;
	}

	public final void setSkillId(int value) {
		this.skillId = value;
	}

	/**
	 * Pays getCost from the points in players[0].stats[11]: the table cost at level 0, and 1 after
	 * that. These points are not added to refund, so unlearnAll does not return them.
	 */
	public final boolean learn() {
		boolean ok = false;
		if (CGame.players[0].stats[11] >= this.getCost()) {
			CGame.players[0].stats[11] -= this.getCost();
			++this.level;
			this.opened = true;
			this.computeValues(this.level, true, true);
			CGame.players[0].refreshStats((byte) 2);
			ok = true;
		}

		return ok;
	}

	public final int getRefund() {
		return this.refund;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final boolean unlearnAll() {
		boolean ok = false;
		// Resets a skill above level 1 to level 1 rather than 0 and gives back every point
		// recorded in refund; one never learned stays at 0.
		if (this.level > 1) {
			CGame.players[0].stats[11] += this.refund;
			this.refund = 0;
			this.level = 1;
			// Recomputing with effects at level 1 puts the bonus slot back to its level-1 value.
			this.computeValues(this.level, true, true);
			CGame.hero.refreshStats((byte) 2);
			ok = true;
		}

		return ok;
	}

	public final int getDelay() {
		return this.delay;
	}

	public final void setDelay(int value) {
		this.delay = value;
	}

	public final int getBonus() {
		return this.bonus;
	}

	public final void setBonus(int value) {
		this.bonus = value;
		if (this.bonus < 0) {
			this.bonus = 0;
		}

	}

	/**
	 * getCost and getNextCost give the same result: the table cost at level 0, and 1 at any higher
	 * level.
	 */
	public final int getCost() {
		return this.level > 0 ? 1 : SkillTable.attributes[this.skillId][6];
	}

	public final int getNextCost() {
		return this.level > 0 ? 1 : SkillTable.attributes[this.skillId][6];
	}

	public final int getCategory() {
		return SkillTable.attributes[this.skillId][0];
	}

	// Returns an index into messages.
	public final int upgrade() {
		int state;
		// Checks in this order: 3 when the cost is 0 or less (possible only at level 0), 2 at
		// level 10 or above regardless of maxLevel, 1 when points fall short, and otherwise 0
		// after paying.
		if (this.getNextCost() <= 0) {
			state = 3;
		} else {
			if (this.level < 10) {
				if (CGame.players[0].stats[11] < this.getNextCost()) {
					state = 1;
				} else {
					// For example, at level 0 with a table cost of 3 and 5 points, the skill pays
					// 3, refund becomes 3, the level becomes 1 and 2 points remain. Later steps
					// cost 1 each.
					CGame.players[0].stats[11] -= this.getNextCost();
					this.refund += this.getNextCost();
					++this.level;
					this.computeValues(this.level, true, true);
					CGame.players[0].refreshStats((byte) 2);
					state = 0;
				}
			} else {
				state = 2;
			}
		}

		return state;
	}
}

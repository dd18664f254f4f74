/*
 * Drives one computer-controlled opponent through a per-tick state machine keyed on values[3].
 * init turns spawn data and a per-level polynomial into combat attributes, then either loads a
 * scripted path or jumps straight into the AI. While attrs[37] is 0, update moves the enemy along
 * that path. Otherwise it fills actionCode from range boxes, chance rolls and cooldown counters,
 * and the current state's handler turns that code into a new state. applyHit lowers health through
 * takeDamage and can start hit, freeze or explosion effects; those effects share hitTimer and
 * drain health in update. States 12 and 26 repeatedly call finishBattle, which pays experience,
 * spawns drops and marks the battle ended.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Fields read here: values[3] is the state number and values[8]/values[9] the position. values[15]
 * is the direction passed to animateDir, and values[16] is the facing that flips the sprite when
 * it is 0. init copies most tuning from values into attrs.
 */
public final class Enemy extends Actor {

	/**
	 * Indexed by state number (values[3]). applyStateAnim reads element [0] of a row, so states
	 * 11 and 21, whose rows are empty, must never reach it. Negative entries are passed to setAnim
	 * unchanged.
	 */
	private static short[][] stateAnims = {
		{ 30 },
		{ 0 },
		{ 1 },
		{ 2 },
		{ 5 },
		{ 6 },
		{ 7 },
		{ 9 },
		{ 10 },
		{ 31 },
		{ -9 }, //10
		new short[0],
		{ 28 },
		{ 24 },
		{ 25 },
		{ 26 },
		{ 27 },
		{ -16 },
		{ -16 },
		{ -17 },
		{ -18 }, //20
		new short[0],
		{ 20 },
		{ 19 },
		{ 11 },
		{ 32 },
		{ 32 },
		{ 32 },
		{ 12 },
		{ 13 },
		{ 14 }, //30
		{ 15 },
		{ 30 }
	};
	/**
	 * All three overlays are built with sheet index 66. applyHit restarts them with 71, 70 and 69
	 * before render draws them, and render draws each one only while its boolean (hitAnimating,
	 * exploding, frozen) is set.
	 */
	private EffectAnim hitAnim = new EffectAnim(CGame.spriteSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
	private EffectAnim explosionAnim = new EffectAnim(CGame.spriteSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
	private EffectAnim frozenAnim = new EffectAnim(CGame.spriteSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
	/**
	 * hitTimer is one counter shared by the hit, explosion and freeze effects; when more than one
	 * is active, each decrements the same value in the same tick. actionCode is recomputed every
	 * AI tick: 0 idles, 1–8 and 9–16 are per-direction moves, and 17, 18, 19 and 28 pick attack
	 * states.
	 */
	private int hitTimer, actionCode;
	/**
	 * Set from stats[1] as an int before the short cast, and used by takeDamage as the upper clamp
	 * for health.
	 */
	private int maxHealth;
	/**
	 * Twelve values from the level polynomial in init: [1] is hit points, [3] to [6] feed attrs[4]
	 * to attrs[8], and [11] is the experience paid in finishBattle.
	 */
	private short[] stats = new short[12];
	private int health;
	/**
	 * Ticks since the last applyHit. When more than 5 ticks pass between hits, applyHit first
	 * restores attrs[15] from attrs[14].
	 */
	private int chaseTicks;
	/**
	 * Set when the new moveDir is the reverse of values[15]. startAttack and state 3 then drop
	 * straight back to state 1.
	 */
	private boolean oppositeDir;
	/**
	 * Direction cached during the first ticks of a charge (while chargeCooldown is above 10), so
	 * the charge keeps its heading afterwards. The initial -1 matches no case, which leaves
	 * actionCode at 0.
	 */
	private int lastFacing = -1;
	/**
	 * 0..2, added to 4 to choose state 4, 5 or 6. setState clears it when leaving state 1, but
	 * only after the argument 4 + variant has already been evaluated.
	 */
	private int variant;
	/**
	 * Resting y. It follows values[9] every tick while no knockback is active; knockback lands
	 * back on it, and drops are placed 3 pixels below it.
	 */
	public short groundY;
	/**
	 * Counted down once per render call, so the health bar stays on screen for that many drawn
	 * frames.
	 */
	private int healthBarTimer;
	public boolean frozen;
	/**
	 * Chooses the digit sprite base: 51 when set, 41 otherwise.
	 */
	boolean highlight;
	private boolean exploding;
	private boolean attacked;
	/**
	 * State 27 must see its animation finish twice: the first finish only sets this, and the
	 * second moves to state 22 and clears it.
	 */
	private boolean blinkToggle;
	/**
	 * Health lost each time an active effect's hitTimer lands on a multiple of fps/2.
	 */
	private int damagePerTick;
	
	/**
	 * knockback is added to y on every even knockTicks, and knockbackDecay is then added to
	 * knockback. With knockback -6 and decay 2, y moves by -6, -4, -2, 0, +2 ... until it reaches
	 * groundY again.
	 */
	private short knockback, knockbackDecay;
	private boolean knockedBack;
	public boolean scripted;
	/**
	 * knockTicks starts at 0 on each new knockback, so the first tick already moves. stageCount
	 * counts completed replays of the whole path against the limit in attrs[36].
	 */
	private int knockTicks, stageCount;
	/**
	 * Created in init only when attrs[49] is 1; render draws it under the same test.
	 */
	private EffectAnim auraAnim;
	private EffectAnim spawnAnim;
	/**
	 * Splits finishBattle into two phases: the first call pays experience and starts spawnAnim,
	 * and later calls wait for that animation before dropping loot.
	 */
	private boolean spawned;
	
	// Счётчики поведения ИИ, -1 — не активен
	private int swipeCooldown = -1;
	/**
	 * Each AI branch sets every other counter to -1 and either arms its own (-1 becomes N) or
	 * counts it down. At most one counter is therefore non-negative. A counter armed with 15 keeps
	 * its branch selected for 17 ticks: 15 down to 0, then one more tick that takes it to -1.
	 */
	private int lungeCooldown = -1;
	private int chargeCooldown = -1;
	private int pounceCooldown = -1;
	private int dashCooldown = -1;
	private int slamCooldown = -1;
	/**
	 * retreatCooldown has no branch of its own. While it is non-negative, every range-box branch
	 * fails, since each needs it below zero, so only the play-area, proximity and final branches
	 * can run.
	 */
	private int retreatCooldown = -1;
	
	/**
	 * Set in init from CGame.checkFlag on the animation set. When true, about half of the melee
	 * choices become actionCode 28 instead of 18.
	 */
	private boolean hasSpecial;
	/**
	 * The animation replayed each time it finishes while the enemy is scripted; init takes it from
	 * values[7].
	 */
	private short scriptedAction;
	/**
	 * One row per path segment, five shorts each: [0] a FlyerData.byteRows row, [1] the repeat
	 * count, [2] repeats done, [3] the current offset pair (restarts at 1), [4] the animation for
	 * the segment.
	 */
	private short[][] path;
	private boolean hitAnimating;
	
	
	/**
	 * State 22 handler: resolves melee contact every tick and returns to state 1 once the
	 * animation ends.
	 */
	private void strikeAndIdle() {
		attackPlayer();
		if (isFinished()) {
			setState( (short) 1 );
		}
	}

	/**
	 * State 23 handler: holds for 40 ticks, counted by update, then returns to state 1.
	 */
	private void idleIfAlerted() {
		if (this.stateTicks > 40) {
			setState( (short) 1 );
		}
	}

	/**
	 * State 24 handler. values[22] is a bullet id: when it is non-negative a projectile is spawned
	 * from the attack box's first corner. Its flip follows values[16], and its third number is the
	 * vertical gap between the box's y and the enemy's y. A negative id falls back to a melee
	 * check.
	 */
	private void shootBullet() {
		if (hasTarget()) {
			if (this.values[22] >= 0) {
				final short x = getAttackBox()[0];
				final short y = getAttackBox()[1];
				Projectile.spawn("Enemy " + this.values[1] + ": bulletID=" + this.values[22], this.values[22], this.values[16] == 0, x, this.values[9], Math.abs(y - this.values[9]), this);
			} else {
				attackPlayer();
			}
		}
		if (isFinished()) {
			setState( (short) 1 );
		}
	}
	
	/**
	 * Used by states 15, 16 and 20. Every active actor other than this one that is targetable,
	 * alive, able to act and overlapping the attack box is turned to face away. It is put in state
	 * facing+13 and hit with -(attrs[6] - 5); for attrs[6] 20 that is -15. Nearby actors then take
	 * a zero-damage hit.
	 */
	private void bumpAllies() {
		if (hasTarget() && canUseSpecial()) {
			for (int i = 0; i < CGame.activeActorCount; ++i) {
				final Actor actor = CGame.actors[CGame.actorIndexes[i]];
				if (actor != null && actor != this && this.isTargetable(actor) && actor.isAlive() && actor.canAct() && GameMath.overlaps(this.getAttackBox(), actor.getCollisionGroup())) {
					actor.moveDir = getFacing(actor.values[8], this.values[8]);
					actor.faceDir = this.values[16];
					actor.setState((short) (this.getFacing() + 13));
					actor.applyHit(this, -(this.attrs[6] - 5));
				}
			}
			hitNeighbours();
		}
	}

	/**
	 * Walks CGame.nearbyIndexes rather than the active list, and applies a zero-damage hit to each
	 * targetable overlapping actor.
	 */
	private void hitNeighbours() {
		for (int i = 0; i < CGame.nearbyCount; i++) {
			final Actor actor = CGame.actors[CGame.nearbyIndexes[i]];
			if (actor != null && this.isTargetable(actor) && actor.canAct()) {
				if (GameMath.overlaps(this.getAttackBox(), actor.getCollisionGroup())) {
					actor.applyHit(this, 0);
				}
			}
		}
	}

	/**
	 * Clears attacked and sets it again only on overlap, so update can tell whether this tick
	 * landed contact. The player goes to state facing+23 and the companion to state facing+13, and
	 * each takes attrs[6]. The random sound (4..6) plays only for the player; the extra effect
	 * plays when the frame priority exceeds 1.
	 */
	private void attackPlayer() {
	    if (hasTarget() && canUseSpecial()) {
	        attacked = false;
	        if (CGame.player != null && CGame.player.canAct() && isTargetable(CGame.player) && GameMath.overlaps(this.getAttackBox(), CGame.player.getCollisionGroup())) {
	            if (CGame.player.acceptsHitFrom(this)) {
	                CGame.player.moveDir = getFacing(CGame.player.values[8], this.values[8]);
	                CGame.player.faceDir = toDirection(this.values[16]);
	                CGame.player.setState((short) (this.getFacing() + 23));
	                CGame.player.applyHit(this, this.attrs[6]);
	            }
	            int prio = CGame.animSets[this.values[6]].getPriority(this.values[7], this.counters[0]);
	            MusicPlayer.play(GameMath.randomBelow(3) + 4, 1);
	            if (prio > 1) {
	                CGame.playEffect(1, 400);
	            }
	            attacked = true;
	        }
	        if (CGame.player.companion != null && CGame.player.companion.canAct() && isTargetable(CGame.player.companion) && GameMath.overlaps(this.getAttackBox(), CGame.player.companion.getCollisionGroup())) {
	            if (CGame.player.companion.acceptsHitFrom(this)) {
	                CGame.player.companion.moveDir = getFacing(CGame.player.companion.values[8], this.values[8]);
	                CGame.player.companion.faceDir = toDirection(this.values[16]);
	                CGame.player.companion.setState((short) (this.getFacing() + 13));
	                CGame.player.companion.applyHit(this, this.attrs[6]);
	            }
	            int prio = CGame.animSets[this.values[6]].getPriority(this.values[7], this.counters[0]);
	            if (prio > 1) {
	                CGame.playEffect(1, 400);
	            }
	            attacked = true;
	        }
	        hitNeighbours();
	    }
	}
	
	/**
	 * Maps the angle to the target into one of eight direction numbers, each sector 32 units wide.
	 * For example, an angle of 100 lies in (80,112] and gives 6. Anything at or below 16 or above
	 * 240 falls through to 1, so that sector wraps around zero. Any sector count other than 8
	 * returns -1.
	 */
	private short angleToDirection(int px, int py, int sectors) {
		final int angle = GameMath.angleOf(px - this.values[8], py - this.values[9]);
		int result;
		
		switch (sectors) {
			case 8:
				result = 16 < angle && angle <= 48 ? 7 : 48 < angle && angle <= 80 ? 3 : 80 < angle && angle <= 112 ? 6 : 112 < angle && angle <= 144 ? 0 : 144 < angle && angle <= 176 ? 4 : 176 < angle && angle <= 208 ? 2 : 208 < angle && angle <= 240 ? 5 : 1;
				break;
			default:
				result = -1;
		}
		return (short) result;
	}

	/**
	 * State 32 handler.
	 */
	private void returnToIdle() {
		if (isFinished()) {
			setState( (short) 1 );
		}
	}

	/**
	 * States 28–31. Unlike strikeAndIdle, the switch to state 1 happens before the melee check in
	 * the same tick.
	 */
	private void idleAndAttack() {
		if (isFinished()) {
			setState( (short) 1 );
		}
		attackPlayer();
	}

	/**
	 * State 27 handler, entered when a knockback lands while in state 14. It keeps attacking a
	 * target while it waits for its second finish.
	 */
	private void toggleBlink() {
		if (isFinished()) {
			if (this.blinkToggle) {
				setState( (short) 22 );
				this.blinkToggle = false;
			} else {
				this.blinkToggle = true;
			}
		}
		if (hasTarget()) {
			attackPlayer();
		}
	}

	/**
	 * State 9 handler. On each animation end it first rolls attrs[34]: a failure returns to state
	 * 1, and a success tries states 4, 5 and 8 with three separate 30% rolls. The first two rolls
	 * need attrs[32] non-zero and the last needs attrs[29] non-zero. If every roll misses, the
	 * state stays 9 and rolls again at the next finish.
	 */
	private void chooseAttack() {
		canUseSpecial();
		moveDir = toDirection(getOpposite(angleToDirection(CGame.player.values[8], CGame.player.values[9], 8)));
		resetPath();
		if (isFinished()) {
			if (GameMath.chance(this.attrs[34])) {
				if (GameMath.rollPercent(30, 100) && this.attrs[32] != 0) {
					setState( (short) 4 );
				} else if (GameMath.rollPercent(30, 100) && this.attrs[32] != 0) {
					setState( (short) 5 );
				} else if (GameMath.rollPercent(30, 100) && this.attrs[29] != 0) {
					setState( (short) 8 );
				}
			} else {
				setState( (short) 1 );
			}
		}
		animateDir(this.values[15], this.attrs[1], this.attrs[1]);
		if (hasTarget()) {
			attackPlayer();
		}
	}

	/**
	 * State 15 handler: hits allies in the attack box every tick and moves to state 22 when the
	 * animation ends.
	 */
	private void stompAttack() {
		if (isFinished()) {
			setState( (short) 22 );
		}
		bumpAllies();
		animateDir(this.values[15], this.attrs[1], this.attrs[1]);
	}

	/**
	 * State 16 handler, identical in effect to stompAttack.
	 */
	private void spinAttack() {
		if (isFinished()) {
			setState( (short) 22 );
		}
		bumpAllies();
		animateDir(this.values[15], this.attrs[1], this.attrs[1]);
	}

	/**
	 * States 17 and 18 lead to state 10 once their animation ends.
	 */
	private void taunt() {
		if (isFinished()) {
			setState( (short) 10 );
		}
	}

	/**
	 * State 19 handler; keeps the health bar visible while it plays.
	 */
	private void charge() {
		this.healthBarTimer = 30;
		if (isFinished()) {
			setState( (short) 22 );
		}
		animateDir(this.values[15], this.attrs[1], this.attrs[1]);
	}

	/**
	 * State 20 handler. takeDamage does not switch to state 12 while in state 20, so death during
	 * this state is resolved here: state 26 plus flag 16384 once the animation ends with no health
	 * left.
	 */
	private void enrage() {
		if (isFinished()) {
			if (this.health <= 0) {
				setState( (short) 26 );
				setFlag(16384);
			} else {
				setState( (short) 22 );
			}
		}
		bumpAllies();
		animateDir(this.values[15], this.attrs[1], this.attrs[1]);
	}

	/**
	 * Must run before update. It rebuilds attrs, so any attrs written earlier are discarded.
	 */
	@Override
	public final void init() {
		// Each retry adds Stage.attempts to the values that become the level (attrs[45]) and the
		// three drop chances that finishBattle rolls (attrs[40], attrs[42], attrs[51]).
		this.values[46] += Stage.attempts;
		this.values[48] += Stage.attempts;
		this.values[50] += Stage.attempts;
		this.values[52] += Stage.attempts;
		// Level bonus: difficulty 1 adds 5 and difficulty 2 adds 15 in lvBuMode. Outside that
		// mode, only level code "01" adds 10.
		if (CGame.lvBuMode) {
			if (CGame.difficulty == 1) this.values[46] += 5;
			else if (CGame.difficulty == 2) this.values[46] += 15;
		} else {
			if (CGame.levelCodes[CGame.currentLevel].equals("01")) this.values[46] += 10;
		}
		if (CGame.useTable) {
			this.values[6] = UiConstants.fullIndexes[CGame.tableIndex - 1];
		}
		// In online battles this runs after the table override, so the opponent role decides the
		// animation set.
		if (CGame.onlineBattle) this.values[6] = (short) CGame.opponentRole;
		this.hasSpecial = CGame.checkFlag(UiConstants.basicIndexes, this.values[6]);
		// attrs and the inherited stats field now reference the same new 52-entry array, so a
		// write through either name is seen by both.
		this.attrs = super.stats = new short[52];
		this.moveDir = this.values[15];
		this.faceDir = this.values[16];
		this.attrs[16] = this.values[25];
		this.attrs[17] = this.values[26];
		// Only the first range box gets defaults. Without them a zero-sized box would never
		// overlap the player, so the lunge branch could only start from its own counter.
		if (this.attrs[16] <= 0) this.attrs[16] = 600;
		if (this.attrs[17] <= 0) this.attrs[17] = 200;
		this.attrs[18] = this.values[27];
		this.attrs[19] = this.values[28];
		this.attrs[20] = this.values[29];
		this.attrs[21] = this.values[30];
		this.attrs[22] = this.values[31];
		this.attrs[23] = this.values[32];
		this.attrs[24] = this.values[33];
		this.attrs[25] = this.values[34];
		this.attrs[26] = this.values[35];
		this.attrs[27] = this.values[36];
		this.attrs[28] = this.values[37];
		this.attrs[31] = this.values[40];
		this.attrs[32] = this.values[41];
		this.attrs[29] = this.values[38];
		this.attrs[30] = this.values[39];
		this.attrs[13] = this.values[23];
		this.attrs[33] = this.values[42];
		this.attrs[34] = this.values[43];
		this.attrs[38] = this.values[44];
		this.attrs[39] = this.values[47];
		this.attrs[40] = this.values[48];
		this.attrs[41] = this.values[49];
		this.attrs[42] = this.values[50];
		this.attrs[43] = this.values[51];
		this.attrs[51] = this.values[52];
		this.attrs[44] = this.values[45];
		this.attrs[45] = this.values[46];
		this.attrs[46] = this.values[55];
		this.attrs[48] = this.values[56];
		this.attrs[49] = this.values[53];
		// Stored one below the spawn value.
		this.attrs[50] = (short) (this.values[54] - 1);
		// The online battle overrides the ranges and chances for one opponent. It runs after the copy
		// above, so it wins over the data.
		if (CGame.onlineBattle && this.values[6] == UiConstants.fullIndexes[11]) {
			this.attrs[33] = 80;
			this.attrs[32] = 0;
			this.attrs[28] = 0;
			this.attrs[26] = 400;
			this.attrs[27] = 600;
			this.attrs[28] = 0;
			this.attrs[29] = 0;
			this.attrs[20] = 0;
			this.attrs[21] = 0;
		}
		// A second init call would otherwise resume whatever counter was running; -1 on all of
		// them lets the AI choose freely on its first tick.
		this.swipeCooldown = -1;
		this.lungeCooldown = -1;
		this.chargeCooldown = -1;
		this.pounceCooldown = -1;
		this.dashCooldown = -1;
		this.retreatCooldown = -1;
		this.slamCooldown = -1;
		// Each stat is A·L³/100 + B·L²/100 + C·L/100 + D/100 in int arithmetic, truncated term by
		// term. For coefficients (1,2,3,400) at level 10 this gives 10 + 2 + 0 + 4 = 16. The int
		// result holds only while A·L³ fits in an int; at level 100 that means A up to about 2147.
		final short level = this.attrs[45];
		for (int i = 0; i < 12; i++) {
			final short coefA = DataTables.levelTable[this.attrs[44]][i][0];
			final short coefB = DataTables.levelTable[this.attrs[44]][i][1];
			final short coefC = DataTables.levelTable[this.attrs[44]][i][2];
			final short coefD = DataTables.levelTable[this.attrs[44]][i][3];
			final int statValue = (coefA * (level * level * level) / 100) + (coefB * (level * level) / 100) + coefC * level / 100 + coefD / 100;
			if (i == 1) this.maxHealth = statValue;
			this.stats[i] = (short) statValue;
		}
		// attrs[2]/[3] hold current and maximum hit points as shorts, while health/maxHealth keep
		// the int value. render shows spawnAnim once attrs[2] reaches 0.
		this.attrs[2] = this.attrs[3] = this.stats[1];
		this.health = this.maxHealth;
		this.attrs[4] = this.attrs[5] = this.stats[3];
		this.attrs[6] = this.stats[4];
		this.attrs[7] = this.stats[5];
		this.attrs[8] = this.stats[6];
		// The online battle replaces the computed values with the typed menu values. health and maxHealth
		// are then both reset to that hit-point value.
		if (CGame.onlineBattle) {
			// Integer.parseInt throws NumberFormatException on non-numeric menu text, and nothing
			// here catches it.
			this.attrs[45] = (short) Integer.parseInt(TitleMenu.opponentStats[1]);
			this.attrs[6] = (short) Integer.parseInt(TitleMenu.opponentStats[2]);
			this.attrs[7] = (short) Integer.parseInt(TitleMenu.opponentStats[3]);
			this.attrs[2] = this.attrs[3] = (short) Integer.parseInt(TitleMenu.opponentStats[4]);
			this.health = this.maxHealth = this.attrs[3];
		}
		// Recreated on every init, so finishBattle's two-phase wait starts from a fresh animation.
		this.spawnAnim = new EffectAnim(CGame.spriteSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
		if (this.attrs[49] == 1) this.auraAnim = new EffectAnim(CGame.spriteSheet, (short) 68, 0, 0, 0, 0, false, -1, 100);
		// Flag 1024 makes the enemy scripted. update then only loops scriptedAction and skips
		// effects, path and AI.
		if (hasFlag(1024)) {
			this.scripted = true;
			this.scriptedAction = this.values[7];
		}
		if (!this.scripted) loadPath();
	}

	/**
	 * amount is signed: applyHit passes negative values to hurt, and positive values heal up to
	 * maxHealth. The digits of |amount| spawn as sprites 15 pixels apart, 52 pixels above the
	 * enemy. For example, '7' becomes frame 48, or 58 when highlighted.
	 */
	@Override
	public final void takeDamage(int amount) {
		this.health += amount;

		if (this.health < 0) {
			this.health = 0;
		} else if (this.health > this.maxHealth) {
			this.health = this.maxHealth;
		}
		final String digits = String.valueOf(Math.abs(amount));
		final int offset = (this.highlight) ? 51 : 41;
		for (int j = 0; j < digits.length(); j++) {
			PetManager.spawnEffect(CGame.spriteSheet, (short) (digits.charAt(j) + offset - '0'), this.values[8] + j * 15 - CGame.cameraX, this.values[9] - 52 - CGame.cameraY, 0, 0, 0, 0, null, (byte) 1);
		}

		// State 20 is excluded because enrage handles death itself. In any other state, zero
		// health switches to state 12 on every call, including when the enemy is already in it.
		if (this.health <= 0 && this.values[3] != 20) {
			setState((short) 12);
			setFlag(16384);
		}
	}//takedamage

	/**
	 * Flag 8192, set when finishBattle completes, hides the health bar, status and hit overlay but
	 * not the other overlays.
	 */
	@Override
	public final void render(Graphics graphics, int drawX, int drawY) {
		final AnimationSet spriteAnim = getAnimation();
		if (spriteAnim != null) {
			spriteAnim.drawPieces(graphics, this.values[7], this.counters[0], drawX, drawY, this.values[16] == 0);

			if (!hasFlag(8192)) {
				if (this.healthBarTimer > 0) {
					this.healthBarTimer--;
					drawHealthBar(graphics, this.health, this.maxHealth);
				}
				drawStatus(graphics, drawX, drawY - 50);
			}

			if (this.hitAnimating && !hasFlag(8192)) {
				this.hitAnim.draw(graphics, this.values[8] - CGame.cameraX, this.values[9] - 40 - CGame.cameraY, 100);
			}
			if (this.exploding) {
				this.explosionAnim.draw(graphics, this.values[8] - CGame.cameraX, this.values[9] - CGame.cameraY, 100);
			}
			if (this.frozen) {
				this.frozenAnim.draw(graphics, this.values[8] - CGame.cameraX, this.values[9] - CGame.cameraY, 100);
			}
			if (this.attrs[2] <= 0 && this.spawnAnim != null) {
				this.spawnAnim.draw(graphics, this.values[8] - CGame.cameraX, this.values[9] - CGame.cameraY, 100);
			}
			if (this.attrs[49] == 1) {
				this.auraAnim.draw(graphics, this.values[8] - CGame.cameraX, this.values[9] - CGame.cameraY, 100);
			}
		}
	}

	/**
	 * The order matters: timers and path are cleared before applyStateAnim, and the base frame is
	 * read after it.
	 */
	@Override
	public final void setState(short newState) {
		this.prevState = this.values[3];
		this.values[3] = newState;
		this.stateTicks = 0;
		resetTimers();
		resetPath();

		switch (this.prevState) {
		case 1:
			this.variant = 0;
			break;
		}

		switch (this.values[3]) {
		// Entering state 10 sets attrs[37] to 1, so update uses the AI rather than the path walk
		// from then on.
		case 10:
			this.attrs[37] = 1;
			break;
		}

		applyStateAnim();
		// The base frame is read only after applyStateAnim, so it belongs to the new animation.
		this.attrs[1] = (short) getBaseFrame();
	}

	/**
	 * Always returns false in the code shown. Scripted enemies only loop their animation; everyone
	 * else runs effects, knockback, then either the path walk or the AI.
	 */
	@Override
	public final boolean update() {
		if (this.scripted) {
			if (isFinished()) {
				setAnim(this.scriptedAction);
			}
		} else {
			// While hitTimer is positive and flag 8192 is clear, the enemy is pushed back to state
			// 1 when each animation ends. It loses damagePerTick whenever hitTimer is a multiple
			// of fps/2; at fps 20 that is every 10 ticks. fps must be at least 2, or the modulus
			// is zero.
			if (this.hitAnimating) {
				this.hitTimer--;
				if (this.hitTimer > 0 && !hasFlag(8192)) {
					if (isFinished()) {
						setState((short) 1);
					}
					if (this.hitTimer % (CGame.fps >> 1) == 0L) {
						takeDamage(-this.damagePerTick);
					}
				} else {
					this.hitAnimating = false;
				}
			}
	
			if (this.exploding) {
				this.hitTimer--;
				if (this.hitTimer <= 0) this.exploding = false;
				if (this.hitTimer % (CGame.fps >> 1) == 0L) {
					takeDamage(-this.damagePerTick);
				}
			}
	
			// The freeze only counts down while the enemy is on its ground line, and it counts by
			// 2, so it lasts half as many ticks. Damage lands only on values that are multiples of
			// fps/2. With fps 20 and an odd hitTimer, the counter stays odd and never lands on
			// one.
			if (this.frozen && this.values[9] == this.groundY) {
				setFlag(4096);
				this.hitTimer -= 2;
				if (this.hitTimer <= 0) {
					clearFlag(4096);
					this.frozen = false;
				}
				if (this.hitTimer % (CGame.fps >> 1) == 0L) {
					takeDamage(-this.damagePerTick);
				}
			}
	
			if (this.knockedBack) {
				if (this.knockTicks % 2 == 0) {
					this.values[9] += this.knockback;
					this.knockback += this.knockbackDecay;
				}
				// A zero decay ends the knockback right after its first step. On landing, state 14
				// becomes 27 and values[4] returns from 100 to 0.
				if (this.values[9] >= this.groundY || this.knockbackDecay == 0) {
					this.values[9] = this.groundY;
					if (this.values[3] == 14) {
						setState((short) 27);
					}
					this.values[4] = 0;
					this.knockedBack = false;
				}
				this.knockTicks++;
			} else {
				this.groundY = this.values[9];
			}
	
			// Being airborne in any state outside this list forces state 1.
			if (this.airborne && this.values[3] != 12 && this.values[3] != 13 && this.values[3] != 14 && this.values[3] != 15 && this.values[3] != 16 && this.values[3] != 22 && this.values[3] != 26) {
				setState((short) 1);
			}
	
			// Path walk. The position moves by the offset pair [3] of the segment's byteRows row,
			// clamped half a tile inside the map. When [3] passes the last pair, [2] counts a
			// repeat; when [2] reaches [1], the next segment starts with its own animation.
			if (this.attrs[37] == 0) {
				if (this.attrs[37] != 1) {
					final short[][] paths = FlyerData.byteRows;
					int px = this.values[8] + paths[path[attrs[35]][0]][path[this.attrs[35]][3] << 1];
					int py = this.values[9] + paths[path[attrs[35]][0]][(path[this.attrs[35]][3] << 1) + 1];
					if (px <= 0) {
						px = CGame.map.getTileWidth() >> 1;
					} else if (px >= CGame.map.getWidth()) {
						px = CGame.map.getWidth() - (CGame.map.getTileWidth() >> 1);
					}
					if (py <= 0) {
						py = CGame.map.getTileHeight() >> 1;
					} else if (py >= CGame.map.getHeight()) {
						py = CGame.map.getHeight() - (CGame.map.getTileHeight() >> 1);
					}
					setPosition( (short) px, (short) py);
					path[this.attrs[35]][3] += 1;
					// Each repeat restarts at pair 1, not 0, so the row's first pair is never used
					// as an offset.
					if (path[this.attrs[35]][3] >= paths[path[this.attrs[35]][0]].length / 2) {
						path[this.attrs[35]][2] += 1;
						if (path[this.attrs[35]][2] < path[this.attrs[35]][1]) {
							path[this.attrs[35]][3] = 1;
						} else {
							this.attrs[35]++;
							if (this.attrs[35] < this.path.length) {
								path[this.attrs[35]][2] = 0;
								setAnim((short) this.path[this.attrs[35]][4]);
							} else {
								// attrs[36] -1 loops the path forever. Otherwise the whole path
								// runs attrs[36] times: with 3, stageCount goes 0 to 1 to 2, then
								// 3 > 3 fails and the AI starts in state attrs[38].
								if (this.attrs[36] == -1) {
									this.attrs[35] = 0;
									for (int i = 0; i < this.path.length; i++) {
										for (int j = 0; j < this.path[0].length; j++) {
											this.path[i][2] = 0;
											this.path[i][3] = 1;
										}
									}
								} else if (this.attrs[36] > stageCount + 1) {
									this.attrs[35] = 0;
									for (int i = 0; i < this.path.length; i++) {
										for (int j = 0; j < this.path[0].length; j++) {
											this.path[i][2] = 0;
											this.path[i][3] = 1;
										}
									}
									stageCount++;
								} else {
									this.attrs[37] = 1;
									setState(this.attrs[38]);
								}
							}
						}
					}
					}
			} else {
				// AI tick. actionCode is reset to 0 first, so a branch that sets no code leaves
				// the enemy idling this tick.
				if (!isFrozen()) {
					this.stateTicks++;
					this.chaseTicks++;
					this.actionCode = 0;
					final int dist = GameMath.distance(Math.abs(((this.values[8] - CGame.player.values[8]) * (this.values[8] - CGame.player.values[8])) + ((this.values[9] - CGame.player.values[9]) * (this.values[9] - CGame.player.values[9]))));
					final int absDx = Math.abs(this.values[8] - CGame.player.values[8]);
					final int absDy = Math.abs(this.values[9] - CGame.player.values[9]);
					
					// Outside the play area widened by 10 pixels at its first and third edges. The
					// lunge counter is armed, and the enemy moves toward the player with codes
					// 9–16 (80%) or 1–8 (80% of the rest); otherwise it attacks with 18, or 28
					// when hasSpecial.
					if (!ResourceLoader.containsPoint(values[8], values[9], new short[] {(short) (CGame.playArea[0] - 10), CGame.playArea[1], (short) (CGame.playArea[2] + 10), CGame.playArea[3]})) {
						swipeCooldown = -1;
						chargeCooldown = -1;
						pounceCooldown = -1;
						dashCooldown = -1;
						slamCooldown = -1;
						retreatCooldown = -1;
						if (this.lungeCooldown < 0) {
							this.lungeCooldown = 15;
						} else if (this.lungeCooldown >= 0) {
							this.lungeCooldown--;
						}
						final short dir = angleToDirection(CGame.player.values[8], CGame.player.values[9], 8);
						if (GameMath.rollPercent(80, 100)) {
							if (CGame.map.isBlocked(this.values[8] + 16, this.values[9]) || CGame.map.isBlocked(this.values[8] - 16, this.values[9])) {
								actionCode = 2;
							}
							switch (dir) {
								case 0:
									actionCode = 11;
									break;
								case 1:
									actionCode = 12;
									break;
								case 2:
									actionCode = 9;
									break;
								case 3:
									actionCode = 10;
									break;
								case 4:
									actionCode = 13;
									break;
								case 5:
									actionCode = 14;
									break;
								case 6:
									actionCode = 15;
									break;
								case 7:
									actionCode = 16;
									break;
							}
						
						} else {
							if (GameMath.rollPercent(80, 100)) {
								switch (dir) {
									case 0:
										actionCode = 3;
										break;
									case 1:
										actionCode = 4;
										break;
									case 2:
										actionCode = 1;
										break;
									case 3:
										actionCode = 2;
										break;
									case 4:
										actionCode = 5;
										break;
									case 5:
										actionCode = 6;
										break;
									case 6:
										actionCode = 7;
										break;
									case 7:
										actionCode = 8;
										break;
								}
						
							} else {
								if (GameMath.chance(50) && hasSpecial) {
									actionCode = 28;
								} else {
									actionCode = 18;
								}
							}
						}
					} else if ((this.lungeCooldown >= 0 && swipeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[16] / 2), (short) (this.values[9] - this.attrs[17] / 2), (short) (this.values[8] + this.attrs[16] / 2), (short) (this.values[9] + this.attrs[17] / 2)}) && GameMath.chance(this.attrs[28]) && swipeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) {
						// Within melee reach (distance up to 16 and vertical gap up to 4). Arming
						// dashCooldown with 1 makes the dash branch run on the next ticks instead
						// of this one.
						if (dist <= 16 && absDy <= 4) {// если в зоне атаки
							this.lungeCooldown = -1;
							swipeCooldown = -1;
							chargeCooldown = -1;
							pounceCooldown = -1;
							retreatCooldown = -1;
							slamCooldown = -1;
							if (dashCooldown < 0) {
								dashCooldown = 1;
							} else if (dashCooldown >= 0) {
								dashCooldown--;
							}
							if (GameMath.chance(50) && hasSpecial) {
								actionCode = 28;
							} else {
								actionCode = 18;
								variant = GameMath.randomBelow(3); // Случайная анимация
							}
						} else {
							swipeCooldown = -1;
							chargeCooldown = -1;
							pounceCooldown = -1;
							dashCooldown = -1;
							slamCooldown = -1;
							retreatCooldown = -1;
							if (this.lungeCooldown < 0) {
								this.lungeCooldown = 15;
							} else if (this.lungeCooldown >= 0) {
								this.lungeCooldown--;
							}
							final short dir = angleToDirection(CGame.player.values[8], CGame.player.values[9], 8);
							switch (dir) {
								case 0:
									actionCode = 3;
									break;
								case 1:
									actionCode = 4;
									break;
								case 2:
									actionCode = 1;
									break;
								case 3:
									actionCode = 2;
									break;
								case 4:
									actionCode = 5;
									break;
								case 5:
									actionCode = 6;
									break;
								case 6:
									actionCode = 7;
									break;
								case 7:
									actionCode = 8;
									break;
							}
						}
					} else if ((this.swipeCooldown >= 0 && lungeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[18] / 2), (short) (this.values[9] - this.attrs[19] / 2), (short) (this.values[8] + this.attrs[18] / 2), (short) (this.values[9] + this.attrs[19] / 2)}) && GameMath.chance(this.attrs[31]) && lungeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) {
						lungeCooldown = -1;
						chargeCooldown = -1;
						pounceCooldown = -1;
						dashCooldown = -1;
						retreatCooldown = -1;
						slamCooldown = -1;
						if (this.swipeCooldown < 0) {
							this.swipeCooldown = 15;
						} else if (this.swipeCooldown >= 0) {
							this.swipeCooldown--;
						}
						switch (toDirection(angleToDirection(CGame.player.values[8], CGame.player.values[9], 8))) {
							case 0:
								actionCode = 3;
								break;
							case 1:
								actionCode = 4;
								break;
							case 2:
								actionCode = 1;
								break;
							case 3:
								actionCode = 2;
								break;
							case 4:
								actionCode = 5;
								break;
							case 5:
								actionCode = 6;
								break;
							case 6:
								actionCode = 7;
								break;
							case 7:
								actionCode = 8;
								break;
						}
					} else if ((this.dashCooldown >= 0 && swipeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && lungeCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[20] / 2), (short) (this.values[9] - this.attrs[21] / 2), (short) (this.values[8] + this.attrs[20] / 2), (short) (this.values[9] + this.attrs[21] / 2)}) && GameMath.chance(this.attrs[32]) && swipeCooldown < 0 && chargeCooldown < 0 && pounceCooldown < 0 && lungeCooldown < 0 && slamCooldown < 0 && retreatCooldown < 0) {
						GameUnit.engaged = true;
						if (dist <= 16 && absDy <= 4) {// если в зоне атаки
							lungeCooldown = -1;
							chargeCooldown = -1;
							pounceCooldown = -1;
							dashCooldown = -1;
							retreatCooldown = -1;
							slamCooldown = -1;
							if (this.swipeCooldown < 0) {
								this.swipeCooldown = 15;
							} else if (this.swipeCooldown >= 0) {
								this.swipeCooldown--;
							}
						} else {
							lungeCooldown = -1;
							swipeCooldown = -1;
							chargeCooldown = -1;
							pounceCooldown = -1;
							retreatCooldown = -1;
							slamCooldown = -1;
							if (this.dashCooldown < 0) {
								this.dashCooldown = 5;
							} else if (this.dashCooldown >= 0) {
								this.dashCooldown--;
							}
							if (GameMath.chance(50) && hasSpecial) {
								actionCode = 28;
							} else {
								actionCode = 18;
								variant = GameMath.randomBelow(3); // Случайная анимация
							}
						}
					} else if ((pounceCooldown >= 0 && swipeCooldown < 0 && chargeCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && retreatCooldown < 0 && slamCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[22] / 2), (short) (this.values[9] - this.attrs[23] / 2), (short) (this.values[8] + this.attrs[22] / 2), (short) (this.values[9] + this.attrs[23] / 2)}) && GameMath.chance(this.attrs[29]) && swipeCooldown < 0 && chargeCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && retreatCooldown < 0 && slamCooldown < 0) {
						lungeCooldown = -1;
						swipeCooldown = -1;
						chargeCooldown = -1;
						dashCooldown = -1;
						retreatCooldown = -1;
						slamCooldown = -1;
						if (this.pounceCooldown < 0) {
							moveDir = angleToDirection(CGame.player.values[8], CGame.player.values[9], 8);
							this.pounceCooldown = 5;
						} else if (this.pounceCooldown >= 0) {
							this.pounceCooldown--;
						}
						actionCode = 17;
					} else if ((chargeCooldown >= 0 && swipeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && retreatCooldown < 0 && slamCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[24] / 2), (short) (this.values[9] - this.attrs[25] / 2), (short) (this.values[8] + this.attrs[24] / 2), (short) (this.values[9] + this.attrs[25] / 2)}) && GameMath.chance(this.attrs[30]) && swipeCooldown < 0 && pounceCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && retreatCooldown < 0 && slamCooldown < 0) {
						if (dist <= 16 && absDy <= 4) {// если в зоне атаки
							lungeCooldown = -1;
							swipeCooldown = -1;
							chargeCooldown = -1;
							pounceCooldown = -1;
							retreatCooldown = -1;
							slamCooldown = -1;
							if (dashCooldown < 0) {
								dashCooldown = 1;
							} else if (dashCooldown >= 0) {
								dashCooldown--;
							}
							if (GameMath.chance(50) && hasSpecial) {
								actionCode = 28;
							} else {
								actionCode = 18;
								variant = GameMath.randomBelow(3); // Случайная анимация
							}
						} else {
							lungeCooldown = -1;
							swipeCooldown = -1;
							dashCooldown = -1;
							pounceCooldown = -1;
							retreatCooldown = -1;
							slamCooldown = -1;
							if (this.chargeCooldown < 0) {
								chargeCooldown = 15;
							} else if (this.chargeCooldown >= 0) {
								chargeCooldown--;
							}
							if (chargeCooldown > 10) {
								lastFacing = angleToDirection(CGame.player.values[8], CGame.player.values[9], 8);
							}
							switch (lastFacing) {
								case 0:
									actionCode = 11;
									break;
								case 1:
									actionCode = 12;
									break;
								case 2:
									actionCode = 9;
									break;
								case 3:
									actionCode = 10;
									break;
								case 4:
									actionCode = 13;
									break;
								case 5:
									actionCode = 14;
									break;
								case 6:
									actionCode = 15;
									break;
								case 7:
									actionCode = 16;
									break;
							}
						}
					} else if ((slamCooldown >= 0 && swipeCooldown < 0 && chargeCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && pounceCooldown < 0 && retreatCooldown < 0) || GameMath.overlaps(new short[]{(short) (CGame.player.values[8] - 5), (short) (CGame.player.values[9] - 20), (short) (CGame.player.values[8] + 5), (short) (CGame.player.values[9])}, new short[]{(short) (this.values[8] - this.attrs[26] / 2), (short) (this.values[9] - this.attrs[27] / 2), (short) (this.values[8] + this.attrs[26] / 2), (short) (this.values[9] + this.attrs[27] / 2)}) && GameMath.chance(this.attrs[33]) && swipeCooldown < 0 && chargeCooldown < 0 && dashCooldown < 0 && lungeCooldown < 0 && pounceCooldown < 0 && retreatCooldown < 0) {
						lungeCooldown = -1;
						swipeCooldown = -1;
						chargeCooldown = -1;
						dashCooldown = -1;
						retreatCooldown = -1;
						pounceCooldown = -1;
						if (this.slamCooldown < 0) {
							slamCooldown = 5;
						} else if (this.slamCooldown >= 0) {
							slamCooldown--;
						}
						moveDir = angleToDirection(CGame.player.values[8], CGame.player.values[9], 8);
						actionCode = 19;
					} else if (dist <= 16 && absDy <= 4) {
						lungeCooldown = -1;
						chargeCooldown = -1;
						pounceCooldown = -1;
						dashCooldown = -1;
						retreatCooldown = -1;
						slamCooldown = -1;
						if (this.swipeCooldown < 0) {
							this.swipeCooldown = 15;
						} else if (this.swipeCooldown >= 0) {
							this.swipeCooldown--;
						}
					} else {
						lungeCooldown = -1;
						swipeCooldown = -1;
						chargeCooldown = -1;
						dashCooldown = -1;
						slamCooldown = -1;
						pounceCooldown = -1;
						if (this.retreatCooldown < 0) {
							retreatCooldown = 2;
						} else if (this.retreatCooldown >= 0) {
							retreatCooldown--;
						}
						actionCode = 0;
					}
					// --- Проверка направлений ---
					this.oppositeDir = false;
					this.faceDir = getOpposite(angleToDirection(CGame.player.values[8], CGame.player.values[9], 8));
					// Inverts the direction-to-code tables above: dir 4 gives code 5 or 13, and
					// both map back to moveDir 4. Codes 17 and above leave moveDir as set earlier.
					switch (this.actionCode) {
						case 1:
						case 9:
							moveDir = 2;
							break;
						case 2:
						case 10:
							moveDir = 3;
							break;
						case 3:
						case 11:
							moveDir = 0;
							break;
						case 4:
						case 12:
							moveDir = 1;
							break;
						case 5:
						case 13:
							moveDir = 4;
							break;
						case 6:
						case 14:
							moveDir = 5;
							break;
						case 7:
						case 15:
							moveDir = 6;
							break;
						case 8:
						case 16:
							moveDir = 7;
							break;
					}
					// Reverse pairs are 2/3, 0/1, 4/7 and 5/6.
					if (moveDir == 2 && this.values[15] == 3) {
						this.oppositeDir = true;
					} else if (moveDir == 3 && this.values[15] == 2) {
						this.oppositeDir = true;
					} else if (moveDir == 0 && this.values[15] == 1) {
						this.oppositeDir = true;
					} else if (moveDir == 1 && this.values[15] == 0) {
						this.oppositeDir = true;
					} else if (moveDir == 4 && this.values[15] == 7) {
						this.oppositeDir = true;
					} else if (moveDir == 7 && this.values[15] == 4) {
						this.oppositeDir = true;
					} else if (moveDir == 5 && this.values[15] == 6) {
						this.oppositeDir = true;
					} else if (moveDir == 6 && this.values[15] == 5) {
						this.oppositeDir = true;
					}
					if (hasTarget()) {
						faceTarget();
					}
					
					switch (this.values[3]) {
			
					case 0:
						if (isFinished()) {
							setState((short) 1);
						}
						break;
			
					// While hitAnimating, state 1 holds still. Codes 1–8 enter state 2 only on a
					// tick when values[15] already equals moveDir; on other ticks they only reset
					// timers and path.
					case 1:
						if (!hitAnimating) {
							switch (actionCode) {
								case 0:
									// With nothing to do for more than 40 ticks, state 2 is chosen
									// 70% of the time, state 23 otherwise.
									if (this.stateTicks > 40) {
										if (GameMath.rollPercent(70, 100)) {
											setState((short) 2);
										} else {
											setState((short) 23);
										}
									}
									break;
									
								case 1:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 2:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 3:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 4:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 5:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 6:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 7:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 8:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} else setState((short) 2);
									break;
								case 9:
								case 10:
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
								case 16:
									setState((short) 3);
									break;
								case 17:
									setState((short) 8);
									break;
								case 18:
									setState((short) (4 + variant));
									break;
								case 19:
									setState((short) 24);
									break;
								case 28:
									setState((short) (28 + GameMath.randomBelow(4)));
									break;
							}
						}
						break;
			
					case 2:
						startAttack();
						break;
			
					// Codes 1–16 keep animating in state 3 and 0 returns to idle. Codes 17, 18, 19
					// and 28 switch to states 8, 7, 24 and 28–31.
					case 3:
						if (this.oppositeDir) {
							setState((short) 1);
						} else {
							switch (this.actionCode) {
								case 0:
									setState((short) 1);
									break;
								case 1:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 2:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 3:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 4:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 5:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									} 
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 6:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 7:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 8:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 9:
								case 10:
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
								case 16:
									if (this.values[15] != moveDir) {
										resetTimers();
										resetPath();
									}
									animateDir(this.values[15], this.attrs[1], this.attrs[1]);
									break;
								case 17:
									setState((short) 8);
									break;
								case 18:
									setState((short) 7);
									break;
								case 19:
									setState((short) 24);
									break;
								case 28:
									setState((short) (28 + GameMath.randomBelow(4)));
									break;
							}
							if (hasTarget()) {
								attackPlayer();
							}
						}
						break;
			
					// States 4–6 take their direction from the facing, not from the AI. They
					// finish into the state that matches the current code: 1 for 0 or 18, 2 for
					// 1–8, 3 for 9–16.
					case 4:
					case 6:
					case 5:
						moveDir = toDirection(this.values[16]);
						resetPath();
						animateDir(this.values[15], this.attrs[1], this.attrs[1]);
						if (hasTarget()) attackPlayer();
						switch (actionCode) {
							case 0:
								if (isFinished()) {
									setState((short) 1);
								}
								break;
							
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
								if (isFinished()) {
									setState((short) 2);
								}
								if (this.values[15] != moveDir) {
									resetTimers();
									resetPath();
								}
								break;
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
								if (isFinished()) {
									setState((short) 3);
								}
								if (this.values[15] != moveDir) {
									resetTimers();
									resetPath();
								}
								break;
							case 17:
								setState((short) 8);
								break;
							case 18:
								if (isFinished()) {
									setState((short) 1);
								}
								break;
							case 19:
								setState((short) 24);
								break;
							case 28:
								setState((short) (28 + GameMath.randomBelow(4)));
								break;
						}
						break;
			
					case 7:
						if (isFinished()) {
							setState((short) 1);
						}
						animateDir(this.values[15], this.attrs[1], this.attrs[1]);
						if (hasTarget()) attackPlayer();
						break;
			
					case 8:
						if (isFinished()) {
							setState((short) 1);
						}
						animateDir(this.values[15], this.attrs[1], this.attrs[1]);
						if (hasTarget()) attackPlayer();
						break;
			
					case 9:
						chooseAttack();
						break;
			
					case 10:
						// Ends after 30 ticks or once the player's lockTarget is -1, and puts the
						// player back in state 0 at the same moment.
						if (this.stateTicks > 30 || CGame.player.lockTarget == -1) {
							setState((short) 1);
							CGame.player.setState((short) 0);
						}
						break;
			
					// finishBattle runs every tick in these states; its spawned flag and flag 8192
					// keep repeated calls from paying out twice.
					case 12:
					case 26:
						finishBattle();
						break;
			
					case 13:
						this.healthBarTimer = 30;
						if (isFinished() && !this.knockedBack) {
							this.values[9] = this.groundY;
							setState((short) 1);
						}
						animateDir(this.values[15], getBaseFrame(), this.attrs[1]);
						// On a target, a non-zero override frame replaces attrs[1] for the next
						// animateDir call.
						if (hasTarget() && this.getOverrideFrame() != 0) {
							this.attrs[1] = (short) getOverrideFrame();
						}
						break;
			
					case 14:
						this.healthBarTimer = 30;
						if (isFinished() && !this.knockedBack) {
							this.values[9] = this.groundY;
							setState((short) 1);
						}
						animateDir(this.values[15], getBaseFrame(), this.attrs[1]);
						break;
			
					case 15:
						this.healthBarTimer = 30;
						stompAttack();
						break;
			
					case 16:
						this.healthBarTimer = 30;
						spinAttack();
						break;
			
					case 20:
						enrage();
						break;
			
					case 17:
					case 18:
						taunt();
						break;
			
					case 19:
						charge();
						break;
			
					case 22:
						strikeAndIdle();
						break;
			
					case 23:
						idleIfAlerted();
						break;
			
					case 24:
						shootBullet();
						break;
						
					case 27:
						toggleBlink();
						break;
			
					case 28:
					case 29:
					case 30:
					case 31:
						idleAndAttack();
						break;
					case 32:
						returnToIdle();
						break;
					case 100:
						moveTowardTarget();
						break;
					}
		
					// attacked keeps the value from the last attackPlayer call that passed its
					// target and special checks. counters[1] therefore advances only when that
					// call found no contact.
					if (hasTarget()) {
						if (!this.attacked) this.counters[1] += this.getTickDelta();
					}
				}
			}
		}
		return false;
	}

	/**
	 * The knockback values are read on every call, but a new knockback starts only when none is
	 * active and the horizontal value is non-zero. groundY is fixed first so the arc can land back
	 * on it.
	 */
	@Override
	public final boolean applyHit(Actor source, int damage) {
		boolean result = false;
		this.knockback = (short) this.getKnockX();
		this.knockbackDecay = (short) this.getKnockY();
		if (!this.knockedBack && this.knockback != 0) {
			this.knockedBack = true;
			this.knockTicks = 0;
			this.values[4] = 100;
			this.groundY = this.values[9];
		}

		// Once flag 8192 or 16384 is set, hits deal no damage and only force state 12.
		if (!hasFlag(8192) && !hasFlag(16384)) {
			// The first hit switches the enemy from the path walk to the AI.
			if (this.attrs[37] == 0) {
				this.attrs[37] = 1;
			}
			// attrs[7] is subtracted as defence, with a minimum of 1. For example, 10 damage
			// against defence 12 takes 1 health, while 30 damage takes 18 from both health and
			// attrs[2]. The minimum-damage case leaves attrs[2] unchanged.
			final int realDamage = damage - this.attrs[7];
			if (Math.abs(damage) > GameUnit.maxDamage)
				GameUnit.maxDamage = Math.abs(damage);
			if (realDamage <= 0) {
				takeDamage(-1);
			} else {
				this.attrs[2] -= realDamage;
				takeDamage(-realDamage);
			}
			short chance;
			short effect;
			int secondary, overdrive;
			short duration;
			// The labelled block lets each path assign all five locals, as Java's
			// definite-assignment rule requires. A GameUnit with no item in attrs[22], or with
			// canSpecial off, falls through to the defaults: no effect and chance 0.
			unitAffected: {
			if (source instanceof GameUnit) {
				if (CGame.party[0].attrs[22] != -1) {
					// Если рубит оружием
					final Equipment appliedEffect = (Equipment) CGame.party[0].equipment.get(String.valueOf(CGame.party[0].attrs[22]));
					if (GameUnit.canSpecial) {
						chance = DataTables.frameTable[appliedEffect.getIndex()][5];
						effect = appliedEffect.attributes[8];
						// For effect 1 the per-tick damage is twice stats[4]. For effect 3 it is
						// stats[4]·attributes[7]/100; with 50 and 30 that is 15.
						secondary = effect == 1 ? appliedEffect.stats[4] << 1 : 0;
						overdrive = effect == 3 ? appliedEffect.stats[4] * appliedEffect.attributes[7] / 100 : 0;
						duration = appliedEffect.attributes[10];
						break unitAffected;
					}
				}
			} else if (source instanceof ActorList) {
				chance = source.attrs[34];
				effect = source.attrs[33];
				duration = 0;
				secondary = 0;
				overdrive = 0;
				break unitAffected;
			}
			duration = 0;
			secondary = 0;
			overdrive = 0;
			effect = -1;
			chance = 0;
			}
			if (effect != -1) {
				try {
					switch (effect) {
						case 1:
							this.damagePerTick = secondary;
							break;
						case 3:
							this.damagePerTick = overdrive;
							break;
						default:
							this.damagePerTick = DataTables.defaultStats[effect][1];
							break;
					}
					// duration seconds become ticks: 3 at fps 20 gives 150. An effect index
					// outside defaultStats is caught and falls back to 4000/fps ticks at 100 per
					// tick.
					this.hitTimer = (short) (duration * 1000 / CGame.fps);
				} catch (ArrayIndexOutOfBoundsException ex) {
					this.hitTimer = (short) (4000 / CGame.fps);
					damagePerTick = 100;
				}
			}
			if (chance != 0 && GameMath.chance(chance) && GameUnit.canSpecial) {
				switch (effect) {
					case 0:
						this.hitAnimating = true;
						this.hitAnim.start(CGame.spriteSheet, (short) 71, 0, 0, false,  -1);
					break;
					case 1: // Лёд
						this.frozen = true;
						this.frozenAnim.start(CGame.spriteSheet, (short) 70, 0, 0, false,  -1);
						break;
					case 2:
						// Effect 2 passes damagePerTick·damage/100 to the player and companion,
						// for example 20·50/100 = 10; non-GameUnit sources pass 0.
						final int returnDamage = source instanceof GameUnit ? (this.damagePerTick * damage / 100) : 0;
						CGame.player.takeDamage(returnDamage);
						if (CGame.player.companion != null) {
							CGame.player.companion.takeDamage(returnDamage);
						}
						break;
					case 3: // Взрыв
						this.exploding = true;
						this.explosionAnim.start(CGame.spriteSheet, (short) 69, 0, 0, false,  -1);
						break;
				}
			}
			GameUnit.hitRegistered = true;
			// Hits more than 5 ticks apart restore attrs[15] from attrs[14] first. Quick
			// successive hits keep subtracting the attacker's attrs[6] from the running value.
			if (this.chaseTicks > 5) this.attrs[15] = this.attrs[14];
			this.chaseTicks = 0;
			this.attrs[15] -= source.attrs[6];
			result = true;
		} else {
			setState((short) 12);
		}

		return result;
	}
	
	@Override
	public final byte[][] getAnimData() {
		return null;
	}
	
	/**
	 * values[21] selects a FlyerData.markers set; each marker gives a byteRows row, a repeat count
	 * and an animation. With -1 there is no path, and the AI starts at once in state attrs[38].
	 */
	public final void loadPath() {
		if (this.values[21] != -1) {
			this.path = new short[FlyerData.markers[this.values[21]].length][5];
			for (int i = 0; i < this.path.length; i++) {
				for (int j = 0; j < this.path[0].length; j++) {
					path[i][0] = FlyerData.markers[this.values[21]][i][0];
					path[i][1] = FlyerData.markers[this.values[21]][i][1];
					this.path[i][2] = 0;
					this.path[i][3] = 1;
					this.path[i][4] = FlyerData.markers[this.values[21]][i][2];
				}
			}
			setAnim(this.path[0][4]);
			this.attrs[37] = 0;
		} else {
			this.attrs[37] = 1;
			setState(this.attrs[38]);
		}
	}
	
	@Override
	public final void applyStateAnim() {
		// State 100, the move-to-target state, uses animation 1. Any state beyond the table leaves
		// the current animation unchanged.
		if (this.values[3] == 100) {
			super.setAnim((short) 1);
		} else {
			if (this.values[3] < stateAnims.length) {
				super.setAnim(stateAnims[this.values[3]][0]);
			}
		}
	}

	@Override
	public final boolean canAct() {
		boolean result = true;
		// Reads as (attrs set AND health below 0) OR state 12 OR state 26. The second test needs
		// both flags 16 and 8 and is skipped entirely while frozen, so a frozen enemy that passes
		// the first test can act.
		if (this.attrs != null && this.health < 0 || this.values[3] == 12 || this.values[3] == 26) {
			result = false;
		} else if ((!hasFlag(16) || !hasFlag(8) || hasFlag(8192) || this.values[3] == 12
				|| this.values[3] == 13 && getCounter() - getLimit() >= 8
				|| this.values[3] == 15 && getCounter() - getLimit() >= 0
				|| this.values[3] == 16 && getCounter() - getLimit() >= 0
				|| this.values[3] == 22 || this.values[3] == 26 || this.values[3] == 20 || this.values[3] == 27)
				&& !this.frozen) {
			result = false;
		}
		return result;
	}

	/**
	 * State 2 handler. It mirrors state 1's code table, except that codes 1–8 keep animating in
	 * state 2 instead of re-entering it.
	 */
	@Override
	public final void startAttack() {
		if (this.oppositeDir) {
			setState((short) 1);
		} else {
			switch (this.actionCode) {
				case 0:
					setState((short) 1);
					break;
				case 1:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 2:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 3:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					}
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 4:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 5:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 6:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 7:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					}
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 8:
					if (this.values[15] != moveDir) {
						resetTimers();
						resetPath();
					} 
					animateDir(this.values[15], this.attrs[1], this.attrs[1]);
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
					setState((short) 3);
					break;
				case 17:
					setState((short) 8);
					break;
				case 18:
					setState((short) (4 + variant));
					break;
				case 19:
					setState((short) 24);
					break;
				case 28:
					setState((short) (28 + GameMath.randomBelow(4)));
					break;
			}
		}
	}

	@Override
	public final void finishBattle() {
		if (CGame.onlineBattle) {
			CGame.battleWon = true;
			// The online battle scores by level gap: 0..4 gives 30, 5..9 gives 60, 10 or more gives 100,
			// and a negative gap gives nothing.
			if (Integer.parseInt(TitleMenu.opponentStats[1]) - CGame.player.attrs[0] >= 0 && Integer.parseInt(TitleMenu.opponentStats[1]) - CGame.player.attrs[0] < 5) {
				CGame.score += 30;
			} else if (Integer.parseInt(TitleMenu.opponentStats[1]) - CGame.player.attrs[0] < 10 && Integer.parseInt(TitleMenu.opponentStats[1]) - CGame.player.attrs[0] >= 5) {
				CGame.score += 60;
			} else if (Integer.parseInt(TitleMenu.opponentStats[1]) - CGame.player.attrs[0] >= 10) {
				CGame.score += 100;
			}
			CGame.player.attrs[4] = CGame.player.attrs[5];
			CGame.player.attrs[2] = CGame.player.attrs[3];
			CGame.setState((byte) 78);
		} else {
			// Experience is stats[11] plus the companion's attrs[32] percent: 50 with 20% gives
			// 60. It doubles when the enemy level exceeds the player's by more than 6; for
			// example, level 20 against 13 pays double because 13 + 6 < 20.
			if (!this.spawned) {
				this.hitAnimating = false;
				int xp = this.stats[11];
				if (CGame.party[0].companion != null) xp += CGame.player.companion.attrs[32] * xp / 100;
				final int bonusXP = CGame.party[0].attrs[0] + 6 < this.attrs[45] ? xp + xp : xp;
				CGame.player.addExperience(bonusXP);
				CGame.player.comboCount += 1;
				this.spawnAnim.start(CGame.spriteSheet, (short) 66, 120, 160, false, 1);
				// stateTicks is set to 2 here; the second phase below waits for the state's
				// animation and spawnAnim to finish.
				this.stateTicks = 2;
				this.spawned = true;
			} else if (isFinished() && this.spawnAnim.isDone()) {
				int dropIndex = -1;
				// Half of the party leader's attrs[32] is added to every drop chance. The
				// partner's attrs[40] gives a second, independent roll for the first two drops
				// only.
				final int luckBonus = CGame.party[0].attrs[32] >> 1;
				final short companionChance = CGame.partner != null ? CGame.partner.attrs[40] : 0;
				if (this.attrs[39] != -1 && (GameMath.chance(this.attrs[40] + luckBonus) || GameMath.chance(companionChance))) {
					Actor drop = CGame.getActor(Sprite2.dropTemplateId);
					if (drop instanceof Sprite2) {
						drop = CGame.cloneActor(drop, false);
						// Returning here skips the rest, including flag 8192, so this phase runs
						// again on the next tick.
						if (drop == null) {
							return;
						}
						Sprite2 pickup = (Sprite2) drop;
						pickup.setPosition(this.values[8], (short) (this.groundY + 3));
						pickup.values[7] = DataTables.projectileTable[this.attrs[39]][0];
						pickup.attrs[14] = 2;
						pickup.attrs[15] = this.attrs[39];
						ActorList.actors.addElement(pickup);
						dropIndex = 0;
					}
				}
				// dropIndex counts drops placed so far: if the first item dropped, this one sits 4
				// pixels right; if not, it sits at the enemy's x.
				if (this.attrs[41] != -1 && (GameMath.chance(this.attrs[42] + luckBonus) || GameMath.chance(companionChance))) {
					Actor drop = CGame.getActor(Sprite2.dropTemplateId);
					if (drop instanceof Sprite2) {
						dropIndex++;
						drop = CGame.cloneActor(drop, false);
						if (drop != null) {
							Sprite2 pickup = (Sprite2) drop;
							// Each extra drop is shifted 4 pixels further right (dropIndex << 2), so the
							// drops do not stack.
							pickup.setPosition((short) (this.values[8] + (dropIndex << 2)), (short) (this.groundY + 3));
							pickup.values[7] = DataTables.frameTable[this.attrs[41]][0];
							pickup.attrs[14] = 1;
							pickup.attrs[15] = this.attrs[41];
							ActorList.actors.addElement(drop);
						} 
					}
				}
				if (this.attrs[43] != -1 && GameMath.chance(this.attrs[51] + luckBonus)) {
					Actor drop = CGame.getActor(Sprite2.dropTemplateId);
					if (drop instanceof Sprite2) {
						dropIndex++;
						drop = CGame.cloneActor(drop, false);
						if (drop != null) {
							Sprite2 pickup = (Sprite2) drop;
							pickup.setPosition((short) (this.values[8] + (dropIndex << 2)), (short) (this.groundY + 3));
							pickup.values[7] = DataTables.projectileTable[this.attrs[43]][0];
							pickup.attrs[14] = 2;
							pickup.attrs[15] = this.attrs[43];
							ActorList.actors.addElement(drop);
						}
					}
				}
				// One roll decides the whole batch of attrs[46] bouncers, all placed at the same
				// point.
				if (this.attrs[46] != 0 && GameMath.chance(this.attrs[48] + luckBonus)) {
					for (int i = 0; i < this.attrs[46]; i++) {
						Actor drop = CGame.getActor(Sprite2.bouncerTemplateId);
						if (drop instanceof BouncingUnit) {
							drop = CGame.cloneActor(drop, false);
							if (drop != null) {
								BouncingUnit coin = (BouncingUnit) drop;
								coin.setPosition(this.values[8], (short) (this.groundY + 3));
								ActorList.actors.addElement(drop);
							}
						}
					}
				}
				GameUnit.engaged = false;
				CGame.killCount++;
				Achievements2.checkCategory((byte) 0);
				CGame.battleWon = true;
				CGame.battleEnded = true;
				// Flag 8192 stops further damage and hides the health bar. Clearing flags 16 and 8
				// makes canAct false, and a zero hitTimer stops any running effect.
				setFlag(8192);
				clearFlag(16);
				clearFlag(8);
				this.hitTimer = 0;
			} 
			animateDir(this.values[15], this.attrs[1], this.attrs[1]);
		}
	}

	/**
	 * State 100 handler. The x axis is resolved before y: dir 1 when x is below the target, 0
	 * above it, then 3 or 2 for y. Arrival also yields 1, and the end check below then fires in
	 * the same tick.
	 */
	@Override
	public final void moveTowardTarget() {
		int dir;
		if (this.values[8] < this.targetX) {
			dir = 1;
		} else if (this.values[8] > this.targetX) {
			dir = 0;
		} else if (this.values[9] < this.targetY) {
			dir = 3;
		} else if (this.values[9] > this.targetY) {
			dir = 2;
		} else {
			dir = 1;
		}
		
		// Only a change of direction resets the animation timers; faceDir is set to getOpposite of
		// the new direction.
		if (dir != this.values[15]) {
			setDir((short) dir);
			this.faceDir = getOpposite((short)dir);
			resetTimers();
		}
		if (!animateDir(this.values[15], 0, 0)) {
			this.stuckTicks++;
		}
		// When the movement limit has passed the target in the travel direction, the position
		// snaps onto the target.
		switch (this.values[15]) {
			case 0:
				if (this.limitX < this.targetX) {
					this.values[8] = this.targetX;
				}
			break;
			case 1:
				if (this.limitX > this.targetX) {
					this.values[8] = this.targetX;
				}
			break;
			case 2:
				if (this.limitY < this.targetY) {
					this.values[9] = this.targetY;
				}
			break;
			case 3:
				if (this.limitY > this.targetY) {
					this.values[9] = this.targetY;
				}
			break;
		}
		// Four failed animateDir calls also end the move. The enemy restores homeDir, and a
		// pending hit marked by flag 2048 is released by decrementing pendingHits.
		if (this.stuckTicks >= 4 || (this.values[8] == this.targetX && this.values[9] == this.targetY)) {
			setState((short) 1);
			setDir(this.homeDir);
			this.faceDir = getOpposite(this.homeDir);
			resetTimers();

			if (hasFlag(2048)) {
				clearFlag(2048);
				pendingHits--;
			}
		}
	}
}

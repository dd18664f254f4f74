package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every placed unit. values is the config record it was built from: [0] type index
 * (into CGame.actorTypes), [1] id, [2] layer, [3] state, [4] height, [6] animation set, [7] action,
 * [8] x, [9] y, [15] direction, [16] facing (0 mirrored), 17+ per type. stats holds the running
 * numbers: [2] HP, [3] max HP, [6] attack, [7] defence. counters is the animation {frame, tick}.
 * Flags: 1 mirror, 8 updating, 16 visible, 4096 frozen, 8192 removed, 16384 dying.
 * Directions: 0 left, 1 right, 2 up, 3 down, 4 up-left, 5 up-right, 6 down-left, 7 down-right.
 */
public abstract class Actor {
	static final byte[] defaultFrames = { 0 };
	/**
	 * Each direction maps to its reverse: left and right, up and down, up-left 4 with down-right
	 * 7, and up-right 5 with down-left 6.
	 */
	private static final short[] opposite = { 1, 0, 3, 2, 7, 6, 5, 4 };
	/**
	 * These are unit steps per direction in the order of the direction list, with up as y - 1.
	 */
	private static final byte[][] steps = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 }, { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };

	/** The config record under the names the files use (one array). */
	public short[] values, params, props, config, position;
	/** The running numbers under the names the files use (one array). */
	public short[] stats = new short[41], attrs = stats, attributes = stats;
	public short[] counters = new short[2], frames = counters;
	int flagBits;
	public int stateTicks, ticks, lifeTimer, frameCount, stuckTicks, pendingHits, limitX, limitY;
	public short prevState, spawnIndex, targetX, targetY, currentAnim, facing, moveDir, faceDir, homeDir;
	public boolean airborne;
	private boolean animDone;
	/**
	 * Starting at -1 lets frame 0, the first attack frame, still count as a new frame.
	 */
	private int hitFrame = -1;

	/** Sets the config record (under all its names). */
	public final void setValues(short[] v) {
		// All five names must be set together or they stop pointing at one record.
		values = params = props = config = position = v;
	}

	// ---- hooks ----
	public void init() {
	}

	/** One tick of behaviour; true asks the loop to stop for this tick. */
	public boolean update() {
		return false;
	}

	public void render(Graphics g, int x, int y) {
		AnimationSet a = getAnimation();
		// An action outside the set draws nothing.
		if (a != null && values[7] >= 0 && values[7] < a.partCount) {
			a.draw(g, values[7], counters[0], x, y, mirrored());
		}
	}

	public byte[][] getAnimData() {
		return null;
	}

	/** Whether the unit can be hit now. */
	public boolean canAct() {
		return false;
	}

	/** Entry into the state in values[3]. */
	public void applyStateAnim() {
	}

	public void onReset() {
	}

	public void setVariant(short v) {
	}

	public void release() {
	}

	public void saveSpawnIndex() {
	}

	public void startAttack() {
	}

	public void updateIdle() {
	}

	/** Death: rewards and drops. */
	public void finishBattle() {
	}

	public void moveTowardTarget() {
	}

	/** A hit from source: damage less defence, at least 1. */
	public boolean applyHit(Actor source, int damage) {
		// Defence at or above the damage still costs 1 HP, so damage 5 against defence 9 costs 1.
		takeDamage(-Math.max(1, damage - stats[7]));
		return true;
	}

	/** Negative hurts, positive heals; kept within 0..max HP. */
	public void takeDamage(int amount) {
		// The sum is taken in int and clamped before the cast. With HP 10 of 30, +50 gives 30 and
		// -50 gives 0.
		stats[2] = (short) Math.max(0, Math.min(stats[3], stats[2] + amount));
	}

	public void setState(short state) {
		// The old state is kept in prevState. Timers reset before applyStateAnim so the new
		// state's animation starts from frame 0.
		prevState = values[3];
		values[3] = state;
		stateTicks = 0;
		resetTimers();
		applyStateAnim();
	}

	// ---- flags ----
	public final boolean hasFlag(int f) {
		return (flagBits & f) != 0;
	}

	public final void setFlag(int f) {
		flagBits |= f;
	}

	public final void clearFlag(int f) {
		flagBits &= ~f;
	}

	/** Activates a placed unit: it updates and shows. */
	public final void kill() {
		// 24 is 8 (updating) plus 16 (visible).
		setFlag(24);
	}

	public final boolean isFrozen() {
		return hasFlag(4096);
	}

	/** The stage is over with the current Stage's result (a clear shows the menu's battle result). */
	public final void endStage() {
		// For a clear, setResult has already moved to the menu's state 17.
		CGame.setResult(CGame.currentStage.result);
		// Any other result shows the stage-over state 5.
		if (CGame.result != 0) CGame.setState((byte) 5);
	}

	public final int getType() {
		// values[0] must be a valid index into actorTypes.
		return CGame.actorTypes[values[0]];
	}

	// ---- animation ----
	public final AnimationSet getAnimation() {
		// A negative or too-large set id gives null instead of throwing.
		return values[6] >= 0 && values[6] < CGame.animations.length ? CGame.animations[values[6]] : null;
	}

	public final void setAnim(short action) {
		// A negative action plays as its magnitude, so -3 plays action 3.
		values[7] = currentAnim = (short) Math.abs(action);
		resetTimers();
	}

	public final void setFrame(short frame) {
		counters[0] = frame;
		counters[1] = 0;
	}

	/** Advances the animation one tick; a wrap to the first frame ends it. */
	public final void updateFrame() {
		AnimationSet a = getAnimation();
		if (a == null || values[7] < 0 || values[7] >= a.partCount) {
			// With no animation the action counts as finished at once, so waits on isFinished end.
			animDone = true;
			return;
		}
		a.advanceFrame(values[7], counters);
		// Both counters at 0 after advancing means the action wrapped.
		if (counters[0] == 0 && counters[1] == 0) animDone = true;
	}

	public final boolean isFinished() {
		return animDone;
	}

	public final void resetTimers() {
		counters[0] = counters[1] = 0;
		animDone = false;
		// Resetting hitFrame lets a new action hit again from its first frame.
		hitFrame = -1;
	}

	/** Turns to the wanted move direction. */
	public final void resetPath() {
		values[15] = moveDir;
	}

	/** Ticks played of the current action. */
	public final int getCounter() {
		AnimationSet a = getAnimation();
		return a == null ? 0 : a.getFrameTime(values[7], counters);
	}

	/** Length of the current action in ticks. */
	public final int getLimit() {
		AnimationSet a = getAnimation();
		return a == null ? 0 : a.getTotalDuration(values[7]);
	}

	/** Ticks an animation advances a tick. */
	public final int getTickDelta() {
		return 1;
	}

	/** Step in pixels a tick of the current state: walking 2, running 4. */
	public final int getBaseFrame() {
		// Only states 2 and 3 move, and every other state steps 0.
		return values[3] == 2 ? 2 : values[3] == 3 ? 4 : 0;
	}

	/** A step that replaces the stored one while on an attack frame; the actions here carry none. */
	public final int getOverrideFrame() {
		return 0;
	}

	// ---- attacks ----
	/** The current frame has an attack box. */
	public final boolean hasTarget() {
		short[] b = getAttackBox();
		// An empty box has equal x edges (see box).
		return b[0] != b[2];
	}

	/** True once per attack frame, so one frame deals one hit. */
	public final boolean canUseSpecial() {
		// Staying on one frame over several ticks gives one hit, and the next frame may hit again.
		if (hitFrame == counters[0]) return false;
		hitFrame = counters[0];
		return true;
	}

	private short[] box(byte type) {
		AnimationSet a = getAnimation();
		short x = values[8], y = values[9];
		if (a == null || values[7] < 0 || values[7] >= a.partCount) {
			// Without animation the body box is 24 wide and 40 tall above the feet, so a unit at
			// (100, 200) gets {88, 160, 112, 200}. Other box types are empty.
			return type == 1 ? new short[] { (short) (x - 12), (short) (y - 40), (short) (x + 12), y } : new short[] { x, y, x, y };
		}
		short[] b = a.getPalette(type, values[7], counters[0]);
		// A zero-width box collapses to the unit's point.
		if (b[0] == b[2]) return new short[] { x, y, x, y };
		boolean m = mirrored();
		// Mirroring flips the x edges about the unit, so offsets 5 to 20 at x 100 give 80 to 95.
		return new short[] { (short) (x + (m ? -b[2] : b[0])), (short) (y + b[1]), (short) (x + (m ? -b[0] : b[2])), (short) (y + b[3]) };
	}

	/** Drawn mirrored: flag 1, or facing 0 where the record has a facing. */
	private boolean mirrored() {
		// Records with 16 or fewer values have no facing and use flag 1 only.
		return hasFlag(1) || values.length > 16 && values[16] == 0;
	}

	public final short[] getCollisionGroup() {
		return box((byte) 1);
	}

	public final short[] getAttackBox() {
		return box((byte) 2);
	}

	public final void setPosition(short x, short y) {
		values[8] = x;
		values[9] = y;
	}

	public boolean isTargetable(Actor a) {
		return a != this;
	}

	public boolean acceptsHitFrom(Actor a) {
		return true;
	}

	public final boolean isAlive() {
		// A removed unit counts as dead whatever its HP.
		return stats[2] > 0 && !hasFlag(8192);
	}

	public final int getAttack() {
		return stats[6];
	}

	/** Upward push of a heavy hit (states 15 and 16). */
	public final int getKnockX() {
		return values[3] == 15 || values[3] == 16 ? -6 : 0;
	}

	public final int getKnockY() {
		return 1;
	}

	// ---- directions ----
	public static short toDirection(int d) {
		return (short) d;
	}

	public static short getOpposite(short d) {
		// d must be in the range 0 to 7.
		return opposite[d];
	}

	/** Direction from x2 to x1: 1 right, 0 left. */
	public final short getFacing(int x1, int x2) {
		// Equal x counts as right.
		return (short) (x1 >= x2 ? 1 : 0);
	}

	public final short getFacing() {
		// Any facing other than 0 counts as right.
		return (short) (values[16] == 0 ? 0 : 1);
	}

	public final void setDir(short d) {
		values[15] = d;
	}

	public final void faceTarget() {
		// This needs CGame.player to be set.
		values[16] = getFacing(CGame.player.values[8], values[8]);
	}

	/** Steps (sx, sy) in direction dir unless a wall or the world edge is in the way. */
	public final boolean animateDir(int dir, int sx, int sy) {
		// The target is kept in limitX and limitY even when the move fails.
		limitX = values[8] + steps[dir][0] * sx;
		limitY = values[9] + steps[dir][1] * sy;
		// A zero step always succeeds and changes nothing.
		if (sx == 0 && sy == 0) return true;
		if (CGame.map.isBlocked(limitX, limitY) || !ResourceLoader.containsPoint(limitX, limitY, CGame.worldBounds)) return false;
		// Vertical steps keep the facing, and a leftward step faces 0.
		if (steps[dir][0] != 0) values[16] = (short) (steps[dir][0] > 0 ? 1 : 0);
		setPosition((short) limitX, (short) limitY);
		return true;
	}

	// ---- drawing ----
	/** A bar at the top of the screen. */
	public final void drawHealthBar(Graphics g, int hp, int max) {
		g.setColor(0x400000);
		g.fillRect(100, 8, 200, 6);
		g.setColor(0xFF2020);
		// A max of 0 draws an empty bar instead of dividing, and HP 30 of 60 fills 100 pixels.
		g.fillRect(100, 8, max > 0 ? 200 * hp / max : 0, 6);
	}

	/** A small HP bar over the unit. */
	public final void drawStatus(Graphics g, int x, int y) {
		// A unit with no max HP gets no bar, which avoids dividing by zero.
		if (stats[3] <= 0) return;
		g.setColor(0x400000);
		g.fillRect(x - 15, y, 30, 3);
		g.setColor(0x20FF20);
		// A full bar is 30 pixels, and 5 of 20 HP gives 7 because of integer division.
		g.fillRect(x - 15, y, 30 * stats[2] / stats[3], 3);
	}
}

package game;

import javax.microedition.lcdui.Graphics;

/**
 * The screen's effect slots (damage numbers, sparks), drawn over the stage in screen
 * coordinates.
 */
public final class PetManager {
	public static final EffectAnim[] effects = new EffectAnim[24];

	/** Puts an effect drifting by (dx, dy) in the first free slot; none when all are busy. */
	public static void spawnEffect(AnimationSet set, short action, int x, int y, int dx, int dy, int ax, int ay, short[] parts, byte loops) {
		for (int i = 0; i < effects.length; i++) {
			// A slot is reused once its effect is done; the lowest free slot is taken.
			if (effects[i] == null || effects[i].isDone()) {
				spawn((byte) i, set, action, x, y, parts, loops);
				// spawn makes the effect still; the drift is set afterwards.
				effects[i].dx = dx;
				effects[i].dy = dy;
				return;
			}
		}
	}

	/** Puts an effect in the given slot. */
	public static void spawn(byte slot, AnimationSet set, short action, int x, int y, short[] parts, byte loops) {
		// This replaces whatever the slot holds, running or not; the new effect does not drift.
		effects[slot] = new EffectAnim(set, action, x, y, 0, 0, false, loops, 100);
	}

	public static void drawAll(Graphics g) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null && !effects[i].isDone()) effects[i].draw(g);
		}
	}

	public static void clear() {
		for (int i = 0; i < effects.length; i++) effects[i] = null;
	}
}

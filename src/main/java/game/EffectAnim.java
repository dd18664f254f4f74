package game;

import javax.microedition.lcdui.Graphics;

/**
 * A one-off animation (hit sparks, numbers, auras): plays an action of a set a number of times
 * (-1 for ever), drifting by (dx, dy) a tick. Done when its loops have run out.
 */
public final class EffectAnim {
	private AnimationSet set;
	private short action;
	private final short[] state = new short[2];
	private boolean flip;
	int x, y, dx, dy, loops;

	public EffectAnim(AnimationSet set, short action, int x, int y, int dx, int dy, boolean flip, int loops, int scale) {
		start(set, action, x, y, flip, loops);
		this.dx = dx;
		this.dy = dy;
	}

	public final void start(AnimationSet set, short action, int x, int y, boolean flip, int loops) {
		this.set = set;
		this.action = action;
		this.x = x;
		this.y = y;
		this.flip = flip;
		this.loops = loops;
		// Restarting rewinds to the first frame, so a reused effect never resumes mid-action.
		state[0] = state[1] = 0;
	}

	public final boolean isDone() {
		return loops == 0 || set == null;
	}

	/** Draws the current frame at (x, y) and steps it. */
	public final void draw(Graphics g, int x, int y, int scale) {
		if (isDone()) return;
		set.draw(g, action, state[0], x, y, flip);
		set.advanceFrame(action, state);
		// A loop is counted when the frame state wraps back to {0, 0}; negative loops never reach
		// 0, so such an effect never ends by itself.
		if (state[0] == 0 && state[1] == 0 && loops > 0) loops--;
	}

	/** Draws at its own position, then drifts. */
	final void draw(Graphics g) {
		// It is drawn before it drifts, so the first frame shows at the spawn point.
		draw(g, x, y, 100);
		x += dx;
		y += dy;
	}
}

package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list record saved with the player (id, members, values, flags); as an attacker its stats[33]
 * and stats[34] give the status effect it inflicts and its chance. The static list holds the units
 * made during play (drops, coins), updated and drawn with the placed ones.
 */
public class ActorList extends Actor {
	/**
	 * Both names refer to one Vector, and CGame.updateStage removes members flagged 8192 from it.
	 */
	public static final Vector actors = new Vector(), activeActors = actors;
	public static boolean enabled;
	public static boolean frozen;
	public int id;
	public short[] members;
	public boolean[] flags = new boolean[16];

	/** Plays an action of the effects sheet in a layout rectangle (LayoutUtil), stepping its {frame, tick}. */
	public static void drawAnimation(Graphics g, int action, short[] state, int screen, int element) {
		short[] r = LayoutUtil.getRect(screen, element);
		// Nothing is drawn or advanced until the effects sheet is loaded.
		if (CGame.spriteSheet != null) {
			// The anchor is the middle of the rectangle's bottom edge, less the layout offset.
			CGame.spriteSheet.draw(g, action, state[0], r[0] - LayoutUtil.offsetX + r[2] / 2, r[1] - LayoutUtil.offsetY + r[3], false);
			// state is advanced in place, so each caller keeps its own {frame, tick} array per
			// animation.
			CGame.spriteSheet.advanceFrame((short) action, state);
		}
	}
}

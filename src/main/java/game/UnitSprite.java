/*
 * An actor whose render draws the current frame of its animation, mirrored when flag 1 is set, and
 * then status overlays. Its update only picks the action for type-16 actors and advances the
 * frame; most other overrides do nothing.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class UnitSprite extends Actor {
	boolean active;

	public UnitSprite() {
		active = false;
	}

	public UnitSprite(boolean active) {
		this.active = false;
		this.active = active;
	}

	@Override
	public final void init() {
	}

	@Override
	public final void render(final Graphics graphics, final int x, final int y) {
		// actors of type 12 are not drawn while the game is in state 8 or 9
		if (CGame.actorTypes[this.stats[0]] != 12
				|| (CGame.gameState != 8 && CGame.gameState != 9)) {
			final AnimationSet animation = this.getAnimation();
			if (animation != null) {
				int flipped = 0;
				if (this.hasFlag(1)) {
					flipped = 1;
				}
				// stats[7] is the action and frames[0] is the frame index.
				animation.drawPieces(graphics, this.stats[7], this.frames[0], x, y, flipped != 0);
				// Status is drawn 50 pixels higher unless flag 8192 is set, and again at the
				// unit's own position unless flag 8 or flag 4 is set.
				if (!this.hasFlag(8192)) {
					this.drawStatus(graphics, x, y - 50);
				}
				if (!this.hasFlag(8) && !this.hasFlag(4)) {
					this.drawStatus(graphics, x, y);
				}
			}
		}
	}

	@Override
	public final boolean update() {
		if (16 == CGame.actorTypes[this.stats[0]]) {
			// Compares stats[15] with levelParams[9]: equal selects action 1, lower selects 2, and
			// higher selects 0; each is written only when it differs from the current action.
			if (this.stats[15] == CGame.levelParams[9] && this.stats[7] != 1) {
				this.stats[7] = 1;
			} else if (this.stats[15] < CGame.levelParams[9] && this.stats[7] != 2) {
				this.stats[7] = 2;
			} else if (this.stats[7] != 0 && this.stats[15] > CGame.levelParams[9]) {
				this.stats[7] = 0;
			}
		}
		this.updateFrame();
		return false;
	}

	@Override
	public final byte[][] getAnimData() {
		return null;
	}

	@Override
	public final void onReset() {
	}

	@Override
	public final void setVariant(final short event) {
	}

	@Override
	public final boolean canAct() {
		return false;
	}

	@Override
	public final void release() {
	}
}

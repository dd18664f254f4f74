/*
 * A money pickup whose phase lives in `props[3]`. Phase 1 launches it with a random upward speed
 * and sideways drift under gravity until it lands back at its start height, then phase 0 rests it.
 * After 400 updates in any phase but 2, it moves to phase 2, blinks, and once its animation
 * finishes sets flag 8192. `onStart` pays the touching unit and moves to phase 3, which keeps its
 * frame.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class BouncingUnit extends Sprite2 {
    private int direction = 2;
    private int gravity;
    private int groundY;
    private int velocity;

    @Override
    public final void init() {
        this.stats = new short[15];
        this.stats[14] = this.props[15];
        setAnim((short) 0);
        this.props[3] = (short) 0;
    }

    @Override
    public final void onStart(GameUnit unit) {
        // The payout grows with difficulty: `stats[14]` of 50 at difficulty 2 pays 50 × 3 = 150.
        unit.addMoney(this.stats[14] * (CGame.difficulty + 1));
        CGame.pickupState = (byte) 0;
        clearFlag(16);
        setState((short) 3);
    }

    @Override
    public final void render(Graphics g, int x, int y) {
        switch (this.props[3]) {
            case 0:
                super.render(g, x, y);
                return;
            case 1:
                super.render(g, x, y);
                return;
            case 2:
                // Blinks before disappearing.
                if (this.frameCount % 3 == 0) {
                    super.render(g, x, y);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean update() {
        // The phase-2 test stops the switch from re-running `setState` on every later update.
        if (this.lifeTimer >= 400 && this.props[3] != 2) {
            setState((short) 2);
        }
        this.lifeTimer++;
        switch (this.props[3]) {
            case 1:
                // Moves only while y stays non-negative, so the unit is never pushed above the
                // top; gravity still turns the speed, so it falls back.
                if (this.props[9] + this.velocity >= 0) {
                    this.props[8] = (short) (this.props[8] - this.direction);
                    this.props[9] = (short) (this.props[9] + this.velocity);
                }
                this.velocity += this.gravity;
                if (this.props[9] >= this.groundY) {
                    this.props[9] = (short) this.groundY;
                    setState((short) 0);
                    return false;
                }
                return false;
            case 2:
                // The frame count is read before it is incremented, so frames 0 to 10 return early
                // and the finish check starts on the twelfth update.
                int i = this.frameCount;
                this.frameCount = i + 1;
                if (i <= 10) {
                    return false;
                }
                if (isFinished()) {
                    clearFlag(16);
                    clearFlag(8);
                    setFlag(8192);
                    return false;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void applyStateAnim() {
        if (this.props[3] == (short) 1) {
            this.lifeTimer = 0;
            int r = GameMath.randomBelow(9);
            // Velocity is r minus 18, so it is negative, which means moving up, whenever r is
            // below 18. The same r picks the drift sign: r of 4 or less negates the drift, and
            // since x moves by minus direction, that drift goes right.
            this.velocity = r - 18;
            this.gravity = 2;
            int i = GameMath.randomBelow(5);
            if (r <= 4) {
                i = -i;
            }
            this.direction = i;
            // The landing height is the start y, but it is only recorded for a non-zero speed;
            // otherwise the previous `groundY` is kept.
            if (this.velocity != 0) {
                this.groundY = this.props[9];
            }
        }
        // Phase 3 keeps its current frame, and every other phase restarts at frame 0.
        if (3 != this.props[3]) {
            setFrame((short) 0);
        }
    }
}

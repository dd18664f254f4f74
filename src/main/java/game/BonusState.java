/*
 * An actor that never acts, has no animation data and no state animation; init builds a 20-slot
 * stats array from props 15 to 20.
 */
package game;

public final class BonusState extends Actor {
    @Override
    public final boolean canAct() {
        return false;
    }

    @Override
    public final byte[][] getAnimData() {
        return null;
    }

    @Override
    public final void init() {
        this.stats = new short[20];
        // Slots 14 to 19 take props 15 to 20, and slots 0 to 13 stay zero.
        this.stats[14] = this.props[15];
        this.stats[15] = this.props[16];
        this.stats[16] = this.props[17];
        this.stats[17] = this.props[18];
        this.stats[18] = this.props[19];
        this.stats[19] = this.props[20];
    }

    @Override
    public final void applyStateAnim() {
    }
}

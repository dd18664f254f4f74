/*
 * Each update, a checkpoint that isn't already CGame.activeCheckpoint waits until the player's
 * point (params 8 and 9) lies inside its collision bounds, or until activate() has been called. It
 * then retires the previously active checkpoint (animation reset, flag 8192 set, flags 8 and 16
 * cleared), stores the save point for its params[1] and becomes active, returning true only on
 * that frame.
 */
package game;

public final class Checkpoint extends Actor
{

    private boolean activated;

    public Checkpoint()
    {
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final boolean update()
    {
        if(CGame.activeCheckpoint == this)
        {
            return false;
        }
        GameUnit g = CGame.player;
        short[] bounds = getCollisionGroup();
        if(!activated && !ResourceLoader.containsPoint(g.params[8], g.params[9], bounds))
        {
            return false;
        }
        if(CGame.activeCheckpoint != null && CGame.activeCheckpoint != this)
        {
            CGame.activeCheckpoint.currentAnim = -1;
            CGame.activeCheckpoint.setFlag(8192);
            CGame.activeCheckpoint.clearFlag(8);
            CGame.activeCheckpoint.clearFlag(16);
        }
        CGame.savePoint = CGame.getSavePoint(params[1]);
        CGame.activeCheckpoint = this;
        return true;
    }

    @Override
    public final byte[][] getAnimData()
    {
        return (new byte[][] {
                   Actor.defaultFrames, new byte[0]
               });
    }

    @Override
    public final void applyStateAnim()
    {
    }

    @Override
    public final boolean canAct()
    {
        return false;
    }

    public final void activate()
    {
        activated = true;
    }
}

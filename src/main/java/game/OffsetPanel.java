/*
 * Animator that starts action 0 when constructed and draws its current frame shifted by offsetX
 * and offsetY, which are set through addFlag and hasFlag; a getKind() of -1 sets drawFrame's flag
 * argument.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class OffsetPanel extends Animator
{

    private int offsetX;
    private int offsetY;

    public OffsetPanel(LevelData g, int x, int y, int index)
    {
        super(g);
        offsetX = 0;
        offsetY = 0;
        playAction(0);
    }

    public final void addFlag(int i)
    {
        offsetX = i;
    }

    public final void hasFlag(int i)
    {
        offsetY = i;
    }

    public final void draw(Graphics g)
    {
        boolean flag = getKind() == -1;
        drawFrame(g, actionId, sequenceIndex, offsetX, offsetY, flag, null);
    }
}

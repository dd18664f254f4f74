/*
 * Holds fifteen byte values that start at -1 and a selected index of 0, plus a static slot array
 * and id counter.
 */
package game;

public final class SlotData
{
    public short selected;
    public byte[] values;
    public static short nextId;
    public static SlotData[] slots;
    
    static {
        SlotData.nextId = 0;
    }
    
    public SlotData() {
        this.values = new byte[15];
        this.selected = 0;
        for (int i = 0; i < 15; ++i) {
            this.values[i] = -1;
        }
    }
}

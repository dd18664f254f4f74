/*
 * An axis-aligned box whose int position and size are narrowed to short on construction.
 */
package game;

public final class Rect {
    short height;
    short width;
    short x;
    short y;

    public Rect(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
    }
}

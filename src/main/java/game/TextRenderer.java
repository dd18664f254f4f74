/*
 * Draws text into a `Graphics` clip. `wrapText` wraps by measured character widths and checks
 * ahead for the next word, `wrapTextFixed` wraps at a flat 12 pixels per character in a fixed box,
 * and `drawScrolling` moves one line across a `Rect` as a marquee. Each drawing method saves the
 * caller's clip in static fields first and restores it last, and `drawScrolling` also keeps its
 * text and offset in statics. Calls therefore share this state and must not overlap.
 * `adjustByFlags` moves a box's origin according to anchor flag bits.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private static short scrollOffset = (short) 0;
    private static String scrollText = "";

    // Draws text wrapped to the given width; '&' forces a line break.
    public static int wrapText(Graphics g, String text, int lineSpacing, int lx, int y, int width, int height, int anchor, int color, int shadowColor) {
        // The caller's clip is saved here because every drawn line replaces it with the text box.
        saveClip(g);
        String split = null;
        int sumWidth = 0;
        int ly = y;
        int j = 0;
        int lineY = y;
        int idx = lx;
        for (int i = 0; i < text.length(); i++) {
            sumWidth += g.getFont().charWidth(text.charAt(i));
            String left;
            int index;
            if (text.charAt(i) == '&') {
                // The line ends just before the '&', and the next line starts after it, so the
                // marker is never drawn.
                split = text.substring(j, (i - 1) + 1);
                j = i + 1;
                sumWidth = 0;
            } else if (text.charAt(i) == ' ') {
                left = text.substring(i + 1);
                if (left != null && left.length() > 0) {
                    index = left.indexOf(32);
                    if (index >= 0) {
                        // The next word is estimated at 12 pixels per character plus a space, not
                        // measured. With a width of 100, 60 already used and the next word "word",
                        // 5 × 12 + 60 = 120 goes past 100, so the line breaks after this space.
                        // Setting j to i makes the next line begin with that space.
                        if (new StringBuffer().append(left.substring(0, index)).append(" ").toString().length() * 12 + sumWidth > width) {
                            split = text.substring(j, i + 1);
                            sumWidth = 0;
                            j = i;
                        }
                    } else if (new StringBuffer().append(left).append(" ").toString().length() * 12 + sumWidth > width) {
                        split = text.substring(j, i + 1);
                        sumWidth = 0;
                        j = i;
                    }
                } else {
                    // A space as the last character ends the text, so the pending line is drawn.
                    split = text.substring(j, i + 1);
                }
            } else if (sumWidth <= width) {
                // The last character flushes whatever line is pending.
                if (i == text.length() - 1) {
                    split = text.substring(j, i + 1);
                    sumWidth = 0;
                }
            } else {
                // The current character starts the next line.
                i--;
                split = text.substring(j, i + 1);
                j = i + 1;
                sumWidth = 0;
            }
            if (split != null) {
                g.setClip(lx, y, width, height);
                // Anchor 17 centers x on the box and falls through to draw; anchor 20 draws at
                // `lx`. Any other anchor draws nothing but still advances the line position.
                switch (anchor) {
                    case 17:
                        idx = lx + (width >> 1);
                    case 20:
                        TextDrawer.drawString(g, split, idx, lineY + lineSpacing, anchor, color, shadowColor);
                        break;
                    default:
                        break;
                }
                // Lines advance by a fixed 15 pixels, and `lineSpacing` only offsets where each is
                // drawn. The return value is lines × 15, for example 45 for three lines.
                ly = lineY + 15;
                split = null;
                lineY = ly;
            }
        }
        restoreClip(g);
        return ly - y;
    }

    /**
     * Only the text, `lineSpacing`, y and height come from the arguments. The clip is x 20 and
     * width 360, each line is centered at x 200 in white (16777215) with anchor 17 and shadow
     * color -1, and lines step 18 pixels.
     */
    public static int wrapTextFixed(Graphics g, String text, int lineSpacing, int lx, int y, int textWrapWidth, int height, int anchor, int color, int shadowColor, int padding) {
        saveClip(g);
        String split = null;
        int sumWidth = 0;
        int ly = y;
        int bottomY = y;
        int j = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every character counts as 12 pixels, so 30 fit in 360. The 31st goes past it, and
            // stepping i back makes it start the next line.
            sumWidth += 12;
            if (text.charAt(i) == '&') {
                split = text.substring(j, (i - 1) + 1);
                sumWidth = 0;
                j = i + 1;
            } else if (sumWidth <= 360) {
                if (i == text.length() - 1) {
                    split = text.substring(j, i + 1);
                    sumWidth = 0;
                }
            } else {
                i--;
                split = text.substring(j, i + 1);
                sumWidth = 0;
                j = i + 1;
            }
            if (split != null) {
                g.setClip(20, y, 360, height);
                TextDrawer.drawString(g, split, 200, bottomY + lineSpacing, 17, 16777215, -1);
                ly = bottomY + 18;
                split = null;
                bottomY = ly;
            }
        }
        restoreClip(g);
        return ly - y;
    }

    private static void saveClip(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public static final void drawScrolling(Graphics g, String str, Rect r, int color, int shadowColor) {
        if (str != null && str != "") {
            if (!scrollText.equals(str)) {
                // New text starts with the offset at minus half the box width, so it first appears
                // half a box to the right of the left edge.
                scrollOffset = (short) (-(r.width / 2));
                scrollText = str;
            }
            saveClip(g);
            g.setClip(r.x, r.y, r.width - 3, r.height);
            TextDrawer.drawString(g, str, (r.x - scrollOffset) + 1, r.y, 20, color, shadowColor);
            // Each call moves the text 3 pixels left. Once the offset passes the string's width,
            // so the text has fully left the box, it restarts at the full box width and re-enters
            // from the right edge.
            scrollOffset = (short) (scrollOffset + 3);
            if (scrollOffset > TextMetrics.stringWidth(str)) {
                scrollOffset = (short) (-r.width);
            }
            restoreClip(g);
        }
    }

    /**
     * The box is read as {x, y, width, height}, and only the new {x, y} is returned. Bit 32 moves
     * y to the bottom, bit 1 centers x, and bit 8 moves x to the right edge only when bit 1 is
     * clear. For example, {10, 20, 40, 30} with flags 33 gives {30, 50}.
     */
    public static short[] adjustByFlags(short[] box, int flags, boolean ref) {
        short x = box[0];
        short y = box[1];
        short[] convertedBox = new short[]{x, y};
        if ((flags & 32) != 0) {
            convertedBox[1] = (short) (y + box[3]);
        }
        if ((flags & 1) != 0) {
            convertedBox[0] = (short) (convertedBox[0] + (box[2] >> 1));
        } else if ((flags & 8) != 0) {
            convertedBox[0] = (short) (x + box[2]);
        }
        return convertedBox;
    }

    /**
     * Puts back the clip saved by the last `saveClip`, so each save must be paired with this
     * restore before the next one.
     */
    private static void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}

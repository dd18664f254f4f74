/*
 * Shared fonts and index tables built once in the static block. The fonts are bold system faces at
 * small and medium sizes and a large bold proportional face. `fullIndexes` has 16 entries, and
 * `Achievements` uses that length as the all-warriors target.
 */
package game;

import javax.microedition.lcdui.Font;

public final class UiConstants {
    public static final Font fontSmall = Font.getFont(0, 1, 8);
    public static final Font fontMedium;
    public static final Font fontLarge;
    private static final int baseline;
    public static final short[] fullIndexes;
    public static final short[] basicIndexes;
    public static final short[] extendedIndexes;

    static {
        Font.getFont(0, 0, 8);
        fontMedium = Font.getFont(0, 1, 0);
        fontLarge = Font.getFont(64, 1, 16);
        baseline = fontSmall.getBaselinePosition();
        int[] anchors = new int[]{20, 33, 17};
        int[] colors = new int[]{65535, 0, 255, 16711935, 8421504, 32768, 65280, 8388608, 128, 8421376, 8388736, 16711680, 12632256, 32896, 16777215, 16776960};
        // `basicIndexes` and `extendedIndexes` are the first 8 and first 10 entries of this table.
        fullIndexes = new short[]{0, 16, 19, 18, 17, 15, 20, 21, 22, 23, 9, 11, 10, 12, 13, 14};
        short[] shortIndexes = new short[]{0, 16, 19, 18, 17, 15};
        basicIndexes = new short[]{0, 16, 19, 18, 17, 15, 20, 21};
        extendedIndexes = new short[]{0, 16, 19, 18, 17, 15, 20, 21, 22, 23};
    }
}

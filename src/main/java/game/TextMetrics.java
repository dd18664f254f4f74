package game;

/**
 * Text widths in the game's font.
 */
public final class TextMetrics {
	/**
	 * Measures with GameData.font. It matches TextDrawer's output only if that font is set on the
	 * Graphics.
	 */
	public static int stringWidth(String s) {
		return GameData.font.stringWidth(s);
	}
}

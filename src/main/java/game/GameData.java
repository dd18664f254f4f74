package game;

import javax.microedition.lcdui.Font;

/**
 * The game's text font and the role ids of the characters, in the order of TextTables.heroInfo.
 */
public final class GameData {
	public static final Font font = Font.getDefaultFont();
	/**
	 * This is the same array as UiConstants.fullIndexes, not a copy, so a change shows in both.
	 */
	public static final short[] characterIds = UiConstants.fullIndexes;
}

package game;

import javax.microedition.lcdui.Graphics;

/**
 * Text in a colour, with an optional outline, in the Graphics' current font.
 */
public final class TextDrawer {
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
		drawString(g, s, x, y, anchor, color, -1);
	}

	/** outline -1 draws none; otherwise the text is drawn one pixel off each way in that colour first. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
		// The four offset copies are drawn before the main text so the main colour lies on top.
		// Because -1 means no outline, use 0xFFFFFF for a white outline.
		if (outline != -1) {
			g.setColor(outline);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		}
		// The Graphics is left set to color.
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Same as drawString with no outline.
	 */
	public static void drawText(Graphics g, String s, int x, int y, int anchor, int color) {
		drawString(g, s, x, y, anchor, color, -1);
	}

	public static void drawTextOutlined(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
		drawString(g, s, x, y, anchor, color, outline);
	}
}

package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog layouts: screen s, element e is a rectangle {x, y, w, h} with a fill colour (ARGB, alpha 0 for none)
 * and a label, read from /bin/ui.bin (short screen count; per screen a short element count, per element four
 * shorts, an int colour and a UTF label). Rectangles are in layout space; offsetX/offsetY take them to the screen.
 */
public final class LayoutUtil {
	public static short[][][] elements;
	public static int[][] colors;
	public static String[][] labels;
	public static int offsetX;
	public static int offsetY;
	/** 0 puts the next cursor on its element at once; otherwise the cursor slides there. */
	public static int offset;
	/** The cursor frames by screen << 16 | element: {x, y, w, h, number of the call that drew it last}. */
	private static final Hashtable<Integer, int[]> cursors = new Hashtable<Integer, int[]>();
	private static int calls;

	/** Reads the layouts unless they are in memory. */
	public static void prepare() {
		// elements is assigned last, so a read that fails leaves it null and the next call reads
		// again.
		if (elements != null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(ResourceLoader.openStream("/bin/ui.bin"));
			int screens = in.readShort();
			short[][][] rects = new short[screens][][];
			colors = new int[screens][];
			labels = new String[screens][];
			for (int s = 0; s < screens; s++) {
				int n = in.readShort();
				rects[s] = new short[n][4];
				colors[s] = new int[n];
				labels[s] = new String[n];
				for (int e = 0; e < n; e++) {
					for (int i = 0; i < 4; i++) {
						rects[s][e][i] = in.readShort();
					}
					colors[s][e] = in.readInt();
					// Every element carries a label; an empty string means no label is drawn.
					labels[s][e] = in.readUTF();
				}
			}
			in.close();
			elements = rects;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Drops the layouts; the next use reads them again. */
	public static void release() {
		// colors and labels stay in memory, but prepare reads all three again.
		elements = null;
	}

	public static short[] getRect(int screen, int element) {
		prepare();
		return elements[screen][element];
	}

	public static void drawElement(Graphics g, int screen, int element) {
		drawElementAt(g, screen, element, 0, 0);
	}

	/** Draws the element moved by dx, dy: its fill, then its label centred in white. */
	public static void drawElementAt(Graphics g, int screen, int element, int dx, int dy) {
		short[] r = getRect(screen, element);
		int x = r[0] - offsetX + dx, y = r[1] - offsetY + dy;
		// The alpha is the top byte: 0x00FF0000 fills nothing, and 0x80FF0000 fills red at alpha
		// 0x80.
		if ((colors[screen][element] >>> 24) != 0) {
			ResourceLoader.fillRect(g, x, y, r[2], r[3], colors[screen][element]);
		}
		if (labels[screen][element].length() > 0) {
			TextDrawer.drawString(g, labels[screen][element], x + r[2] / 2, y + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF);
		}
	}

	/** Draws text in the element's rectangle, wrapped to its width ('&' breaks a line); anchor 17 centres, 20 starts left. */
	public static void drawText(Graphics g, String text, int screen, int element, int anchor, int color, int shadow, int style) {
		short[] r = getRect(screen, element);
		TextRenderer.wrapText(g, text, 0, r[0] - offsetX, r[1] - offsetY, r[2], r[3], anchor, color, shadow);
	}

	public static void moveCursor(Graphics g, int screen, int element) {
		moveCursorAt(g, screen, element, 0, 0);
	}

	/** The cursor frame of the element placed at the position of another screen's element. */
	public static void moveCursorBeside(Graphics g, int screen, int element, int besideScreen, int besideElement) {
		short[] r = getRect(besideScreen, besideElement);
		moveCursorAt(g, screen, element, r[0], r[1]);
	}

	/**
	 * Draws the cursor frame, which slides half way a call toward the element's rectangle moved by dx, dy. A paint may
	 * draw several cursors: each element keeps its own frame; one that comes to an element starts from the nearest
	 * element's frame of the same screen drawn in the last 8 calls (a few paints), else on the element.
	 */
	public static void moveCursorAt(Graphics g, int screen, int element, int dx, int dy) {
		short[] r = getRect(screen, element);
		// key packs the screen into the high 16 bits and the element into the low 16, so element
		// numbers must stay below 65536.
		int x = r[0] - offsetX + dx, y = r[1] - offsetY + dy, key = screen << 16 | element, best = Integer.MAX_VALUE;
		int[] c = cursors.get(key);
		// A frame not drawn in the last 8 calls counts as gone, and the element starts afresh.
		if (c == null || c[4] < calls - 8) {
			c = new int[] { x, y, r[2], r[3], 0 };
			for (Map.Entry<Integer, int[]> e : cursors.entrySet()) {
				// "Nearest" is by element number, not by position on screen.
				int k = e.getKey(), d = Math.abs((k & 0xFFFF) - element);
				// Only fresh frames of the same screen count, never this element's own.
				if (k >> 16 == screen && k != key && e.getValue()[4] >= calls - 8 && d < best) {
					best = d;
					System.arraycopy(e.getValue(), 0, c, 0, 4);
				}
			}
			cursors.put(key, c);
		}
		// offset 0 snaps only the next cursor, then is set to 1, so the cursors after it slide.
		if (offset == 0) {
			c[0] = x;
			c[1] = y;
			c[2] = r[2];
			c[3] = r[3];
			offset = 1;
		}
		c[0] = ease(c[0], x);
		c[1] = ease(c[1], y);
		c[2] = ease(c[2], r[2]);
		c[3] = ease(c[3], r[3]);
		// The count is by call, not by paint: with three cursors a paint, 8 calls cover less than
		// three paints.
		c[4] = ++calls;
		g.setColor(0xFFFF00);
		// Two rectangles make a 2-pixel frame just outside the element.
		g.drawRect(c[0] - 1, c[1] - 1, c[2] + 1, c[3] + 1);
		g.drawRect(c[0] - 2, c[1] - 2, c[2] + 3, c[3] + 3);
	}

	private static int ease(int from, int to) {
		// This halves the gap, rounding away from zero, so it always lands on the target: 0 toward
		// 5 goes 3, 4, 5.
		return from + (to - from) / 2 + (to - from) % 2;
	}

	// The names the menu (ShopScreen) calls these by.
	public static short[] slotRect(int screen, int element) { return getRect(screen, element); }
	public static void reset() { release(); }
	public static void drawCursor(Graphics g, int screen, int element) { moveCursor(g, screen, element); }
	public static void drawHighlight(Graphics g, int screen, int element) { moveCursor(g, screen, element); }
	public static void drawLabel(Graphics g, String text, int screen, int element, int anchor, int color, int shadow) { drawText(g, text, screen, element, anchor, color, shadow, 0); }
	public static void drawLabelStyled(Graphics g, String text, int screen, int element, int anchor, int color, int shadow, int style) { drawText(g, text, screen, element, anchor, color, shadow, style); }
}

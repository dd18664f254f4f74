package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garsario.framework.core.JoyLibActivity;
import com.nokia.mid.ui.DirectUtils;

/**
 * Loading (assets: J2ME paths without the leading '/'; images are "name.png"), hit tests, ARGB fills, text
 * splitting and the short-array data I/O.
 */
public final class ResourceLoader {
	public static Hashtable imageCache;

	/** The asset at the J2ME path, or null when there is none. */
	public static InputStream openStream(String path) {
		try {
			// Assets take paths without the leading slash, so "/bin/ui.bin" opens "bin/ui.bin".
			return JoyLibActivity.currentActivity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			// A missing asset gives null, not an exception.
			return null;
		}
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The image as given when it is loaded already, else the cached or newly loaded image of that name. */
	public static Image loadCachedImage(String name, Image image) {
		if (image != null) {
			return image;
		}
		if (imageCache == null) {
			imageCache = new Hashtable();
		}
		image = (Image) imageCache.get(name);
		// Failed loads are not cached, so a later call tries again.
		if (image == null && (image = loadImage(name)) != null) {
			imageCache.put(name, image);
		}
		return image;
	}

	/** Reads animation set id from bin/ani/id.bin and loads the images it names (img/imageId.png) into CGame.spriteImages. */
	public static AnimationSet loadAnimation(int id) {
		DataInputStream in = new DataInputStream(openStream("/bin/ani/" + id + ".bin"));
		AnimationSet set = AnimationSet.read(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		// One bit per image, 64 to a long, plus one long for the rest: 100 images take 2 longs.
		long[] used = new long[CGame.spriteImages.length / 64 + 1];
		set.markUsed(used);
		for (int i = 0; i < CGame.spriteImages.length; i++) {
			// Images already loaded are shared with other sets and not loaded twice.
			if ((used[i / 64] >> (i % 64) & 1) != 0 && CGame.spriteImages[i] == null) {
				CGame.spriteImages[i] = new Sprite(loadImage("img/" + i));
			}
		}
		AnimationSet.setImages(CGame.spriteImages);
		return set;
	}

	/** r is {left, top, right, bottom}; the right and bottom edges are outside. */
	public static boolean containsPoint(int x, int y, short[] r) {
		return pointInRect(x, y, r[0], r[1], r[2], r[3]);
	}

	public static boolean pointInRect(int x, int y, int left, int top, int right, int bottom) {
		// The rectangle is half-open: {0, 0, 10, 10} holds x and y from 0 to 9.
		return x >= left && x < right && y >= top && y < bottom;
	}

	/** Fills with an ARGB colour, blending by its alpha. */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
		// DirectGraphics takes the colour with its alpha, which Graphics.fillRect would ignore.
		DirectUtils.getDirectGraphics(g).fillPolygon(new int[] { x, x + w, x + w, x }, 0, new int[] { y, y, y + h, y + h }, 0, 4, argb);
	}

	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
		fillRect(g, x, y, w, h, argb);
	}

	public static Image loadImageCached(String name, Image image) {
		return loadCachedImage(name, image);
	}

	public static void fillScreen(Graphics g, int argb) {
		fillRect(g, 0, 0, 400, 240, argb);
	}

	/** Splits text into lines no wider than width: '&' breaks a line, long lines break at their last space (or anywhere without one). */
	public static String[] splitLines(String text, Font font, int width) {
		Vector lines = new Vector();
		int start = 0, space = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				space = -1;
				continue;
			}
			// i > start keeps at least one character on each line, so a character wider than width
			// still moves on.
			if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
				// A line breaks at its last space, and the space is dropped; with no space, the
				// current character starts the next line.
				int cut = space > start ? space : i;
				lines.addElement(text.substring(start, cut));
				start = space > start ? cut + 1 : cut;
				space = -1;
			}
			if (c == ' ') {
				space = i;
			}
		}
		// The rest always makes a last line, so empty text gives one empty line, and a trailing
		// '&' gives an empty last line.
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static String[] wrapText(String text, int width) {
		return splitLines(text, GameData.font, width);
	}

	/** Draws text wrapped to the box x, y, w, h (anchor 17 centres the lines), vertically centred when centred is set. */
	public static void drawTextBlock(Graphics g, String text, int x, int y, int w, int h, int anchor, boolean centred) {
		String[] lines = splitLines(text, g.getFont(), w);
		int lineHeight = g.getFont().getHeight();
		if (centred) {
			// When the lines overfill the box, the shift is negative and the text starts above the
			// box.
			y += (h - lines.length * lineHeight) / 2;
		}
		for (int i = 0; i < lines.length; i++) {
			TextDrawer.drawString(g, lines[i], (anchor & Graphics.HCENTER) != 0 ? x + w / 2 : x, y + i * lineHeight, anchor, 0xFFFFFF);
		}
	}

	/**
	 * Draws text wrapped to the box {_, x, y, w, h} with its top at y, clipped to the box; returns the height of the
	 * text.
	 */
	public static int drawScrollingText(Graphics g, String text, int y, short[] box, int anchor, int color) {
		String[] lines = splitLines(text, g.getFont(), box[3]);
		// The 2 pixels between lines also count in the returned height.
		int lineHeight = g.getFont().getHeight() + 2;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// The caller's clip is saved and put back afterwards.
		g.setClip(box[1], box[2], box[3], box[4]);
		for (int i = 0; i < lines.length; i++) {
			TextDrawer.drawString(g, lines[i], (anchor & Graphics.HCENTER) != 0 ? box[1] + box[3] / 2 : box[1], y + i * lineHeight, anchor, color);
		}
		g.setClip(cx, cy, cw, ch);
		return lines.length * lineHeight;
	}

	/** Reads a short array as write writes it: a short length, then the values. */
	public static short[] readArray(DataInputStream in) throws IOException {
		// The length is a signed short: arrays longer than 32767 do not read back, and a negative
		// length throws.
		short[] a = new short[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readShort();
		}
		return a;
	}

	public static void write(short[] a, DataOutputStream out) throws IOException {
		out.writeShort(a.length);
		for (int i = 0; i < a.length; i++) {
			out.writeShort(a[i]);
		}
	}
}

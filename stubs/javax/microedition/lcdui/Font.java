// Stand-in for the J2ME javax.microedition.lcdui.Font: measures and draws with an android.graphics.Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
	public static final int SIZE_MEDIUM = 0, SIZE_SMALL = 8, SIZE_LARGE = 16;

	private static Font defaultFont;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height, baseline;

	private Font(int face, int style, int size) {
		Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		// Android's Typeface.BOLD and ITALIC are the same bits as J2ME's.
		paint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 16 : 14);
		Paint.FontMetrics fm = paint.getFontMetrics();
		baseline = (int) Math.ceil(-fm.ascent);
		height = (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Unknown face, style or size values fall back to defaults here; MIDP throws
	 * IllegalArgumentException.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
		return defaultFont;
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return baseline;
	}

	public int stringWidth(String s) {
		return Math.round(paint.measureText(s));
	}

	public int substringWidth(String s, int offset, int len) {
		return Math.round(paint.measureText(s, offset, offset + len));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}

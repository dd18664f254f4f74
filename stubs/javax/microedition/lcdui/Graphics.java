// Stand-in for the J2ME javax.microedition.lcdui.Graphics: draws on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;

public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final Paint fill = new Paint(), stroke = new Paint(), text = new Paint(), bitmapPaint = new Paint();
	private final int base;
	private int color, tx, ty, cx, cy, cw, ch;
	private Font font = Font.getDefaultFont();

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		base = canvas.getSaveCount();
		cw = canvas.getWidth();
		ch = canvas.getHeight();
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(1);
		stroke.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
	}

	public android.graphics.Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		color = rgb & 0xffffff;
		fill.setColor(0xff000000 | color);
		stroke.setColor(0xff000000 | color);
	}

	public void setColor(int r, int g, int b) {
		setColor(r << 16 | g << 8 | b);
	}

	public void setFont(Font f) {
		font = f == null ? Font.getDefaultFont() : f;
	}

	public Font getFont() {
		return font;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public void setClip(int x, int y, int w, int h) {
		cx = x + tx;
		cy = y + ty;
		cw = Math.max(w, 0);
		ch = Math.max(h, 0);
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(cx, cy, cx + cw, cy + ch);
	}

	public int getClipX() {
		return cx - tx;
	}

	public int getClipY() {
		return cy - ty;
	}

	public int getClipWidth() {
		return cw;
	}

	public int getClipHeight() {
		return ch;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0)
			canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, fill);
	}

	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + tx + .5f, y1 + ty + .5f, x2 + tx + .5f, y2 + ty + .5f, stroke);
	}

	public void drawString(String s, int x, int y, int anchor) {
		text.set(font.paint);
		text.setColor(0xff000000 | color);
		int w = font.stringWidth(s);
		x += tx - ((anchor & RIGHT) != 0 ? w : (anchor & HCENTER) != 0 ? w / 2 : 0);
		// VCENTER centers the text here; MIDP allows no VCENTER for text and throws
		// IllegalArgumentException.
		y += ty + ((anchor & BASELINE) != 0 ? 0 : (anchor & BOTTOM) != 0 ? font.getBaselinePosition() - font.getHeight()
				: (anchor & VCENTER) != 0 ? font.getBaselinePosition() - font.getHeight() / 2 : font.getBaselinePosition());
		canvas.drawText(s, x, y, text);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	// Transform t maps region point (u,v) to (t0*u + t1*v + t2*w + t3*h, t4*u + t5*v + t6*w + t7*h).
	private static final int[][] TRANSFORMS = {
			{1, 0, 0, 0, 0, 1, 0, 0}, // NONE
			{1, 0, 0, 0, 0, -1, 0, 1}, // MIRROR_ROT180
			{-1, 0, 1, 0, 0, 1, 0, 0}, // MIRROR
			{-1, 0, 1, 0, 0, -1, 0, 1}, // ROT180
			{0, 1, 0, 0, 1, 0, 0, 0}, // MIRROR_ROT270
			{0, -1, 0, 1, 1, 0, 0, 0}, // ROT90
			{0, 1, 0, 0, -1, 0, 1, 0}, // ROT270
			{0, -1, 0, 1, -1, 0, 1, 0}, // MIRROR_ROT90
	};

	public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
		// A transform outside 0 to 7 throws ArrayIndexOutOfBoundsException here, where MIDP throws
		// IllegalArgumentException.
		int[] t = TRANSFORMS[transform];
		int dw = t[0] != 0 ? w : h, dh = t[0] != 0 ? h : w;
		x += tx - ((anchor & RIGHT) != 0 ? dw : (anchor & HCENTER) != 0 ? dw / 2 : 0);
		y += ty - ((anchor & BOTTOM) != 0 ? dh : (anchor & VCENTER) != 0 ? dh / 2 : 0);
		Matrix m = new Matrix();
		m.setValues(new float[] {t[0], t[1], t[2] * w + t[3] * h, t[4], t[5], t[6] * w + t[7] * h, 0, 0, 1});
		m.preTranslate(-xs, -ys);
		m.postTranslate(x, y);
		canvas.save();
		canvas.clipRect(x, y, x + dw, y + dh);
		canvas.drawBitmap(src.getBitmap(), m, bitmapPaint);
		canvas.restore();
	}
}

// Stand-in for the J2ME javax.microedition.lcdui.Image: wraps an android.graphics.Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garsario.framework.core.JoyLibActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	private final Bitmap bitmap;
	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Reads the asset named by the J2ME resource path (leading '/' stripped). */
	public static Image createImage(String path) throws IOException {
		InputStream in = JoyLibActivity.currentActivity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		try {
			return createImage(in);
		} finally {
			in.close();
		}
	}

	public static Image createImage(InputStream in) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(in);
		if (b == null)
			throw new IOException("cannot decode image");
		return new Image(b);
	}

	/**
	 * No region check here; J2ME throws IllegalArgumentException for a region outside src.
	 */
	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		boolean turned = transform >= 4;
		Bitmap b = Bitmap.createBitmap(turned ? h : w, turned ? w : h, Bitmap.Config.ARGB_8888);
		new Graphics(new android.graphics.Canvas(b)).drawRegion(src, x, y, w, h, transform, 0, 0, Graphics.TOP | Graphics.LEFT);
		return new Image(b);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}

// Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics: ARGB drawing on the Graphics' android Canvas.
package com.nokia.mid.ui;

import android.graphics.Paint;
import android.graphics.Path;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			float x = xs[xOffset + i] + g.getTranslateX(), y = ys[yOffset + i] + g.getTranslateY();
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		Paint paint = new Paint();
		paint.setColor(argb);
		g.getCanvas().drawPath(path, paint);
	}
}

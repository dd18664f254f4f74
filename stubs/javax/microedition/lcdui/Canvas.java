// Stand-in for the J2ME Canvas: paints into a 400x240 bitmap that an Android view shows scaled, and passes the
// view's key and touch events on as J2ME key codes and canvas coordinates.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garsario.framework.core.KeyInput;

public abstract class Canvas extends Displayable {
	/** Told of every frame painted; the host that runs the game may set it to watch the screen. */
	public static java.util.function.Consumer<Bitmap> frameListener;

	private final Bitmap screen = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	public void setFullScreenMode(boolean mode) {
	}

	/** The screen as last painted. */
	public Bitmap getScreen() {
		return screen;
	}

	/** Paints at once into the screen bitmap, with a fresh Graphics as J2ME gives each paint, then asks the view to show it. */
	public void repaint() {
		// Unlike MIDP, where repaint queues a paint for its event thread, paint runs here on the
		// caller's thread.
		synchronized (screen) {
			paint(new Graphics(new android.graphics.Canvas(screen)));
			if (frameListener != null) {
				frameListener.accept(screen);
			}
		}
		if (view != null) {
			view.postInvalidate();
		}
	}

	protected View createView(Context context) {
		View v = new View(context) {
			private final Rect src = new Rect(0, 0, 400, 240);
			private final Rect dst = new Rect();

			protected void onDraw(android.graphics.Canvas c) {
				dst.set(0, 0, getWidth(), getHeight());
				synchronized (screen) {
					c.drawBitmap(screen, src, dst, null);
				}
			}

			public boolean onKeyDown(int keyCode, KeyEvent event) {
				int code = KeyInput.toCanvasKey(keyCode);
				if (code == 0) {
					return super.onKeyDown(keyCode, event);
				}
				keyPressed(code);
				return true;
			}

			public boolean onTouchEvent(MotionEvent e) {
				int x = getWidth() == 0 ? (int) e.getX() : (int) (e.getX() * 400 / getWidth());
				int y = getHeight() == 0 ? (int) e.getY() : (int) (e.getY() * 240 / getHeight());
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					pointerPressed(x, y);
				}
				return true;
			}
		};
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		return v;
	}
}

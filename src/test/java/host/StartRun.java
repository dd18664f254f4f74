package host;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garsario.framework.core.JoyLibActivity;

import j2me.GameHost;

import game.CGame;

/**
 * The start: runs the game in JoyLibActivity under Robolectric, applies the inputs named in -Dsteps
 * (Android key codes or KEYCODE_ names, tap:x:y on the 400x240 screen, wait:ms; separated by blanks)
 * and writes a PNG of the screen after each step into the folder named by -Dshots. A step open:class launches
 * that activity of the package and writes a PNG of its window.
 */
@RunWith(j2me.J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartRun {
	private File out;
	private int count;
	/**
	 * Written on the game thread inside repaint, read on the test thread.
	 */
	private volatile Bitmap loading;

	@Test
	public void run() throws Exception {
		// An empty -Dshots gives "" rather than the default, so it too falls back to the shots
		// folder.
		out = new File(System.getProperty("shots", "shots").isEmpty() ? "shots" : System.getProperty("shots"));
		out.mkdirs();
		// Keeps only the first frame painted in state 1, since that screen may be gone by the time
		// runFor returns.
		Canvas.frameListener = screen -> {
			if (loading == null && CGame.gameState == 1) {
				loading = screen.copy(Bitmap.Config.ARGB_8888, false);
			}
		};
		JoyLibActivity activity = GameHost.launch();
		// Waits at most 5 s; if the game is still in state 1, the run goes on and the shot is
		// named state1.
		GameHost.runFor(5000, () -> CGame.gameState != 1);
		// Writes nothing when no frame was painted in state 1; count is then not used, so file
		// numbers have no gap.
		write(loading, "loading");
		shot("state" + CGame.gameState);
		String steps = System.getProperty("steps", "");
		for (String step : steps.trim().split("\\s+")) {
			// A blank or empty -Dsteps splits into one empty string.
			if (step.isEmpty()) {
				continue;
			}
			if (step.startsWith("open:")) {
				Activity screen = Robolectric.buildActivity(Class.forName(step.substring(5)).asSubclass(Activity.class)).setup().get();
				GameHost.runFor(300, () -> false);
				View decor = screen.getWindow().getDecorView();
				// createBitmap rejects a zero size, as for a window not laid out yet.
				Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
				decor.draw(new android.graphics.Canvas(shot));
				write(shot, step.substring(step.lastIndexOf('.') + 1));
				continue;
			}
			if (step.startsWith("wait:")) {
				GameHost.runFor(Integer.parseInt(step.substring(5)), () -> false);
			} else if (step.startsWith("tap:")) {
				String[] xy = step.split(":");
				// The canvas view takes focus when Display shows it; the tap goes to whichever
				// view holds focus.
				View view = activity.getWindow().getDecorView().findFocus();
				// Scaled to view pixels; the canvas view scales back, e.g. tap:200:120 on an
				// 800x480 view sends (400, 240), read as (200, 120).
				float x = Integer.parseInt(xy[1]) * view.getWidth() / 400f;
				float y = Integer.parseInt(xy[2]) * view.getHeight() / 240f;
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
				GameHost.runFor(300, () -> false);
			} else {
				// Digits are a raw key code; a name keyCodeFromString does not know gives
				// KEYCODE_UNKNOWN.
				int code = step.matches("\\d+") ? Integer.parseInt(step) : KeyEvent.keyCodeFromString(step);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				GameHost.runFor(300, () -> false);
			}
			// Keeps colons out of file names: wait:500 becomes, e.g., 03-wait_500.png.
			shot(step.replace(':', '_'));
		}
		CGame.instance.stop();
	}

	private void shot(String name) throws Exception {
		Bitmap screen = CGame.instance.getScreen();
		// repaint paints under the same lock, so the copy never catches a half-drawn frame.
		synchronized (screen) {
			write(screen.copy(Bitmap.Config.ARGB_8888, false), name);
		}
	}

	private void write(Bitmap bitmap, String name) throws Exception {
		if (bitmap == null) {
			return;
		}
		try (FileOutputStream f = new FileOutputStream(new File(out, String.format("%02d-%s.png", count++, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
	}
}

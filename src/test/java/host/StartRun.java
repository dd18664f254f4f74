package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garsario.framework.core.JoyLibActivity;

import game.CGame;

/**
 * The start: runs the game in JoyLibActivity under Robolectric, applies the inputs named in -Dsteps
 * (Android key codes or KEYCODE_ names, tap:x:y on the 400x240 screen, wait:ms; separated by blanks)
 * and writes a PNG of the screen after each step into the folder named by -Dshots.
 */
@RunWith(j2me.J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartRun {
	private File out;
	private int count;
	private volatile Bitmap loading;

	@Test
	public void run() throws Exception {
		out = new File(System.getProperty("shots", "shots").isEmpty() ? "shots" : System.getProperty("shots"));
		out.mkdirs();
		ShadowMediaPlayer.setMediaInfoProvider(StartRun::mediaInfo);
		Canvas.frameListener = screen -> {
			if (loading == null && CGame.gameState == 1) {
				loading = screen.copy(Bitmap.Config.ARGB_8888, false);
			}
		};
		JoyLibActivity activity = Robolectric.buildActivity(JoyLibActivity.class).setup().get();
		runFor(5000, () -> CGame.gameState != 1);
		write(loading, "loading");
		shot("state" + CGame.gameState);
		String steps = System.getProperty("steps", "");
		for (String step : steps.trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.startsWith("wait:")) {
				runFor(Integer.parseInt(step.substring(5)), () -> false);
			} else if (step.startsWith("tap:")) {
				String[] xy = step.split(":");
				View view = activity.getWindow().getDecorView().findFocus();
				float x = Integer.parseInt(xy[1]) * view.getWidth() / 400f;
				float y = Integer.parseInt(xy[2]) * view.getHeight() / 240f;
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
				runFor(300, () -> false);
			} else {
				int code = step.matches("\\d+") ? Integer.parseInt(step) : KeyEvent.keyCodeFromString(step);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				runFor(300, () -> false);
			}
			shot(step.replace(':', '_'));
		}
		CGame.instance.stop();
	}

	/** Lets the game thread run while the main looper serves the UI, until done or the time is over. */
	private static void runFor(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void shot(String name) throws Exception {
		Bitmap screen = CGame.instance.getScreen();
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

	/** How long a sound plays: a WAV file's length from its header; one second for other sources. */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		int ms = 1000;
		try (RandomAccessFile f = new RandomAccessFile((String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"), "r")) {
			byte[] h = new byte[44];
			f.readFully(h);
			if (h[0] == 'R' && h[8] == 'W') {
				int byteRate = (h[28] & 255) | (h[29] & 255) << 8 | (h[30] & 255) << 16 | (h[31] & 255) << 24;
				ms = (int) Math.max(1, (f.length() - 44) * 1000 / Math.max(1, byteRate));
			}
		} catch (Exception e) {
		}
		return new ShadowMediaPlayer.MediaInfo(ms, 0);
	}
}

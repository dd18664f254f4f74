package j2me;

import static org.robolectric.Shadows.shadowOf;

import java.io.RandomAccessFile;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.os.Looper;

import com.garsario.framework.core.GameManager;
import com.garsario.framework.core.JoyLibActivity;

import game.CGame;

/**
 * The host's part for tests and the start: launches JoyLibActivity as the device would, after clearing what an
 * earlier run in the same sandbox left in the static fields of the host, and lets sounds play for their length.
 */
public class GameHost {
	public static JoyLibActivity launch() {
		// Stops the game thread that an earlier launch in this sandbox left running.
		if (CGame.instance != null) {
			CGame.instance.stop();
		}
		JoyLibActivity.currentActivity = null;
		ReflectionHelpers.setField(GameManager.getInstance(), "midlet", null);
		// Every source gets its length from mediaInfo, so a sound completes after that time.
		ShadowMediaPlayer.setMediaInfoProvider(GameHost::mediaInfo);
		return Robolectric.buildActivity(JoyLibActivity.class).setup().get();
	}

	/** Launches the game, lets its thread load the title, then stops the thread so that a test ticks it by hand. */
	public static JoyLibActivity launchStopped() throws InterruptedException {
		JoyLibActivity activity = launch();
		runFor(10000, () -> CGame.gameState != 1);
		CGame.instance.stop();
		return activity;
	}

	/** Lets the game thread run while the main looper serves the UI, until done or the time is over. */
	public static void runFor(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
			// Runs the tasks posted to the main looper, such as Display's setContentView.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more pass, so tasks posted just before done turned true still run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How long a sound plays: a WAV file's length from its header; one second for other sources. */
	static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		int ms = 1000;
		try (RandomAccessFile f = new RandomAccessFile((String) ReflectionHelpers.getField(source, "dataSource"), "r")) {
			byte[] h = new byte[44];
			f.readFully(h);
			// Reads only a RIFF/WAVE header, with the byte rate little-endian at offset 28: 88200
			// data bytes at 44100 bytes/s give 2000 ms.
			if (h[0] == 'R' && h[8] == 'W') {
				int byteRate = (h[28] & 255) | (h[29] & 255) << 8 | (h[30] & 255) << 16 | (h[31] & 255) << 24;
				ms = (int) Math.max(1, (f.length() - 44) * 1000 / Math.max(1, byteRate));
			}
		} catch (Exception e) {
		}
		return new ShadowMediaPlayer.MediaInfo(ms, 0);
	}
}

// Stand-in for the J2ME javax.microedition.media.Player: plays a file through android.media.MediaPlayer.
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public class Player {
	public static final int CLOSED = 0, UNREALIZED = 100, REALIZED = 200, PREFETCHED = 300, STARTED = 400;

	private final File file;
	private final Vector listeners = new Vector();
	private MediaPlayer mp;
	private int state = UNREALIZED, loops = 1, loopsLeft, level = 100;

	Player(File file) {
		this.file = file;
	}

	public int getState() {
		return state;
	}

	public void realize() throws MediaException {
		// Closed players return silently here and in prefetch and start; J2ME throws
		// IllegalStateException.
		if (state != UNREALIZED)
			return;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(file.getPath());
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					completed();
				}
			});
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		applyVolume();
		state = REALIZED;
	}

	public void prefetch() throws MediaException {
		realize();
		if (state != REALIZED)
			return;
		try {
			mp.prepare();
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
	}

	public void start() throws MediaException {
		prefetch();
		if (state != PREFETCHED)
			return;
		mp.setLooping(loops == -1);
		loopsLeft = loops;
		mp.start();
		state = STARTED;
		fire(PlayerListener.STARTED, null);
	}

	public void stop() throws MediaException {
		if (state != STARTED)
			return;
		mp.pause();
		state = PREFETCHED;
		fire(PlayerListener.STOPPED, null);
	}

	public void close() {
		if (state == CLOSED)
			return;
		if (mp != null)
			mp.release();
		file.delete();
		state = CLOSED;
		fire(PlayerListener.CLOSED, null);
	}

	/** -1 loops for ever; n plays n times. */
	public void setLoopCount(int count) {
		// Zero is kept; J2ME throws IllegalArgumentException for it.
		loops = count;
	}

	/** Media time in microseconds. */
	public long setMediaTime(long now) throws MediaException {
		if (state >= PREFETCHED)
			mp.seekTo((int) (now / 1000));
		return getMediaTime();
	}

	public long getMediaTime() {
		return state >= PREFETCHED ? mp.getCurrentPosition() * 1000L : 0;
	}

	public void addPlayerListener(PlayerListener l) {
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}

	public Control getControl(String type) {
		if (!type.endsWith("VolumeControl"))
			return null;
		return new VolumeControl() {
			public int setLevel(int l) {
				level = Math.max(0, Math.min(100, l));
				applyVolume();
				return level;
			}
		};
	}

	private void applyVolume() {
		if (mp != null) {
			float v = level / 100f;
			mp.setVolume(v, v);
		}
	}

	private void completed() {
		if (state != STARTED)
			return;
		if (--loopsLeft > 0) {
			mp.start();
			return;
		}
		state = PREFETCHED;
		fire(PlayerListener.END_OF_MEDIA, Long.valueOf(getMediaTime()));
	}

	private void fire(String event, Object data) {
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((PlayerListener) ls[i]).playerUpdate(this, event, data);
	}
}

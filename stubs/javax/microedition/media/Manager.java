// Stand-in for the J2ME javax.microedition.media.Manager: players backed by android.media.MediaPlayer.
package javax.microedition.media;

import com.garsario.framework.core.JoyLibActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Manager {
	private static int count;

	/** Writes the stream to the app's cache dir as player-<n>.<ext> (ext from the mime type), which the Player plays. */
	public static Player createPlayer(InputStream in, String type) throws IOException, MediaException {
		// Unsupported types raise no MediaException here, unlike J2ME.
		String ext = type == null ? "dat" : type.endsWith("wav") ? "wav" : type.endsWith("midi") ? "mid"
				: type.endsWith("mpeg") ? "mp3" : type.substring(type.indexOf('/') + 1);
		File file;
		synchronized (Manager.class) {
			file = new File(JoyLibActivity.currentActivity.getCacheDir(), "player-" + (++count) + "." + ext);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
		return new Player(file);
	}
}

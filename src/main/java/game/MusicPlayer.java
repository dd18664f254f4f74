package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds one player per clip in /bin/music.bin. The array is static and shared, so every instance
 * plays through the same players.
 */
public final class MusicPlayer {
    private static Player[] players;
    // Start offset of each clip inside /bin/music.bin; the last entry is the end of the final clip.
    private static int[] offsets = {0, 8028, 14942, 25572, 33228, 37912, 44082, 50624, 56424, 86004, 97004, 108504, 117186};
    /**
     * Parallel to offsets: formats[i] picks the MIME type for the clip that spans offsets[i] to
     * offsets[i + 1]. Clip 10 is MIDI and the rest are WAV.
     */
    private static String[] formats = {"wav", "wav", "wav", "wav", "wav", "wav", "wav", "wav", "wav", "wav", "mid", "wav"};

    public MusicPlayer() {
        // All clips are loaded only by the first instance. If the bundle cannot be read, loadAll
        // returns empty slots, which play retries one at a time.
        if (players == null) {
            players = loadAll();
        }
    }

    private static String mimeType(String n) {
        // An unknown extension maps to an empty content type, which is then passed as it stands to
        // Manager.createPlayer.
        return n.endsWith("amr") ? "audio/amr" : n.endsWith("mid") ? "audio/midi" : n.endsWith("wav") ? "audio/x-wav" : n.endsWith("aac") ? "audio/3gp" : "";
    }

    /**
     * Reopens the bundle and decodes only clip index. The stream starts at the beginning, so the
     * clip is reached by skipping its start offset.
     */
    private static Player loadPlayer(int index) {
        InputStream is = ResourceLoader.openStream("/bin/music.bin");
        if (is == null) {
            System.out.println("\u672a\u5bfc\u5165\u97f3\u4e50\u6587\u4ef6,\u8bf7\u68c0\u67e5!");
            return null;
        }
        try {
            is.skip(offsets[index]);
            // The clip length is the gap to the next offset, so index may be at most 11. For
            // example, clip 0 takes 8028 bytes.
            byte[] buf = new byte[offsets[index + 1] - offsets[index]];
            new DataInputStream(is).readFully(buf);
            is.close();
            Player player;
            try {
                player = Manager.createPlayer(new DataInputStream(new ByteArrayInputStream(buf)), mimeType(formats[index]));
                try {
                    // Realizing and prefetching now means a later start needs no further loading.
                    // If either step fails, the player that was already created is still returned.
                    player.realize();
                    player.prefetch();
                } catch (MediaException e) {
                    e.printStackTrace();
                    System.out.println("\u521b\u5efa\u97f3\u4e50\u64ad\u653e\u5668\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
                    return player;
                }
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println("\u521b\u5efa\u97f3\u4e50\u64ad\u653e\u5668\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("\u521b\u5efa\u97f3\u4e50\u64ad\u653e\u5668\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
                return null;
            }
            return player;
        } catch (IOException e) {
            System.out.println("\u8bfb\u53d6\u97f3\u4e50\u6587\u4ef6\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
            return null;
        }
    }

    public static void stopAll() {
        // A null slot is only caught by the per-item catch. That keeps one bad slot from stopping
        // the rest.
        for (int i = 0; i < players.length; i++) {
            try {
                players[i].stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void play(int id, int loops) {
        if (CGame.bMusicOn) {
            // A slot left empty by a failed bulk load is retried on demand. If the retry also
            // returns null, the exception is caught below.
            if (players[id] == null) {
                players[id] = loadPlayer(id);
            }
            try {
                // A clip that is already playing is not restarted. loops is the play count, -1 for
                // ever.
                if (players[id].getState() != Player.STARTED) {
                    players[id].setLoopCount(loops);
                    players[id].start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Player[] loadAll() {
        InputStream is = ResourceLoader.openStream("/bin/music.bin");
        if (is == null) {
            System.out.println("\u672a\u5bfc\u5165\u97f3\u4e50\u6587\u4ef6,\u8bf7\u68c0\u67e5!");
            return new Player[12];
        }
        Player[] pls;
        try {
            // Twelve clips match the thirteen entries in offsets. Adding a clip means extending
            // offsets and formats together.
            pls = new Player[12];
            // Clips are stored back to back, so they are read in sequence.
            for (int i = 0; i < 12; i++) {
                byte[] bytes = new byte[offsets[i + 1] - offsets[i]];
                // A single read may return fewer bytes than asked for, which would shift every
                // later clip out of alignment, so the clip is read in full.
                new DataInputStream(is).readFully(bytes);
                try {
                    // A clip that fails to decode leaves its slot null, and loading carries on
                    // with the next clip.
                    pls[i] = Manager.createPlayer(new DataInputStream(new ByteArrayInputStream(bytes)), mimeType(formats[i]));
                    pls[i].realize();
                    pls[i].prefetch();
                } catch (MediaException e) {
                    e.printStackTrace();
                    System.out.println("\u521b\u5efa\u97f3\u4e50\u64ad\u653e\u5668\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("\u521b\u5efa\u97f3\u4e50\u64ad\u653e\u5668\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
                }
            }
            is.close();
            return pls;
        } catch (IOException e) {
            System.out.println("\u8bfb\u53d6\u97f3\u4e50\u6587\u4ef6\u5f02\u5e38,\u8bf7\u68c0\u67e5!");
        }
        return new Player[12];
    }
}

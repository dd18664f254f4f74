/*
 * Loads sound resources into MMAPI players and plays them either as short effects or as looping
 * music, with all state kept in static fields. loadSound reads a resource, picks its MIME type
 * with getType and prefetches the player. playSound and stopSound then drive any player according
 * to its current state. Effects live in the audio array and are throttled by a count of running
 * effects, which playerUpdate lowers when one ends. Music lives in numbered musicPlayer slots, and
 * curMusicId records the current track for playMusic(int, byte) and playMusicBG.
 */
package game.sound;

import game.CGame;
import game.ResourceLoader;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager
  implements PlayerListener
{
  /**
   * A loop count of -1 makes MMAPI repeat the track until it is stopped; effects use 1 so they
   * play once.
   */
  private static final byte DEF_MUSIC_LOOP = -1;
  private static final byte DEF_AUDIO_LOOP = 1;
  public static final byte MUSIC_BG = 0;
  public static final byte MUSIC_MAP0 = 1;
  public static final byte MUSIC_MAP14 = 2;
  public static final byte MUSIC_MENU = 3;
  public static final byte MUSIC_ENEMY = 4;
  public static final byte MUSIC_ENEMYHURT = 5;
  /**
   * Effects play only while this is set; setAudioVolume turns it on for any volume above 0.
   */
  public static boolean bPlayAudio = false;
  public static boolean bPlayMusic = false;

  public static byte volumeAudio = 0;
  public static byte volumeMusic = 50;
  private static SoundManager audioListener = null;
  public static SoundManager audioListener1 = null;
  private static VolumeControl audioControl = null;
  private static VolumeControl musicControl = null;

  private static final String[] AUDIO = { "1.wav", "2.wav", "3.wav", "4.wav", "5.wav" };
  public static Player[] audio = null;
  /**
   * Number of effects started with a listener that have not yet ended; playSound raises it and
   * playerUpdate lowers it at end of media.
   */
  private static byte curPlayAudioNum = 0;
  /**
   * Counts the requests playAudio has skipped since the last reset.
   */
  private static byte temp_counter = 0;
  /**
   * Music players indexed by slot; playMusicBG uses the track id itself as the slot index.
   */
  public static Player[] musicPlayer = new Player[20];

  public static int curMusicId = -1;

  /**
   * Per-slot id of the loaded track, with -1 meaning none; only slots 0 and 5 read and write it.
   */
  private static int[] musicId = { -1, -1, -1, -1, -1, -1 };

  /**
   * Pairs of file extension and MIME type, searched by getType.
   */
  private static final String[][] STR_MUSIC_TYPE_MAP = { { "mid", "audio/midi" }, { "amr", "audio/amr" }, { "wav", "audio/x-wav" } };

  public static final void init()
  {
  }

  private static  Player loadAudio(int id)
  {
    return loadSound("/bin/sound/" + AUDIO[id]);
  }

  /**
   * Loads every effect only once, and later calls keep the existing players. An entry stays null
   * where loading failed.
   */
  public static  void initAudio()
  {
    if (audio == null) {
      audio = new Player[AUDIO.length];
      for (int i = 0; i < audio.length; i++) {
        audio[i] = loadAudio(i);
      }
    }
  }

  /**
   * Plays only while effects are on and at most one counted effect is running, and sets the volume
   * after starting. Any other call counts a skip: the sixth skip in a row, when temp_counter
   * reaches 6, zeroes both counters so the next call can play.
   */
  public static void playAudio(int id)
  {
    if ((bPlayAudio) && (curPlayAudioNum <= 1)) {
      // an effect whose loading failed is not played
      if (audio[id] == null)
        return;
      playSound(audio[id], audioListener, DEF_AUDIO_LOOP);
      audioControl = (VolumeControl)audio[id].getControl("VolumeControl");
      audioControl.setLevel(volumeAudio);
    } else {
      // after several skipped requests, reset the count of playing effects
      temp_counter++;
      if (temp_counter > 5) {
        temp_counter = 0;
        curPlayAudioNum = 0;
      }
    }
  }

  /**
   * Clamps the volume to 0..100. For example, 120 stores 100 and enables effects, while 0 or -5
   * stores 0 and disables them.
   */
  public static void setAudioVolume(byte volume)
  {
    if (volume <= 0)
    {
      volumeAudio = 0;
      bPlayAudio = false;
    }
    else {
      volumeAudio = (volume > 100) ? 100 : volume; bPlayAudio = true;
    }
  }

  /**
   * Only END_OF_MEDIA matters: the finished effect leaves the running count and loses the listener
   * that playSound attached.
   */
  public  void playerUpdate(Player p, String e, Object o)
  {
    if (!e.equals(PlayerListener.STARTED))
    {
      if (e.equals(PlayerListener.END_OF_MEDIA)) {
        curPlayAudioNum--;
        p.removePlayerListener(audioListener);
      }
    }
  }

  /**
   * Fills slots 1 to 5 with the effect files and skips any slot that is already loaded.
   */
  public static  void initmusic()
  {
    if (musicPlayer[1] == null) {
      musicPlayer[1] = loadSound("/bin/sound/1.wav");
    }
    if (musicPlayer[2] == null) {
      musicPlayer[2] = loadSound("/bin/sound/2.wav");
    }
    if (musicPlayer[3] == null) {
      musicPlayer[3] = loadSound("/bin/sound/3.wav");
    }
    if (musicPlayer[4] == null) {
      musicPlayer[4] = loadSound("/bin/sound/4.wav");
    }
    if (musicPlayer[5] == null)
      musicPlayer[5] = loadSound("/bin/sound/5.wav");
  }

  public static void playMusicBG(byte id)
  {
    if (CGame.bMusicOn) {
      // Switching tracks stops the previous one; curMusicId is a track id, and the two-argument
      // playMusic may play it on any slot, so every slot is stopped.
      if (id != curMusicId) {
        stopAllMusic();
      }

      curMusicId = id;
      // The id indexes musicPlayer directly, and the track loops until it is stopped.
      playSound(musicPlayer[id], null, DEF_MUSIC_LOOP);
    }
  }

  /**
   * Starts the slot's existing player from its current position, without rewinding it or setting a
   * loop count.
   */
  public static void playMusic(byte id) {
    if (CGame.bMusicOn)
      if (musicPlayer[id] != null) {
        try {
          musicPlayer[id].start();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        } catch (MediaException e) {
          e.printStackTrace();
        }
      } else {
        playSound(musicPlayer[id], null, 1);
      }
  }

  /**
   * Slots 0 to 5 each reload only when the track changes: the old player is closed and the new
   * track loops. Any other slot number does nothing. With curMusicId 2, playMusic(3, (byte) 1)
   * stops slot 1, loads /bin/sound/3.wav, sets curMusicId to 3 and loops it; a repeat call only
   * replays slot 1. Slots 1 to 4 compare against curMusicId, so a track made current by another
   * slot is not reloaded here.
   */
  public static void playMusic(int id, byte playId)
  {
    if (CGame.bMusicOn)
      if (playId == 0)
      {
        // Slot 0 keeps the id of the track it holds, which another slot may have made current.
        if (id != musicId[playId]) {
          stopMusic(0);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          // Track 0 is the only one loaded as a MIDI file; every other id uses a .wav file.
          if (id == 0)
            musicPlayer[playId] = loadSound("/bin/sound/" + id + ".mid");
          else {
            musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");
          }
          curMusicId = musicId[playId] = id;
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        } else {
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        }
      }
      else if (playId == 1)
      {
        if (id != curMusicId) {
          stopMusic(1);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();

          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");

          curMusicId = id;
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        } else {
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        }
      } else if (playId == 4)
      {
        if (id != curMusicId) {
          stopMusic(4);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();

          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");

          curMusicId = id;
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        } else {
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        }
      } else if (playId == 2)
      {
        if (id != curMusicId) {
          stopMusic(2);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");
          curMusicId = id;
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        } else {
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        }
      } else if (playId == 3)
      {
        if (id != curMusicId) {
          stopMusic(3);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");
          curMusicId = id;
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        } else {
          playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
        }
      } else if (playId == 5) {
        // Slot 5 tracks its own id apart from curMusicId, and it also reloads when its player is
        // missing.
        if ((id != musicId[playId]) || (musicPlayer[playId] == null)) {
          stopMusic(playId);
          if (musicPlayer[playId] != null)
            musicPlayer[playId].close();
          musicId[playId] = -1;
          musicPlayer[playId] = loadSound("/bin/sound/" + id + ".wav");
        }

        musicId[playId] = id;
        playSound(musicPlayer[playId], null, DEF_MUSIC_LOOP);
      }
  }

  public static void stopMusic(int playId)
  {
    // Stops the slot's player, whether or not a main track is current; -1 or an id past the
    // slots stops nothing.
    if ((playId != -1) && (playId < musicPlayer.length) && (musicPlayer[playId] != null))
      stopSound(musicPlayer[playId], null);
  }

  /**
   * Players are stopped but not closed, so they stay loaded and can be started again.
   */
  public static void stopAllMusic()
  {
    if (musicPlayer != null)
      for (int i = 0; i < musicPlayer.length; i++)
        if (musicPlayer[i] != null)
          stopSound(musicPlayer[i], null);
  }

  public static void setMusicVolume(byte volume)
  {
  }

  /**
   * Stops only slot 0 and leaves the other slots playing.
   */
  public static void pauseMusic() {
    if (CGame.bMusicOn)
    {
      try {
        if (musicPlayer[0] != null) {
          musicPlayer[0].stop();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public static void continueMusic() {
  }

  /**
   * Acts according to the player's state. A realized or prefetched player is rewound to 0 and
   * started with the given loop count, and a non-null listener is attached and counted as a
   * running effect. A started player more than 50 microseconds into its media is rewound, so
   * replaying a running sound restarts it. Other states start nothing, and any exception is
   * printed rather than thrown.
   */
  public static void playSound(Player p, PlayerListener listener, int loop)
  {
    try
    {
      switch (p.getState())
      {
      case Player.CLOSED:
        p.close();

        break;
      case Player.REALIZED:
      case Player.PREFETCHED:
        if (listener != null) {
          p.addPlayerListener(listener);
          curPlayAudioNum++;
        }
        p.setLoopCount(loop);
        p.setMediaTime(0L);
        p.start();

        break;
      case Player.STARTED:
        if (p.getMediaTime() > 50L)
          p.setMediaTime(0L);
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void stopSound(Player p, PlayerListener listener)
  {
    try {
      p.stop();
      if (listener != null)
        p.removePlayerListener(listener);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Realizes and prefetches the player so that playSound finds it PREFETCHED and can start it at
   * once. On an exception the trace is printed and p is returned as it stands, which is null if
   * the player was never created.
   */
  private static  Player loadSound(String path)
  {
    InputStream is = ResourceLoader.openStream(path);
    Player p = null;
    try {
      p = Manager.createPlayer(is, getType(path));
      p.realize();
      p.prefetch();
      is.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return p;
  }

  /**
   * Scans the table from its last entry and returns the MIME type of the first extension the path
   * ends with. For example, 0.mid gives audio/midi, and a path with no match gives null.
   */
  private static  String getType(String strExt)
  {
    for (int i = STR_MUSIC_TYPE_MAP.length; --i >= 0; )
      if (strExt.endsWith(STR_MUSIC_TYPE_MAP[i][0]))
        return STR_MUSIC_TYPE_MAP[i][1];

    return null;
  }
}

package game;

import game.sound.SoundManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the game canvas and runs its thread while the MIDlet is active.
 */
public class CMIDlet extends MIDlet {
	public static CMIDlet instance;
	CGame game;

	public CMIDlet() {
		// The static is set on construction, so other classes can reach the MIDlet before startApp
		// runs.
		instance = this;
	}

	protected void startApp() {
		// The canvas is made and shown only once; a startApp after a pause only calls game.start()
		// again.
		if (game == null) {
			game = new CGame();
			Display.getDisplay(this).setCurrent(game);
		}
		game.start();
	}

	protected void pauseApp() {
		game.stop();
		SoundManager.stopAllMusic();
	}

	protected void destroyApp(boolean unconditional) {
		game.stop();
	}
}

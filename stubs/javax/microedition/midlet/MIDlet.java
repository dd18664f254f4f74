// Stand-in for the J2ME MIDlet base class: the JoyLib host (GameManager) drives its life cycle on Android.
package javax.microedition.midlet;

import javax.microedition.io.ConnectionNotFoundException;

import com.garsario.framework.core.GameManager;

public abstract class MIDlet {
	/**
	 * Declares no MIDletStateChangeException, unlike J2ME's startApp and destroyApp.
	 */
	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/** The host's calls into the life cycle, which J2ME keeps protected. */
	public static void start(MIDlet midlet) {
		midlet.startApp();
	}

	public static void pause(MIDlet midlet) {
		midlet.pauseApp();
	}

	/** Hands the request on to the host's openUri. */
	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		return GameManager.getInstance().getHost().openUri(url);
	}

	/** The MIDlet has ended: the host activity ends with it. */
	public final void notifyDestroyed() {
		GameManager.getInstance().midletDestroyed(this);
	}
}

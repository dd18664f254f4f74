// Stand-in for the J2ME Display: shows the current Displayable as the content view of the host activity.
package javax.microedition.lcdui;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

import com.garsario.framework.core.JoyLibActivity;

public class Display {
	private static Display display;
	private Displayable current;

	public static Display getDisplay(MIDlet midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(final Displayable next) {
		current = next;
		final Activity activity = JoyLibActivity.currentActivity;
		if (activity == null || next == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				android.view.View view = next.getView(activity);
				if (view.getParent() == null) {
					activity.setContentView(view);
				}
				view.requestFocus();
			}
		});
	}
}

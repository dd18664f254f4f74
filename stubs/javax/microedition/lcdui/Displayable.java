// Stand-in for the J2ME Displayable: what Display shows, as an Android view of the host activity.
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Displayable {
	protected View view;

	/** The Android view that shows this displayable, made on first use. */
	public View getView(Context context) {
		if (view == null) {
			view = createView(context);
		}
		return view;
	}

	protected abstract View createView(Context context);

	public int getWidth() {
		// Fixed here; MIDP gives the display area.
		return 400;
	}

	public int getHeight() {
		return 240;
	}
}

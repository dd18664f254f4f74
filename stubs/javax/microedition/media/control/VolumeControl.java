// Stand-in for the J2ME javax.microedition.media.control.VolumeControl.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
	/**
	 * J2ME also has getLevel, setMute and isMuted.
	 */
	int setLevel(int level);
}

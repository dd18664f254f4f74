// Stand-in for the J2ME javax.microedition.media.MediaException.
package javax.microedition.media;

public class MediaException extends Exception {
	/**
	 * J2ME also offers a no-argument constructor.
	 */
	public MediaException(String reason) {
		super(reason);
	}
}

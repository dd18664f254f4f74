// Stand-in for the J2ME javax.microedition.rms.RecordStoreException.
package javax.microedition.rms;

public class RecordStoreException extends Exception {
	/**
	 * J2ME also offers a no-argument constructor.
	 */
	public RecordStoreException(String message) {
		super(message);
	}
}

// Stand-in for the J2ME javax.microedition.rms.RecordStoreNotFoundException.
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {
	/**
	 * J2ME also offers a no-argument constructor.
	 */
	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}

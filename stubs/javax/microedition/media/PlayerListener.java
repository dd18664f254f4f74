// Stand-in for the J2ME javax.microedition.media.PlayerListener.
package javax.microedition.media;

public interface PlayerListener {
	/**
	 * Only four of the J2ME events; ERROR and the rest are absent.
	 */
	String STARTED = "started", STOPPED = "stopped", END_OF_MEDIA = "endOfMedia", CLOSED = "closed";

	void playerUpdate(Player player, String event, Object eventData);
}

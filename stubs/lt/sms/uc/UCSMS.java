// Stand-in for the UC SMS payment library: holds the state of the last SMS send (100 sent, 101 not sent).
package lt.sms.uc;

public class UCSMS {
	public static int sendState = 0;
}

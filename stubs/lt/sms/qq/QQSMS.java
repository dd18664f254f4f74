// Stand-in for the QQ SMS payment library: no SMS session is ever opened here, so there is nothing to close.
package lt.sms.qq;

public class QQSMS {
	public static void QQDestory() {
	}
}

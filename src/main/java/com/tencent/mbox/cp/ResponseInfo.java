package com.tencent.mbox.cp;

/**
 * The answer to a request, passed to InfoListener.notify: result 0 is success.
 */
public class ResponseInfo {
	/**
	 * The field is public and mutable, and any value other than 0 counts as failure.
	 */
	public int result;

	public ResponseInfo(int result) {
		this.result = result;
	}
}

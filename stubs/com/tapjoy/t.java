// Stand-in for the Tapjoy SDK's points-balance callback under its shrunk name.
package com.tapjoy;

public interface t {
	void a(int pointTotal);
}

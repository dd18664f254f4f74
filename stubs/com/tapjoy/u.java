// Stand-in for the Tapjoy SDK's spend-points callback under its shrunk name.
package com.tapjoy;

public interface u {
	void a(String currencyName);
}

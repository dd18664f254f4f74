// Stand-in for the AdMob SDK's ad request (no targeting is set by the callers).
package com.google.ads;

public class AdRequest {
}

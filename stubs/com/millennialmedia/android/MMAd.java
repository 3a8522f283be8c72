/* Stand-in for the Millennial Media SDK's MMAd (ad services are not rebuilt): a banner or an interstitial. */
package com.millennialmedia.android;

public interface MMAd {
}

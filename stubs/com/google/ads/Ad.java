/* Stand-in for the AdMob SDK's Ad (ad services are not rebuilt): what a listener is told about. */
package com.google.ads;

public interface Ad {
}

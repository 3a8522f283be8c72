/* Stand-in for the AdMob SDK's AdSize (ad services are not rebuilt): a banner size in dp. */
package com.google.ads;

public class AdSize {
	/** As wide as the screen; 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

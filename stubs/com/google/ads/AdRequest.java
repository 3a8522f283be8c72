/* Stand-in for the AdMob SDK's AdRequest (ad services are not rebuilt): a request carries nothing. */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NETWORK_ERROR
	}
}

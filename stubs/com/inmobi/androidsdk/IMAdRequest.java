/* Stand-in for the InMobi SDK's IMAdRequest (ad services are not rebuilt): every ad is blank, test mode or not. */
package com.inmobi.androidsdk;

public class IMAdRequest {

	public enum ErrorCode {
		NETWORK_ERROR
	}

	public void setTestMode(boolean testMode) {
	}
}

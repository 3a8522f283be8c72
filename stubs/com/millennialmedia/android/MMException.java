/* Stand-in for the Millennial Media SDK's MMException (ad services are not rebuilt). */
package com.millennialmedia.android;

public class MMException extends Exception {

	MMException(String message) {
		super(message);
	}
}

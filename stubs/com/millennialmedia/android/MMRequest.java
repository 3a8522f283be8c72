/* Stand-in for the Millennial Media SDK's MMRequest (ad services are not rebuilt): a request carries nothing. */
package com.millennialmedia.android;

public class MMRequest {
}

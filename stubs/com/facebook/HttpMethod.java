/* Stand-in for the Facebook SDK 3.x HttpMethod; Facebook is a sign-in service and is not rebuilt. */
package com.facebook;

public enum HttpMethod {
	GET, POST
}

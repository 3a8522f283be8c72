/* Stand-in for the Facebook SDK 3.x GraphUser; Facebook is a sign-in service and is not rebuilt. */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();
}

/* Stand-in for the Facebook SDK 3.x GraphObject; Facebook is a sign-in service and is not rebuilt. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}

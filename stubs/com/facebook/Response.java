/* Stand-in for the Facebook SDK 3.x Response; Facebook is a sign-in service and is not rebuilt. */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(final JSONObject result, FacebookException error) {
		this.graphObject = result == null ? null : new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return result;
			}
		};
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}

/*
 * Stand-in for the Facebook SDK 3.x Request; Facebook's Graph service can't be reached and is not
 * rebuilt. Requests are answered at once from a small in-memory graph loaded from graph.json
 * beside this file: GET me, me/friends, me/likes/PAGE and me/scores, and POST me/scores with a
 * score, which the graph keeps ("me" may also be the user's id). A session that is not open, or a
 * path the graph doesn't know, gets an error.
 */
package com.facebook;

import android.os.Bundle;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static JSONObject graph;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		Response response;
		try {
			response = new Response(execute(), null);
		} catch (FacebookException e) {
			response = new Response(null, e);
		} catch (JSONException e) {
			response = new Response(null, new FacebookException(e.getMessage()));
		}
		callback.onCompleted(response);
	}

	private JSONObject execute() throws JSONException {
		if (session == null || !session.isOpened()) {
			throw new FacebookException("The session is not open");
		}
		JSONObject me = graph().getJSONObject("me");
		String[] path = graphPath.split("/");
		if (!path[0].equals("me") && !path[0].equals(me.getString("id"))) {
			throw new FacebookException("Unknown path: " + graphPath);
		}
		switch (httpMethod + " " + path.length + " " + (path.length > 1 ? path[1] : "")) {
		case "GET 1 ":
			return new JSONObject(me.toString());
		case "GET 2 friends":
			return new JSONObject().put("data", graph.getJSONArray("friends"));
		case "GET 3 likes":
			JSONArray liked = new JSONArray();
			JSONArray likes = graph.getJSONArray("likes");
			for (int i = 0; i < likes.length(); i++) {
				if (likes.getString(i).equals(path[2])) {
					liked.put(new JSONObject().put("id", path[2]));
				}
			}
			return new JSONObject().put("data", liked);
		case "GET 2 scores":
			JSONArray scores = new JSONArray();
			if (graph.has("score")) {
				scores.put(new JSONObject().put("user", me).put("score", graph.getString("score")));
			}
			return new JSONObject().put("data", scores);
		case "POST 2 scores":
			if (parameters.containsKey("score")) {
				graph.put("score", parameters.getString("score"));
				return new JSONObject().put("success", true);
			}
		}
		throw new FacebookException("Unknown path: " + httpMethod + " " + graphPath);
	}

	private static JSONObject graph() throws JSONException {
		if (graph == null) {
			InputStream in = Request.class.getResourceAsStream("graph.json");
			graph = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		return graph;
	}
}

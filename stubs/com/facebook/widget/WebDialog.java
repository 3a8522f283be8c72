/*
 * Stand-in for the Facebook SDK 3.x WebDialog; Facebook is a sign-in service and is not rebuilt.
 * The requests dialog shows the message with Send and Cancel. Send completes with a "request" id
 * and "to[0]", "to[1]"... for each id in "to" that is one of the user's friends; Cancel or back
 * completes with an error, and so does a friend list that can't be read.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebDialog extends Dialog {
	private static int requestCount = 0;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener);
		}
	}

	private WebDialog(Context context, final Session session, final Bundle parameters, final OnCompleteListener listener) {
		super(context);
		setTitle("Send a request");
		TextView message = new TextView(context);
		message.setText(parameters.getString("message"));

		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Send only reads the user's friends, and nothing is posted. The SDK's dialog
				// sends the request through its web page.
				new Request(session, "me/friends", null, HttpMethod.GET, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							listener.onComplete(null, response.getError());
							return;
						}
						try {
							listener.onComplete(sentTo(response, parameters.getString("to")), null);
						} catch (JSONException e) {
							listener.onComplete(null, new FacebookException(e.getMessage()));
						}
					}
				}).executeAsync();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The SDK reports a cancel as FacebookOperationCanceledException, a
				// FacebookException subclass; this stub gives a plain FacebookException.
				listener.onComplete(null, new FacebookException("User canceled the request"));
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(send);
		layout.addView(cancel);
		setContentView(layout);
	}

	private static Bundle sentTo(Response response, String to) throws JSONException {
		List<String> asked = Arrays.asList(to == null ? new String[0] : to.split(","));
		JSONArray friends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
		Bundle values = new Bundle();
		// The id comes from a counter that starts at 1 in each process, where the SDK returns an
		// id issued by the service.
		values.putString("request", String.valueOf(++requestCount));
		int sent = 0;
		for (int i = 0; i < friends.length(); i++) {
			String id = friends.getJSONObject(i).getString("id");
			if (asked.contains(id)) {
				values.putString("to[" + sent++ + "]", id);
			}
		}
		return values;
	}
}

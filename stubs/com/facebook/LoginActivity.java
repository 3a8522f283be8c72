/*
 * Stand-in for the Facebook SDK 3.x login screen; Facebook is a sign-in service and is not
 * rebuilt. It asks the player to log in to the app, or to grant the listed permissions, and
 * answers RESULT_OK or RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity {
	static final String APPLICATION_ID = "com.facebook.LoginActivity.applicationId";
	static final String PERMISSIONS = "com.facebook.LoginActivity.permissions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String asked = getIntent().getStringExtra(PERMISSIONS);
		TextView question = new TextView(this);
		question.setText(asked == null
				? "Log in to app " + getIntent().getStringExtra(APPLICATION_ID) + " with Facebook?"
				: "Allow this app: " + asked + "?");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(question);
		layout.addView(answerButton("OK", RESULT_OK));
		layout.addView(answerButton("Cancel", RESULT_CANCELED));
		setContentView(layout);
	}

	private Button answerButton(String label, final int resultCode) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode);
				finish();
			}
		});
		return button;
	}
}

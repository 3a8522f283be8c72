/*
 * Stand-in for the Facebook SDK 3.x FriendPickerFragment; Facebook is a sign-in service and is
 * not rebuilt. A Done button (unless SHOW_TITLE_BAR is false) over the friends of the user (me,
 * or USER_ID) that pass the filter, fetched through Request by loadData; several may be chosen
 * unless MULTI_SELECT is false.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list holds only the friends' names, without the profile pictures the SDK's picker shows by
 * default.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser> {
	public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
	public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";

	private final List<GraphUser> friends = new ArrayList<GraphUser>();
	private ListView listView;
	private ArrayAdapter<String> names;

	public FriendPickerFragment() {
		this(null);
	}

	public FriendPickerFragment(Bundle args) {
		setArguments(args == null ? new Bundle() : args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (getArguments().getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY, true)) {
			Button done = new Button(getActivity());
			done.setText("Done");
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onDoneButtonClickedListener != null) {
						onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
					}
				}
			});
			layout.addView(done);
		}
		boolean multiSelect = getArguments().getBoolean(MULTI_SELECT_BUNDLE_KEY, true);
		names = new ArrayAdapter<String>(getActivity(), multiSelect
				? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice);
		listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(names);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectionChangedListener != null) {
					onSelectionChangedListener.onSelectionChanged(FriendPickerFragment.this);
				}
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		showFriends();
		return layout;
	}

	@Override
	public void loadData(boolean forceReload) {
		String userId = getArguments().getString(USER_ID_BUNDLE_KEY);
		// A new request goes out on every call, whatever forceReload is. Only the first page of
		// "data" is read. The SDK's fragment follows paging and skips the reload when it already
		// holds data and forceReload is false.
		new Request(Session.getActiveSession(), (userId == null ? "me" : userId) + "/friends", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					reportError(response.getError());
					return;
				}
				try {
					JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
					friends.clear();
					for (int i = 0; i < data.length(); i++) {
						GraphUser friend = graphUser(data.getJSONObject(i));
						if (filter == null || filter.includeItem(friend)) {
							friends.add(friend);
						}
					}
					showFriends();
				} catch (JSONException e) {
					reportError(new FacebookException(e.getMessage()));
				}
			}
		}).executeAsync();
	}

	public List<GraphUser> getSelection() {
		List<GraphUser> selection = new ArrayList<GraphUser>();
		if (listView != null) {
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			for (int i = 0; i < friends.size(); i++) {
				if (checked != null && checked.get(i)) {
					selection.add(friends.get(i));
				}
			}
		}
		return selection;
	}

	private void reportError(FacebookException error) {
		if (onErrorListener != null) {
			onErrorListener.onError(this, error);
		}
	}

	private void showFriends() {
		if (listView != null) {
			listView.clearChoices();
			names.clear();
			for (GraphUser friend : friends) {
				names.add(friend.getInnerJSONObject().optString("name"));
			}
		}
	}

	private static GraphUser graphUser(final JSONObject json) {
		return new GraphUser() {
			@Override
			public String getId() {
				return json.optString("id");
			}

			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}

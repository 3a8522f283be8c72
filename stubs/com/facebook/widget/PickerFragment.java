/*
 * Stand-in for the Facebook SDK 3.x PickerFragment; Facebook is a sign-in service and is not
 * rebuilt. It holds the listeners and the filter; FriendPickerFragment does the picking.
 */
package com.facebook.widget;

import android.support.v4.app.Fragment;

import com.facebook.FacebookException;
import com.facebook.model.GraphObject;

public abstract class PickerFragment<T extends GraphObject> extends Fragment {
	public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

	OnErrorListener onErrorListener;
	OnDoneButtonClickedListener onDoneButtonClickedListener;
	OnSelectionChangedListener onSelectionChangedListener;
	GraphObjectFilter<T> filter;

	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(PickerFragment<?> fragment);
	}

	public interface GraphObjectFilter<T> {
		boolean includeItem(T graphObject);
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		onDoneButtonClickedListener = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}

	public void setFilter(GraphObjectFilter<T> filter) {
		this.filter = filter;
	}

	/**
	 * Abstract here, so each subclass does its own fetching. The SDK's PickerFragment implements
	 * loadData itself.
	 */
	public abstract void loadData(boolean forceReload);
}

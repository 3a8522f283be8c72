/*
 * Hosts a Facebook FriendPickerFragment configured from intent extras that populateParameters
 * writes. The list shows only friends whose ids appear in FBDelegate.filterInviteIDsString. Done
 * joins up to 50 selected ids, comma separated, into FBDelegate.setInviteIds and finishes with
 * RESULT_OK. Load errors and the back button end the flow through FBDelegate.endFBFlow with codes
 * 2 and 3.
 */
package org.wellevel.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.Arrays;
import java.util.List;

public class PickFriendsActivity extends FragmentActivity {
	/**
	 * Static so one toast is reused across selection changes and across instances of this
	 * activity. It is created with FBDelegate.mainActivity as its context.
	 */
	private static Toast myToast = null;
	FriendPickerFragment friendPickerFragment;
	/**
	 * Writes the user id, multi-select flag and title-bar flag under the fragment's own bundle
	 * keys, which onCreate passes to the fragment as its arguments.
	 */
	public static void populateParameters(Intent intent, String userId, 
            boolean multiSelect, boolean showTitleBar) {
		intent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, userId);
		intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, multiSelect);
		intent.putExtra(PickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, showTitleBar);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.pick_friends_activity);

	    FragmentManager fm = getSupportFragmentManager();
	    // After recreation, the fragment manager restores the fragment itself, so adding a new one
	    // would create a duplicate; it is looked up by id instead.
	    if (savedInstanceState == null) {
	        Bundle args = getIntent().getExtras();
	        friendPickerFragment = new FriendPickerFragment(args);
	        fm.beginTransaction().add(R.id.friend_picker_fragment, friendPickerFragment).commit();
	    } else {
	    	friendPickerFragment = (FriendPickerFragment)fm.findFragmentById(R.id.friend_picker_fragment);
	    }

	    friendPickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
	        @Override
	        public void onError(PickerFragment<?> fragment, FacebookException error) {
	            PickFriendsActivity.this.onError(error); 
	        }              
	    });
	    friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
	    	@Override
	    	public void onDoneButtonClicked(PickerFragment<?> fragment) {
	    		// Each id is added with a leading comma, and the loop stops after the 50th (i ==
	    		// 49). For ids a and b, the string goes "" → ",a" → ",a,b", and the strip below
	    		// gives "a,b". An empty selection passes "".
	    		List<GraphUser> tempList = friendPickerFragment.getSelection();
	    		String tempString = "";
	    		for(int i = 0 ; i < tempList.size() ; i++){
	    			tempString = String.format("%s,%s",tempString, tempList.get(i).getId());
	    			if (i >= 49)
	    				break;
	    		}
	    		//Remove ',' in the begining
	    		if (tempString.startsWith(",")){
	    			tempString = tempString.substring(1);
	    		}
	    		FBDelegate.setInviteIds(tempString);
	    		setResult(Activity.RESULT_OK, null);
	    		finish();
	    	}
	    });
	    
	    friendPickerFragment.setFilter(new PickerFragment.GraphObjectFilter<GraphUser>() {
	    	@Override
	    	public boolean includeItem(GraphUser graphObject) {
	    		
	    		// Splits the string again for every friend checked. With "1,2", a friend with id
	    		// "2" is listed. The string must be non-null when the list loads.
	    		List<String> elements = Arrays.asList(FBDelegate.filterInviteIDsString.split(","));
	    		return (elements.contains(graphObject.getId())); 
	    	}
	    });
	    
	    friendPickerFragment.setOnSelectionChangedListener(new PickerFragment.OnSelectionChangedListener(){
	    	@Override
	    	public void onSelectionChanged(PickerFragment<?> fragment){
	    		List<GraphUser> tempList = friendPickerFragment.getSelection();
	    		
	    		// The displayed count is capped at 50 to match the done handler's limit, so 63
	    		// selections show "+ 50 selects".
	    		int countSelect = tempList.size();
	    		if (countSelect > 50){
	    			countSelect = 50; //Select limit count
	    		}
	    		
	    		String msg = "+ "+countSelect+" selects";
	    		if (myToast == null){
	                myToast = Toast.makeText(FBDelegate.mainActivity, msg, Toast.LENGTH_SHORT);
	                myToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	    		}else{
	    			myToast.setText(msg);
	    		}
	    		myToast.show();
	    	}
	    	
	    });
	}
	
	private void onError(Exception error) {
	    new AlertDialog.Builder(this)
	            .setTitle("Error")
	            .setMessage(error.getMessage())
	            .setPositiveButton("OK", null)
	            .show();
		
		// Ends the flow with code 2 after showing the dialog.
		FBDelegate.endFBFlow(2, null);
	}
	    
	@Override
	protected void onStart() {
	    super.onStart();
	    try{
	    	// The fragment's data is loaded on every start. Any exception goes to onError, which
	    	// shows the dialog and ends the flow with code 2.
	    	friendPickerFragment.loadData(false);
	    }catch(Exception ex){
	    	onError(ex);
    	}
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Code 3 marks the flow as ended by the back button.
	    FBDelegate.endFBFlow(3, null);
	    finish();
	}    
}

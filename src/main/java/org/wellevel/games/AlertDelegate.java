package org.wellevel.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Static bridge that shows native alerts; the button pressed comes back through dlg_dismiss.
 */
public class AlertDelegate {
	static Activity mainActivity = null;

	// Main Activity assign.
	public static void setMainActivity(Activity act) {
		mainActivity = act;
	}

	// buttons: comma-separated labels, at most 3 shown
	public static void showAlert(String title, String message, String buttons, String tag) {
		mainActivity.runOnUiThread(new ShowAlertTask(buttons, title, message, tag));
	}

	// buttonIndex: the index of the button in the list, -1 when cancelled
	public static native void dlg_dismiss(String tag, int buttonIndex);

	/**
	 * Builds and shows an alert from a comma-separated button list.
	 */
	private static class ShowAlertTask implements Runnable {
		private final String buttons;
		private final String title;
		private final String message;
		private final String tag;
	
		ShowAlertTask(String buttons, String title, String message, String tag)
		{
			this.buttons = buttons;
			this.title = title;
			this.message = message;
			this.tag = tag;
		}
	
		@Override
		public void run() {
			String[] buttonStr = buttons.split(",");

	        AlertDialog alertdlg = new AlertDialog.Builder(AlertDelegate.mainActivity).create();

	        // At most three buttons: indexes 0, 1 and 2 map to ids -1, -2 and -3; extra labels are
	        // dropped.
	        for(int i = 0; i < buttonStr.length; i++)
			{
				// Andoid Max: 3 Button 
				if ( i > 2 )
				{
					Log.d( "AlertManager", "Android Max Button:3 !!");
					break;
				}        			

	            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
		               public void onClick(final DialogInterface arg0, final int arg1) {
		            	   // Reverses the mapping, so id -1 reports 0 and -3 reports 2, giving the
		            	   // button's index.
		            	   AlertDelegate.dlg_dismiss( tag , DialogInterface.BUTTON_POSITIVE - arg1);
		               }
		        	};

			    alertdlg.setButton( DialogInterface.BUTTON_POSITIVE - i,  
			    					buttonStr[i], 
			    					listener);

			}
        
	        alertdlg.setTitle(title);
	        alertdlg.setMessage(message);
	        alertdlg.setCancelable(true);

	        // Swallow the search key; other keys keep their default action
	        alertdlg.setOnKeyListener( new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_SEARCH) return true;
					return false;	//default action
				}});
        
	        //onCancelListener: when pressed back or tapped outside of popup box
	        alertdlg.setOnCancelListener( new DialogInterface.OnCancelListener()
	        	{
	        		public void onCancel(DialogInterface arg0)
	        		{
	        			// Cancel reports -1, which no button index produces.
	        			AlertDelegate.dlg_dismiss(tag, -1);
	        		}
	        	});

	        alertdlg.show();
		}
	}
}

/*
 * Connects a cocos2d-x game to the Facebook Android SDK. Native game code calls these static
 * methods to log in, fetch the user and their friends, invite friends, post a score and check a
 * page like. Each flow ends in endFBFlow, which passes a result code and optional data to the
 * native callBackFBFlow. Session work is posted to the UI thread of mainActivity, so
 * setMainActivity must run first and initFB must run before login. All flows share one static
 * sessionStatusCallBack, which each flow removes before installing its own, and static strings
 * that carry data between the asynchronous steps.
 */
package org.wellevel.games;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and reached by class name, so the state below is shared by every caller.
 */
public class FBDelegate extends Application {
	
	public static Cocos2dxActivity mainActivity = null;
	/**
	 * Attached to every open and new-permissions request in this class, so the SDK's activity
	 * result for these requests carries this code.
	 */
	public static int FB_REQUEST_CODE  = 19861;
	/**
	 * Set by inviteFriends just before PickFriendsActivity starts; nothing in this class reads it.
	 */
	public static String filterInviteIDsString = "";
	
	private static String inviteIDsString = null;
	private static String inviteMsgString = null;
	/**
	 * The app id the active session was built with; checkFBAppIdChange compares it with
	 * fbRemoteAppId, the id the game expects.
	 */
	static String fbAppId = null;
	static String fbRemoteAppId = null;
	static String pageIdString = null;
	/**
	 * Filled in during login as "appId;userId;userName;friendIds;friendNames", for example
	 * "111;22;Ann;7,8;Bo,Cy", and sent with result 1.
	 */
	static String tempDataSaveString;

	
	/**
	 * The one status callback currently registered; it is replaced whenever a new flow starts.
	 */
	static Session.StatusCallback sessionStatusCallBack = null;
	
	static List<String> publishPermissions = Arrays.asList("publish_actions");
	static List<String> readPermissions = Arrays.asList("user_likes");

	
	
		public static void setMainActivity(Cocos2dxActivity act) {
			mainActivity = act;
		}
		
		// set up the facebook session with the given app id
		public static void initFB(String dataId, String remoteId)
		{
			fbAppId = dataId;
			fbRemoteAppId = remoteId;
			// Replaces the active session with a new one for fbAppId. The previous session is not
			// closed here.
			Session.setActiveSession(new Session.Builder(mainActivity).setApplicationId(fbAppId).build());
			restoreSession();
		}
		
		// reopens a session whose token was loaded from cache, to keep the fb login
		public static void restoreSession()
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session session = Session.getActiveSession();
					// Acts only when the SDK loaded a cached token. In any other state nothing
					// happens, and the user stays logged out until login is called.
					if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
						if (session != null && sessionStatusCallBack != null) {
							session.removeCallback(sessionStatusCallBack);
							sessionStatusCallBack = null;
						}
						
						sessionStatusCallBack = new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state, Exception exception) {
								
								// Only the opened state is handled; closing or failing states get
								// no result code.
								if (state.isOpened()) {
									// A restored session with publish permission goes on to the
									// app id check. Without that permission, result 0 is sent.
									if (hadPublishPermission()) {
										//get new fb app id
										checkFBAppIdChange();
									}
									else {
										endFBFlow(0, null);
									}
								}
							}
						};
				
						Session.OpenRequest r = new Session.OpenRequest(mainActivity);
						r.setCallback(sessionStatusCallBack);
						r.setRequestCode(FBDelegate.FB_REQUEST_CODE);
						session.openForRead(r);
					}
				}
			});
		}
		
		public static boolean isLogin()
		{
			Session session = Session.getActiveSession();
			if (session.isOpened()) {
				return true;
			}
			else {
				return false;
			}
		}
		
		// use by restore session & login
		public static void checkFBAppIdChange()
		{
			// Equal ids make this a no-op. While logged in, result 10 tells the game to log out,
			// and logout(1) then rebuilds the session. When logged out, the session is rebuilt
			// here at once.
			if (!fbAppId.equals(fbRemoteAppId)) {
				if (isLogin()) {
					//need logout
					endFBFlow(10, null);
				}
				else {
					// Passing the remote id for both fields makes them equal, so the next check
					// does nothing.
					initFB(fbRemoteAppId, fbRemoteAppId);
				}
			}
		}
		
		// use the fbRemoteAppId to check is app id correct or not, if incorrect will change fb app id and check incoming login flow need logout or not
		public static void loginAndCheckFBAppId(String remoteId)
		{
			fbRemoteAppId = remoteId;
			// The check runs before login. When logged in with a mismatched id, the game receives
			// 10, and then login sees the open session and also sends 0.
			checkFBAppIdChange();
			login();
		}
		
		// opens the facebook session for login; a closed or already opened session is re-initialized first
		public static void login()
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					// With no connection, result 0 is sent and no session work is done.
					if (ConnectChecker.isInternetWorking()) {
						if (isLogin()) {
							// An already open session reports 0 and does not fetch the user data
							// again.
							endFBFlow(0, null);
						}
						else {
							Session session = Session.getActiveSession();
							if (session != null && sessionStatusCallBack != null) {
								session.removeCallback(sessionStatusCallBack);
								sessionStatusCallBack = null;
							}
							
							sessionStatusCallBack = new Session.StatusCallback() {
								@Override
								public void call(Session session, SessionState state, Exception exception) {
									if (state.isOpened()) {
										// The loading layer opens once the session opens. With
										// publish permission, the requestMe chain starts, seeded
										// with the app id. Otherwise publish permission is
										// requested.
										callBackOpenOrCloseLoadingLayer(1);
										if (hadPublishPermission()) {
											tempDataSaveString = fbAppId;
											requestMe();
										}
										else {
											requestPublishPermisssion();
										}
									}
									else if (state.isClosed()) {
										endFBFlow(0, null); 
									}
									else {
										// States that are neither opened nor closed, such as
										// opening, close the loading layer.
										callBackOpenOrCloseLoadingLayer(0);
									}
								}
							};
					
							Session.OpenRequest r = new Session.OpenRequest(mainActivity);
							r.setRequestCode(FBDelegate.FB_REQUEST_CODE);
							r.setCallback(sessionStatusCallBack);
							
							// A closed session cannot be reopened, so initFB builds a fresh active
							// session. The request is then sent to that new session instead of the
							// local variable.
							if (session.isOpened() || session.isClosed()) {
								initFB(fbAppId, fbRemoteAppId);
								Session.getActiveSession().openForRead(r);
							}
							else {
								session.openForRead(r);
							}	
						}
					}
					else {
						endFBFlow(0, null);
					}
				}
			});
		}
		
		// changeAppIdStatus: 0 logout only, 1 logout and re-init with the remote app id
		public static void logout(final int changeAppIdStatus)
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The loading layer is closed first so it does not stay up after logout.
					callBackOpenOrCloseLoadingLayer(0);
					Session session = Session.getActiveSession();
					if (session != null && sessionStatusCallBack != null) {
						session.removeCallback(sessionStatusCallBack);
						sessionStatusCallBack = null;
					}
					if (!session.isClosed()) {
				        // Clearing the token removes the cache, so a later restoreSession does not
				        // find CREATED_TOKEN_LOADED.
				        session.closeAndClearTokenInformation();
				    }
					// With status 1 the session is rebuilt with the remote id, so fbAppId and
					// fbRemoteAppId match afterwards.
					if (changeAppIdStatus == 1) {
						initFB(fbRemoteAppId, fbRemoteAppId);
					}
					endFBFlow(11, null);
				}
			});
		}
		
		// use by restore & login session
		static boolean hadPublishPermission()
		{
			// Returns true only when the session holds every entry in publishPermissions. A null
			// session returns false.
			boolean isNeedPermission = false;
			Session session = Session.getActiveSession();
			
			if (session != null) {
				for (int i = 0; i < publishPermissions.size(); i++) {
					String str = publishPermissions.get(i);
					
					if (!session.getPermissions().contains(str)) {
						isNeedPermission = true;
						break;
					}
				}	
			}
			else {
				isNeedPermission = true;
			}
			return !isNeedPermission;
		}
		
		/**
		 * Same check as hadPublishPermission, against readPermissions.
		 */
		static boolean hadReadPermission()
		{
			boolean isNeedPermission = false;
			Session session = Session.getActiveSession();
			
			if (session != null) {
				for (int i = 0; i < readPermissions.size(); i++) {
					String str = readPermissions.get(i);
					
					if (!session.getPermissions().contains(str)) {
						isNeedPermission = true;
						break;
					}
				}	
			}
			else {
				isNeedPermission = true;
			}
			return !isNeedPermission;
		}
	
		// use by login
		static void requestPublishPermisssion()
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session session = Session.getActiveSession();
					if (session != null && sessionStatusCallBack != null) {
						session.removeCallback(sessionStatusCallBack);
						sessionStatusCallBack = null;
					}
					// The session is already open, so this callback runs when the permission
					// request finishes. If the user declines, the state is still opened but the
					// check fails, and result 0 is sent.
					sessionStatusCallBack = new Session.StatusCallback() {
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							if (state.isOpened()) {
								callBackOpenOrCloseLoadingLayer(1);
								if (hadPublishPermission()) {
									tempDataSaveString = fbAppId;
									requestMe();
								}
								else {
									endFBFlow(0, null);
								}
							}
							else if (state.isClosed()) {
								endFBFlow(0, null); 
							}
							else {
								callBackOpenOrCloseLoadingLayer(0);
							}
						}
					};
					// addCallback is used because the session is already open and no OpenRequest
					// carries the callback.
					session.addCallback(sessionStatusCallBack);
		
					Session.NewPermissionsRequest pRequest = new Session.NewPermissionsRequest(mainActivity, publishPermissions);
					pRequest.setRequestCode(FBDelegate.FB_REQUEST_CODE);
					session.requestNewPublishPermissions(pRequest);
				}
			});
		}
		
		
		static void requestReadPermisssion()
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session session = Session.getActiveSession();
					if (session != null && sessionStatusCallBack != null) {
						session.removeCallback(sessionStatusCallBack);
						sessionStatusCallBack = null;
					}
					sessionStatusCallBack = new Session.StatusCallback() {
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							// Once granted, detectLike runs again with the page id it saved. A
							// declined permission gives 9, and a closed or any other state gives
							// 8.
							if (state.isOpened()) {
								if (hadReadPermission()) {
									detectLike(pageIdString);
								}
								else {
									endFBFlow(9, null);
								}
								
							}
							else if (state.isClosed()) {
								endFBFlow(8, null); 
							}
							else {
								endFBFlow(8, null);
							}
						}
					};
					session.addCallback(sessionStatusCallBack);
					
					Session.NewPermissionsRequest pRequest = new Session.NewPermissionsRequest(mainActivity, readPermissions);
					pRequest.setRequestCode(FBDelegate.FB_REQUEST_CODE);
					session.requestNewReadPermissions(pRequest);
				}
			});
		}
		
		// use by login
		public static void requestMe()
		{
			// Asks the Graph "me" node for only id and name. The chain continues to requestFriends
			// only on success; any error or JSON failure sends 0 and stops.
			if (ConnectChecker.isInternetWorking()) {
				Bundle params = new Bundle();
				params.putString("fields", "name,id");
				Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							endFBFlow(0, null);
						} else {
							JSONObject jsonObj = response.getGraphObject().getInnerJSONObject();
							
							try {
								// Appends ";id;name" to the app id that login put in
								// tempDataSaveString.
								tempDataSaveString = tempDataSaveString + ";" + jsonObj.getString("id")+  ";" + jsonObj.getString("name");
							} catch (JSONException e) {
								e.printStackTrace();
								endFBFlow(0, null);
								return;
							}
							
							requestFriends();
						}
					}
				};
		
				Request r = new Request(Session.getActiveSession(), "me", params, HttpMethod.GET, callback);
				r.executeAsync();
			}
			else {
				endFBFlow(0, null);
			}
		}
		
		// use by login
		public static void requestFriends()
		{
			// Reads the "data" array of me/friends and sends the finished string as result 1. A
			// failed request or bad JSON sends 0.
			if (ConnectChecker.isInternetWorking()) {
				Bundle params = new Bundle();
				params.putString("fields", "name,id");

				Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							endFBFlow(0, null);
						}
						else {
							JSONArray jsonAry;
							try {
								jsonAry = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
								
								String idsString = "";
								String namesString = "";
								
								// Each item is prefixed with a comma. Ids 7 and 8 give ",7" and
								// then ",7,8", and the prefix is stripped below to "7,8". An empty
								// list leaves both strings empty, so the data ends in ";;".
								for (int i = 0; i < jsonAry.length(); i++) {
									
									JSONObject obj = jsonAry.getJSONObject(i);
									idsString = String.format("%s,%s", idsString, obj.getString("id"));
									namesString = String.format("%s,%s", namesString, obj.getString("name"));
								}
								
								// remove the first ","
								if (idsString.startsWith(",")) {
									idsString = idsString.substring(1);
								}
								if (namesString.startsWith(",")) {
									namesString = namesString.substring(1);
								}
								
								tempDataSaveString = tempDataSaveString + ";" + idsString+  ";" + namesString;
								
								endFBFlow(1, tempDataSaveString);
							} catch (JSONException e) {
								e.printStackTrace();
								endFBFlow(0, null);
								return;
							}
						}
					}
				};
	
				Request r = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET, callback);
				r.executeAsync();
			}
			else {
				endFBFlow(0, null);
			}
		}
	
		public static void inviteFriends(String inviteIds, String inviteMsg)
		{
			// The ids and message are stored before the picker activity starts. With no
			// connection, 2 is sent and the picker is not shown.
			if (ConnectChecker.isInternetWorking()) {
				filterInviteIDsString = inviteIds;
				inviteMsgString = inviteMsg;
				
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//run friends activity
						Intent it = new Intent(mainActivity,PickFriendsActivity.class);
						mainActivity.startActivity(it);
					}
				});
			}
			else {
				endFBFlow(2, null);
			}
		}
		
		/**
		 * Skips the picker and sends the given ids straight to the requests dialog. The connection
		 * check happens inside setInviteIds.
		 */
		public static void inviteMaxNumFriends(final String inviteIds, String inviteMsg)
		{
			inviteMsgString = inviteMsg;
			
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setInviteIds(inviteIds);
				}
			});	
		}
		
		// use for pick friend set invite id & facebook post invite message
		public static void setInviteIds(String ids)
		{
			// With no connection, the state is cleared and the loading layer closed, but no result
			// code is sent.
			if (ConnectChecker.isInternetWorking()) {
				// Status 2 opens the loading layer while the dialog is up.
				callBackOpenOrCloseLoadingLayer(2);
				
				inviteIDsString = ids;
				// An id string of zero or one characters counts as no selection and sends 3
				// without showing a dialog.
				if (inviteIDsString.length() > 1) {		
					Bundle params = new Bundle();
					params.putString("message", inviteMsgString);
					params.putString("to", inviteIDsString);
					
					WebDialog requestsDialog = (
						new WebDialog.RequestsDialogBuilder(mainActivity,
								Session.getActiveSession(),
								params))
								.setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
										@Override
										public void onComplete(Bundle values,
												FacebookException error) {
											if (error != null) {
												//if error data need clean
												inviteIDsString = "";
												inviteMsgString = "";
												
												endFBFlow(2, null);
											} else {
												// The dialog result lists recipients as "to[0]",
												// "to[1]" and so on. A missing first entry means
												// nobody was sent the request, which gives 3.
												// Otherwise 4 is sent with the ids that were passed
												// in, not the ones returned.
												if (values.getString("to[0]") == null) {	
													// not select any friends
													endFBFlow(3, null);
												} else {	
													// select multiple friends
													endFBFlow(4, inviteIDsString);	
												}
												//if user press finish clean data
												inviteIDsString = "";
												inviteMsgString = "";
												
											}
										}
	
								}).build();
					
					requestsDialog.show();
				}
				else {
					inviteIDsString = "";
					inviteMsgString = "";
					
					endFBFlow(3, null);
				}
			}
			else {
				inviteIDsString = "";
				inviteMsgString = "";
				callBackOpenOrCloseLoadingLayer(0);
			}
		}
		
		public static void publishScore(final String urlStr, final String scoreStr)
		{
			// Posts the score to the Graph path urlStr. Result 5 is sent whatever the response,
			// including errors.
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					params.putString("score", scoreStr);

					Request.Callback callback = new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
	
							//do not care result
							endFBFlow(5, null);
						}
					};
		
					Request r = new Request(Session.getActiveSession(), urlStr, params, HttpMethod.POST, callback);
					r.executeAsync();
				}
			});
		}
		
		public static void detectLike(final String pageIdStr)
		{
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Saved so that requestReadPermisssion's callback can retry with the same page
					// after permission is granted.
					pageIdString = pageIdStr;
					if (hadReadPermission()) {	
						Bundle params = new Bundle();

						// For page id "42" this requests "me/likes/42". A non-empty data array
						// means the page is liked (6), an empty one means it is not (7), and
						// errors give 8.
						String urlStr = String.format("me/likes/%s",pageIdStr);
						
						Request.Callback callback = new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								if (response.getError() != null) {
									endFBFlow(8, null);
								} else {
									JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
									try {
										JSONArray dataArrays = innerJSONObject.getJSONArray("data");
										if (dataArrays.length() > 0) {
											// like page
											endFBFlow(6, null);
										}
										else {
											// don't like page
											endFBFlow(7, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										endFBFlow(8, null);
									}
								}
							}
						};

						Request r = new Request(Session.getActiveSession(), urlStr, params, HttpMethod.GET, callback);
						r.executeAsync();
					}
					else {
						// Without read permission, the request goes through the permission flow,
						// which calls detectLike again when permission is granted.
						requestReadPermisssion();
					}
				}
			});
		}	
	
		
		// open the facebook page, falling back to the web page if that fails
		public static void openFanPage(String fbPageUrlStr, String webPageUrlStr) {
			// If no app can handle the first URI, startActivity throws and the web URL is opened
			// instead. A failure on the second URI is not caught here.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPageUrlStr));
				mainActivity.startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPageUrlStr));
				mainActivity.startActivity(intent);
			}
		}	
		
		public static void endFBFlow(final int result, final String dataString)
		{
			// Posts the native call to the cocos2d GL thread, so the game handles results there
			// and not on the UI or network callback thread.
			mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callBackFBFlow(result, dataString);
				}
			});
		}
		
		// loading layer status: 0 close, 1 and 2 open
		public static native void callBackOpenOrCloseLoadingLayer(int status);
		
		// Facebook Result
		//============ login =================
		// result: 0 don't do something by cocos2d, 1 successive
		//============ invite friend =============
		// result: 2 error or no connection, 3 user didn't select any friend, 4 user press ok
		//============ 
		// publishScore: 5 sent (the response is not checked)
		//============
		// detectLike: 6 like, 7 no like, 8 FB Server error, 9 Don't have read_permission
		//============
		// checkFBAppIdChange: 10 Need Logout, 11 logout ok
		public static native void callBackFBFlow(int result, String dataString);	
}

/*
 * Connects a Cocos2d-x game to Android services: social logins, opening URLs and store pages,
 * game-service leaderboards and achievements, GPS, a compass, mail and in-app purchases. Calls
 * from the game arrive through the InterfaceCalvanex methods. Results go back through static
 * CalvanexWrapper callbacks; location, compass and purchase results are posted to the GL thread
 * first, while login results are sent from whatever thread raised them. The constructor stores the
 * activity and the instance in static fields, which the static Twitter callback and getInstance
 * depend on. Network state decides when the OAuth object, the game-services helper and the
 * purchasing listener are created. GPS updates need startGPS before startUpdateGPS.
 */
package org.cocos2dx.plugin;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import io.oauth.OAuth;
import io.oauth.OAuthCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.util.IabHelper;

/**
 * One instance serves as the listener for every library it talks to, so each callback below
 * arrives on this object, and the last one constructed becomes the shared adapter.
 */
public class Calvanex implements InterfaceCalvanex, OAuthCallback, LocationListener, SensorEventListener, GameHelper.GameHelperListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PurchasingListener, OnGetItemListener, OnPaymentListener {
	
	private SamsungIapHelper				 mIapHelper = null;
	boolean 								 m_isNetworkConntected = false;
	/**
	 * Set elsewhere around a purchase; disconnectInternetServices reads it to decide whether a
	 * failed-purchase dialog is owed.
	 */
	public boolean							 m_isBuyingIntentSending;
	public boolean							 m_isShowBuyFailedDialog;
	/**
	 * Passed to GameHelper as its client mask when services are connected.
	 */
	protected int 							 mRequestedClients = 1;

	/**
	 * Shared by the static callbacks, so every instance method assumes the constructor has already
	 * run.
	 */
	private static Activity 				 mContext = null;	
	private static Calvanex                  mAdapter = null;	
	private static final boolean IS_SAMSUNG = false;
	private static final boolean IS_GOOGLEPLAY = false;
	/**
	 * With both store flags false this evaluates to true, and IAP_MODE then becomes 1, which
	 * registers the purchasing listener.
	 */
	private static final boolean IS_AMAZON = !IS_GOOGLEPLAY && !IS_SAMSUNG;
	private static final int IAP_MODE = IS_GOOGLEPLAY ? 0 : 1;
	                                                                                 
	/**
	 * Static so other classes can reach the billing helper without holding this adapter.
	 */
	public static IabHelper                  mHelper;
	static final int 						 RC_REQUEST 													 =  10001;
//////////////////////////// Game Center(Google+) //////////////  
	private LocationClient 					 mLocationClient;
	private LocationRequest 				 mLocationRequest;
	private boolean 						 m_isGPSConnected 		 = false;
	private boolean  						 m_isAutoRequestEnabled  = false;
	/**
	 * Recreated each time internet services connect, so callers must not keep an older reference.
	 */
	public static GameHelper 				 mGameServicesHelper;
	/**
	 * Request code passed when launching the leaderboard screen, so the activity result can be
	 * told apart.
	 */
	public static int       				 GS_LEADERBOARD_ACTIVITY = 0x293c;
	/**
	 * Request code passed when launching the achievements screen.
	 */
	public static int                        GS_ACHIEVEMENTS_ACTIVITY= 0x293d;
///////////////////
	private SensorManager 					 mSensorManager;
	private Sensor 							 mAccelerometer; 
	private Sensor 							 mMagnetometer;
	/**
	 * Latest accelerometer reading; the compass computes nothing until this and mGeomagnetic are
	 * both non-null.
	 */
	float[] 								 mGravity;
	/**
	 * Latest magnetic-field reading, paired with mGravity in onSensorChanged.
	 */
	float[] 								 mGeomagnetic;
/////////////////// Google In App Billing	///////////////////// 
	static final String SKU_PREMIUM = "com.calvanex.mutile.removeallads";
	static final String SKU_GAS = "com.calvanex.mutile.removeads";
	boolean mIsPremium = false;
	boolean mSubscribedToInfiniteGas = false;
	//////////////////// Facebook(for Request) //////////////////////////////
	public static Session session;
	
	//////////////////// Twitter //////////////////////////////
	int TWITTER_LOGIN_REQUEST_CODE = 1;

	/**
	 * The context must be an Activity, because the cast is unchecked and the UI thread and
	 * result-based activity launches are reached through it.
	 */
	public Calvanex(Context context) {
		
		mContext = (Activity) context;
		mAdapter = this;		
		// Service setup and flag resets run on the UI thread, so they finish after the constructor
		// returns and the flags start false until then.
		mContext.runOnUiThread(new Runnable() {
		    public void run() {
		    	 
				if (isNetworkAvailable(mContext)) {
					connectInternetServices();
					m_isNetworkConntected = true;
				}
				m_isShowBuyFailedDialog = false;
				m_isBuyingIntentSending = false;
		    }
		});
	}
	
	/**
	 * Returns the most recently constructed adapter, or null before any construction.
	 */
	public static Calvanex getInstance(){
		
		return mAdapter;
	}
	
	public  InAppBillingSystem getBilling() {
		
		return  InAppBillingSystem.sharedInstance();
	}
	
	/**
	 * Reports the cached flag, not a live check, so it may lag behind the device state until
	 * setIsNetworkConnected is called.
	 */
	public boolean isNetworkConnected()
	{
		return m_isNetworkConntected;
	}
	/**
	 * Connecting or disconnecting happens before the flag is stored, so code reading the flag
	 * afterwards sees services already in the matching state.
	 */
	public void setIsNetworkConnected(boolean value)
	{
		if (value == true) {
			connectInternetServices();
		} else {
			disconnectInternetServices();
		}
		m_isNetworkConntected = value;
	}
	
	/**
	 * Counts any active network as available, even one that is still connecting, because only a
	 * null network info returns false.
	 */
	public boolean isNetworkAvailable(Context context) 
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Dropping the OAuth object makes later modal URL opens depend on a reconnect recreating it.
	 */
	void disconnectInternetServices() { 
		
		if (m_oauth != null) {
			m_oauth = null;
		}
		// A purchase that was in progress when the connection dropped is marked so that a failure
		// dialog can be shown later.
		if (m_isBuyingIntentSending == true) {
			m_isShowBuyFailedDialog = true;
		}
	}

	/**
	 * Called on each reconnect, so a new OAuth object and a new GameHelper replace the old ones
	 * every time.
	 */
	void connectInternetServices() {	
		
		m_oauth = new OAuth(mContext);
		m_oauth.initialize(""); 
		m_oauth.setOAuthdURL("unused");
			 
		mGameServicesHelper = new GameHelper(mContext, mRequestedClients);
		mGameServicesHelper.enableDebugLog(true);
		// Auto-connect is turned off, so sign-in only starts from isGameHelperConnected with
		// showSign true.
		mGameServicesHelper.setConnectOnStart(false);
		mGameServicesHelper.setup(this);
		mGameServicesHelper.onStart(mContext);
		
		// IAP_MODE is 1 under the current flags, so the Amazon listener is registered on every
		// connect.
		if (IAP_MODE == 1)
			PurchasingService.registerListener(mContext, this);
	}
	
	public GameHelper getGameHelper() {
		
		return mGameServicesHelper;
	}
	
	
	/////////////// twitter ////////////////////
	@Override
	public void loginInTwitter(String key, String secret) {				
		
		// Already-authorised users skip the login screen and receive the token stored in
		// preferences right away.
		if (!T4JTwitterLoginActivity.isConnected(mContext))  {

			Intent intent = new Intent(mContext, T4JTwitterLoginActivity.class);
			intent.putExtra("twitter_consumer_key", key);
			intent.putExtra("twitter_consumer_secret", secret);
			// The result comes back through the activity's result handling under
			// TWITTER_LOGIN_REQUEST_CODE, which then calls the static onTwitterLogin.
			mContext.startActivityForResult(intent, TWITTER_LOGIN_REQUEST_CODE);
		}
		else {
		    SharedPreferences settings = mContext.getSharedPreferences("twitter_oauth", 0);
		    String token = settings.getString("oauth_token", "");
		    String secrett = settings.getString("oauth_token_secret", "");
			CalvanexWrapper.onTwitterLogin(mAdapter, token, secrett, true);
		}
	}
	/**
	 * Static because it is reached from the login activity's result; it relies on mContext and
	 * mAdapter set by the constructor.
	 */
	public static void onTwitterLogin(boolean is_login) {

		if (is_login)  {
		    // A stored key that is missing falls back to an empty string, so a successful login
		    // can still report empty credentials.
		    SharedPreferences settings = mContext.getSharedPreferences("twitter_oauth", 0);
		    String token = settings.getString("oauth_token", "");
		    String secret = settings.getString("oauth_token_secret", "");
			CalvanexWrapper.onTwitterLogin(mAdapter, token, secret, true);
		} else {			
			// Failure always reports empty token and secret with a false flag.
			CalvanexWrapper.onTwitterLogin(mAdapter, "", "", false);
		}
	}
		
	
	//////////////////// FaceBook //////////////////////
	@Override
	public void loginInFacebook(String client, String key) {
		
		 // An existing active session is reused and gets no new callback; only a freshly built
		 // session has the state handler attached.
		 session = Session.getActiveSession();
		 if (session == null) {
		  session = new Session.Builder(mContext).setApplicationId(client).build();
		  Session.setActiveSession(session);
		   session.addCallback(new Session.StatusCallback() {
		    public void call(Session session, SessionState state, Exception exception) {
		    	// Once a read session opens, publish permissions are requested; the token is
		    	// reported only when the token-updated state follows.
		    	if (state == SessionState.OPENED)  {

		   	     Session.OpenRequest op = new Session.OpenRequest(mContext);
		         op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				 session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mContext, "public_profile, user_friends"));
		    	} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
		    		
		    		CalvanexWrapper.onFacebookLogin(mAdapter, session.getAccessToken(), true);
		    	} else if (state == SessionState.CLOSED_LOGIN_FAILED)  {
		    		
				    // Failed login clears cached tokens and the active session, so the next call
				    // builds a fresh session.
				    session.closeAndClearTokenInformation();
				    Session.setActiveSession(null);
					CalvanexWrapper.onFacebookLogin(mAdapter, "", false);
		    	}  else if (state == SessionState.CLOSED)  {
		    		
				    session.close();
				    Session.setActiveSession(null);
					CalvanexWrapper.onFacebookLogin(mAdapter, "", false);
		    	}
		    }
		   });
		  }
	       // Runs for both new and reused sessions, so every call tries to open the session for
	       // reading.
	       Session.OpenRequest op = new Session.OpenRequest(mContext);
	       op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		   session.openForRead(op);
	}	
	/////////////// Safari/Chrome ////////////////////

	@Override
	public void openUrl(String url1, boolean is_modal) {	
		
		// Uses the cached network flag, so no URL opens while it is false, even if the device has
		// since come online.
		if (m_isNetworkConntected == false) {
			showAlert("Sorry", "No internet connection", mContext);
		}
		else {			
			// Every '#' is escaped before parsing, for example "page#top" becomes "page%23top", so
			// the fragment marker is sent as a literal character.
			final String url = url1.replaceAll("#", "%23");		
			if (is_modal == true) {
				// Modal pages open through the OAuth object on the UI thread and need
				// connectInternetServices to have created it.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						m_oauth.openURL(Calvanex.getInstance(), url);
					}
				});
			} else {			
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
			    mContext.startActivity(i);
			}
		}
	}
	
	//////////////////// Orthers//////////////////////////
	public void showAlert(final String title, final String message, final Context context){
		
		mContext.runOnUiThread(new Runnable() {
		  public void run() {
			
			  final AlertDialog alertDialog = new AlertDialog.Builder(
					context).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			alertDialog.cancel();
				}
			});
		  alertDialog.show();
		  } 
		 });
		}
	
	
	/////////////////////////// App //////////////////////////
	@Override
	public boolean isInstalledApp(final String info_id) {

		boolean app_installed = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			packageManager.getPackageInfo(info_id, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {

			app_installed = false;
		}
		return app_installed;
	}
	
	@Override
	public void openApp(String info_id) {		
		
		// Falls back to the store page when the package has no launchable activity, which covers
		// apps that are not installed.
		Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(info_id);
		if (LaunchIntent != null) {
			mContext.startActivity(LaunchIntent);
		} else {
			showMarketForGameID(info_id);
		}
	}
	
	/**
	 * Stores are tried in a fixed order: the Amazon app store if installed, then the Samsung
	 * store, otherwise Google Play. Each tries the store app's own link scheme first and falls
	 * back to a web page when no activity can handle it.
	 */
	@Override
	public void showMarketForGameID(String info_id) {

		if (isInstalledApp("com.amazon.venezia") == true) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("amzn://apps/android?p=%s", info_id))));
			} catch (android.content.ActivityNotFoundException anfe) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", info_id))));
			}
		} else if (isInstalledApp("com.sec.android.app.samsungapps") == true) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("samsungapps://ProductDetail/%s", info_id))));
			} catch (android.content.ActivityNotFoundException anfe) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("http://apps.samsung.com/mars/appquery/appDetail.as?appId=%s", info_id))));
			}
		} else {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("market://details?id=%s", info_id))));
			} catch (android.content.ActivityNotFoundException anfe) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("http://play.google.com/store/apps/details?id=%s", info_id))));
			}
		}
	}
		
	/**
	 * Created lazily and reused, so at most one progress indicator exists for this adapter.
	 */
	ProgressIndicator m_loadingDialog = null;
	
	/**
	 * Runs on the UI thread; hiding before any show does nothing because the dialog is still null.
	 */
	public void showLoading(boolean show) {
		
		mContext.runOnUiThread(new Runnable() {
		  public void run() {
			  
			  if (show) {
	
				 if (m_loadingDialog == null) {
					 m_loadingDialog = new ProgressIndicator(mContext);
				 }
				m_loadingDialog.show();
			  } else {
				  if (m_loadingDialog != null) 
					  m_loadingDialog.dismiss();
			  }
		  }
		});
	}   
	
	/**
	 * Decodes the image as ARGB_8888 and re-encodes it as PNG, so the bytes are PNG whatever the
	 * source format was.
	 */
	@Override
	public byte[] getFileData(final String file_name) {
		
		Bitmap bitmap = null;	
		BitmapFactory.Options op = new BitmapFactory.Options();
	 	op.inPreferredConfig = Bitmap.Config.ARGB_8888;    
		
		try {
			AssetManager assetManager = mContext.getAssets();
			// Every "assets/" substring is removed to turn the path into an asset-relative name,
			// for example "assets/img/a.png" becomes "img/a.png".
			InputStream is = assetManager.open(file_name.replaceAll("assets/", ""));
			bitmap = BitmapFactory.decodeStream(is, null, op);		
			is.close();
		} catch (Exception e) {
			Log.e("PlatformWrapper", e.getLocalizedMessage());
			bitmap = null;
		}
		
		// The full given path is then tried on the file system as a fallback.
		if (bitmap == null) {
			Log.e("PlatformWrapper", "cant find bitmap in asset");
			Log.e("PlatformWrapper", "finding in : " + file_name);
			try {
				File f = new File(file_name);
				InputStream is = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(is, null, op);	
				is.close();
			} catch (Exception e) {
				Log.e("PlatformWrapper", e.getLocalizedMessage());
				bitmap = null;
			}			
		}		

		byte[] byteArray = null;
		// If neither source decoded, compress on a null bitmap throws, the catch logs it, and the
		// method returns null.
		try{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteArray = stream.toByteArray();
		} catch (Exception e) {
			Log.e("PlatformWrapper", e.getLocalizedMessage());
		}
		return byteArray; 
	}
	
	/**
	 * Created in connectInternetServices and cleared in disconnectInternetServices; null in
	 * between.
	 */
	OAuth                                    m_oauth;
	String                                   token;
	AccountManagerFuture<Bundle>             accountFuture;
	AccountManager mAccountManager;
	private String[] mAdditionalScopes;
	
	/**
	 * Returns true only when the network is up, the user is signed in and the API client is
	 * connected. With showSign true it also starts sign-in or a connect, but that call still
	 * returns false, for example when the user is not yet signed in.
	 */
	public boolean isGameHelperConnected(boolean showSign) {
		
		if (isNetworkAvailable(mContext) == false)
			return false;
		
		boolean result = true;
		// The result is AND-ed step by step, so one false makes every later check return false
		// while the side effects still run.
		result &= mGameServicesHelper.isSignedIn();
		if (result == false) {
			if (showSign == false)
				return false;
			// Starts interactive sign-in; the outcome arrives later in onSignInSucceeded or
			// onSignInFailed.
			mGameServicesHelper.beginUserInitiatedSignIn();
		}
		result &= mGameServicesHelper.getApiClient().isConnected();
		if (result == false) {

			if (showSign)
				mGameServicesHelper.getApiClient().connect();
			else
				return false;
		}
		return result;
	}
	
	@Override
	public boolean loginInGamecenter(boolean showSign) {
		
		return isGameHelperConnected(showSign);
	}

	@Override
	public void showLeaderboard(String leaderdoardID) {		
        
		if (isNetworkAvailable(mContext) == false)
			return;
		
		// Passing true may begin sign-in, so the first tap can prompt for login and show nothing
		// until a later call.
		if (isGameHelperConnected(true) == false)
			return;
	    Intent leaderboardIntent = Games.Leaderboards.getLeaderboardIntent(mGameServicesHelper.getApiClient(), leaderdoardID);
	    mContext.startActivityForResult(leaderboardIntent, GS_LEADERBOARD_ACTIVITY);
	}

	@Override
	public void showAchievements() {

		if (isNetworkAvailable(mContext) == false)
			return;
		
		if (isGameHelperConnected(true) == false)
			return;
	    Intent achievementsIntent = Games.Achievements.getAchievementsIntent(mGameServicesHelper.getApiClient());
	    mContext.startActivityForResult(achievementsIntent, GS_ACHIEVEMENTS_ACTIVITY);
	}
	
	@Override 
	public void submitAchievement(float percent, final String achievementID) {

		// The float is truncated toward zero, for example 75.9 becomes 75, and is used as a step
		// count.
		final int final_percent = (int)percent;
	    // Unlike showLeaderboard this never prompts sign-in, and the client must already be
	    // connected.
	    if (isNetworkAvailable(mContext) == false
	    		|| mGameServicesHelper.getApiClient().isConnected() == false
	    		|| isGameHelperConnected(false) == false)
	    	return;
			Games.Achievements.load(mGameServicesHelper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
	            public void onResult(Achievements.LoadAchievementsResult result) {
	                AchievementBuffer achievements = result.getAchievements();
	                for (Achievement achievement : achievements) {
	                    if (achievement.getAchievementId().equals(achievementID)) {
	                    	if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
	                    		int currentSteps = achievement.getCurrentSteps();
	                    		// Steps are raised only by the gap to the target: with 60 current
	                    		// and 75 requested, 15 is incremented, while a target at or below
	                    		// the current count is skipped.
	                    		int resultSteps = final_percent - currentSteps;
	                    		if (resultSteps <= 0)
	                    			continue;
	                    		Games.Achievements.increment(mGameServicesHelper.getApiClient(), achievementID, resultSteps);
	                    	} else {
	                    		// Non-incremental achievements unlock whatever percent was given,
	                    		// even zero.
	                    		Games.Achievements.unlock(mGameServicesHelper.getApiClient(), achievementID);
	                    	}
	                    }
	                  }
	                  // The buffer is closed after the loop to release the loaded achievement
	                  // data.
	                  achievements.close();
				}
			});
	}
	
	@Override 
	public void submitScore(int score, String leaderdoardID) {

		// A score is sent only when already signed in and connected; otherwise it is dropped
		// without prompting.
		if (isNetworkAvailable(mContext) == false
				|| mGameServicesHelper.getApiClient().isConnected() == false
				|| isGameHelperConnected(false) == false)
	    	return;
		Games.Leaderboards.submitScore(mGameServicesHelper.getApiClient(), leaderdoardID, score);
	}

	// Listen GameHelperDelegate
	@Override
	public void onSignInSucceeded() {
		
		// Both sign-in outcomes report through CalvanexWrapper on the calling thread, not the GL
		// thread.
		CalvanexWrapper.onGamecenterLogin(getInstance(), true);
	}

	@Override
	public void onSignInFailed() {

		CalvanexWrapper.onGamecenterLogin(getInstance(), false);
	}
    //////////////////////// GPS ////////////////////////////

	@Override
	public void startGPS() {
		
        // This object handles the client's connect, disconnect and failure callbacks, so
        // onConnected drives any deferred update request.
        mLocationClient = new LocationClient(mContext, this, this);
		mLocationRequest = LocationRequest.create();		
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Requests updates every 5000 ms but accepts them as often as every 1000 ms when other
		// clients are fetching locations.
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);		
		// Connect the client.		
		mLocationClient.connect();
	}
	/**
	 * Used to turn the second-based settings below into the milliseconds LocationRequest expects.
	 */
	private static final int MILLISECONDS_PER_SECOND = 1000;
	private static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;	
	    // Update every 5 seconds	 
	private static final long UPDATE_INTERVAL = 
	        MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	 
	    // The fastest update interval, 1 second
	private static final long FASTEST_INTERVAL = 
	        MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;	 

	/**
	 * Requires startGPS first; with no client it does nothing.
	 */
	@Override
	public void startUpdateGPS() {
		
		if (mLocationClient != null) {
			if (m_isGPSConnected == false) {
				// Connection is asynchronous, so an early request is remembered and issued by
				// onConnected instead.
				m_isAutoRequestEnabled = true;
			} else {

				mContext.runOnUiThread(new Runnable() {
					public void run() {
						
						mLocationClient.requestLocationUpdates(mLocationRequest, Calvanex.this);
					}
				});
			}
		}		
	}

	@Override
	public void endUpdateGPS() {

		if (mLocationClient != null) {

			// Removes updates without disconnecting the client, so startUpdateGPS can resume
			// later.
			mLocationClient.removeLocationUpdates(Calvanex.this);
		}		
	}
	
    //////////////////////// Compass ////////////////////
	
	@Override
	public void startUpdateCompass() {
		
		// Both sensors are fetched and registered on each call, and updates arrive in
		// onSensorChanged at UI rate.
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
	}
	@Override 
	public void endUpdateCompass() {
		
		// Unregisters this listener from every sensor in one call.
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	 
	/**
	 * The game receives longitude first, then latitude, narrowed to float on the GL thread, while
	 * the console line prints latitude first.
	 */
	@Override
	public void onLocationChanged(Location location) {
		             		
		// Report the new location to the game
		((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()  {

			@Override
			public void run() {
				CalvanexWrapper.onLocationUpdate(getInstance(), (float)location.getLongitude(), (float)location.getLatitude());
			}
		});
		String msg = "Updated Location: " +
		 Double.toString(location.getLatitude()) + "," +
		 Double.toString(location.getLongitude());
		
		System.out.println(msg);
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		 System.out.println("onConnectionFailed");
	}
	/**
	 * Marks GPS ready and runs any update request that startUpdateGPS deferred, clearing the flag
	 * so it is issued once.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		System.out.println("connected");
		m_isGPSConnected = true;
		if (m_isAutoRequestEnabled == true) {
			m_isAutoRequestEnabled = false;
			mLocationClient.requestLocationUpdates(mLocationRequest, this);
		}
	}
	/**
	 * Later startUpdateGPS calls defer again until the next onConnected.
	 */
	@Override
	public void onDisconnected() {
		
		System.out.println("disconnected");
		m_isGPSConnected = false;
	}	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	/**
	 * Each event refreshes one reading; a heading is computed only after both sensors have
	 * reported at least once.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {		
		
		final float azimut;
	    if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	       mGravity = event.values;
	    }
	    if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
	    	mGeomagnetic = event.values;
	    }
	    
	    if(mGravity != null && mGeomagnetic != null){
	    
	   	    float R[] = new float[9];
	   	    float I[] = new float[9];
	   	    // The rotation matrix can fail, for example in free fall, and then no heading is sent.
	   	    boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
	   	    if (success) {
	   	    	
	   	        float orientation[] = new float[3];
	   	        SensorManager.getOrientation(R, orientation);
	   	        // Converts the azimuth from radians in [-pi, pi] to degrees shifted by 180, so
	   	        // -pi/2 becomes -90 + 180 = 90 and the result lies in 0 to 360.
	   	        azimut = orientation[0]*360/6.28318f + 180; 
	   	        ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()  {
					@Override
					public void run() {
						CalvanexWrapper.onCompassUpdate(getInstance(), azimut);
					}
				});
	   	    }
	    }
	}

	/**
	 * A plain-text send intent is built; a mail app is preferred but not required.
	 */
	@Override
    public void postToMail(String email_to, String subject, String post_text, String image_path) {

		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		final PackageManager pm = mContext.getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		ResolveInfo best = null;
		// The loop keeps the last match, so if several activities look like the mail app the final
		// one wins; with no match the system chooser handles the intent.
		for (final ResolveInfo info : matches)
		   if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		if (best != null) intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, post_text);
		String[] emails = {email_to};
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
		// A new-task flag is set so the send activity starts in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 			
		mContext.startActivity(intent);
	}
	
	//////////////////// In App Purchase (begin)////////////////////////////////////////

	@Override
	public void getItemsFromStore(String[] productIds) {
		
		// Product ids go into a set, so duplicates collapse before the request; results arrive in
		// onProductDataResponse.
		Set<String> productSkus = new HashSet<String>();
		for (int i = 0; i < productIds.length; i++) {
			productSkus.add(productIds[i]);
		}
		PurchasingService.getProductData(productSkus);
	}

	@Override
	public void buyProductWithId(String objectId) {	
		
		// The purchase is asynchronous; its outcome is reported in onPurchaseResponse.
		PurchasingService.purchase(objectId).toString();
	}
	
	@Override
	public void restoreProductWithId(String objectId) {
		
		// The restore flag must be set before the purchase call so the billing system treats the
		// result as a restore.
		getBilling().setIsRestoreProduct(true);
		getBilling().buyProductWithId(objectId);
	}
	
	@Override
	public void showDialog(String mainTitle, String desc, String editHolderString, String textFieldNumeric, String btnOKText, String btnCancelText, String btnFaceebookText, String smallText) {
		
		// Delegates to the shared CalvanexDialog; this adapter keeps no dialog state of its own.
		CalvanexDialog.sharedInstance().showDialog(mainTitle, desc, editHolderString, textFieldNumeric, btnOKText, btnCancelText, btnFaceebookText, smallText);
	}
	
	@Override
	public void hideDialog() {
		
		CalvanexDialog.sharedInstance().hideDialog();		
	}
	
	@Override
	public void showInternetErrorAlert() {
		
		showAlert("Sorry", "No internet connection", mContext);
	}
	
	///////////////////////// Amazon In App Purchase (begin)//////////////

	@Override
	public void onFinished(boolean value) {
		
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		
	}
	
	/**
	 * The SKU comes from the receipt before the status is checked.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		
		final String product_id = purchaseResponse.getReceipt().getSku();
		boolean res = false;
		
	    // Successful and already-purchased both count as owned; failed, invalid SKU and
	    // not-supported report false.
	    switch (purchaseResponse.getRequestStatus()) {
        case SUCCESSFUL:
    		res = true;
        	break;
    	case FAILED:
    		res = false;
    		break;
        case INVALID_SKU:
    		res = false;
        	break;
        case ALREADY_PURCHASED:
    		res = true;
        	break;
        case NOT_SUPPORTED:
    		res = false;
        	break;
        }
	    // Copied into a final variable so the GL-thread runnable can capture it.
	    final boolean result = res;
       	((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()  {
			@Override
			public void run() {
				CalvanexWrapper.onProductBuyed(getInstance(), product_id, result);
			}
		});
	}
	
	
	@Override
	public void onProductDataResponse(final ProductDataResponse productDataResponse) {
		
	    // Only a successful response notifies the game; failed and not-supported responses are
	    // just logged.
	    switch (productDataResponse.getRequestStatus()) {

	    case SUCCESSFUL:
	        for (final String s : productDataResponse.getUnavailableSkus()) {
	            Log.v("calvanex", "Unavailable SKU:" + s);
	        }
		    
			Map<String, Product> products = productDataResponse.getProductData();
			// Each row holds SKU, title, description and price, in that column order.
			final String[][] prods = new String[products.size()][4];
			
			int i = 0;
			// Row order follows the map's key iteration order, not the order of the requested ids.
			for (String key : products.keySet()) {
		    	
		    	Product product = products.get(key);
		    	
				Log.v("calvanex", String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));
				prods[i][0] = product.getSku();
				prods[i][1] = product.getTitle();
				prods[i][2] = product.getDescription();
				// The price is stored as value then currency code, for example "0.99 USD".
				prods[i][3] = product.getPrice().getValue() + " " +  product.getPrice().getCurrency().toString();
				i++;
			}
		    ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()  {	    					
				@Override
				public void run() {
					CalvanexWrapper.onProductsLoaded(getInstance(), prods);
				}
			});	    
			break;
	    case FAILED:
	    	Log.v("calvanex", "ProductDataRequestStatus: FAILED" );
			break;
	    case NOT_SUPPORTED:
	    	Log.v("calvanex", "ProductDataRequestStatus: NOT_SUPPORTED" );
			break;
	    }
	 
	}

	
	///////////////////////// Samsung Apps In App Purchase (begin)//////////////

	@Override
	public void onGetItem(ErrorVo _errorVo, ArrayList<ItemVo> _itemList) {
		
		return;
	}
	
	/**
	 * A null error object counts as failure; error code 0 also counts as success.
	 */
	@Override
	public void onPayment(ErrorVo _errorVo, final PurchaseVo _purchaseVo) {
		
		boolean res = false;
		if (_errorVo != null) {
			// -1003: item already purchased
			if (_errorVo.getErrorCode() == 0 || _errorVo.getErrorCode() == -1003) {
				res = true;
			}
		}
		final boolean result = res;
		// The item id is read from the purchase object and sent to the game with the result on the
		// GL thread.
		final String product_id = _purchaseVo.getItemId();
		((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()  {
			@Override
			public void run() {
				CalvanexWrapper.onProductBuyed(getInstance(), product_id, result);
			}
		});
		
        // Both the error and purchase details are dumped into one string and logged after the game
        // has been notified.
        String paymentResult = "";
        
        if (_errorVo != null) {
            paymentResult += _errorVo.dump() + "\n\n";
        }

        if (_purchaseVo != null) {
            paymentResult += _purchaseVo.dump();
        }
         Log.e("Purchase",paymentResult);
    }
	
	///////////////////////// Samsung Apps In App Purchase (end)//////////////
}

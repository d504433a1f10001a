/*
 * Declares what a native bridge offers the game: dialogs and a loading indicator, opening apps,
 * URLs and the store, mail, billing and restore, GPS and compass updates, Facebook, Twitter and
 * game-service login, achievements, scores, leaderboards and reading file data. It holds only
 * signatures and one constant, so each implementer decides threading and call order.
 */
package org.cocos2dx.plugin;

public interface InterfaceCalvanex {

	public static final int PluginType = 7;

    //DIALOG
    void showDialog (final String title, final String message, 
            final String button1 , final String button2 , final String button3 , final String button4 , 
            final String button5 , final String button6);
    void hideDialog();
	void showLoading (boolean visible);
    void showInternetErrorAlert ();

    //Open
    void openApp (final String appurl);
    void openUrl (String urlString, boolean external);
    boolean isInstalledApp(final String applicationId);
    void showMarketForGameID(final String gameID);
    void postToMail(String address, String sub, String body, String path);

    //IN APP BILLING
    void getItemsFromStore(String[] data);
    /**
     * InAppBillingSystem has methods of the same name and parameters, though it does not implement
     * this interface.
     */
    void buyProductWithId(final String product_id);
   
    void startGPS();
    void startUpdateGPS();
    void endUpdateGPS();
    void startUpdateCompass();
    void endUpdateCompass();

    //FACEBOOK
    void loginInFacebook (final String permissions_array,final String message);
    
    //TWITTER
    void loginInTwitter (final String consumerKey,final String consumerSecret);
    
    //GOOGLEGAMES
    boolean loginInGamecenter (boolean isAutoLogin);
    void submitAchievement(float percent, String achieve_id);
    void submitScore(int score ,String leaderboard_id) ;
    void showLeaderboard(String leaderboard_id);
    void showAchievements();

	//RESTORE BILLING
	void restoreProductWithId(final String product_id);

	byte[] getFileData (String fullPath);

}

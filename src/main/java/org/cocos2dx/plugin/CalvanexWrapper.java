package org.cocos2dx.plugin;

/**
 * Forwards plugin events to native code. Each public method posts to the GL thread, then calls the
 * native method of the same name with the adapter's class name.
 */
public class CalvanexWrapper {

	public static void onTwitterLogin(final InterfaceCalvanex curAdapter, String token, String token_secret, boolean is_login) {
		// Final copies let the anonymous Runnable capture the arguments.
		final String final_token = token;
		final String final_token_secret = token_secret;
		final boolean final_is_login = is_login;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		// Class name in slash form: org.cocos2dx.plugin.Calvanex becomes
	    		// org/cocos2dx/plugin/Calvanex. curAdapter is dereferenced here, on the GL thread,
	    		// so a null adapter fails there rather than in the caller.
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onTwitterLogin(name, final_token, final_token_secret, final_is_login);
	        }});
	}
	/**
	 * The name and parameter types must match the native implementation; changing either makes the
	 * call throw UnsatisfiedLinkError.
	 */
	private static native void onTwitterLogin(String name, String token, String token_secret, boolean is_login);
	
	
	public static void onFacebookLogin(final InterfaceCalvanex curAdapter, String token, boolean is_login) {
		final String final_token = token;
		final boolean final_is_login = is_login;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onFacebookLogin(name, final_token, final_is_login);
	        }});
	}
	private static native void onFacebookLogin(String name, String token, boolean is_login);
	
	public static void onGamecenterLogin(final InterfaceCalvanex curAdapter, boolean is_login) {
		final boolean final_is_login = is_login;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onGamecenterLogin(name, final_is_login);
	        }});
	}
	private static native void onGamecenterLogin(String name, boolean is_login);

	
	public static void onStoreViewClosed(final InterfaceCalvanex curAdapter) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onStoreViewClosed(name);
	        }});
	}
	private static native void onStoreViewClosed(String name);
	
	
	public static void onProductsLoaded(final InterfaceCalvanex curAdapter, String[][] products) {
		// Only the array reference is captured, so changes made to it before the Runnable runs
		// reach native code.
		final String[][] final_products = products;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onProductsLoaded(name, final_products);
	        }});
	}
	private static native void onProductsLoaded(String name, String[][] products);
	
	
	public static void onProductBuyed(final InterfaceCalvanex curAdapter, String product_name, boolean is_buyed) {
		final String final_product_name = product_name;
		final boolean final_is_buyed = is_buyed;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onProductBuyed(name, final_product_name, final_is_buyed);
	        }});
	}
	private static native void onProductBuyed(String name, String product_name, boolean is_buyed);
	
	
	public static void onLocationUpdate(final InterfaceCalvanex curAdapter, float longitude, float latitude) {
		final float final_longitude = longitude;
		final float final_latitude = latitude;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onLocationUpdate(name, final_longitude, final_latitude);
	        }});
	}
	private static native void onLocationUpdate(String name, float longitude, float latitude);
	
	
	public static void onCompassUpdate(final InterfaceCalvanex curAdapter, float angle) {
		final float final_angle = angle;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onCompassUpdate(name, final_angle);
	        }});
	}
	private static native void onCompassUpdate(String name, float angle);
	
	/**
	 * index follows the codes listed in CalvanexDialog; text is empty for cancels and for dialogs
	 * without an input field.
	 */
	public static void onClickDialog(final InterfaceCalvanex curAdapter, int index, String text) {
		final int final_index = index;
		final String final_text = text;
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onClickDialog(name, final_index, final_text);
	        }});
	}
	private static native void onClickDialog(String name, int index, String text);
}

/*
 * Passes platform events to native code: social logins, store and product results, location and
 * compass readings, and dialog clicks. Each public method posts a Runnable through
 * PluginWrapper.runOnGLThread. Only inside that Runnable does it turn the adapter's class name
 * into slash form and call the native method with the same name. So every native handler runs on
 * the GL thread and knows which adapter sent the event by that name. Callers may be on any thread,
 * and each call returns before the native side runs.
 */
package org.cocos2dx.plugin;

public class CalvanexWrapper {

	public static void onTwitterLogin(final InterfaceCalvanex curAdapter, String token, String token_secret, boolean is_login) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		// Class name in slash form: org.cocos2dx.plugin.Calvanex becomes
	    		// org/cocos2dx/plugin/Calvanex. curAdapter is dereferenced here, on the GL thread,
	    		// so a null adapter fails there rather than in the caller.
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onTwitterLogin(name, token, token_secret, is_login);
	        }});
	}
	/**
	 * Implemented in native code. If no native method is bound, calling it throws
	 * UnsatisfiedLinkError on the GL thread, not in the Java caller.
	 */
	private static native void onTwitterLogin(String name, String token, String token_secret, boolean is_login);
	
	
	/**
	 * Same steps as onTwitterLogin, but with a single token.
	 */
	public static void onFacebookLogin(final InterfaceCalvanex curAdapter, String token, boolean is_login) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onFacebookLogin(name, token, is_login);
	        }});
	}
	private static native void onFacebookLogin(String name, String token, boolean is_login);
	
	public static void onGamecenterLogin(final InterfaceCalvanex curAdapter, boolean is_login) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onGamecenterLogin(name, is_login);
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
	
	
	/**
	 * The products array is handed to the native side in whatever shape the caller built it.
	 */
	public static void onProductsLoaded(final InterfaceCalvanex curAdapter, String[][] products) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onProductsLoaded(name, products);
	        }});
	}
	private static native void onProductsLoaded(String name, String[][] products);
	
	
	public static void onProductBuyed(final InterfaceCalvanex curAdapter, String product_name, boolean is_buyed) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onProductBuyed(name, product_name, is_buyed);
	        }});
	}
	private static native void onProductBuyed(String name, String product_name, boolean is_buyed);
	
	
	/**
	 * Longitude comes before latitude here and in the native signature, so callers must keep that
	 * order.
	 */
	public static void onLocationUpdate(final InterfaceCalvanex curAdapter, float longitude, float latitude) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onLocationUpdate(name, longitude, latitude);
	        }});
	}
	private static native void onLocationUpdate(String name, float longitude, float latitude);
	
	
	public static void onCompassUpdate(final InterfaceCalvanex curAdapter, float angle) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onCompassUpdate(name, angle);
	        }});
	}
	private static native void onCompassUpdate(String name, float angle);
	
	/**
	 * index follows the codes listed in CalvanexDialog; text is empty for cancels and for dialogs
	 * without an input field.
	 */
	public static void onClickDialog(final InterfaceCalvanex curAdapter, int index, String text) {
		
    	PluginWrapper.runOnGLThread(new Runnable() {
	    	public void run() {
	    		
	    		String name = curAdapter.getClass().getName().replace('.', '/');
	    		onClickDialog(name, index, text);
	        }});
	}
	private static native void onClickDialog(String name, int index, String text);
}

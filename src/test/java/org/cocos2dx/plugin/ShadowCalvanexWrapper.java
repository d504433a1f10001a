/*
 * Robolectric shadow that replaces CalvanexWrapper's static methods, so calls meant for the native
 * game side land in two static lists instead. GameTest.start clears both lists, and tests compare
 * calls against strings such as onProductBuyed(gold, true).
 */
package org.cocos2dx.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side: receives CalvanexWrapper's native calls and records each one as
 * "method(arguments)", with the adapter's class name in slash form kept apart.
 */
@Implements(CalvanexWrapper.class)
public class ShadowCalvanexWrapper {

	public static final List<String> calls = new ArrayList<>();
	/**
	 * Holds the first argument of each call, at the same index as its entry in calls.
	 */
	public static final List<String> adapters = new ArrayList<>();

	private static void record(String method, String adapter, Object... args) {
		adapters.add(adapter);
		// deepToString prints the arguments in brackets, which become parentheses: index 0 and
		// text abc give [0, abc] and then onClickDialog(0, abc); any bracket inside a string is
		// changed as well.
		calls.add(method + Arrays.deepToString(args).replace('[', '(').replace(']', ')'));
	}

	@Implementation
	protected static void onTwitterLogin(String name, String token, String token_secret, boolean is_login) {
		record("onTwitterLogin", name, token, token_secret, is_login);
	}

	@Implementation
	protected static void onFacebookLogin(String name, String token, boolean is_login) {
		record("onFacebookLogin", name, token, is_login);
	}

	@Implementation
	protected static void onGamecenterLogin(String name, boolean is_login) {
		record("onGamecenterLogin", name, is_login);
	}

	@Implementation
	protected static void onStoreViewClosed(String name) {
		record("onStoreViewClosed", name);
	}

	@Implementation
	protected static void onProductsLoaded(String name, String[][] products) {
		// The cast makes the product rows the argument array itself, so each row prints as its own
		// parenthesised group instead of all rows nested one level deeper.
		record("onProductsLoaded", name, (Object[]) products);
	}

	@Implementation
	protected static void onProductBuyed(String name, String product_name, boolean is_buyed) {
		record("onProductBuyed", name, product_name, is_buyed);
	}

	@Implementation
	protected static void onLocationUpdate(String name, float longitude, float latitude) {
		record("onLocationUpdate", name, longitude, latitude);
	}

	@Implementation
	protected static void onCompassUpdate(String name, float angle) {
		record("onCompassUpdate", name, angle);
	}

	@Implementation
	protected static void onClickDialog(String name, int index, String text) {
		record("onClickDialog", name, index, text);
	}
}

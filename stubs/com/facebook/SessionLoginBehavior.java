// Stand-in for the Facebook SDK 3 (a sign-in service): how the login screen may sign in.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}

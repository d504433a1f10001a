// Stand-in for Samsung's IAP library (a billing service): the plug-in only declares a field of this type.
package com.sec.android.iap.lib.helper;

public class SamsungIapHelper {
}

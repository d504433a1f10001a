// Stand-in for Samsung's IAP library: an item of the item list, which the plug-in does not read.
package com.sec.android.iap.lib.vo;

public class ItemVo {
}

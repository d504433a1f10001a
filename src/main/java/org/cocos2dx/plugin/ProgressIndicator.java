package org.cocos2dx.plugin;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator: a plain dialog with a spinner, which the player cannot cancel.
 */
public class ProgressIndicator extends Dialog {

	public ProgressIndicator(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}

// Stand-in for the cocos2d-x engine's activity: it shows the view that onCreateView() returns.
// There is no GL thread here, so runOnGLThread queues the task on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.plugin.PluginWrapper;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		PluginWrapper.runOnGLThread(runnable);
	}
}

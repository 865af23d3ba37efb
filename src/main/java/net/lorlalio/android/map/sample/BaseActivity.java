/*
 * Calls WakeLockUtils.closeScreenLock on every resume and WakeLockUtils.showScreenLock on every
 * pause, each after the superclass call, for all subclasses.
 */
package net.lorlalio.android.map.sample;

import android.app.Activity;

public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		WakeLockUtils.closeScreenLock(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WakeLockUtils.showScreenLock();
	}
	
}

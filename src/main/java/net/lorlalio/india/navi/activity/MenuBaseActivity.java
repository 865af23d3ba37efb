/*
 * Abstract activity base that adds nothing to BaseActivity's creation yet.
 */
package net.lorlalio.india.navi.activity;

import android.os.Bundle;

public abstract class MenuBaseActivity extends BaseActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


}

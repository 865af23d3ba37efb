/*
 * Launcher entry that starts IndiaNavi through an explicit intent and then finishes itself,
 * leaving nothing of its own on the back stack.
 */
package net.lorlalio.india.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainStartActivity  extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent	oIntent = new Intent();
		
		oIntent.setClass(this,IndiaNavi.class);
		startActivity(oIntent);
		
		finish();
	}
	
}

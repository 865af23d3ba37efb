/*
 * Lets the user type a longitude and a latitude as decimal numbers and returns them to the caller.
 * On the done button both texts are parsed and converted with CommonLib.degreeToMS. They go into a
 * RESULT_OK intent under data_longitude and data_latitude, with the lonlat string as title, and
 * the screen then closes.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class InputeActivity extends Activity{
	EditText et_lon;
	EditText et_lat;
	Button btn_done;
	ResManager oRes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputlonlat);
		
		oRes	= ResManager.getInstance(this);
		et_lon	= (EditText) findViewById(R.id.lon);
		et_lat	= (EditText) findViewById(R.id.lat);
		btn_done = (Button) findViewById(R.id.done);
		btn_done.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String s_lon, s_lat;
				double lon, lat;
				
				s_lon = et_lon.getEditableText().toString();
				s_lat = et_lat.getEditableText().toString();
				
				// Any parse failure, such as an empty field or text like 12a, shows the wrongdata
				// message and returns without setting a result, so the screen stays open for
				// correction; a value like 35.68 parses normally.
				try{
					lon = Double.parseDouble(s_lon);
					lat = Double.parseDouble(s_lat);
				}catch (Exception e) {
					Toast.makeText(InputeActivity.this, oRes.getString("wrongdata"), Toast.LENGTH_SHORT).show();
					return;
				}
				
			
				Intent oIntent = new Intent();
				oIntent.putExtra("data_longitude", CommonLib.degreeToMS(lon));
				oIntent.putExtra("data_latitude", CommonLib.degreeToMS(lat));
				oIntent.putExtra("data_title", oRes.getString("lonlat"));
				setResult(Activity.RESULT_OK, oIntent);
				finish();
			}
			
		});
	}
}

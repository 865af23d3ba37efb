/*
 * Offers two ways to store the current place in the phone directory: a list from the "phone_user"
 * strings where position 0 opens AddPhoneDirectory and position 1 opens PhoneDirectory in edit
 * mode. Both forward the place's name, coordinates, address and number unchanged from the incoming
 * Intent, and other positions do nothing.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class PhoneList extends BaseActivity implements AdapterView.OnItemClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The title is the entry at index 4 of "poi_func".
		setTitle(oRes.getStringArray("poi_func")[4]);
		
		// The list is built in code and becomes the whole content view.
		ListView oList = new ListView(this);
		oList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				oRes.getStringArray("phone_user")));
	
		oList.setOnItemClickListener(this);
		
		setContentView(oList);
	}
	
	public void onItemClick(AdapterView<?> oAdapter, View oView, int wPos, long wId)
	{
		Intent oOldIntent = getIntent();
		if (wPos == 0)
		{
			Intent oIntent = new Intent();
			oIntent.setClass(this, AddPhoneDirectory.class);
			oIntent.putExtra("name", oOldIntent.getStringExtra("name"));
			oIntent.putExtra("longitude",
					oOldIntent.getIntExtra("longitude", 0));
			oIntent.putExtra("latitude", oOldIntent.getIntExtra("latitude", 0));
			oIntent.putExtra("address", oOldIntent.getStringExtra("address"));
			oIntent.putExtra("tel", oOldIntent.getStringExtra("tel"));
			// Coordinates default to 0 when the incoming Intent lacks them.
			startActivityForResult(oIntent, 255);
		} 
		else if (wPos == 1)
		{
			Intent oIntent = new Intent();
			oIntent.setClass(this, PhoneDirectory.class);
			oIntent.putExtra("name", oOldIntent.getStringExtra("name"));
			oIntent.putExtra("longitude",
					oOldIntent.getIntExtra("longitude", 0));
			oIntent.putExtra("latitude", oOldIntent.getIntExtra("latitude", 0));
			oIntent.putExtra("address", oOldIntent.getStringExtra("address"));
			oIntent.putExtra("tel", oOldIntent.getStringExtra("tel"));

			// True puts PhoneDirectory in edit mode, where a tap saves into an existing entry.
			oIntent.putExtra("params_sign", true);
			startActivityForResult(oIntent, 255);
		}
	}
}

/*
 * Lists the entries of the string array under key service2 through an ItemAdapter. Tapping the
 * first or second entry shows a fixed setup message through AlarmCreater.
 */
package net.lorlalio.india.navi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.lorlalio.india.navi.utils.AlarmCreater;
import net.lorlalio.india.navi.view.ItemAdapter;

/**
 * 利用設定画面
 */
public class IndiaSetup extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String KEY_SERVICE02	= "service2";
	private static final String KEY_TITLE		= "menu_server";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView oList = new ListView(this);
		
		String[] szMenu = oRes.getStringArray(KEY_SERVICE02);
		
		ItemAdapter oAdapter = new ItemAdapter(this, szMenu, 0);
		oList.setAdapter(oAdapter);
		oList.setOnItemClickListener(this);
		setContentView(oList);
		setTitle(oRes.getStringId(KEY_TITLE));
	}
	
	/**
	 * Only positions 0 and 1 are handled, so taps on any later entry do nothing; the array order
	 * decides which message each row shows.
	 */
	public void onItemClick(AdapterView<?> oAdapter, View oView, int wPos, long wId) {
		if(0 == wPos){
			AlarmCreater.show(this, "Service Application1 is to be setup");
		} else if(1 == wPos){
			AlarmCreater.show(this, "Service Application2 is to be setup");
		}
	}
	
}

/*
 * Shows a plain list of service entries from the string array under key service1 and acts on taps
 * by position. The first four positions each open a web page under AppInfo.URL_MAIN through an
 * ACTION_VIEW intent, and the fifth opens the IndiaSetup screen. The click handler depends on the
 * array order, so reordering the entries changes which page each label opens.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.lorlalio.india.navi.properties.AppInfo;

/**
 * サービス画面
 */
public class IndiaService extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String KEY_SERVICE_01	= "service1";
	private static final String KEY_TITLE		= "menu_server";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView oList = new ListView(this);

		ArrayAdapter<String> oAdapter = new ArrayAdapter<String>(
				this, 
				android.R.layout.simple_list_item_1, 
				oRes.getStringArray(KEY_SERVICE_01));
		oList.setAdapter(oAdapter);
		oList.setOnItemClickListener(this);
		setContentView(oList);
		setTitle(oRes.getStringId(KEY_TITLE));
	}
	
	/**
	 * Positions above 4 do nothing. For example, position 1 builds AppInfo.URL_MAIN followed by
	 * news/ and hands it to whatever app handles the view intent.
	 */
	public void onItemClick(AdapterView<?> oAdapter, View oView, int wPos, long wId) {
		if(0 == wPos){
			Uri oUri = Uri.parse(AppInfo.URL_MAIN + "billboard/");
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
		} else if(1 == wPos){
			Uri oUri = Uri.parse(AppInfo.URL_MAIN + "news/");
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
		} else if(2 == wPos){
			Uri oUri = Uri.parse(AppInfo.URL_MAIN + "recommend/");
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
		} else if(3 == wPos){
			Uri oUri = Uri.parse(AppInfo.URL_MAIN + "trafficinfo/");
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
		} else if(4 == wPos){
			// 利用サービス設定画面を表示する
			Intent oIntent = new Intent();
			oIntent.setClass(this, IndiaSetup.class);
			startActivityForResult(oIntent, 17);
		}
	}
}

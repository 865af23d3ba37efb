/*
 * Offers search entry points as image buttons: most start a sub-screen for one kind of lookup, and
 * the keyword button opens a dialog. When a sub-screen returns RESULT_OK under a relayed request
 * code, its result intent is handed to this screen's caller and this screen closes, so the list
 * acts as a relay. The navi mode from the start intent is passed to several sub-screens, and in
 * mode 2 a via index is added to the relayed result. The main activity's hardware helper is
 * initialised in onCreate, registered in onResume and unregistered in onPause.
 * onOrientationChanged swaps between the vertical and horizontal button layouts.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.DialogCreater;
import net.lorlalio.india.navi.utils.SensorListener;
import net.lorlalio.india.navi.utils.SystemFunc;
import net.lorlalio.india.naviten.R;

/**
 * 照会リスト画面クラス
 */
public class InquiryList extends BaseActivity implements SensorListener {
	/**
	 * Reassigned on every layout switch, so after onCreate or onOrientationChanged it holds the
	 * hidden layout, not the visible one.
	 */
	LinearLayout oLayout_inquiry_list;
	/**
	 * Each bitmap field starts null and is recycled in clearInquiryListbarResource if it is still
	 * live.
	 */
	Bitmap m_oLocation;// 現在位置画像
	Bitmap m_oCoordinate;// 座標画像
	Bitmap m_oMyFavorite;// マイファボリット画像
	Bitmap m_oKeyword;// キーワード画像
	Bitmap m_oAddress;// 住所画像
	Bitmap m_oBulidingClass;// 建物分類画像
	Bitmap m_oHistory;// 履歴画像
	Bitmap m_oContacting;// 連絡網画像
	
	/**
	 * Navi mode taken from the params_is_navi extra, 0 when that extra is absent. It is forwarded
	 * to the address, building class and phone directory screens, and the value 2 turns on via
	 * index handling.
	 */
	private int m_wIsNavi = 0;
	/**
	 * Stays -1 unless the mode is 2. In that case it takes params_via_index, defaulting to 1 when
	 * that extra is missing.
	 */
	private int via_index = -1;
	/**
	 * Set true only by goBackToMap, just before it is sent as the back_to_map extra; onCreate
	 * resets it to false.
	 */
	private boolean b_backToMap;
	
	/** 照会リスト画面コンストラクタ */
	public InquiryList() {
		m_oLocation = null;
		m_oCoordinate = null;
		m_oMyFavorite = null;
		m_oKeyword = null;
		m_oAddress = null;
		m_oBulidingClass = null;
		m_oHistory = null;
		m_oContacting = null;
		b_backToMap = false;
	}

	/** 画面の初期化処理 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hardware helper may be null, so every use in this class checks it first; init runs
		// here, before onResume registers it.
		if (SystemFunc.getM_oMainAc().getHardware() != null) {
			SystemFunc.getM_oMainAc().getHardware().init();
		}
		
		setContentView(R.layout.inquiry_list);
		
		// When checkScreenSize is true the vertical layout is chosen. Both layouts live in
		// inquiry_list: only the shown one gets click listeners, and the other is set to GONE.
		if ( SystemFunc.getM_oMainAc().checkScreenSize() == true ) {
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_vertical);
			oLayout_inquiry_list.setVisibility(View.VISIBLE);
			initButtonOfVertical();
			
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_horizontal);
			oLayout_inquiry_list.setVisibility(View.GONE);
		} else {
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_horizontal);
			oLayout_inquiry_list.setVisibility(View.VISIBLE);
			initButtonOfHorizontal();
			
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_vertical);
			oLayout_inquiry_list.setVisibility(View.GONE);
		}
				
		Intent oIntent = getIntent();
		String sTitle = oIntent.getStringExtra("title");
		if (sTitle != null) {
			setTitle(sTitle);
		}
		
		m_wIsNavi = oIntent.getIntExtra("params_is_navi", 0);
		
		if(m_wIsNavi == 2){
			via_index = oIntent.getIntExtra("params_via_index", 1);
		}
		
		b_backToMap = false;
	}
	

	//画面の方向が縦の時、ボタン
	private void initButtonOfVertical() {
		// Wires the eight vertical-layout buttons. The keyword button opens dialog 80 instead of
		// starting an activity, and the coordinate button calls goBackToMap.
		ImageView oImageView = null;
		
		oImageView = (ImageView) findViewById(R.id.now_location);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goGetGPS();
			}
		});

		oImageView = (ImageView) findViewById(R.id.coordinate);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goBackToMap();
			}
		});

		oImageView = (ImageView) findViewById(R.id.my_favorite);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goMyFavorite();
			}
		});

		oImageView = (ImageView) findViewById(R.id.keyword);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				InquiryList.this.showDialog(80);
			}
		});

		oImageView = (ImageView) findViewById(R.id.address);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goAddressInquiry();
			}
		});

		oImageView = (ImageView) findViewById(R.id.buliding_class);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBuildingClassInquiry();
			}
		});

		oImageView = (ImageView) findViewById(R.id.history_record);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goHistoryDataList();
			}
		});

		oImageView = (ImageView) findViewById(R.id.contacting_catalog);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goPhoneDir();
			}
		});
	}
	
	//画面の方向が横の時、ボタン
	private void initButtonOfHorizontal() {
		// Same wiring as the vertical version, bound to the views with the _horizontal ids, so a
		// change to one button's action must be made in both methods.
		ImageView oImageView = null;
		
		oImageView = (ImageView) findViewById(R.id.now_location_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goGetGPS();
			}
		});

		oImageView = (ImageView) findViewById(R.id.coordinate_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goBackToMap();
			}
		});

		oImageView = (ImageView) findViewById(R.id.my_favorite_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goMyFavorite();
			}
		});

		oImageView = (ImageView) findViewById(R.id.keyword_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				InquiryList.this.showDialog(80);
			}
		});

		oImageView = (ImageView) findViewById(R.id.address_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goAddressInquiry();
			}
		});

		oImageView = (ImageView) findViewById(R.id.buliding_class_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goBuildingClassInquiry();
			}
		});

		oImageView = (ImageView) findViewById(R.id.history_record_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goHistoryDataList();
			}
		});

		oImageView = (ImageView) findViewById(R.id.contacting_catalog_horizontal);
		oImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				goPhoneDir();
			}
		});
	}
	
	/**
	 * GPSで現在位置を取得
	 */
	private void goGetGPS() {
		// Request code 12 is one of the codes onActivityResult relays, so a RESULT_OK from GetGPS
		// closes this screen and passes on GetGPS's result.
		Intent oIntent = new Intent();
		oIntent.setClass(this, GetGPS.class);
		startActivityForResult(oIntent, 12);
	}

	// マイファボリット
	private void goMyFavorite() {
		// Most sub-screens share request code 3, so onActivityResult cannot tell them apart and
		// relays an OK result from any of them the same way.
		Intent oIntent = new Intent();
		oIntent.setClass(this, MyFavorite.class);
		oIntent.putExtra("title", oRes.getString("favorite_title"));
		startActivityForResult(oIntent, 3);
	}

	// 住所
	private void goAddressInquiry() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddressList2.class);
		oIntent.putExtra("title", oRes.getString("address_title"));
		oIntent.putExtra("params_is_navi", m_wIsNavi);
		startActivityForResult(oIntent, 3);
	}

	// 建物分類
	private void goBuildingClassInquiry() {
		// Building class search reuses AddressList2 and is told apart from address search by
		// params_sign 2. The caller's params_longitude and params_latitude are passed on, each 0
		// when absent.
		Intent oOldIntent = getIntent();
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddressList2.class);
		oIntent.putExtra("params_longitude", oOldIntent.getIntExtra("params_longitude",
				0));
		oIntent.putExtra("params_latitude", oOldIntent.getIntExtra("params_latitude",
				0));
		oIntent.putExtra("title", oRes.getString("buliding_class_title"));
		oIntent.putExtra("params_sign", 2);
		oIntent.putExtra("params_is_navi", m_wIsNavi);
		startActivityForResult(oIntent, 3);
	}

	// 履歴データ
	private void goHistoryDataList() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, HistoryDataList.class);
		oIntent.putExtra("title", oRes.getString("history_record_title"));
		startActivityForResult(oIntent, 3);
	}

	// 電話帳
	private void goPhoneDir() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, PhoneDirectory.class);
		oIntent.putExtra("title", oRes.getString("contacting_catalog_title"));
		// params_sign is a boolean false here, unlike the int 2 used for building class search.
		oIntent.putExtra("params_sign", false);
		oIntent.putExtra("params_is_navi", m_wIsNavi);
		startActivityForResult(oIntent, 3);
	}

	// 座標照会
	private void goCoordinateInquiry() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, CoordinateInquiry.class);
		oIntent.putExtra("title", oRes.getString("coordinate_title"));
		startActivityForResult(oIntent, 4);
	}
	
	/**
	 * マップ画面に戻る
	 */
	private void goBackToMap(){
		NaviUtils.println("navidev init b_backToMap flag==="+b_backToMap);
		// The flag must be set before putExtra, because the extra copies the current primitive
		// value, so IndiaNavi sees true from this path.
		b_backToMap = true;
		Intent oIntent = new Intent();
		oIntent.setClass(this, IndiaNavi.class);
		AppInfo.isAddOnMap = false;
		oIntent.putExtra("back_to_map", b_backToMap);
		oIntent.putExtra("title", oRes.getString("inquiry_title_map"));
		startActivityForResult(oIntent, 3);
	}
	
	@Override
	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
		// Only RESULT_OK under codes 3, 4, 5, 12 or 13 closes this screen. For example, an OK
		// result from GetGPS under 12 is relayed unchanged, except that params_via_index is added
		// in mode 2, while a cancel leaves the list open.
		if (wResultCode == Activity.RESULT_OK) {
			if (wRequestCode == 3
					|| wRequestCode == 4
					|| wRequestCode == 5
					|| wRequestCode == 12
					|| wRequestCode == 13) {
				if(m_wIsNavi == 2){
					oIntent.putExtra("params_via_index", via_index);
				}
				setResult(wResultCode, oIntent);
				finish();
			}
		}
		// super runs for every result, including those already relayed and followed by finish
		// above.
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}

	/** 文字入力ダイアログ */
	@Override
	protected Dialog onCreateDialog(int wId) {
		// Dialog 80 is the keyword input, built from this screen's start intent; dialog 81 is the
		// input error dialog and receives 80 as its argument.
		if (wId == 80) {
			return DialogCreater.createKeyInput(this, getIntent());
		} else if (wId == 81) {
			return DialogCreater.createInputError(this, 80);
		}
		return super.onCreateDialog(wId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with unregisterAndStop in onPause, and this screen passes itself as the listener.
		if (SystemFunc.getM_oMainAc().getHardware() != null) {
			SystemFunc.getM_oMainAc().getHardware().registerAndStart(this);
		}
	}
	
	@Override
    public void onPause() {
        super.onPause();
        
        if (SystemFunc.getM_oMainAc().getHardware() != null) {
        	SystemFunc.getM_oMainAc().getHardware().unregisterAndStop();
        }
    }

	/**
	 * Bearing updates are ignored on this screen.
	 */
	@Override
	public void onLocationChanged(float bearing) {
	}

	@Override
	public void onOrientationChanged() {
		
		// Repeats the layout choice made in onCreate so the visible button set follows the current
		// screen shape. Listeners are attached again each time and replace the earlier ones on the
		// same views.
		if ( SystemFunc.getM_oMainAc().checkScreenSize() == true ) {
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_vertical);
			oLayout_inquiry_list.setVisibility(View.VISIBLE);
			initButtonOfVertical();
			
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_horizontal);
			oLayout_inquiry_list.setVisibility(View.GONE);
		} else {
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_horizontal);
			oLayout_inquiry_list.setVisibility(View.VISIBLE);
			initButtonOfHorizontal();
			
			oLayout_inquiry_list = (LinearLayout) findViewById(R.id.LinearLayout_inquiry_list_vertical);
			oLayout_inquiry_list.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onSensorChanged() {
		
	}
	
	/**
	 * 終了処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearInquiryListbarResource();
	}
	
	public void clearInquiryListbarResource() {
		// Runs after super.onDestroy. Each bitmap is checked for null and for prior recycling, so
		// a second call to this public method does nothing more.
		if (m_oLocation != null && (!m_oLocation.isRecycled())) {
			m_oLocation.recycle();
		}
		if (m_oCoordinate != null && (!m_oCoordinate.isRecycled())) {
			m_oCoordinate.recycle();
		}
		if (m_oMyFavorite != null && (!m_oMyFavorite.isRecycled())) {
			m_oMyFavorite.recycle();
		}
		if (m_oKeyword != null && (!m_oKeyword.isRecycled())) {
			m_oKeyword.recycle();
		}
		if (m_oAddress != null && (!m_oAddress.isRecycled())) {
			m_oAddress.recycle();
		}
		if (m_oBulidingClass != null && (!m_oBulidingClass.isRecycled())) {
			m_oBulidingClass.recycle();
		}
			
		if (m_oHistory != null && (!m_oHistory.isRecycled())) {
			m_oHistory.recycle();
		}
			
		if (m_oContacting != null && (!m_oContacting.isRecycled())) {
			m_oContacting.recycle();
				
		}
		
	}
	
}

/*
 * Shows the saved home location and favorite places in one list. Picking a row returns that place
 * to the calling screen; in edit mode a row can be deleted or edited instead. onCreate binds the
 * views, then initData reads both record sets from SaveManager, builds the display arrays with
 * home (if any) in row 0, and installs a fresh adapter and click handlers. Delete asks for
 * confirmation in a dialog, edit opens EditFavorite2, and both paths reload through initData.
 * Because home takes row 0 when present, every handler subtracts one from the row before indexing
 * m_ozPoi.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class MyFavorite2 extends Activity{
    TextView title;
    Button editBtn;
    ListView bookmark_listview;
    BookMarkListAdapter bookMarkListAdapter;
    
    ResManager oRes;
    /**
     * Filled by initData from the "record_poi_favorite" records and reloaded after every delete or
     * edit.
     */
    private POIData[] m_ozPoi = null; // 書籤資料
    /**
     * Only element 0 is ever read; when the array is non-empty it becomes list row 0.
     */
    private POIData[] m_ozHome = null;
    /**
     * Via-point index passed in by the caller, -1 when absent; it is forwarded in the result only
     * when greater than 0.
     */
    private int currentPoint ;

    /**
     * Ids for the managed dialogs built in onCreateDialog.
     */
    private static final short DIALOG_NO_DATA 	 	= 0;
	private static final short DIALOG_DEL_SUCCESS	= 1;
	private static final short DIALOG_DEL_FAIL	= 2;
	private static final short DIALOG_SAVE_SUCCESS	= 120;
	
	/**
	 * Chooses the resultkind value put into the result when a favorite, not the home, is chosen.
	 */
	private int params_isnavi;
	
	/**
	 * EditFavorite2's result code is compared against this in onActivityResult to decide whether
	 * to show the save-success dialog.
	 */
	public static final int InEdit=0x1010;
	
	public static final String IS_HOME = "is_home";
	public static final String POIDATA = "poidata";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		EasyTracker.getInstance().setContext(this);
		oRes = ResManager.getInstance(this);
		
		setContentView(R.layout.layout_bookmark);
		
		Intent oIntent = getIntent();
		currentPoint = oIntent.getIntExtra("params_via_index", -1);
		// navi from bookmark
		params_isnavi = oIntent.getIntExtra("params_is_navi",  AppInfo.DEPATURE);
		
		int sTitle = oRes.getStringId("bookmark");
		// setlayout has to run before initData, which enables the edit button and sets the adapter
		// on the views found there.
		setlayout(sTitle);
		
		// Replaces the title that setlayout just set with the "title_for_bookmark" string and sets
		// the edit button label.
		i18n();
		
		initData();
		
		EasyTracker.getTracker().sendEvent("Map", "BookMark page", "page start", 0L);
	}
	
	private void setlayout(int titleTxt){
		title= (TextView)findViewById(R.id.title_text);
		editBtn=(Button)findViewById(R.id.title_btn);
		// Stays disabled until initData finds at least one record.
		editBtn.setEnabled(false);
		title.setText(titleTxt);
		bookmark_listview=(ListView)findViewById(R.id.bookmark_ListView);
		editBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label follows the adapter's new mode: "done" while editing, "edit"
				// otherwise.
				boolean isEditMode=bookMarkListAdapter.toggleEditMode();
				if(isEditMode){
				editBtn.setText(oRes.getString("bookmarks_button_done"));
				}else{
					editBtn.setText(oRes.getString("bookmarks_button_edit"));
				}
			}
		});
	
	}
	
	/**
	 * Rebuilds everything from storage and replaces the adapter, so it can be called again after
	 * any change; the new adapter always starts with edit mode off.
	 */
	private void initData(){
		// favorite poi
		m_ozPoi = new POIData[SaveManager.getCount("record_poi_favorite")];
		if (m_ozPoi.length > 0) {
			for (int i = 0; i < m_ozPoi.length; i++) {
				m_ozPoi[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_favorite",
					m_ozPoi);
		}
		// home data
		m_ozHome = new POIData[SaveManager.getCount("record_poi_home")];
		if (m_ozHome.length > 0) {
			for (int i = 0; i < m_ozHome.length; i++) {
				m_ozHome[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_home", m_ozHome);
		}
		
		
		// * if no items then diable edit button(Edit button or Done button)
		if((m_ozHome == null || m_ozHome.length == 0)
				&& (m_ozPoi == null || m_ozPoi.length == 0)){
			// no items in the list
			editBtn.setEnabled(false);
			// Only the previous adapter can be in edit mode here; switching it off keeps the mode
			// and the reset button label in step.
			if(bookMarkListAdapter != null && bookMarkListAdapter.isInEditMod())
				// toggle
				bookMarkListAdapter.toggleEditMode();
			// change text
			editBtn.setText(oRes.getString("bookmarks_button_edit"));
		}
		else {
			editBtn.setEnabled(true);
		}
		
		// Row arrays: with a home and 3 favorites both get length 4, slot 0 holds the home label
		// and address, and the loop fills slots 1..3 from m_ozPoi[0..2]; without a home they match
		// m_ozPoi one to one.
		String[] szName;
		String[] szAddress;
		// 畫面填SaveManager的資料
		if (m_ozHome.length > 0) {
			szName = new String[m_ozPoi.length + 1];
			szAddress = new String[m_ozPoi.length + 1];
			szName[0] = oRes.getString("navi_route_plan2_gohome");
			szAddress[0] = m_ozHome[0].m_sAddress.trim();
		} else {
			szName= new String[m_ozPoi.length];
			szAddress=new String[m_ozPoi.length];
		}
		// The bound subtracts the home slot so i stays within m_ozPoi, while the offset shifts
		// each write past slot 0.
		for (int i = 0; i < szName.length - (m_ozHome.length > 0 ? 1 :0); i++) {
			szName[i + (m_ozHome.length > 0 ? 1 : 0)] = m_ozPoi[i].m_sName.trim();
			szAddress[i + (m_ozHome.length > 0 ? 1 : 0)] = m_ozPoi[i].m_sAddress
					.trim();
		}
		// Delete only opens a confirm dialog, so the actual removal happens later in that dialog's
		// OK handler; edit launches EditFavorite2. Either way initData installs a new adapter and
		// the toggle then switches that new adapter into edit mode.
		bookMarkListAdapter=new BookMarkListAdapter(MyFavorite2.this, szName,
				 szAddress, m_ozHome.length > 0 ? true : false , new OnBtnClick() {
					
					@Override
					public void onClickBtn(int position, int btnWhich) {
						switch(btnWhich){
						case OnBtnClick.BTN_DELETE:{
							createDeleteConfirmDialog(position);
							
						}break;
						case OnBtnClick.BTN_EDIT:
							editBookMarkData(position);
							break;
						}
						// update the data in the listview
						initData();
						bookMarkListAdapter.toggleEditMode();
					}
				});
		bookmark_listview.setAdapter(bookMarkListAdapter);
		bookmark_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
					// Row 0 is the home only when a home record exists; otherwise row 0 is the
					// first favorite.
					if(pos == 0 && m_ozHome.length > 0){
						// 選到home
						Intent oIntent = new Intent();
						// 把書籤資料回傳給navi_plan
						oIntent.putExtra("data_longitude", m_ozHome[0].m_wLong);
						oIntent.putExtra("data_latitude", m_ozHome[0].m_wLat);
						// The home result uses the "home" string as its title rather than a stored
						// name.
						oIntent.putExtra("data_title", oRes.getString("home"));
						oIntent.putExtra("data_address", m_ozHome[0].m_sAddress);
						oIntent.putExtra("data_tel", m_ozHome[0].m_sTel);
						oIntent.putExtra("params_isshow", m_ozHome[0].m_bIsShow);
						oIntent.putExtra("params_iconindex",
								m_ozHome[0].m_wIconIndex);

						oIntent.putExtra("favorite", true);
						// 如果是從地圖點入的話，則顯示不切換到main
						oIntent.putExtra("back_to_map", true);	
						setResult(Activity.RESULT_OK, oIntent);
						finish();
					}else{
						// 選到其他的favorite
						Intent oIntent = new Intent();
						// Both -1 (absent) and 0 are left out of the result.
						if(currentPoint > 0)
							oIntent.putExtra("params_via_index", currentPoint);
						// result kind for the kind of point being chosen
						switch (params_isnavi) {
						case 1: 
							oIntent.putExtra("resultkind", (short) 8);
							break;
						case 2: 
							oIntent.putExtra("resultkind", (short) 10);
							break;
						case 3: 
							oIntent.putExtra("resultkind", (short) 9);
							break;
						}
						// For example, with a home, row 3 maps to m_ozPoi[2].
						if(m_ozHome.length > 0)
							pos -= 1;// the list included HOME
						// 如果是從地圖點入的話，則顯示不切換到main
						oIntent.putExtra("back_to_map", true);
						// 把書籤資料回傳給navi_plan
						oIntent.putExtra("data_longitude", m_ozPoi[pos].m_wLong);
						oIntent.putExtra("data_latitude", m_ozPoi[pos].m_wLat);
						oIntent.putExtra("data_title", m_ozPoi[pos].m_sName);
						oIntent.putExtra("data_address", m_ozPoi[pos].m_sAddress);
						oIntent.putExtra("data_tel", m_ozPoi[pos].m_sTel);
						oIntent.putExtra("params_isshow", m_ozPoi[pos].m_bIsShow);
						oIntent.putExtra("params_iconindex", m_ozPoi[pos].m_wIconIndex);
						oIntent.putExtra("favorite", true);
						setResult(Activity.RESULT_OK, oIntent);
						finish();
					}
			}
		});
	}
	
	/**
	 * Relies on the current adapter's hasHome, which initData set from whether any home record was
	 * loaded.
	 */
	private boolean isHome(int pos){
		// first item is home & it has a Home
		return (pos == 0 && bookMarkListAdapter.hasHome == true) ;
	}
	/**
	 * 移除書籤資料
	 */
	private void deleteBookMarkData(int pos) {
		// Row-to-record mapping mirrors the list: row 0 is the home when present, and later rows
		// shift down by one.
		boolean bFinish = false;
		if(isHome(pos)){
			bFinish = SaveManager.deleteData("record_poi_home",m_ozHome[0]);
		}else{
			if(bookMarkListAdapter.hasHome){
				bFinish = SaveManager.deleteData("record_poi_favorite", m_ozPoi[pos-1]);
			}else{
				bFinish = SaveManager.deleteData("record_poi_favorite",
						m_ozPoi[pos]);
			}
		}
		
		if (bFinish){
			// removeDialog first discards the cached managed dialog, so showDialog builds it again
			// through onCreateDialog.
			removeDialog(DIALOG_DEL_SUCCESS);
			showDialog(DIALOG_DEL_SUCCESS);
			
		}else{
			removeDialog(DIALOG_DEL_FAIL);
			showDialog(DIALOG_DEL_FAIL);
		}
			
	}

	/**
	 * 書籤修改資料
	 */
	private void editBookMarkData(int pos) {
		// Passes the chosen record as the POIDATA extra, and IS_HOME says whether it is the home
		// entry.
		Intent oIntent = new Intent();
		oIntent.setClass(this, EditFavorite2.class);
		//check if it's home
		if(isHome(pos)){
			putPOIDataToIntent(oIntent, m_ozHome[0]);
			oIntent.putExtra(IS_HOME, true);
		}else{
			if(bookMarkListAdapter.hasHome){
				putPOIDataToIntent(oIntent, m_ozPoi[pos - 1]);
			}else{
				putPOIDataToIntent(oIntent, m_ozPoi[pos]);
			}
			oIntent.putExtra(IS_HOME, false);
		}
		
		// The result comes back through onActivityResult, which reloads the list without checking
		// request code 15.
		startActivityForResult(oIntent, 15);
	}
	private void putPOIDataToIntent(Intent intent, POIData data){
		intent.putExtra(POIDATA, data);
	}
	/**
	 * 刪除書籤資料詢問誡窗
	 * 
	 */
	public void createDeleteConfirmDialog(final int pos) {
		// Built directly rather than through showDialog, so it is not a managed dialog; the row
		// pos is captured for the OK handler.
		final AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		// set the title
		String value = oRes.getString("del_bookmark_confirm_title");
		oDialog.setTitle(value);
		// set message content
		String msg;
		// exact_pos only adjusts the m_ozPoi index for the message; the OK handler still gets the
		// raw row because deleteBookMarkData applies its own offset.
		int exact_pos = pos;
		if (isHome(pos)) {
			msg = oRes.getString("home");
		} else {
			if (bookMarkListAdapter.hasHome) {
				exact_pos -= 1;
			}
			msg = m_ozPoi[exact_pos].m_sName;
		}
		oDialog.setMessage(msg + " "
				+ oRes.getString("del_bookmark_confirm_content"));
		// set OK button
		oDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
				oRes.getString("ok"),
				new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
						// Order matters: delete first, then reload from storage so the removed row
						// disappears, then turn on edit mode for the freshly built adapter.
						deleteBookMarkData(pos);
						initData();
						bookMarkListAdapter.toggleEditMode();
                    	oDialog.dismiss();
                    }
                });

		// set Cancel button
		oDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				oRes.getString("cancel"),
				new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	oDialog.dismiss();
                    }
                });
		oDialog.show();

	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		// Every known id gets the same info title and one OK button that only closes the dialog;
		// unknown ids fall back to the default implementation.
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getString("info"));
		switch (wId) {
		case DIALOG_NO_DATA:
			oDialog.setMessage(oRes.getString("no_home_data"));
			break;
		case DIALOG_DEL_SUCCESS:
			oDialog.setMessage(oRes.getString("delete_success"));
			break;
		case DIALOG_DEL_FAIL:
			oDialog.setMessage(oRes.getString("delete_fail"));
			break;
		case DIALOG_SAVE_SUCCESS:
			oDialog.setMessage(oRes.getString("save_success"));
			break;
		default:
			return super.onCreateDialog(wId);
		}
		oDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		return oDialog;
	}

	@Override
	protected void onActivityResult(int wRequestCode, int wResultCode,
			Intent oIntent) {
		// Reloads after any return from EditFavorite2, whatever the result code.
		initData();
		bookMarkListAdapter.toggleEditMode();
		// return from edit favorite
		if(InEdit == wResultCode) {
			removeDialog(DIALOG_SAVE_SUCCESS);
			showDialog(DIALOG_SAVE_SUCCESS);
		}
		
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, keeping the two callbacks paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_My_Favorite");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance().setContext(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Adapter over parallel title and summary arrays; the row count is the titles length. In edit
	 * mode each row shows edit and delete buttons that report the row position through OnBtnClick.
	 */
	private class BookMarkListAdapter extends BaseAdapter {
		
		Context context;
		LayoutInflater inflater;
		String[] Titles;
		String[] Summarys;
		boolean isEditMode = false;
		boolean hasHome = false; // 是否有家為目的地
		OnBtnClick onBtnClick;
		public BookMarkListAdapter(Context con,String[] Title,String[] summary,boolean isHasHome, OnBtnClick clickListener){
			Titles=Title;
			Summarys=summary;
			context=con;
			inflater=android.view.LayoutInflater.from(con);
			hasHome = isHasHome;
			onBtnClick = clickListener;
		}
		
		public boolean isInEditMod(){
			return isEditMode;
		}
		/**
		 * notifyDataSetChanged redraws every visible row so the buttons appear or hide at once.
		 */
		public boolean toggleEditMode(){
			isEditMode = !isEditMode;
			notifyDataSetChanged();
			return isEditMode;
		}
		@Override
		public int getCount() {
			
			return Titles.length;
		}

		@Override
		public Object getItem(int position) {
			return Titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder stored in the row view's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHandler{
			TextView title;
			TextView summary;
			ImageView picLeft;
			ImageButton edit, delete;
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHandler view;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.bookmark_listitem, null);
				view=new ViewHandler();
				
				view.title=(TextView) convertView.findViewById(R.id.bookmark_listitem_tv_Title);
				view.summary=(TextView) convertView.findViewById(R.id.bookmark_listitem_tv_address);
				view.picLeft=(ImageView)convertView.findViewById(R.id.bookmark_listitem_leftpic);
				view.edit = (ImageButton)convertView.findViewById(R.id.bookmark_listitem_edit);
				view.delete = (ImageButton)convertView.findViewById(R.id.bookmark_listitem_delete);
				convertView.setTag(view);
			}else view = (ViewHandler) convertView.getTag();
			
			// Reset on every call because a recycled row may still show the home icon.
			view.picLeft.setImageResource(R.drawable.icn_point);
			if (hasHome) {
				if (position == 0) {// 第一筆是家
					view.picLeft.setImageResource(R.drawable.icn_home);
					// The home row hides its address line.
					view.summary.setVisibility(View.GONE);
				} else {
					view.summary.setVisibility(View.VISIBLE);
				}
			}
			
			view.title.setText(Titles[position]);
			view.summary.setText(Summarys[position]);
			// edit mode
			if(isEditMode) {
				view.delete.setVisibility(View.VISIBLE);
				view.edit.setVisibility(View.VISIBLE);
				// Listeners are rebound on every call so a recycled row reports its current
				// position, captured in pos.
				view.delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnClick.onClickBtn(pos,OnBtnClick.BTN_DELETE);
					}
				});
				view.edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnClick.onClickBtn(pos,OnBtnClick.BTN_EDIT);						
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the space the buttons take, so rows lay out the
				// same in both modes.
				view.delete.setVisibility(View.INVISIBLE);
				view.edit.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
	private void i18n(){
		title.setText(oRes.getString("title_for_bookmark"));
		editBtn.setText(oRes.getString("bookmarks_button_edit"));
	}
	/**
	 * Link between the adapter's row buttons and the activity; position is the list row, counting
	 * the home row when present.
	 */
	interface OnBtnClick{
		public static final int BTN_EDIT = 0;
		public static final int BTN_DELETE = 1;
		/**
		 * 
		 * @param position which one the user clicked
		 * @param btnWhich which one  BTN_EDIT or BTN_DELETE
		 */
		public void onClickBtn(int position, int btnWhich);
	}
}

/*
 * Lists the saved navigation route records kept under "record_navi" and hands one chosen record
 * back to the caller. It returns the record's start, goal, up to three pass points and route
 * priority as extras on the launching intent. init reloads every record from SaveManager into
 * naviData, and the inner adapter reads that vector by position. Browse mode, set by init(false),
 * returns a record when its row is tapped; edit mode, set by init(true), hides the title bar and
 * shows a delete icon on each row. A delete runs from showDelDialog through the stored del_index,
 * the confirm dialog, delRecord and the success dialog, then to a no-history dialog that finishes
 * the activity once storage is empty.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import net.lorlalio.india.navi.data.NaviData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class NaviRouteHistoryActivity extends BaseActivity {
	/**
	 * Rebuilt as a new Vector on each init call; adapter positions index straight into it, so it
	 * must match what the ListView was last notified about.
	 */
	public Vector<NaviData> naviData = null;
	public int dataSize;
	private RelativeLayout title;
	private NaviHistoryAdapter naviHistoryAdapter;
	private ListView listView;
	/**
	 * Row picked for deletion, -1 when none. It is set before the confirm dialog opens and read
	 * only when Yes is pressed, so it is saved and restored with the instance state.
	 */
	private int del_index = -1;
	public static final int DIALOG_DEL_ID = 100;
	public static final int START_ID = 100;
	public static final int DIALOG_DEL_SUCCESS_ID = DIALOG_DEL_ID + 1;
	public static final int DIALOG_NAVI_NO_HISTORY_POI = DIALOG_DEL_ID + 2;
	/**
	 * Mirrors the mode of the last init call; the item click listener reads it so row taps return
	 * nothing while in edit mode.
	 */
	private boolean isEditNavi = false;
	ResManager res = ResManager.getInstance(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_route_history);
		listView = (ListView) this.findViewById(R.id.naviRouteHistory);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		title = (RelativeLayout) this.findViewById(R.id.titlelayout);
		if (null != title) {
			TextView tv = (TextView) title.findViewById(R.id.naviHistoryTitle);
			if (null != tv) {
				tv.setTextSize(16);
				
				tv.setText(ResManager.getInstance(this).getStringId("navi_route_history_top"));
			}
			// Tapping the title bar switches to edit mode. init(true) then hides this bar, and
			// only onCreate calls init(false).
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goEditHistory();
				}
			});
		}
		// Restored before init so that a confirm dialog brought back after recreation still
		// deletes the same row. isEditNavi is not saved, so the list reopens in browse mode.
		if (savedInstanceState != null) {
			del_index = savedInstanceState.getInt("del_index", -1);
		}
		init(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("del_index", del_index);
	}

	/**
	 * Reads the stored count, allocates that many empty NaviData objects that readAllData fills in
	 * place, then copies them into a fresh vector. For example, a count of 3 gives three filled
	 * records, and getCount reports 3; a count of 0 gives an empty list.
	 */
	private void init(boolean isEdit) {
		if (isEdit) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
		isEditNavi = isEdit;
		dataSize = SaveManager.getCount("record_navi");
		naviData = new Vector<NaviData>();
		NaviData navi[] = new NaviData[dataSize];
		int i;
		for (i = 0; i < dataSize; i++) {
			navi[i] = new NaviData();
		}
		SaveManager.readAllData("record_navi", navi);
		for (i = 0; i < navi.length; i++) {
			naviData.addElement(navi[i]);
		}
		// The window title follows the mode: the history title in browse mode and the top label in
		// edit mode.
		String title = oRes.getString("navi_route_history_title");
		if (isEdit) {
			title = oRes.getString("navi_route_history_top");
		}
		setTitle(title);
		// The adapter and click listener are created only on the first call. Later calls just
		// switch the mode and notify, which works because the adapter reads the outer naviData
		// field on every getCount and getView.
		if (naviHistoryAdapter == null) {
			naviHistoryAdapter = new NaviHistoryAdapter(this, isEdit);
			listView.setAdapter(naviHistoryAdapter);
			OnItemClickListener onItemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (!isEditNavi) {
						returnNavi(position);
					}
				}
			};
			listView.setOnItemClickListener(onItemClickListener);
		}
		naviHistoryAdapter.setEdit(isEdit);
		naviHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts the points of the selected history record into the calling intent
	 * and finishes with RESULT_OK.
	 *
	 * @param pos
	 *            Index of the selected record
	 */
	private void returnNavi(int pos) {
		// Extras are written onto the intent that started this activity, so anything the caller
		// put there is returned as well.
		Intent oIntent = getIntent();
		// Each point travels as a four-element array: name, longitude, latitude, address.
		// Longitude and latitude are turned into strings by concatenation.
		String[] sStart = new String[4];
		sStart[0] = naviData.elementAt(pos).m_sStart;
		sStart[1] = "" + (naviData.elementAt(pos).m_sStart_lon);
		sStart[2] = "" + (naviData.elementAt(pos).m_sStart_lat);
		sStart[3] = naviData.elementAt(pos).m_sStart_add;
		oIntent.putExtra("params_navi_start", sStart); // departure

		String[] sGoal = new String[4];
		sGoal[0] = naviData.elementAt(pos).m_sGoal;
		sGoal[1] = "" + (naviData.elementAt(pos).m_sGoal_lon);
		sGoal[2] = "" + (naviData.elementAt(pos).m_sGoal_lat);
		sGoal[3] = naviData.elementAt(pos).m_sGoal_add;
		oIntent.putExtra("params_navi_goal", sGoal); // destination

		// A pass point is added only when both its longitude and latitude are non-empty. Otherwise
		// its extra is left out entirely, so the receiver sees a missing key rather than an empty
		// array.
		String[] sPass1 = new String[4];
		if (naviData.elementAt(pos).m_sPass_lon1 != null && naviData.elementAt(pos).m_sPass_lon1.length() > 0
				&& naviData.elementAt(pos).m_sPass_lat1 != null && naviData.elementAt(pos).m_sPass_lat1.length() > 0) {
			sPass1[0] = naviData.elementAt(pos).m_sPass1;
			sPass1[1] = "" + (naviData.elementAt(pos).m_sPass_lon1);
			sPass1[2] = "" + (naviData.elementAt(pos).m_sPass_lat1);
			sPass1[3] = naviData.elementAt(pos).m_sPass_add1;
			oIntent.putExtra("params_navi_pass1", sPass1); // pass1
		}
		String[] sPass2 = new String[4];
		if (naviData.elementAt(pos).m_sPass_lon2 != null && naviData.elementAt(pos).m_sPass_lon2.length() > 0
				&& naviData.elementAt(pos).m_sPass_lat2 != null && naviData.elementAt(pos).m_sPass_lat2.length() > 0) {
			sPass2[0] = naviData.elementAt(pos).m_sPass2;
			sPass2[1] = "" + (naviData.elementAt(pos).m_sPass_lon2);
			sPass2[2] = "" + (naviData.elementAt(pos).m_sPass_lat2);
			sPass2[3] = naviData.elementAt(pos).m_sPass_add2;
			oIntent.putExtra("params_navi_pass2", sPass2); // pass2
		}

		String[] sPass3 = new String[4];
		if (naviData.elementAt(pos).m_sPass_lon3 != null && naviData.elementAt(pos).m_sPass_lon3.length() > 0
				&& naviData.elementAt(pos).m_sPass_lat3 != null && naviData.elementAt(pos).m_sPass_lat3.length() > 0) {
			sPass3[0] = naviData.elementAt(pos).m_sPass3;
			sPass3[1] = "" + (naviData.elementAt(pos).m_sPass_lon3);
			sPass3[2] = "" + (naviData.elementAt(pos).m_sPass_lat3);
			sPass3[3] = naviData.elementAt(pos).m_sPass_add3;
			oIntent.putExtra("params_navi_pass3", sPass3); // pass3
		}

		// The raw priority code is returned unchanged; getView maps 1 to straight and 4 to
		// highway.
		oIntent.putExtra("params_navi_type", naviData.elementAt(pos).m_wPriority);
		setResult(Activity.RESULT_OK, oIntent);
		finish();
	}

	class NaviHistoryAdapter extends BaseAdapter {
		private LayoutInflater oInflater;
		private boolean isEdit;

		public NaviHistoryAdapter(Context oContext, boolean isEdit) {
			this.isEdit = isEdit;
			oInflater = LayoutInflater.from(oContext);
		}

		@Override
		public int getCount() {
			return naviData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds one history row: departure, destination, route type and time,
		 * plus a delete icon when in edit mode.
		 * 
		 * @param pos
		 *            The position of the item in the history list.
		 * @return the row view
		 */
		@Override
		public View getView(final int pos, View oView, ViewGroup parent) {
			// Title info, bar of departure and destination
			LinearLayout layout = null;
			// Recycled rows keep the previous item's texts, visibility and delete listener, so
			// every field below is set again on each bind.
			if (null == oView) {
				layout = (LinearLayout) oInflater.inflate(R.layout.navihistory, null);
				oView = layout;
			} else {
				layout = (LinearLayout) oView;
			}
			TextView tv = (TextView) layout.findViewById(R.id.textView_departure);
			tv.setText(oRes.getString("navi_route_plan_start_point") + ":");
			tv = (TextView) layout.findViewById(R.id.textView_destination);
			tv.setText(oRes.getString("navi_route_plan_goal_point") + ":");
			tv = (TextView) layout.findViewById(R.id.navitype);
			tv.setText(oRes.getString("navi_route_history_navitype"));
			tv = (TextView) layout.findViewById(R.id.naviTime);
			tv.setText(oRes.getString("navi_route_history_navitime"));
			TextView tv1;
			TextView tv2;
			tv1 = (TextView) layout.findViewById(R.id.departure);
			tv2 = (TextView) layout.findViewById(R.id.goal);
			// Displays departure location/destination
			tv1.setText(naviData.elementAt(pos).m_sStart);
			tv2.setText(naviData.elementAt(pos).m_sGoal);
			// Names of map-specified points saved in the other language are shown localized
			if(pos == 0) {
				if("hi".equals(res.getLanguage())) {
					if(naviData.elementAt(pos).m_sStart.equalsIgnoreCase("Specified point")){
						tv1.setText(oRes.getString("poi_content"));
					}
					if(naviData.elementAt(pos).m_sStart_add.equalsIgnoreCase("unknown_Address"));
					if(naviData.elementAt(pos).m_sGoal.equalsIgnoreCase("Specified point")){
						tv2.setText(oRes.getString("poi_content"));
					}
					if(naviData.elementAt(pos).m_sStart_add.equalsIgnoreCase("unknown_Address"));
				} else if("en".equals(res.getLanguage())) {
				if(naviData.elementAt(pos).m_sStart.equalsIgnoreCase("नक्शे पर चिन्ह उल्लेखित करें")){
					tv1.setText(oRes.getString("poi_content"));
				}
				if(naviData.elementAt(pos).m_sStart_add.equalsIgnoreCase("अज्ञात-पता"));
				if(naviData.elementAt(pos).m_sGoal.equalsIgnoreCase("नक्शे पर चिन्ह उल्लेखित करें")){
					tv2.setText(oRes.getString("poi_content"));
				}
				if(naviData.elementAt(pos).m_sStart_add.equalsIgnoreCase("अज्ञात-पता"));
			}}
			tv = (TextView) layout.findViewById(R.id.typeInfo);
			// For example, priority 4 shows the highway label, and any code other than 1 or 4,
			// such as 2, falls back to the generic type text.
			if (naviData.elementAt(pos).m_wPriority == 1) {
				tv.setText(oRes.getString("navi_route_plan_radio_straight"));

			} else if (naviData.elementAt(pos).m_wPriority == 4) {
				tv.setText(oRes.getString("navi_route_plan_radio_highway"));
			} else {
				tv.setText(oRes.getString("navi_route_history_navitype_info"));
			}
			tv = (TextView) layout.findViewById(R.id.time);
			tv.setText(naviData.elementAt(pos).m_sTime);
			ImageView iv = (ImageView) layout.findViewById(R.id.delimage);
			// The listener captures the final pos of this bind, so a recycled row's icon always
			// deletes the row it currently shows.
			if (isEdit) {
				iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDelDialog(pos);
					}
				});
			} else {
				iv.setVisibility(View.GONE);
			}
			return oView;

		}

		/**
		 * Deletes the record from storage and from the list, then reloads the
		 * list in edit mode.
		 * 
		 * @param position
		 *            index of the record to delete.
		 */
		private void delRecord(int position) {
			// Storage is updated first. init(true) then reloads naviData from SaveManager, so the
			// list shows what was actually kept, and edit mode stays on.
			SaveManager.deleteData("record_navi", naviData.elementAt(position));
			naviData.removeElementAt(position);
			notifyDataSetChanged();
			init(true);
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
		}

	}

	private void goEditHistory() {
		init(true);
	}

	/**
	 * The index must be stored before showDialog, because the confirm button reads del_index only
	 * when it is clicked.
	 */
	public void showDelDialog(int index) {
		del_index = index;
		showDialog(DIALOG_DEL_ID);
	}

	/**
	 * The framework calls this once per id and caches the result until removeDialog. The delete
	 * dialog is removed on every exit so that it is rebuilt next time, while the success and
	 * no-history dialogs are reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DEL_ID: {
			AlertDialog oDialog = new AlertDialog.Builder(this).create();
			buildDelDialog(oDialog);
			return oDialog;
		}
		case DIALOG_DEL_SUCCESS_ID: {
			AlertDialog oDialog = new AlertDialog.Builder(this).create();
			oDialog.setIcon(R.drawable.stat_sys_warning);
			oDialog.setMessage(oRes.getString("navi_route_history_del_success_txt"));
			oDialog.setButton(oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checks the stored count rather than naviData. When the last record
							// has been deleted, this opens the no-history dialog, whose button
							// finishes the activity.
							if (SaveManager.getCount("record_navi") == 0) {
								showNoResultDialog();
							}
						}
					});
			// Not cancelable, so the empty-storage check above runs only through the button.
			oDialog.setCancelable(false);
			return oDialog;
		}
		case DIALOG_NAVI_NO_HISTORY_POI: {
			AlertDialog oDialog = new AlertDialog.Builder(this).create();
			oDialog.setIcon(android.R.drawable.ic_dialog_alert);
			oDialog.setMessage(oRes.getString("navi_route_history_no_data"));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			return oDialog;
		}
		}
		return null;
	}

	/**
	 * Yes, Cancel and the back key each call removeDialog and dismiss, so no cached delete dialog
	 * survives past one use.
	 */
	private void buildDelDialog(final AlertDialog oDialog) {
		oDialog.setTitle(oRes.getString("navi_route_history_del_record"));
		oDialog.setMessage(oRes.getString("navi_route_history_delete_data"));
		oDialog.setIcon(R.drawable.stat_sys_warning);
		oDialog.setButton(DialogInterface.BUTTON_POSITIVE, oRes.getString("navi_route_history_dialog_btn_yes"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is removed before the delete so that the success dialog opens
						// over a closed confirm dialog; del_index is still intact at this point.
						removeDialog(DIALOG_DEL_ID);
						oDialog.dismiss();
						naviHistoryAdapter.delRecord(del_index);
						showDialog(DIALOG_DEL_SUCCESS_ID);
					}
				});

		oDialog.setButton2(oRes.getString("navi_route_history_dialog_btn_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(DIALOG_DEL_ID);
						oDialog.dismiss();
					}
				});
		oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(DIALOG_DEL_ID);
				oDialog.dismiss();
			}
		});
	}

	private void showNoResultDialog() {
		showDialog(DIALOG_NAVI_NO_HISTORY_POI);
	}

	/**
	 * When storage holds no records, finishes with RESULT_OK and an intent with no point extras;
	 * when records remain, it only refreshes dataSize.
	 */
	private void returnRoutePlanActivity() {
		dataSize = SaveManager.getCount("record_navi");
		if (dataSize == 0) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

}

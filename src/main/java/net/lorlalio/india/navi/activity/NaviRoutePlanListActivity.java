/*
 * Lists the file names found in the navigation log directory and lets the user open one. Tapping
 * an entry shows a waiting dialog and asks the NaviProcessor singleton to read navigation data
 * from that log, passing this activity. goNavi closes the waiting dialog, cancels any pending
 * network request, and returns RESULT_OK with naviType 0 to the caller. An options menu entry asks
 * for confirmation, then clears all logs and rebuilds the list. Every path that removes the
 * waiting dialog also cancels the processor's network request.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lorlalio.android.map.lib.utils.FileUtils;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.naviten.R;

/**
 * get navigation route plan log list 
 */
public class NaviRoutePlanListActivity extends BaseActivity {
	public static final int BASE_ID = 10;
	public static final int DIALOG_WAITING_ID = BASE_ID;
	public static final int DIALOG_DELETE_LOG_ID = BASE_ID + 1;

	/**
	 * Static so that the static readFile can use it; onCreate sets it before calling buildList.
	 */
	private static String readRoot = null;
	private String[] names;
	private ListAdapter listAdapter;
	
	private int clearLogItemIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_route_plan_list);
		readRoot = FileUtils.getREADROOT();
		buildList();
	}

	/**
	 * A null name array, from I/O failure or a missing directory, gives an empty list. A new
	 * adapter is set on each call, so calling this again after clearing logs refreshes the view.
	 */
	public void buildList() {
		names = readFile();
		final List<String> data = new ArrayList<String>();
		int namesLength;
		if (names == null) {
			namesLength = 0;
		} else {
			namesLength = names.length;
		}
		for (int i = 0; i < namesLength; i++) {
			data.add(names[i]);
		}

		// set up ListView
		ListView oListView = (ListView) findViewById(R.id.lists_main);
		listAdapter = new ListAdapter(data, NaviRoutePlanListActivity.this);
		oListView.setAdapter(listAdapter);
		oListView.setDividerHeight(1);
	}

	class ListAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();
		Context context;

		public ListAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given. The click listener is set again each time so it
		 * captures this row's current position.
		 */
		public View getView(final int position, View oView, ViewGroup parent) {
			LinearLayout ly;

			if (oView == null) {
				ly = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.navi_route_plan_item, null);
			} else {
				ly = (LinearLayout) oView;
			}

			TextView tv = (TextView) ly.findViewById(R.id.tv_content);
			tv.setText(list.get(position));
			ly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					goNext(list.get(position));
				}
			});
			return ly;
		}
	}

	/**
	 * The selected name is passed to the processor unchanged, as the bare file name from the log
	 * directory.
	 */
	private void goNext(String strName) {
		Toast.makeText(this, "You selected is:" + strName, Toast.LENGTH_SHORT)
				.show();
		showWaitingDialog();
		NaviProcessor naviProcessor = NaviProcessor.getInstance();
		naviProcessor.readNaviDataFromLog(strName, this);
	}

	/**
	 * Creates the directory if it is missing. File.list returns null when the path is not a
	 * directory or cannot be read, and its order is not defined. Exceptions are printed and null
	 * is returned.
	 */
	public static String[] readFile() {
		String[] name = null;
		try {
			File file = new File(readRoot);
			if (!file.isDirectory()) {
				file.mkdir();
			}
			name = file.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Reuses the launching intent as the result so the caller gets back its own extras plus
	 * naviType 0.
	 */
	public void goNavi() {
		cancleWaitingDialog();
		Intent intent = getIntent();
		intent.putExtra("naviType", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	/**
	 * 创建对话框
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// The cancel button, dismiss and cancel all go through removeWaitingDialog, which also
		// cancels the processor's request.
		case DIALOG_WAITING_ID:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(oRes.getString("navi_route_calculation"));
			String cancel = oRes.getString("cancel");
			((ProgressDialog) dialog).setButton(cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeWaitingDialog();
						}
					});
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					removeWaitingDialog();
				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					removeWaitingDialog();
				}
			});
			break;
		// Yes clears all logs and rebuilds the list; no removes the dialog so it is rebuilt on
		// next use.
		case DIALOG_DELETE_LOG_ID:
			dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage("whether clear navigation log ?");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							NaviUtils.clearAllNaviLog();
							buildList();
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "no",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_DELETE_LOG_ID);
						}
					});
			break;
		}
		return dialog;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// clearLogItemIndex is never assigned, so it stays 0; the same value is the item id and
    	// the value onOptionsItemSelected matches.
    	menu.addSubMenu(0, clearLogItemIndex, 0, "clearLog");
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == clearLogItemIndex) {
        	showDialog(DIALOG_DELETE_LOG_ID);
        } 
        return super.onOptionsItemSelected(item);
    }

	private void showWaitingDialog() {
		showDialog(DIALOG_WAITING_ID);
	}

	/**
	 * Same steps as removeWaitingDialog: drop the dialog, then cancel any pending request.
	 */
	private void cancleWaitingDialog() {
		removeDialog(DIALOG_WAITING_ID);
		cancelRequest();
	}

	/**
	 * 删除预计算的对话框
	 */
	private void removeWaitingDialog() {
		removeDialog(DIALOG_WAITING_ID);
		cancelRequest();
	}

	/**
	 * Cancels only when the processor currently holds a network object; otherwise nothing happens.
	 */
	private void cancelRequest() {
		NaviProcessor naviProcessor = NaviProcessor.getInstance();
		if (naviProcessor.getNet() != null)
			naviProcessor.getNet().cancelRequest();
	}
}

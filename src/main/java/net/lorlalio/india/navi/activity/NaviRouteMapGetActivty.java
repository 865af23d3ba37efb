/*
 * Shows the planned route's start, pass and goal points and a single button that starts or stops a
 * download of map blocks covering those points. Pressing start launches a worker thread that first
 * fills the progress bar in steps, then asks the app's map view to download blocks for the points'
 * coordinates at the current scale. It reports success or failure in a dialog posted back to the
 * UI thread. Pressing again clears isStart and isRun; the worker reads both, so the loop ends and
 * no download or dialog follows. The fields isStart, isRun and progress are shared between the UI
 * thread and the worker thread.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Vector;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviPoint;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.naviten.R;

/**
 * get map data of route
 */
public class NaviRouteMapGetActivty extends BaseActivity {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog picks which dialog to build by matching
	 * these values.
	 */
	public static final int BASE_ID = 10;
	public static final int DIALOG_GET_MAP_ID = BASE_ID;
	public static final int DIALOG_WAITING_ID = BASE_ID + 1;
	public static final int DIALOG_GET_DATA_SUCCESS = BASE_ID + 2;
	public static final int DIALOG_GET_DATA_FAILURE = BASE_ID + 3;
	
	/**
	 * Passed to TextView.setTextSize(float), which treats it as scaled pixels (sp).
	 */
	private static final int text_size_title = 17;

	private Button startBtn;
	private Thread thread;
	private ProgressBar mapProgressBar;
	/**
	 * True while a download session is active; getMapData uses it to decide whether the button
	 * press means start or stop.
	 */
	private boolean isStart;
	/**
	 * Loop flag for the worker; it is cleared both when progress reaches 100 and when the user
	 * presses stop.
	 */
	private boolean isRun = true;
	/**
	 * Bar value in the range 0 to 100, advanced in steps of 5 by progress().
	 */
	private int progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navi_route_map_get);
		init();
	}

	/**
	 * Fills the header and button text, then the route rows from the shared point list; must run
	 * after setContentView so findViewById finds the views.
	 */
	private void init() {
		TextView tv = (TextView)findViewById(R.id.topTxt);
		if(tv != null){
			tv.getPaint().setFakeBoldText(true);
			tv.setTextSize(14.0F);
			tv.setText(oRes.getStringId("navi_route_plan_result_map_get"));
		}
		startBtn = (Button)findViewById(R.id.startBtn);
		if(startBtn != null){
			startBtn.setText(oRes.getStringId("navi_route_plan_result_map_start"));
			startBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					getMapData();
				}
			});
		}

		TableLayout tabLayout = (TableLayout)findViewById(R.id.msgLayout);
		TextView startTxtTv = (TextView)findViewById(R.id.startTxt);
		TextView startInfoTv = (TextView)findViewById(R.id.startInfo);
		TextView goalTxtTv = (TextView)findViewById(R.id.goalTxt);
		TextView goalInfoTv = (TextView)findViewById(R.id.goalInfo);
		
		// The first and last rows show these intent extras rather than the names stored in the
		// point list.
		Intent oIntent = getIntent();
		String startTxt  = oIntent.getStringExtra("start");
		String goalTxt = oIntent.getStringExtra("goal");
		
		TableLayout.LayoutParams tabParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tabParams.bottomMargin = 2;
		
		NaviPoint sp;
		// Index 0 becomes the start row, the last index the goal row, and every index between them
		// a pass row. For example, 4 points give start, pass 1, pass 2, goal; a single point fills
		// only the start row.
		Vector<NaviPoint> pointList = NaviRoutePlanActivity.getPointList();
		if(pointList != null && pointList.size() > 0){
			for(int i=0; i<pointList.size(); i++){
				if(i == 0){
					if(startTxtTv != null){
						setTextView(startTxtTv);
						startTxtTv.setGravity(Gravity.CENTER_VERTICAL);
						startTxtTv.setText(oRes.getString("navi_route_plan_start_point")+" : ");
					}
					if(startInfoTv != null){
						setTextView1(startInfoTv);
						startInfoTv.setText(startTxt);
					}
				}else if(i == (pointList.size()-1)){
					if(goalTxtTv != null){
						setTextView(goalTxtTv);
						goalTxtTv.setGravity(Gravity.CENTER_VERTICAL);
						goalTxtTv.setText(oRes.getString("navi_route_plan_goal_point")+" : ");
					}
					if(goalInfoTv != null){
						setTextView1(goalInfoTv);
						goalInfoTv.setText(goalTxt);
					}
				}else{
					sp = pointList.get(i);
					// Pass points with an empty name get no row, but the label still uses i, so a
					// skipped point 1 leaves the next row reading pass point 2.
					if(!NaviUtils.isEmpty(sp.getPointName())){
						TableRow tabRow = new TableRow(this);
				        tabRow.setBackgroundColor(Color.WHITE);
				        TextView textView = new TextView(this);
				        setTextView(textView);
				        textView.setText(oRes.getString("navi_route_plan_pass_point")+" "+i+" : ");
				        tabRow.addView(textView);
				        TextView textView1 = new TextView(this);
				        setTextView1(textView1);
				        textView1.setText(sp.getPointName());
				        tabRow.addView(textView1);
				        tabLayout.addView(tabRow, i, tabParams);
					}
				}
			}
		}
		mapProgressBar = (ProgressBar)findViewById(R.id.mapProgressBar);
	}

	private TextView createTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(3, 2, 6, 2);
		return textView;
	}
	
	/**
	 * Label style: bold typeface plus fake-bold paint, black, title size, with padding.
	 */
	private void setTextView(TextView textView){
		textView.setTypeface(null, Typeface.BOLD);
		textView.getPaint().setFakeBoldText(true);
		textView.setTextColor(getResources().getColor(R.color.navi_black));
		textView.setTextSize(text_size_title);
		textView.setPadding(3, 2, 6, 2);
	}
	
	/**
	 * Value style: black at 15 sp, without bold or padding.
	 */
	private void setTextView1(TextView textView){
		textView.setTextColor(getResources().getColor(R.color.navi_black));
		textView.setTextSize(15.0F);
	}
	
	/**
	 * Toggle: when running, reset the button, end the loop and set the bar back to 0; otherwise
	 * start a new session.
	 */
	private void getMapData(){
		if(isStart){
			startBtn.setText(oRes.getStringId("navi_route_plan_result_map_start"));
			isStart = false;
			stopProgressBar();
			progress = 0;
			setProgress();
		}else{
			startDownData();
		}
	}
	
	/**
	 * Flips the button to stop and sets isStart before the thread starts, so a second press is
	 * read as stop.
	 */
	private void startDownData(){
		startBtn.setText(oRes.getStringId("navi_route_plan_result_map_stop"));
		isStart = true;
		// The bar advances 5 every 200 ms, so it reaches 100 after 20 ticks, about 4 seconds. The
		// loop then ends and the download runs on this worker thread.
		thread = new Thread(new Runnable(){
			public void run() {
				// Reset here because the previous session left isRun false.
				isRun = true;
				while (isRun) {
					progress();//set progress
					setProgress();
					// At 100 the flag is cleared, so the loop exits after this tick's sleep.
					if(progress == 100){
						stopProgressBar();
					}
					NaviUtils.sleep(200L);
				}
				// This also runs when the loop ended because of the stop button. In that case
				// isStart is already false, so downMapData is not called and no result dialog is
				// shown.
				final boolean isOk = isStart && downMapData();
				runOnUiThread(new Runnable(){
					public void run(){
						// isStart is read again on the UI thread, so a stop pressed while
						// downMapData was running also suppresses the dialog.
						if(isStart){
							if(isOk){
								showDialog(DIALOG_GET_DATA_SUCCESS);
							}else{
								showDialog(DIALOG_GET_DATA_FAILURE);
							}
						}
						isStart = false;
						startBtn.setText(oRes.getStringId("navi_route_plan_result_map_start"));
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Called from the worker, so the bar update is posted to the UI thread; it reads progress when
	 * the runnable runs, not when it is posted.
	 */
	private void setProgress(){
		if(mapProgressBar != null){
			runOnUiThread(new Runnable() {
				public void run() {
					mapProgressBar.setProgress(progress);
				}
			});
		}
	}
	
	/**
	 * Clamps at 100; for example, 95 becomes 100 and stays there on further calls.
	 */
	private void progress(){
		progress += 5;
		if(progress >= 100){
			progress = 100;
		}
	}
	
	/**
	 * Builds parallel arrays, x from longitudes and y from latitudes, one entry per route point.
	 * For example, 3 points give two arrays of length 3, passed with the map's current scale.
	 * Returns false if there is no map view or the list is null or empty.
	 */
	private boolean downMapData(){
		MapView mapView = IndiaNavi.getIndiaNavi().getM_oMapView();
		if(mapView != null){
			Vector<NaviPoint> pointList = NaviRoutePlanActivity.getPointList();
			if(pointList != null && pointList.size() > 0){
				int[] x = new int[pointList.size()];
				int[] y = new int[pointList.size()];
				for(int i=0; i<pointList.size(); i++){
					x[i] = pointList.get(i).getLon();
					y[i] = pointList.get(i).getLat();
				}
				return mapView.downloadBlockOfRange(x, y, mapView.getScale());
			}
		}
		return false;
	}
	
	private void stopProgressBar(){
		isRun = false;
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        case DIALOG_GET_MAP_ID:
        	dialog = new AlertDialog.Builder(this).create();
        	dialog.setTitle(oRes.getString("navi_route_plan_result_attention"));
        	dialog.setMessage(oRes.getString("navi_route_plan_result_map_get"));
        	String ok = oRes.getString("ok");
        	dialog.setButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
        	break;
        case DIALOG_WAITING_ID:
        	// The cancel button, dismiss and cancel all remove the waiting dialog, so the next
        	// showDialog builds it again.
        	dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setMessage(oRes.getString("navi_route_plan_result_map_geting"));
        	String cancel = oRes.getString("cancel");
            ((ProgressDialog) dialog).setButton(cancel, new DialogInterface.OnClickListener() {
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
        // Success has no title; its OK button only closes the dialog.
        case DIALOG_GET_DATA_SUCCESS:
        	dialog = new AlertDialog.Builder(this).create();
        	dialog.setMessage(oRes.getString("navi_route_plan_result_map_get_success"));
        	String ok1 = oRes.getString("ok");
        	dialog.setButton(ok1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
        	break;
        case DIALOG_GET_DATA_FAILURE:
        	dialog = new AlertDialog.Builder(this).create();
        	dialog.setTitle(oRes.getString("navi_route_plan_result_attention"));
        	dialog.setMessage(oRes.getString("navi_route_plan_result_map_get_failure"));
        	String ok2 = oRes.getString("ok");
        	dialog.setButton(ok2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
        	break;
        }

        return dialog;
    }
	
	private void showWaitingDialog() {
		showDialog(DIALOG_WAITING_ID);
	}

	private void removeWaitingDialog() {
		removeDialog(DIALOG_WAITING_ID);
	}
}

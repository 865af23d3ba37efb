/*
 * Chooses and launches a navigation mode, and can also build a summary screen for a planned route.
 * onCreate reads the navigation mode setting and immediately calls startNavi when it is 0 or
 * startSimulateNavi otherwise. startNavi, startSimulateNavi and viewRoute share one pattern: drop
 * the alternative routes held by the NaviProcessor singleton, set the static need_to_route flag,
 * and forward the incoming intent to IndiaNavi with naviType 2, 1 or 0. init fills the
 * routePlanResult layout with start, via, goal, condition, distance and time rows, and wires three
 * buttons. Each button opens a confirmation dialog from onCreateDialog, whose OK button clears
 * AppInfo.isAddOnMap and then calls the matching launch method.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviPoint;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.india.naviten.R;

public class NaviRoutePlanResultActivity extends BaseActivity {
	/**
	 * Dialog ids go to showDialog and are matched in onCreateDialog, so the three ids (10, 11 and
	 * 16) must stay distinct.
	 */
	private static final int DIA_STARTNAVI = 10;
	
	private static final int DIA_SHOW_ONMAP= 11;
	
	/**
	 * Label cells use 17 and value cells use 15; setTextSize(float) treats these as scaled pixels.
	 */
	private static final int text_size_title = 17;
	private static final int text_size_content = 15;
	
	private int routeID = 0;
	
	public static final short DIALOG_SIMULATE_NAVIGATION = 16;
	
	private NaviProcessor mNaviProcessor;
	
	/**
	 * Static, so the flag is shared by every instance of this class and any other class can read
	 * it; each launch method sets it to true before starting IndiaNavi.
	 */
	public static boolean need_to_route = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routeID = 0;
		// The singleton is fetched before dispatching so the launch methods can drop the
		// alternative routes it holds.
		mNaviProcessor = NaviProcessor.getInstance();

		// A mode of 0 means real navigation; any other value falls through to simulation.
		if (Settings_RouteCalculation.readNaviMode(this) == 0) {
			startNavi();
		} else {
			startSimulateNavi();
		}
	}
	
	private void init() 
	{
		// The start and goal extras fill the first and last summary rows, in place of the names
		// stored on those route points.
		Intent intent = getIntent();
		String start = intent.getStringExtra("start");
		String goal = intent.getStringExtra("goal");
		
		mNaviProcessor = NaviProcessor.getInstance();
		boolean bhigh = mNaviProcessor.getNaviCondition().highway_first;
		boolean recommand_first = mNaviProcessor.getNaviCondition().recommand_first;
		boolean bstright = mNaviProcessor.getNaviCondition().stright_first;
		
		// Labels are appended with no separator: highway first, then straight. If both flags are
		// off, the condition row is left empty.
		StringBuffer condition = new StringBuffer();
		
		if(bhigh)
		{
			condition.append(oRes.getString("navi_route_plan_radio_highway"));
		}
		if(bstright)
		{
			condition.append(oRes.getString("navi_route_plan_radio_straight"));
		}
		String distance = "";
		String time = "";
		// Without a computed route, the distance and time rows are added with empty text.
		if(mNaviProcessor.getNaviRoute() != null)
		{
			int dist = mNaviProcessor.getNaviRoute().routeTotalDist();
			distance = NaviUtils.formatNaviDistance2(dist);
			int t = mNaviProcessor.getNaviRoute().routeShape().time();
			time = NaviUtils.formatNaviTime2(t);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.routePlanResult);
		if(layout != null)
		{
			layout.setOrientation(LinearLayout.VERTICAL);
			
			// The first point becomes the start row and the last becomes the goal row. Middle
			// points become via rows only when they have a name. With 4 points, this gives a start
			// row, up to two via rows and a goal row. With a single point, only the start row
			// appears, because count 0 takes the first branch.
			Vector<NaviPoint> point_list = NaviRoutePlanActivity.getPointList();
			String passInfo = "";
			if(point_list != null && point_list.size() > 0)
			{		
				for (int count = 0; count < point_list.size(); count++) 
				{
					if(count == 0)
					{
						LinearLayout l = new LinearLayout(this);
						l.setOrientation(LinearLayout.HORIZONTAL);
						TextView textLeft = createTextView(this);
						textLeft.setTypeface(null, Typeface.BOLD);
						textLeft.getPaint().setFakeBoldText(true);
						textLeft.setTextSize(text_size_title);
						textLeft.setTextColor(this.getResources().getColor(R.color.navi_black));
						textLeft.setText(oRes.getString("navi_route_plan_start_point")+":  ");
						l.addView(textLeft);
						
						TextView textRight = createTextView(this);
						textRight.setTextColor(this.getResources().getColor(R.color.navi_black));
						textRight.setText(start);
						textRight.setTextSize(text_size_content);
						l.addView(textRight);
						l.setPadding( 0, 3, 0, 3);
						layout.addView(l);
					}else if(count == point_list.size() - 1)
					{
						LinearLayout l = new LinearLayout(this);
						l.setOrientation(LinearLayout.HORIZONTAL);
						TextView textLeft = createTextView(this);
						textLeft.setTypeface(null, Typeface.BOLD);
						textLeft.getPaint().setFakeBoldText(true);
						textLeft.setTextSize(text_size_title);
						textLeft.setText(oRes.getString("navi_route_plan_goal_point")+":  ");
						l.addView(textLeft);
						
						TextView textRight = createTextView(this);
						textRight.setText(goal);
						textRight.setTextSize(text_size_content);
						l.addView(textRight);
						l.setPadding( 0, 3, 0, 3);
						layout.addView(l);
					}else{
						passInfo = point_list.get(count).getPointName();
						if(!NaviUtils.isEmpty(passInfo))
						{
							LinearLayout l = new LinearLayout(this);
							l.setOrientation(LinearLayout.HORIZONTAL);
							TextView textLeft = createTextView(this);
							textLeft.setTypeface(null, Typeface.BOLD);
							textLeft.setTextSize(text_size_title);
							textLeft.getPaint().setFakeBoldText(true);
							textLeft.setText(oRes.getString("navi_route_plan_pass_point")+":  ");
							l.addView(textLeft);
							
							TextView textRight = createTextView(this);
							textRight.setText(passInfo);
							textRight.setTextSize(text_size_content);
							l.addView(textRight);	
							l.setPadding( 0, 3, 0, 3);
							layout.addView(l);
						}
					}
				}
			}
			
			// The condition, distance and time rows are always appended after the point rows, even
			// when their values are empty.
			LinearLayout l = new LinearLayout(this);
			l.setOrientation(LinearLayout.HORIZONTAL);
			TextView textLeft = createTextView(this);
			textLeft.setTypeface(null, Typeface.BOLD);
			textLeft.setTextSize(text_size_title);
			textLeft.getPaint().setFakeBoldText(true);
			textLeft.setText(oRes.getString("navi_route_plan_result_condition")+":   ");
			l.addView(textLeft);
			
			TextView textRight = createTextView(this);
			textRight.setText(condition);
			textRight.setTextSize(text_size_content);
			l.addView(textRight);
			l.setPadding( 0, 3, 0, 3);
			layout.addView(l);
			
			LinearLayout l1 = new LinearLayout(this);
			l1.setOrientation(LinearLayout.HORIZONTAL);
			TextView textLeft1 = createTextView(this);
			textLeft1.setTypeface(null, Typeface.BOLD);	
			textLeft1.setTextSize(text_size_title);
			textLeft1.getPaint().setFakeBoldText(true);
			textLeft1.setText(oRes.getString("navi_route_plan_result_goal_dist")+":   ");
			l1.addView(textLeft1);
			
			TextView textRight1 = createTextView(this);
			textRight1.setText(distance);
			textRight1.setTextSize(text_size_content);
			l1.addView(textRight1);
			l1.setPadding( 0, 3, 0, 3);
			layout.addView(l1);
			
			LinearLayout l2 = new LinearLayout(this);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			TextView textLeft2 = createTextView(this);
			textLeft2.setTypeface(null, Typeface.BOLD);
			textLeft2.setTextSize(text_size_title);
			textLeft2.getPaint().setFakeBoldText(true);
			textLeft2.setText(oRes.getString("navi_route_plan_result_time")+":   ");
			l2.addView(textLeft2);
			
			TextView textRight2 = createTextView(this);
			textRight2.setText(time);
			textRight2.setTextSize(text_size_content);
			l2.addView(textRight2);
			l2.setPadding( 0, 3, 0, 3);
			layout.addView(l2);
		}
		
		// Each button only shows a confirmation dialog; the launch happens in that dialog's OK
		// handler.
		Button startBtn = (Button) findViewById(R.id.startBtn);
		Button simulateStartBtn = (Button) findViewById(R.id.simulateStartBtn);
		Button routeViewBtn = (Button) findViewById(R.id.routeViewBtn);
		if(startBtn != null)
		{
			startBtn.setText(oRes.getString("navi_route_plan_result_start_navi"));
			startBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(DIA_STARTNAVI);
				}
			});
		}
		
		if(simulateStartBtn != null)
		{
			simulateStartBtn.setText(oRes.getString("navi_route_plan_result_imi_start_navi"));
			simulateStartBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(DIALOG_SIMULATE_NAVIGATION);
				}
			});
		}
		
		if(routeViewBtn != null)
		{
			routeViewBtn.setText(oRes.getString("navi_route_plan_result_view_route"));
			routeViewBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(DIA_SHOW_ONMAP);
				}
			});
		}
	}
	
	/**
	 * Launches real navigation (naviType 2); this is the only launch path that calls
	 * NaviLog.logNavi(0).
	 */
	private void startNavi()
	{
		if(mNaviProcessor != null)
		{
			mNaviProcessor.deleteOtherRoute();
		}
		need_to_route = true;
		NaviLog.logNavi(0);
		// Reusing the received intent carries its extras, such as start and goal, into IndiaNavi;
		// setClass only changes the target.
		Intent intent = getIntent();
		intent.setClass(this, IndiaNavi.class);
		intent.putExtra("naviType", 2);
		startActivity(intent);
	}
	
	/**
	 * Same sequence as startNavi, with naviType 1 and without the log call.
	 */
	private void startSimulateNavi()
	{
		if(mNaviProcessor != null)
		{
			mNaviProcessor.deleteOtherRoute();
		}
		need_to_route = true;
		Intent intent = getIntent();
		intent.setClass(this, IndiaNavi.class);
		intent.putExtra("naviType", 1);
		startActivity(intent);
	}
	
	/**
	 * Same sequence as startNavi, with naviType 0 and without the log call.
	 */
	private void viewRoute()
	{
		if(mNaviProcessor != null)
		{
			mNaviProcessor.deleteOtherRoute();
		}
		need_to_route = true;
		Intent intent = getIntent();
		intent.setClass(this, IndiaNavi.class);
		intent.putExtra("naviType", 0);
		startActivity(intent);
	}
	
	/**
	 * Unlike the launch methods, this builds a fresh intent that holds only the start and goal
	 * extras, and starts NaviRouteMapGetActivty for a result with request code 5.
	 */
	private void goMapGet()
	{
		Intent oIntent = getIntent();
		String start = oIntent.getStringExtra("start");
		String goal = oIntent.getStringExtra("goal");
		Intent intent = new Intent();
		intent.putExtra("start", start);
		intent.putExtra("goal", goal);
		intent.setClass(this, NaviRouteMapGetActivty.class);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Managed dialogs: the Activity calls this once per id and reuses the built dialog on later
	 * showDialog calls. Unknown ids are delegated to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int wId)
	{
		Dialog oDialog = null;
		switch (wId) {
		case DIA_STARTNAVI:
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
			AlertDialog oAlertDialog = oBuilder.create();
			oDialog = oAlertDialog;
			oAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			oAlertDialog.setMessage("Start navigation?");
			oAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The flag is cleared before every launch from a dialog.
							AppInfo.isAddOnMap = false;
							startNavi();
						}
					});
			// Cancel only dismisses the dialog.
			oAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("cancel"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{/* User clicked cancel. */}
					});
			break;
			case DIA_SHOW_ONMAP:
				AlertDialog.Builder oBuilder1 = new AlertDialog.Builder(this);
				AlertDialog oAlertDialog1 = oBuilder1.create();
				oDialog = oAlertDialog1;
				oAlertDialog1.setIcon(android.R.drawable.ic_dialog_alert);
				oAlertDialog1.setMessage("Display the route?");
				oAlertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, oRes.getString("ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								AppInfo.isAddOnMap = false;
								viewRoute();
							}
						});
				oAlertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) 
							{/* User clicked cancel. */}
						});
			break;
			case DIALOG_SIMULATE_NAVIGATION:
				AlertDialog.Builder oBuilder2 = new AlertDialog.Builder(this);
				AlertDialog oAlertDialog2 = oBuilder2.create();
				oDialog = oAlertDialog2;
				oAlertDialog2.setIcon(android.R.drawable.ic_dialog_alert);
				oAlertDialog2.setMessage(oRes.getString("navi_start_simulate_navigation"));
				oAlertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, oRes.getString("ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								AppInfo.isAddOnMap = false;
								startSimulateNavi();
							}
						});
				oAlertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) 
							{/* User clicked cancel. */}
						});
			break;
		default:
			oDialog = super.onCreateDialog(wId);
			break;
		}
		return oDialog;
	}
	
	/**
	 * All summary text views share the navi_black text color set here.
	 */
	private TextView createTextView(Context context)
	{
		TextView tv = new TextView(context);
		tv.setTextColor(this.getResources().getColor(R.color.navi_black));
		return tv;
	}
}

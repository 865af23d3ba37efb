/*
 * Header bar for route results, inflated from route_result_header into this layout, with time and
 * distance radio buttons and a start button. Button texts come from ResManager by key, and i18n
 * can be called again to reapply them. The radio group gets a minimum width equal to the screen
 * width less 184 dp, set once in the constructor.
 */
package net.lorlalio.india.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class ResultToolBar extends LinearLayout {
	private static DisplayMetrics mDM;
	private Context context;
	private RadioGroup mode = null;
	public RadioButton result_time;
	public RadioButton result_distance;
	private Button btn_start = null;
	private Activity mIndiaNavi = null;
	public static int mWidthPixels = 0;
	public static boolean mIsLand = false;
	private int width;
	private int height;
	private NaviProcessor np;

	private ResManager oRes;

	public ResultToolBar(Context context) {
		super(context);
		this.context = context;
		this.setWillNotDraw(false);
		// The context must be an Activity, since the window manager is read from it.
		mIndiaNavi = (Activity) context;
		oRes = ResManager.getInstance(context);

		DisplayMetrics dm = new DisplayMetrics();
		mIndiaNavi.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;

		View contentView = LayoutInflater.from(mIndiaNavi).inflate(
				R.layout.route_result_header, this);
		mode = (RadioGroup)contentView.findViewById(R.id.mode);
		result_time = (RadioButton) contentView.findViewById(R.id.result_time);
		result_distance = (RadioButton) contentView.findViewById(R.id.result_distance);
		btn_start = (Button) contentView.findViewById(R.id.btn_start);
		np = NaviProcessor.getInstance();
		
		i18n();
		// 39 + 35 + 110 = 184 dp is held back for the rest of the bar; on a 1080 px screen at
		// density 3 that gives 1080 - 552 = 528 px.
		int rgWidth = width - Dp2Px(context, 39+35+110);
		mode.setMinimumWidth(rgWidth);
		
	}
	
	public void i18n(){
		result_time.setText(oRes.getString("navi_route_plan_result_time"));
		result_distance.setText(oRes.getString("navi_route_plan_result_distance"));
		btn_start.setText(oRes.getString("navi_route_plan_result_map_start"));
	}

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel for positive values: 10 dp at density 1.33 is 13.3 + 0.5 =
		// 13.8, cast to 13.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Only updates the stored size; the radio group's minimum width is not recomputed.
	 */
	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes the shared static screen width after a rotation or other configuration change.
		mDM = this.getResources().getDisplayMetrics();
		mWidthPixels = mDM.widthPixels;
	}
	
	public Button getStartButton(){
		return btn_start;
	}
}

/*
 * Wraps an inflated speed-limit layout and writes the limit into its text field. The layout is
 * inflated without a parent and exposed through speedLayout instead of being added as a child of
 * this view.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lorlalio.india.naviten.R;

public class SpeedView extends LinearLayout {

	private TextView speedTv;
	public LinearLayout speedLayout;
	
	public SpeedView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		speedLayout = (LinearLayout)inflater.inflate(R.layout.speed_limit_view, null);
		speedTv = (TextView) speedLayout.findViewById(R.id.speed_limit_tv);
		
	}
	
	public void setSpeedLimit(int speed){
		if(speedTv != null){
			speedTv.setText(String.valueOf(speed));
		}
	}
}

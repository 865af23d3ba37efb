/*
 * Groups the layout, text and image views of one row so they can be kept together; every field
 * starts null.
 */
package net.lorlalio.india.navi.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	LinearLayout linearLayout = null;
	TextView distAndTimeView = null;
	TextView distanceUnit;
	ImageView dirView = null;
	TextView nodeNameView = null;
	ImageView currCarView = null;
	ImageView dirDetail = null;
}

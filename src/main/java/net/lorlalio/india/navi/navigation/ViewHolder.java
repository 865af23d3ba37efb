/*
 * Groups the child views of one list item, including car and direction-detail images; every field
 * starts null.
 */
package net.lorlalio.india.navi.navigation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	LinearLayout linearLayout = null;
	TextView distAndTimeView = null;
	ImageView dirView = null;
	TextView nodeNameView = null;
	ImageView currCarView = null;
	ImageView dirDetail = null;
}

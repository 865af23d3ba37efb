/*
 * Groups the child views of one top-bar item, adding a unit label, left and right images and a
 * side name; all fields start null.
 */
package net.lorlalio.india.navi.navigation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TopViewHolder {
	LinearLayout linearLayout = null;
	TextView distAndTimeView = null;
	TextView unit = null;
	ImageView dirView = null;
	ImageView dirleft = null;
	ImageView dirright = null;
	TextView nodeNameView = null;
	TextView nodesideName = null;
}

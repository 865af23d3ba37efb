/*
 * Pairs a TextView and an ImageView as package-private fields.
 */
package net.lorlalio.india.navi.view;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	TextView textView;
	ImageView imageView;

}

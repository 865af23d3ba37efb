/*
 * Shows a list of strings, one per row, in option_item's item_text.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.lorlalio.india.naviten.R;

/**
 * Rows of the popup that offers the ways to choose a route point.
 */
public class OptionsAdapter extends BaseAdapter {
	private Context m_oContext;
	private ArrayList<String> m_ovItems;

	public OptionsAdapter(Context oContext, ArrayList<String> ovItems) {
		m_oContext = oContext;
		m_ovItems = ovItems;
	}

	public int getCount() {
		// A null list gives zero rows.
		return m_ovItems != null ? m_ovItems.size() : 0;
	}

	public Object getItem(int wPos) {
		return m_ovItems.get(wPos);
	}

	public long getItemId(int wPos) {
		return wPos;
	}

	public View getView(int wPos, View oConvertView, ViewGroup oParent) {
		// Inflates only when no recycled row is given. The text is set every time so a reused row
		// shows its new item.
		if (oConvertView == null) {
			oConvertView = LayoutInflater.from(m_oContext).inflate(R.layout.option_item, null);
		}
		((TextView) oConvertView.findViewById(R.id.item_text)).setText(m_ovItems.get(wPos));
		return oConvertView;
	}
}

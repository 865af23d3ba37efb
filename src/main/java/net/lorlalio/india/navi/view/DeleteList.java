/*
 * Adapts parallel arrays of names, addresses and card-icon indexes to rows, reporting taps to one
 * OnClickExListener. Names set the row count, so addresses, and icons when given, must be at least
 * as long.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

/**
 * Rows of saved places with a delete button. The button reports onClick and a tap on the row
 * reports onSelected, both with the row's position. Rows show the card icon of their index when
 * icons are given.
 */
public class DeleteList extends BaseAdapter {
	private Context m_oContext;
	private String[] m_szName;
	private String[] m_szAddress;
	private int[] m_wzImg;
	private OnClickExListener m_oListener;

	public DeleteList(Context oContext, String[] szName, String[] szAddress, int[] wzImg,
			OnClickExListener oListener) {
		m_oContext = oContext;
		m_szName = szName;
		m_szAddress = szAddress;
		m_wzImg = wzImg;
		m_oListener = oListener;
	}

	public int getCount() {
		// A null name array gives an empty list.
		return m_szName != null ? m_szName.length : 0;
	}

	public Object getItem(int wPos) {
		return m_szName[wPos];
	}

	public long getItemId(int wPos) {
		return wPos;
	}

	public View getView(final int wPos, View oConvertView, ViewGroup oParent) {
		if (oConvertView == null) {
			oConvertView = LayoutInflater.from(m_oContext).inflate(R.layout.delete_linear, null);
		}
		ImageView oIcon = (ImageView) oConvertView.findViewById(R.id.image_card);
		// The icon shows only for an index inside AppInfo.CARD_IMG; -1 or a larger index hides it.
		// Visibility is set both ways because a recycled row may arrive in either state.
		if (m_wzImg != null && m_wzImg[wPos] >= 0 && m_wzImg[wPos] < AppInfo.CARD_IMG.length) {
			oIcon.setImageResource(AppInfo.CARD_IMG[m_wzImg[wPos]]);
			oIcon.setVisibility(View.VISIBLE);
		} else {
			oIcon.setVisibility(View.GONE);
		}
		((TextView) oConvertView.findViewById(R.id.im_delete_text)).setText(m_szName[wPos]);
		((TextView) oConvertView.findViewById(R.id.text_address)).setText(m_szAddress[wPos]);
		// Listeners are replaced on every call so a recycled row reports its new position rather
		// than its old one.
		oConvertView.findViewById(R.id.ImageButton_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				m_oListener.onClick(oView, wPos);
			}
		});
		oConvertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				m_oListener.onSelected(oView, wPos);
			}
		});
		return oConvertView;
	}
}

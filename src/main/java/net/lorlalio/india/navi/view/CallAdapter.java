/*
 * Serves one of two data sets, chosen by constructor: a vector of contacts, or one contact whose
 * address and phone vectors are joined into a single row sequence, addresses first. Each detail
 * item is a String array with the value at index 0 and its label at index 1. A tap on a detail row
 * either dials the number or parses the address and finishes the PhoneDetailData screen with it as
 * the result.
 */
package net.lorlalio.india.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import net.lorlalio.india.navi.activity.PhoneDetailData;
import net.lorlalio.india.navi.data.PhoneDirData;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.PhoneFunc;
import net.lorlalio.india.naviten.R;

/**
 * Contacts. In list mode a row is a contact's name and the screen handles the tap. In detail mode
 * the rows are the contact's addresses, then its phone numbers: a number is dialled, and an
 * address saved by this app, "address(longitude,latitude[,tel])", is returned as the picked
 * place.
 */
public class CallAdapter extends BaseAdapter {
	private Context m_oContext;
	private Vector<PhoneDirData> m_ovList = null;
	private PhoneDirData m_oDetail = null;

	public CallAdapter(Context oContext, Vector<PhoneDirData> ovList) {
		m_oContext = oContext;
		m_ovList = ovList;
	}

	public CallAdapter(Context oContext, PhoneDirData oDetail) {
		m_oContext = oContext;
		m_oDetail = oDetail;
	}

	public int getCount() {
		if (m_oDetail != null) {
			return m_oDetail.m_ovAddress.size() + m_oDetail.m_ovTel.size();
		}
		return m_ovList != null ? m_ovList.size() : 0;
	}

	public Object getItem(int wPos) {
		return m_oDetail != null ? getDetail(wPos) : m_ovList.elementAt(wPos);
	}

	public long getItemId(int wPos) {
		return wPos;
	}

	private String[] getDetail(int wPos) {
		int wAddress = m_oDetail.m_ovAddress.size();
		// Example: 2 addresses and 3 numbers give 5 rows, and position 3 is m_ovTel element 1.
		return wPos < wAddress ? m_oDetail.m_ovAddress.elementAt(wPos) : m_oDetail.m_ovTel.elementAt(wPos - wAddress);
	}

	public View getView(final int wPos, View oConvertView, ViewGroup oParent) {
		if (oConvertView == null) {
			oConvertView = LayoutInflater.from(m_oContext).inflate(R.layout.call_item, null);
		}
		ImageView oImg = (ImageView) oConvertView.findViewById(R.id.call_img);
		TextView oTitle = (TextView) oConvertView.findViewById(R.id.phone_title);
		TextView oDetailText = (TextView) oConvertView.findViewById(R.id.phone_detail);
		if (m_oDetail == null) {
			oImg.setImageResource(R.drawable.icn_point);
			oTitle.setText(m_ovList.elementAt(wPos).m_sName);
			oDetailText.setText("");
			// A clickable row would take the tap itself, so clearing both lets the list's own item
			// click handling see it.
			oConvertView.setOnClickListener(null);
			oConvertView.setClickable(false);
			return oConvertView;
		}
		final boolean bIsAddress = wPos < m_oDetail.m_ovAddress.size();
		final String[] szItem = getDetail(wPos);
		oImg.setImageResource(bIsAddress ? R.drawable.icn_point : R.drawable.icn_home);
		oTitle.setText(szItem[1]);
		oDetailText.setText(szItem[0]);
		// Set on every call because a reused row may have shown another position. The closure
		// keeps this row's item and kind.
		oConvertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View oView) {
				if (bIsAddress) {
					pickAddress(szItem[0]);
				} else {
					PhoneFunc.callPhone(m_oContext, szItem[0]);
				}
			}
		});
		return oConvertView;
	}

	private void pickAddress(String sAddress) {
		// The context must be a PhoneDetailData. The cast sits outside the try, so a wrong context
		// is not turned into the error dialog.
		PhoneDetailData oActivity = (PhoneDetailData) m_oContext;
		// lastIndexOf finds the final bracket pair, so brackets inside the address text are kept.
		// Example: "Main Rd(77123456,28654321)" gives address "Main Rd", longitude 77123456 and
		// latitude 28654321; a third part is ignored.
		int wOpen = sAddress == null ? -1 : sAddress.lastIndexOf('(');
		int wClose = sAddress == null ? -1 : sAddress.lastIndexOf(')');
		try {
			String[] szPos = sAddress.substring(wOpen + 1, wClose).split(",");
			Intent oIntent = new Intent();
			oIntent.putExtra(AppInfo.DATA_TITLE, m_oDetail.m_sName);
			oIntent.putExtra(AppInfo.DATA_ADDRESS, sAddress.substring(0, wOpen));
			oIntent.putExtra(AppInfo.DATA_LONGITUDE, Integer.parseInt(szPos[0].trim()));
			oIntent.putExtra(AppInfo.DATA_LATITUDE, Integer.parseInt(szPos[1].trim()));
			oIntent.putExtra(AppInfo.BACK_TO_MAP, true);
			oIntent.putExtra("params_is_navi", oActivity.getIntent().getIntExtra("params_is_navi", 0));
			oActivity.setResult(Activity.RESULT_OK, oIntent);
			oActivity.finish();
		} catch (RuntimeException e) {
			oActivity.removeDialog(PhoneDetailData.DIALOG_ADDRESS_ERROR);
			oActivity.showDialog(PhoneDetailData.DIALOG_ADDRESS_ERROR);
		}
	}
}

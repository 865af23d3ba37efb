/*
 * Activity that shows one map mark's details. onCreate reads the mark fields from Intent extras
 * keyed by the MarkData constants into m_oData, builds InformView, fills its views and sets it as
 * content. InformView stacks a top row of image, name and position, a scrolling table of address,
 * tel and describe rows, and a close button that finishes the activity. Row visibility is decided
 * inside the InformView constructor from m_oData, so the view can only be built after the extras
 * are read.
 */
package net.lorlalio.android.map.lib.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.android.map.lib.utils.StrLib;

public class MarkInform extends Activity implements View.OnClickListener {

	protected class InformView extends LinearLayout {

		LinearLayout m_oTopInfor;
		ImageView m_oImage;
		TextView m_oName;
		TextView m_oPosition;
		TextView m_oAddress = null;
		TextView m_oTel = null;
		TextView m_oDescribe = null;
		Button m_oCloseButton;

		InformView(Context oContext) {
			super(oContext);
			setOrientation(VERTICAL);

			// image + name +longitude +latitude
			m_oTopInfor = new LinearLayout(oContext);
			{
				m_oImage = new ImageView(oContext);
				m_oImage.setPadding(10, 10, 10, 10);
				// A 128 by 128 px slot; the 10 px padding on each side leaves a 108 px square for
				// the picture.
				m_oTopInfor.addView(m_oImage,
						new LinearLayout.LayoutParams(128, 128));

				LinearLayout oInfor = new LinearLayout(oContext);
				oInfor.setOrientation(VERTICAL);
				{
					m_oName = new TextView(oInfor.getContext());
					m_oName.setPadding(10, 10, 10, 10);
					oInfor.addView(m_oName,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));

					m_oPosition = new TextView(oInfor.getContext());
					m_oPosition.setPadding(10, 10, 10, 10);
					oInfor.addView(m_oPosition,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				m_oTopInfor.addView(oInfor, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
			addView(m_oTopInfor);

			ScrollView oScrollView = new ScrollView(oContext);
			{
				TableLayout oTable = new TableLayout(oContext);
				// address
				{
					TableRow oRow = new TableRow(oContext);
					{
						TextView oTextView = new TextView(oContext);
						oTextView.setText("Address: ");
						oTextView.setGravity(Gravity.RIGHT);
						// Fixed 80 px label column; the value view has weight 1 and takes the rest
						// of the row.
						oRow.addView(oTextView, new TableRow.LayoutParams(80,
								TableRow.LayoutParams.WRAP_CONTENT));

						m_oAddress = new TextView(oContext);
						oRow.addView(m_oAddress, new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));
					}
					oTable.addView(oRow);
					// Reads the outer activity's m_oData, so visibility is fixed at this point.
					// Only the value view is hidden; the "Address: " label stays shown.
					initVisible(m_oData.m_sAddress, m_oAddress);
				}

				// tel
				{
					TableRow oRow = new TableRow(oContext);
					{
						TextView oTextView = new TextView(oContext);
						oTextView.setText("Tel: ");
						oTextView.setGravity(Gravity.RIGHT);
						oRow.addView(oTextView, new TableRow.LayoutParams(80,
								TableRow.LayoutParams.WRAP_CONTENT));

						m_oTel = new TextView(oContext);
						oRow.addView(m_oTel, new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));
					}
					oTable.addView(oRow);
					initVisible(m_oData.m_sTel, m_oTel);
				}

				// describe
				{
					TableRow oRow = new TableRow(oContext);
					{
						TextView oTextView = new TextView(oContext);
						oTextView.setText("Describe: ");
						oTextView.setGravity(Gravity.RIGHT);
						oRow.addView(oTextView, new TableRow.LayoutParams(80,
								TableRow.LayoutParams.WRAP_CONTENT));

						m_oDescribe = new TextView(oContext);
						oRow.addView(m_oDescribe, new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));
					}
					oTable.addView(oRow);
					initVisible(m_oData.m_sDescribe, m_oDescribe);
				}

				oScrollView.addView(oTable);
			}
			// Weight 1 lets the scroll area take the leftover height, which keeps the close button
			// below it.
			addView(oScrollView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			// button
			LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			{
				m_oCloseButton = new Button(oContext);
				// Sets a 30 px gap above the button and 10 px on the other sides.
				oParams.setMargins(10, 30, 10, 10);
				addView(m_oCloseButton, oParams);
			}
		}
	}

	private MarkData m_oData = new MarkData();
	private InformView m_oView;

	@Override
	public void onCreate(Bundle oIcicle) {
		super.onCreate(oIcicle);

		Intent oIntent = getIntent();
		// Missing int extras fall back to -1 for the id and to 0 for both coordinates.
		m_oData.m_wId = oIntent.getIntExtra(MarkData.ID, -1);
		m_oData.m_sName = oIntent.getStringExtra(MarkData.NAME);

		m_oData.m_wLong = oIntent.getIntExtra(MarkData.LONGITUDE, 0);
		m_oData.m_wLat = oIntent.getIntExtra(MarkData.LATITUDE, 0);
		m_oData.m_sAddress = oIntent.getStringExtra(MarkData.ADDRESS);
		m_oData.m_sTel = oIntent.getStringExtra(MarkData.TEL);
		m_oData.m_sDescribe = oIntent.getStringExtra(MarkData.DESCRIBE);
		// The view hides the rows whose text is empty, so it is built once the extras are read.
		m_oView = new InformView(this);

		byte[] bzBuf = oIntent.getByteArrayExtra(MarkData.SIMPLE_IMG);
		// Without an image extra, a placeholder is loaded from the assets. If that fails, the
		// image stays null and the ImageView shows nothing.
		if (bzBuf == null) {
			try {
				AssetManager oAssert = getAssets();
				m_oData.m_oSimpleImg = BitmapFactory.decodeStream(oAssert
						.open("map/mark/noimg.png"));
			} catch (Exception oException) {
			}
		} else {
			// decodeByteArray returns null for bytes it cannot decode.
			m_oData.m_oSimpleImg = BitmapFactory.decodeByteArray(bzBuf, 0,
					bzBuf.length);
		}

		m_oView.m_oName.setText(m_oData.m_sName);
		m_oView.m_oImage.setImageBitmap(m_oData.m_oSimpleImg);

		int wLong = m_oData.m_wLong;
		int wLat = m_oData.m_wLat;
		// Shown as (longitude,latitude), each value formatted by CommonLib.formatDegree.
		m_oView.m_oPosition.setText("(" + CommonLib.formatDegree(wLong) + ","
				+ CommonLib.formatDegree(wLat) + ")");
		m_oView.m_oAddress.setText(m_oData.m_sAddress);
		m_oView.m_oTel.setText(m_oData.m_sTel);
		m_oView.m_oDescribe.setText(m_oData.m_sDescribe);

		m_oView.m_oCloseButton.setText("Close");
		m_oView.m_oCloseButton.setOnClickListener(this);

		setContentView(m_oView);
	}

	@Override
	public void onClick(View oView) {
		// Only the close button is registered with this listener; the check still ignores any
		// other view.
		if (oView == m_oView.m_oCloseButton) {
			finish();
		}
	}

	private void initVisible(String sText, View oView) {
		// GONE also frees the view's space in the row, unlike INVISIBLE.
		if (StrLib.isEmpty(sText)) {
			oView.setVisibility(View.GONE);
		} else {
			oView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Screen that takes a longitude and a latitude as degrees, minutes and seconds and looks up the
 * address at that point. onClick checks the six fields in order and stops at the first bad one. It
 * saves that field's index in errorTextIndex and shows an alert; the alert's OK button focuses the
 * field and shakes it. When every field passes, startInquiry is called, and onStartInquiry
 * converts the values to map units and builds the get_addr URL.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

public class CoordinateInquiry extends BaseActivity implements View.OnClickListener {

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_COOR_ERROR = 1;

	private int m_wLong;
	private int m_wLat;

	/**
	 * Index 0 to 2 hold longitude degree, minute and second; index 3 to 5 hold latitude degree,
	 * minute and second.
	 */
	private EditText m_ozInput[] = new EditText[6];
	/**
	 * Index of the field that failed validation, or -1 before any failure.
	 */
	private int errorTextIndex = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinate_inquiry);

		String sTitle = getIntent().getStringExtra("title");
		if (sTitle != null) {
			setTitle(sTitle);
		}

		((TextView) findViewById(R.id.TextView_unit_longitude))
				.setText(oRes.getStringId("unit_longitude"));
		((TextView) findViewById(R.id.TextView_lon_degree))
				.setText(oRes.getStringId("unit_degree"));
		((TextView) findViewById(R.id.TextView_lon_minute))
				.setText(oRes.getStringId("unit_minute"));
		((TextView) findViewById(R.id.TextView_lon_second))
				.setText(oRes.getStringId("unit_second"));

		((TextView) findViewById(R.id.TextView_unit_latitude))
				.setText(oRes.getStringId("unit_latitude"));
		((TextView) findViewById(R.id.TextView_lat_degree))
				.setText(oRes.getStringId("unit_degree"));
		((TextView) findViewById(R.id.TextView_lat_minute))
				.setText(oRes.getStringId("unit_minute"));
		((TextView) findViewById(R.id.TextView_lat_second))
				.setText(oRes.getStringId("unit_second"));

		((TextView) findViewById(R.id.TextView_coodinate_info))
				.setText(oRes.getStringId("coodinate_info"));
		((TextView) findViewById(R.id.TextView_coodinate_demo))
				.setText(oRes.getStringId("coodinate_input_demo"));
		((TextView) findViewById(R.id.TextView_coodinate_demo_lon))
				.setText(oRes.getStringId("coodinate_input_demo_lon"));
		((TextView) findViewById(R.id.TextView_coodinate_demo_lat))
				.setText(oRes.getStringId("coodinate_input_demo_lat"));

		m_ozInput[0] = (EditText) findViewById(R.id.EditText_long_degree);
		m_ozInput[1] = (EditText) findViewById(R.id.EditText_long_minute);
		m_ozInput[2] = (EditText) findViewById(R.id.EditText_long_second);
		m_ozInput[3] = (EditText) findViewById(R.id.EditText_lat_degree);
		m_ozInput[4] = (EditText) findViewById(R.id.EditText_lat_minute);
		m_ozInput[5] = (EditText) findViewById(R.id.EditText_lat_second);

		// Degree and minute fields accept digits only, because onStartInquiry parses them with
		// Integer.parseInt. Second fields keep the layout's input type and may contain decimals.
		m_ozInput[0].setInputType(InputType.TYPE_CLASS_NUMBER);
		m_ozInput[1].setInputType(InputType.TYPE_CLASS_NUMBER);

		m_ozInput[3].setInputType(InputType.TYPE_CLASS_NUMBER);
		m_ozInput[4].setInputType(InputType.TYPE_CLASS_NUMBER);

		Button oButton = ((Button) findViewById(R.id.Button_coordinate_inquiry));
		oButton.setText(oRes.getStringId("coodinate_inquiry_button"));
		oButton.setOnClickListener(this);
	}

	public void onClick(View oView) {

		// Stays true only if all six fields pass.
		boolean bCanStart = true;

		for (int i = 0; i < m_ozInput.length; i++) {
			if (m_ozInput[i] == null) {
				bCanStart = false;
				break;
			}

			String sInput = m_ozInput[i].getText().toString().trim();

			// An empty or blank field is an error.
			if (sInput.equals("")) {
				errorTextIndex = i;
				// The dialog is removed first so that onCreateDialog builds it again.
				removeDialog(DIALOG_COOR_ERROR);
				showDialog(DIALOG_COOR_ERROR);
				bCanStart = false;
				break;
			}

			double data;
			try {
				data = Double.parseDouble(sInput);
			} catch (NumberFormatException e) {
				errorTextIndex = i;
				removeDialog(DIALOG_COOR_ERROR);
				showDialog(DIALOG_COOR_ERROR);
				bCanStart = false;
				break;
			}
			// Degrees must lie in a fixed inclusive range: 68 to 97 for longitude and 8 to 36 for
			// latitude.
			boolean isLonDegError = (i == 0) && ((data < 68) || (data > 97));
			boolean isLatDegError = (i == 3) && ((data < 8) || (data > 36));
			boolean isMinError = ((i == 1) || (i == 4)) && (data >= 60);
			boolean isSecError_2 = false;
			// Counts digits after the decimal point; for example "12.345" has point index 2 and 6
			// - 3 = 3 digits, which is more than 2.
			int pointIndex = sInput.indexOf(".");
			if (pointIndex >= 0) {
				int count = sInput.length() - (pointIndex + 1);
				if (count > 2) {
					isSecError_2 = true;
				}
			}
			// Seconds must be below 60 and have at most two decimals. The decimal count is worked
			// out for every field but is checked only for the seconds fields.
			boolean isSecError = ((i == 2) || (i == 5))
					&& ((data >= 60) || (isSecError_2));

			if (isLonDegError || isLatDegError || isMinError || isSecError) {
				errorTextIndex = i;
				removeDialog(DIALOG_COOR_ERROR);
				showDialog(DIALOG_COOR_ERROR);
				bCanStart = false;
				break;
			}
		}
		if (bCanStart) {
			startInquiry();
		}
	}

	/**
	 * Reads the fields again, so it depends on onClick having checked them. Minutes are whole
	 * numbers and seconds may have decimals.
	 */
	protected String onStartInquiry() {

		// convert degree/minute/second input into map coordinates
		m_wLong = CommonLib.drgreeToMS(Integer.parseInt(m_ozInput[0].getText().toString()), 
				Integer.parseInt(m_ozInput[1].getText().toString()),
				Double.parseDouble(m_ozInput[2].getText().toString()));
		m_wLat = CommonLib.drgreeToMS(Integer.parseInt(m_ozInput[3].getText().toString()), 
				Integer.parseInt(m_ozInput[4].getText().toString()),
				Double.parseDouble(m_ozInput[5].getText().toString()));

		// Sends the converted x and y with the user licence key.
		String sUrl = AppInfo.URL_INQUIRY + "get_addr.php?enc=utf8&key="
				+ AppInfo.getUserLicence() + "&x=" + m_wLong + "&y=" + m_wLat ;

		return sUrl;
	}

	/**
	 * The lookup result is not handled here.
	 */
	protected void onFinishInquiry(ParseInquiryData oData) {

	}

	/**
	 * Only DIALOG_COOR_ERROR is built here; any other id goes to the superclass.
	 */
	protected Dialog onCreateDialog(int wId) {
		AlertDialog oAlert = new AlertDialog.Builder(this).create();
		Dialog oDialog = oAlert;

		oAlert.setIcon(android.R.drawable.ic_dialog_alert);
		oAlert.setTitle(oRes.getString("info"));

		switch (wId) {
		case DIALOG_COOR_ERROR:
			oAlert.setMessage(oRes.getString("coodinate_input_error"));
			oAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The index is checked against the array, so a value of -1 does
							// nothing.
							if ((errorTextIndex >= 0)
									&& (errorTextIndex < m_ozInput.length)) {
								m_ozInput[errorTextIndex].requestFocus();
								startAnimation(m_ozInput[errorTextIndex]);
							}
						}
					});

			break;
		default:
			oDialog = super.onCreateDialog(wId);
		}
		return oDialog;
	}

	// shake the given input field
	private void startAnimation(EditText et) {
		// Loads the shake animation resource and plays it on the field.
		Animation oShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		et.startAnimation(oShake);
	}
}

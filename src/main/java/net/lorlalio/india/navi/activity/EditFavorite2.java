/*
 * Lets the user rename a saved point and optionally make it the home point, then stores it again
 * through SaveManager in either the "record_poi_home" or the "record_poi_favorite" store.
 * setlayout reads the point from the "poidata" extra, or else from "from_main", and finishes at
 * once when neither is present. It then wires the checkbox and loads the existing home records
 * into m_ozHome. The flags ishome and has_home decide both what the checkbox does and which store
 * the edit starts from. Saving deletes the old record and saves it again under the new name; when
 * a favorite becomes home while a home already exists, the first stored home is moved to the
 * favorites.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.naviten.R;

public class EditFavorite2 extends BaseActivity implements View.OnClickListener {

	private TextView			oTextView,oTextView1, title;
	private EditText			m_oEditText = null;
	private CheckBox			m_oCheckBox = null;	
	/**
	 * Home records loaded by getHomeData; when a favorite replaces the home, only index 0 is
	 * moved.
	 */
	private POIData[]			m_ozHome;
	/**
	 * True when the point was opened as the current home through the "is_home" extra; this selects
	 * editHomePoiData over editFavoritePoiData.
	 */
	private boolean				ishome = false;
	private boolean				has_home = false;
	private POIData 			data;
	private Button btn_save;
	/**
	 * Name that was in the field when the box was ticked; it is restored on untick and saved in
	 * place of the home label.
	 */
	private String textTmp = "";
	/**
	 * Set when the point came from the "from_main" extra, which makes onClick return the point's
	 * coordinates instead of result 4112.
	 */
	private boolean fromMainActivity = false;
    private static final short DIALOG_SETHOME_WARNING				= 119;
    private static final short DIALOG_SAVE_FAIL						= 121;
	public void onCreate(Bundle oBundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(oBundle);
		setContentView(R.layout.edit_favorite2);
		setlayout();
		i18n();
		
		
	}

	private void setlayout() {
		oTextView1 = (TextView) findViewById(R.id.editBookmark_tv_tagSetAsHome);
		oTextView = (TextView) findViewById(R.id.editBookmark_tv_tagBookmarkName);
		title = (TextView) findViewById(R.id.title_text);
		m_oEditText = (EditText) findViewById(R.id.editBookmark_et_bookmarkName);
		m_oCheckBox = (CheckBox) findViewById(R.id.editBookmark_cb_sethome);
		btn_save = (Button) findViewById(R.id.editBookmark_btn_save);
		btn_save.setOnClickListener(this);
		Intent oIntent = getIntent();
		data = (POIData)oIntent.getSerializableExtra("poidata");
		if(data == null){
			data = (POIData)oIntent.getSerializableExtra("from_main");
			if(data == null) {
				finish();
				return;
			}
			fromMainActivity = true;
		}
		m_oEditText.setText(data.m_sName.trim());
		m_oCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton oCheckbox, boolean arg1) {
				if (arg1) {
					textTmp = m_oEditText.getText().toString().trim();
					// Only when some other point is already home does ticking ask for
					// confirmation; the dialog's OK shows the home label, and cancelling it
					// unticks the box.
					if (has_home && !ishome) {
						removeDialog(DIALOG_SETHOME_WARNING);
						showDialog(DIALOG_SETHOME_WARNING);
					} else {
						m_oEditText.setText(oRes.getStringId("home"));
						m_oEditText.setEnabled(false);
					}
				} else {
					// Unticking restores the name typed before ticking, or the stored name if
					// nothing was typed.
					if (textTmp != null && textTmp.length() >= 1) {
						m_oEditText.setText(textTmp);
					} else {
						m_oEditText.setText(data.m_sName.trim());
					}					
					m_oEditText.setEnabled(true);
				}
			}
		});
		// setChecked runs the listener above while has_home is still false, so a point opened as
		// home goes straight to the disabled home label with no warning.
		ishome = oIntent.getBooleanExtra("is_home", false);		
		m_oCheckBox.setChecked(ishome);
		has_home = getHomeData();		
	}

	private void i18n() {
		title.setText(oRes.getStringId("title_for_myFavorite"));
		oTextView.setText(oRes.getStringId("myfavorite_bookmark_name"));
		oTextView1.setText(oRes.getStringId("myfavorite_sethome"));
		btn_save.setText(oRes.getStringId("save_favorite"));
	}

	private boolean getHomeData() {
		// The array is sized from the stored count and filled with empty objects so readAllData
		// can fill them in place; with a count of zero nothing is read.
		m_ozHome = new POIData[SaveManager.getCount("record_poi_home")];
		if (m_ozHome.length > 0) {
			for (int i = 0; i < m_ozHome.length; ++i) {
				m_ozHome[i] = new POIData();
			}

			SaveManager.readAllData("record_poi_home", m_ozHome);
		}

		return (m_ozHome != null && m_ozHome.length > 0);			
	}
	
	private boolean editPoiData(String nickName) {
		boolean sethome = m_oCheckBox.isChecked();
		// Home points are taken out of the home store, all others out of the favorites; the
		// checkbox then picks the store the renamed point is saved into.
		return (ishome) ? editHomePoiData(sethome,nickName) : editFavoritePoiData(sethome,nickName);				
	}

	private boolean editHomePoiData(boolean setHome,String nickName) {
		
		boolean isFinish;

		// Saving happens only if the delete succeeded; an unticked box moves the former home into
		// the favorites.
		isFinish = SaveManager.deleteData("record_poi_home", data);
		if (isFinish) {
			data.m_sName = nickName;
			isFinish = saveTheData(setHome, data);
		}

		return isFinish;
	
		}

	private boolean editFavoritePoiData(boolean setHome,String nickName) {
		
		boolean isFinish;
		

		isFinish = SaveManager.deleteData("record_poi_favorite", data);
		if (isFinish) {
			isFinish = false;
			// No existing home has to be moved when the point stays a favorite or when there is no
			// home yet.
			if (!setHome || !has_home) {
				isFinish = true;
			} else {
				// the existing home is moved back to the favorites
				if (SaveManager.deleteData("record_poi_home", m_ozHome[0])) {
					if (SaveManager.saveData("record_poi_favorite", m_ozHome[0],
							50) != -1) {
						isFinish = true;
					}
				}
			}
		
			if (isFinish) {
				isFinish = false;
				data.m_sName = nickName;
				isFinish = saveTheData(setHome, data);
			}
		}

		return isFinish;
	
		}
	
	private boolean saveTheData(boolean setHome, POIData data) {
		if (setHome) {
			// A saveData result of -1 counts as a failed save, in either store.
			return SaveManager.saveData("record_poi_home", data,
					50) != -1;
		} else {
			return SaveManager.saveData("record_poi_favorite", data,
					50) != -1;
		}
	}
	
	@Override
	public void onClick(View oView) {
		String sName = m_oEditText.getText().toString().trim();
		if (sName.length() >= 1 && sName != null) { 
			
			// A field that shows the home label saves the name typed before ticking or the stored
			// name, so the label itself never becomes the point's name.
			if (sName.equals(oRes.getString("home"))) {				
				if (textTmp != null && textTmp.length() >= 1) {
					sName = textTmp;
				} else {
					sName = data.m_sName.trim();
				}
			}
			boolean isSuccess = editPoiData(sName);

			if (isSuccess) {
				Intent oIntent = new Intent();
				if(fromMainActivity){
					oIntent.putExtra("data_address", data.m_sAddress);
					// The title is read back from the field, so a point that became home returns
					// the home label as its title.
					oIntent.putExtra("data_title", m_oEditText.getText().toString().trim());
	                oIntent.putExtra("data_longitude", data.m_wLong);
	                oIntent.putExtra("data_latitude", data.m_wLat);
					oIntent.putExtra("params_sign_bulid", true);
					oIntent.putExtra("back_to_map", true);
					setResult(RESULT_OK, oIntent);
				} else {
					// Callers other than the main screen get result code 4112 with an intent that
					// carries no extras.
					setResult(4112, oIntent);
				}				
				finish();
				
			} else {
				// Removing first makes onCreateDialog build the dialog again on every failure.
				removeDialog(DIALOG_SAVE_FAIL);
				showDialog(DIALOG_SAVE_FAIL);

			}

		} else {	
			// An empty name is refused: the field shakes and nothing is saved.
			Animation oShake = AnimationUtils.loadAnimation(this, R.anim.shake);			 
			m_oEditText.startAnimation(oShake);
			return;
		}
	
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		Dialog oDialog;

		oDialog = new AlertDialog.Builder(this).create();

		((AlertDialog) oDialog).setIcon(android.R.drawable.ic_dialog_alert);
		((AlertDialog) oDialog).setTitle(oRes.getString("info"));

		switch (wId) {
		case DIALOG_SETHOME_WARNING:
			((AlertDialog) oDialog).setMessage(oRes.getString("overwrite_home"));

			((AlertDialog) oDialog).setButton(AlertDialog.BUTTON_NEGATIVE,
					oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {							
							m_oEditText.setText(oRes.getStringId("home"));
							m_oEditText.setEnabled(false);
						}
					});
			((AlertDialog) oDialog).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// Unticking runs the checkbox listener, which restores the typed name and
					// enables the field again.
					m_oCheckBox.setChecked(false);
				}
			});
			break;
		case DIALOG_SAVE_FAIL:
			((AlertDialog) oDialog).setMessage(oRes.getString("save_fail"));

			((AlertDialog) oDialog).setButton(AlertDialog.BUTTON_NEGATIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {
							
						}
						
						
					});
			break;
		default:
			oDialog = super.onCreateDialog(wId);
			break;
		}

		return oDialog;
	}

}

/*
 * Edits one saved place's name, show flag and icon, starting from the "name", "show", "icon_index"
 * and "data_sign" extras. The icon button opens an IconChoice picker inside a dialog, and picking
 * an icon updates m_wIcon and the button image. Saving returns the edited values plus the
 * unchanged data_sign as an OK result and finishes, leaving storage to the caller.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.view.IconChoice;
import net.lorlalio.india.navi.view.OnIconClickListener;
import net.lorlalio.india.naviten.R;

public class EditFavorite extends BaseActivity implements View.OnClickListener {

	/**
	 * The only dialog id given content; onCreateDialog adds a cancel button for any id.
	 */
	private final static short DIALOG_ICON			= 1;

	private EditText m_oEditText		= null;
	private CheckBox m_oCheckBox		= null;
	private ImageButton m_oIconButton	= null;
	/**
	 * Current icon index, 1 by default; it indexes AppInfo.CARD_IMG and is sent back as
	 * icon_index.
	 */
	private int m_wIcon 				= 1;
	/**
	 * The caller's record index, carried through untouched and returned as data_sign.
	 */
	private int m_wIndex				= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(oRes.getStringId("edit_favorite"));
		this.setContentView(R.layout.edit_favorite);
		
		TextView oTextView = (TextView) this.findViewById(R.id.TextView_love_name);
		oTextView.setText(oRes.getStringId("love_name"));
		TextView oTextView1 = (TextView) this.findViewById(R.id.TextView_love_setshow);
		oTextView1.setText(oRes.getStringId("love_setshow"));
		TextView oTextView2 = (TextView) this.findViewById(R.id.TextView_love_seticon);
		oTextView2.setText(oRes.getStringId("love_seticon"));

		Intent oIntent = getIntent(); 
		
		m_oEditText = (EditText) this.findViewById(R.id.EditText_love_name);
		m_oEditText.setText(oIntent.getStringExtra("name"));

		m_oCheckBox = (CheckBox) this.findViewById(R.id.CheckBox_set_show);
		m_oCheckBox.setChecked(oIntent.getBooleanExtra("show", false));

		m_oIconButton = (ImageButton) this.findViewById(R.id.Button_icon);
		m_oIconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// removeDialog first, so the picker is rebuilt with the current m_wIcon
				// preselected.
				EditFavorite.this.removeDialog(DIALOG_ICON);
				EditFavorite.this.showDialog(DIALOG_ICON);
			}
		});
		// The icon is applied only after m_oIconButton is looked up, since setIconImage draws on
		// it.
		m_wIcon = oIntent.getIntExtra("icon_index", 1);
		this.setIconImage(m_wIcon);
		m_wIndex = oIntent.getIntExtra("data_sign", 0);
		
		Button oButton = (Button) this.findViewById(R.id.Button_save_love);
		oButton.setText(oRes.getStringId("save_favorite"));
		oButton.setOnClickListener(this);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int wId) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		AlertDialog oNewDialog = oDialog;

		switch (wId) {
		case DIALOG_ICON:
			oNewDialog.setTitle(oRes.getString("info_selecticon"));
			// icon positions are zero-based, stored icon indices start at 1
			IconChoice oIcon = new IconChoice(this, m_wIcon - 1);
			// Example: stored icon 3 opens the picker at position 2, and tapping position 4 stores
			// icon 5. The dialog is removed rather than dismissed, so it is built fresh next time.
			oIcon.setOnIconClickListener(new OnIconClickListener() {
				@Override
				public void onIconClick(int wPos) {
					EditFavorite.this.setIconImage(wPos + 1);
					EditFavorite.this.removeDialog(DIALOG_ICON);
				}
			});
			oIcon.setCacheColorHint(Color.TRANSPARENT);
			oNewDialog.setView(oIcon, 0, 0, 0, 0);
			break;
		}

		oNewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		return oNewDialog;
	}
	
	/**
	 * Stores wPos as the icon index and decodes the matching CARD_IMG drawable onto the button.
	 */
	private void setIconImage(int wPos){
		this.m_wIcon = wPos;
		this.m_oIconButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[m_wIcon]));
	}
	
	@Override
	public void onClick(View oView) {
		// The name is trimmed first, so whitespace-only input counts as empty; empty input shakes
		// the field and keeps the screen open.
		String sName = m_oEditText.getText().toString().trim();

		if ("".equals(sName) || sName == null) {
			Animation oShake = AnimationUtils.loadAnimation(this, R.anim.shake);
			m_oEditText.startAnimation(oShake);
			return;
		}else{
			Intent oIntent = new Intent();
			
			oIntent.putExtra("name", sName);
			oIntent.putExtra("show", m_oCheckBox.isChecked());
			oIntent.putExtra("icon_index", m_wIcon);
			oIntent.putExtra("data_sign", m_wIndex);
			
			// The extras use the same keys EditDataList reads back for request code 15.
			setResult(Activity.RESULT_OK, oIntent);
			finish();
		}
	}
}

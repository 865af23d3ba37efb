/*
 * Edits one point of interest as either a favorite or the home entry, starting from values in the
 * launching intent: name, coordinates, address, phone, icon index and the home and show flags. A
 * save click goes through onClick, which may first ask for confirmation in a managed dialog;
 * saveData then writes to the "record_poi_favorite" or "record_poi_home" store via SaveManager,
 * and deleteData removes the entry. The outcome is shown in a dialog whose OK button calls back,
 * which returns a result intent tagged with an ID_ code and finishes. Icon index 0 is kept for the
 * home card image, so checking the home box forces it, and ordinary icons start at 1.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.view.IconChoice;
import net.lorlalio.india.navi.view.OnIconClickListener;
import net.lorlalio.india.naviten.R;

/**
 * Favorites Screen
 *
 */
public class AddFavorite extends BaseActivity 
				implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Managed dialog ids, used with removeDialog and showDialog and handled in onCreateDialog.
	 */
	private static final short DIALOG_SAVE_HOME = 0;
	private static final short DIALOG_DELETE	= 1;
	private static final short DIALOG_SAVE_SUCCESS = 2;
	private static final short DIALOG_SAVE_FAIL = 3;
	private static final short DIALOG_DELETE_SUCCESS = 4;
	private static final short DIALOG_DELETE_HOME = 5;
	private static final short DIALOG_ICON = 6;
	
	/**
	 * Codes sent back to the caller in the "params_sign" extra. RESULT_OK is set in every case, so
	 * only this code tells success from failure.
	 */
	public final static short ID_DELETE_SUCCESS = 0;
	public final static short ID_SAVE_SUCCESS = 1;
	public final static short ID_SAVE_FAIL = 2;
	
	private EditText m_oEditText = null;
	private CheckBox m_oCheckBox = null;
	private CheckBox m_oCheckBoxShow = null;
	private Button m_oSaveButton = null;
	private Button m_oDelButton = null;
	private ImageButton m_oIconButton = null;
	
	/**
	 * Records whether the entry arrived as the home entry. Unlike the checkbox, it keeps that
	 * starting state for the screen's whole lifetime.
	 */
	private boolean m_bIsHome = false;
	private boolean m_bIsShow= true;
	
	/**
	 * Index into AppInfo.CARD_IMG, where 0 is the home image and favorite icons use 1 and up.
	 */
	private int m_wIcon =1;
	
	/* (non-Javadoc)
	 * @see net.lorlalio.india.navi.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_favorite);
		
		TextView oTextView = (TextView) findViewById(R.id.TextView_love_name);
		oTextView.setText(oRes.getStringId("love_name"));
		
		TextView oTextView1 = (TextView) findViewById(R.id.TextView_love_sethome);
		oTextView1.setText(oRes.getStringId("love_sethome"));
		
		TextView oTextView2 = (TextView) findViewById(R.id.TextView_love_setshow);
		oTextView2.setText(oRes.getStringId("love_setshow"));
		
		TextView oTextView3 = (TextView) findViewById(R.id.TextView0_love_seticon);
		oTextView3.setText(oRes.getStringId("love_seticon"));
		
		Intent oIntent = getIntent();
		
		m_oEditText = (EditText) findViewById(R.id.EditText_love_name);
		m_oEditText.setText(oIntent.getStringExtra("name"));
		
		m_oIconButton = (ImageButton) findViewById(R.id.Button_icon);
		m_oIconButton.setOnClickListener(this);
		
		// A missing extra defaults to icon 1, and a negative value is also replaced by 1 before
		// drawing. Index 0 draws the home image directly without going through setIconImage.
		m_wIcon = oIntent.getIntExtra("params_iconindex", 1);
		
		if (m_wIcon == 0)
		{
			m_oIconButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[0]));
		}
		else
		{
			if (m_wIcon < 0)
				m_wIcon = 1;
			
			setIconImage(m_wIcon);
		}
		
		m_bIsHome = oIntent.getBooleanExtra("params_ishome", false);
		
		m_bIsShow = oIntent.getBooleanExtra("params_isshow", false);
		
		m_oCheckBox = (CheckBox) findViewById(R.id.CheckBox_set_home);
		// The listener is attached before setChecked, so a true home flag fires onCheckedChanged
		// here, forcing icon 0 and disabling the icon button. For false the box is already
		// unchecked and no callback fires.
		m_oCheckBox.setOnCheckedChangeListener(this);
		m_oCheckBox.setChecked(m_bIsHome);
		
		m_oCheckBoxShow = (CheckBox) findViewById(R.id.CheckBox_set_show);
		m_oCheckBoxShow.setChecked(m_bIsShow);
		
		m_oSaveButton = (Button) findViewById(R.id.Button_add_love);
		m_oSaveButton.setText(oRes.getStringId("save_favorite"));
		m_oSaveButton.setOnClickListener(this);
		
		// The delete button is only looked up and wired for an existing favorite. Otherwise
		// m_oDelButton stays null and the comparison in onClick never matches it.
		boolean bIsFavorite = oIntent.getBooleanExtra("favorite", false);
		if (bIsFavorite)
		{
			m_oDelButton = (Button) findViewById(R.id.Button_del_love);
			m_oDelButton.setText(oRes.getStringId("delete_favorite"));
			m_oDelButton.setVisibility(View.VISIBLE);
			m_oDelButton.setOnClickListener(this);
			
			setTitle(oRes.getStringId("edit_favorite"));
		}
		else
		{
			setTitle(oRes.getStringId("add_favorite"));
		}
	}
	/**
	 * Stores the index and redraws the button, so wPos must be a valid CARD_IMG index.
	 */
	private void setIconImage(int wPos)
	{
		m_wIcon= wPos;
		m_oIconButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[m_wIcon]));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View oView) 
	{
		if (oView == m_oSaveButton)
		{
			// A blank or whitespace-only name is rejected with a shake, and nothing is saved.
			if (m_oEditText.getText().toString().trim().equals(""))
			{
				Animation oShake = AnimationUtils.loadAnimation(this, R.anim.shake);
				m_oEditText.startAnimation(oShake);
			}
			else
			{
				// Confirmation is only needed when a home record already exists. With none stored,
				// saveData runs directly whatever the checkbox state.
				int wCount = SaveManager.getCount("record_poi_home");
				if (wCount > 0)
				{
					if (m_oCheckBox.isChecked()) 	//如论是否在修改，选中此项都要提示
					{
						// removeDialog first discards any cached instance, so onCreateDialog
						// builds the dialog again from the current state.
						removeDialog(DIALOG_SAVE_HOME);
						showDialog(DIALOG_SAVE_HOME);
					}
					else
					{
						if (m_bIsHome)			//修改家坐标，反选按钮时要提示后删除数据
						{
							removeDialog(DIALOG_DELETE_HOME);
							showDialog(DIALOG_DELETE_HOME);
						}
						else
						{
							saveData();
						}
					}
				}
				else
				{
					saveData();
				}
			}
		}
		else if (oView == m_oDelButton)
		{
			// The delete confirmation text depends on m_bIsHome, which is why the dialog is
			// rebuilt each time.
			removeDialog(DIALOG_DELETE);
			showDialog(DIALOG_DELETE);
		}
		else if (oView == m_oIconButton)
		{
			// Rebuilt each time so the chooser opens at the current m_wIcon.
			removeDialog(DIALOG_ICON);
			showDialog(DIALOG_ICON);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int wId) 
	{
		// Creates one AlertDialog per id. The result dialogs return early with only an OK button,
		// while the confirmation branches break out to share the Cancel button added at the end.
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		
		if (wId == DIALOG_ICON)
		{
			((AlertDialog) oDialog).setTitle(oRes.getStringId("info_selecticon"));
			
			// IconChoice positions are zero-based while favorite icon indices start at 1. The
			// current icon is therefore shifted down by one here and the chosen position shifted
			// up by one in the callback, so position 2 becomes icon 3.
			IconChoice oView = new IconChoice(this,m_wIcon-1);
			oView.setOnIconClickListener(
				new OnIconClickListener()
				{
					@Override
					public void onIconClick(int wPos)
					{
						setIconImage(wPos+1);
						
						// removeDialog both dismisses the chooser and drops its cached instance.
						removeDialog(DIALOG_ICON);	
					}
				}
			);
			oView.setCacheColorHint(0);
			
			oDialog.setView(oView, 0, 0, 0, 0);
		}
		else
		{
			((AlertDialog) oDialog).setIcon(android.R.drawable.ic_dialog_alert);

			switch (wId)
			{
				case DIALOG_SAVE_SUCCESS:
				{
					((AlertDialog) oDialog).setMessage(oRes.getString("save_success"));
					oDialog.setButton(	DialogInterface.BUTTON_NEGATIVE, 
										oRes.getString("ok"), 
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog,	int whichButton)
											{
												// OK on the success dialog returns the edited title,
												// show flag and icon to the caller.
												back(ID_SAVE_SUCCESS);
											}
										}
					);
				}
				return oDialog;
				
				case DIALOG_DELETE_SUCCESS:
				{
					((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
					((AlertDialog) oDialog).setMessage(oRes.getString("delete_success"));
					oDialog.setButton(	DialogInterface.BUTTON_NEGATIVE, 
										oRes.getString("ok"), 
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog,	int whichButton)
											{
												back(ID_DELETE_SUCCESS);
											}
										}
					);
				}
				return oDialog;
				
				case DIALOG_DELETE:
				{
					((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
					
					// Deleting the home entry shows a different warning, because deleteData then
					// also clears the home store.
					if(m_bIsHome)
						((AlertDialog) oDialog).setMessage(oRes.getString("delete_home"));
					else
						((AlertDialog) oDialog).setMessage(oRes.getString("dialog_delete_item"));
					
					oDialog.setButton(	DialogInterface.BUTTON_POSITIVE, 
										oRes.getString("ok"), 
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog,	int whichButton)
											{
												deleteData();
											}
										}
					);
				}
				break;
				
				// Both confirmations end in saveData. For SAVE_HOME the checked box makes it write
				// the point as the home entry. DELETE_HOME is reached when the original home entry
				// is unchecked; saveData then clears the home store and saves the point as a
				// favorite.
				case DIALOG_SAVE_HOME:
				case DIALOG_DELETE_HOME:
				{
					if (wId == DIALOG_SAVE_HOME)
					{
						((AlertDialog) oDialog).setTitle(oRes.getStringId("info_overwritehome"));
						((AlertDialog) oDialog).setMessage(oRes.getString("ask_overhome"));
					}
					else
					{
						((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
						((AlertDialog) oDialog).setMessage(oRes.getString("ask_delhome"));
					}
										
					oDialog.setButton(	DialogInterface.BUTTON_POSITIVE, 
										oRes.getString("ok"), 
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog,	int whichButton)
											{
												saveData();
											}
										}
					);					
				}
				break;
				
				
				case DIALOG_SAVE_FAIL:
				{
					((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
					((AlertDialog) oDialog).setMessage(oRes.getString("save_fail"));
					oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
								  	  oRes.getString("ok"), 
								  	  new DialogInterface.OnClickListener()
								  	  {
								  		 @Override
								  		 public void onClick(DialogInterface dialog, int whichButton)
								  		 {
								  			 // A failed save still finishes with RESULT_OK, and
								  			 // the caller reads ID_SAVE_FAIL from the extra.
								  			 back(ID_SAVE_FAIL);
								  		 }
								  	  }
					);

				}
				return oDialog;
				
				default:
					// Any other id falls back to the framework default.
					return super.onCreateDialog(wId);
			}
		}
		
		// Only the confirmation dialogs reach this point; their Cancel button does nothing beyond
		// the dialog closing itself.
		oDialog.setButton(	DialogInterface.BUTTON_NEGATIVE, 
							oRes.getString("cancel"), 
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									;
								}
							}
		);		
	
		return oDialog;
	}
	
	
	/**
	 * Puts the outcome code into the result intent, adds the edited fields only on success, then
	 * finishes the activity.
	 */
	private void back(int wId)
	{			
		Intent oIntent = new Intent();
		oIntent.putExtra("params_sign", wId);

		if (wId == ID_SAVE_SUCCESS)
		{
			oIntent.putExtra("data_title", m_oEditText.getText().toString().trim());
			oIntent.putExtra("params_isshow", m_oCheckBoxShow.isChecked());
			oIntent.putExtra("params_iconindex", m_wIcon);
		}
		
		setResult(RESULT_OK, oIntent);
		finish();
	}
	
	private void saveData()
	{
		FlurryAgent.logEvent("Others_Add_To_Favorite");
		
		// The record is built from the launching intent's original values. The edited name is
		// applied only just before writing, so the favorites deletion below is given the name the
		// entry arrived with.
		Intent oIntent = getIntent();
		
		POIData oPoi = new POIData();
		oPoi.m_sName = oIntent.getStringExtra("name").trim();
		oPoi.m_wLong = oIntent.getIntExtra("longitude", 0);
		oPoi.m_wLat = oIntent.getIntExtra("latitude", 0);
		// A missing address or phone becomes an empty string rather than null.
		oPoi.m_sAddress = (oIntent.getStringExtra("address") == null) ? "" : oIntent.getStringExtra("address");
		oPoi.m_sTel = (oIntent.getStringExtra("tel") == null) ? "" : oIntent.getStringExtra("tel");
		oPoi.m_bIsShow = m_oCheckBoxShow.isChecked();
		oPoi.m_wIconIndex = m_wIcon;
		
		// There are four cases. Started as home and still checked rewrites the home entry. Started
		// as home and now unchecked demotes it to a favorite. Started as a favorite and now
		// checked promotes it, after moving the old home to favorites. Otherwise it is saved again
		// as a favorite.
		if (m_bIsHome)	
		{	
			SaveManager.deleteAllData("record_poi_home");	// 先删除null 家坐标
			
			if (!m_oCheckBox.isChecked())							//包括删除以前的家坐标
			{
				oPoi.m_sName = m_oEditText.getText().toString().trim();
				
				// A return of -1 from SaveManager.saveData counts as failure: the fail dialog
				// appears and the method returns before the success dialog.
				int	wResult = SaveManager.saveData("record_poi_favorite", oPoi, 50); //保存为收藏数据
				if (wResult == -1)
				{
					removeDialog(DIALOG_SAVE_FAIL);
					showDialog(DIALOG_SAVE_FAIL);
					return;
				}
			}
			else
			{
				oPoi.m_sName = m_oEditText.getText().toString().trim();
				// The home store is written with 1 as the last argument, and the favorites store
				// with 50.
				int	wResult = SaveManager.saveData("record_poi_home", oPoi, 1);
				if (wResult == -1)
				{
					removeDialog(DIALOG_SAVE_FAIL);
					showDialog(DIALOG_SAVE_FAIL);
					return;
				}
			}
		}
		else
		{
			// The incoming record is first passed to deleteData on the favorites store, and then
			// one of the branches below writes the edited copy.
			SaveManager.deleteData("record_poi_favorite", oPoi);
			
			if (m_oCheckBox.isChecked())				
			{
				// Existing home records are moved into favorites before this point is written as
				// the home entry.
				updateHomePoi();
				
				oPoi.m_sName = m_oEditText.getText().toString();
				int	wResult = SaveManager.saveData("record_poi_home", oPoi, 1);
				if (wResult == -1)
				{
					removeDialog(DIALOG_SAVE_FAIL);
					showDialog(DIALOG_SAVE_FAIL);
					return;
				}
			}
			else
			{
				oPoi.m_sName = m_oEditText.getText().toString().trim();
				
				int	wResult = SaveManager.saveData("record_poi_favorite", oPoi, 50);
				if (wResult == -1)
				{
					removeDialog(DIALOG_SAVE_FAIL);
					showDialog(DIALOG_SAVE_FAIL);
					return;
				}
			}
		}
		
		// Reached only when no write returned -1.
		removeDialog(DIALOG_SAVE_SUCCESS);
		showDialog(DIALOG_SAVE_SUCCESS);
	}
	
	/**
	 * Builds the record from the intent's original values, without trimming or empty-string
	 * defaults, and deletes it from favorites. An entry that arrived as home also has the whole
	 * home store cleared.
	 */
	private void deleteData()
	{
		Intent oIntent = getIntent();
		
		POIData oPoi = new POIData();
		oPoi.m_sName = oIntent.getStringExtra("name");
		oPoi.m_wLong = oIntent.getIntExtra("longitude", 0);
		oPoi.m_wLat = oIntent.getIntExtra("latitude", 0);
		oPoi.m_sAddress = oIntent.getStringExtra("address");
		
		SaveManager.deleteData("record_poi_favorite", oPoi);
		
		if(m_bIsHome)
			SaveManager.deleteAllData("record_poi_home");
		
		removeDialog(DIALOG_DELETE_SUCCESS);
		showDialog(DIALOG_DELETE_SUCCESS);
	}

	/**
	 * Demotes every stored home record to a favorite. It reads them all, clears the home store,
	 * then saves each one again with icon 1, because icon 0 marks home.
	 */
	private void updateHomePoi()
	{
		POIData[] ozData;
		
		int i;
		
		// The array is sized from the count and filled with fresh objects first, since readAllData
		// is handed the array rather than returning one. A count of 0 gives an empty array and no
		// saves.
		ozData = new POIData[SaveManager.getCount("record_poi_home")];
		for (i = 0; i < ozData.length; i++)
		{
			ozData[i] = new POIData();
		}
		
		SaveManager.readAllData("record_poi_home", ozData);
		SaveManager.deleteAllData("record_poi_home");
		
		for (i = 0; i < ozData.length; i++)
		{
			ozData[i].m_wIconIndex = 1;
			SaveManager.saveData("record_poi_favorite", ozData[i], 50);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked)
	{
		// Checking forces the home image (index 0) and locks the icon button. Unchecking turns
		// index 0 into 1, so an icon chosen before checking is not recovered: icon 4, then check,
		// then uncheck, gives icon 1.
		if (bIsChecked)
		{
			m_oIconButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[0]));
			m_wIcon = 0;
			m_oIconButton.setEnabled(false);
		}
		else
		{
			if (m_wIcon == 0) m_wIcon = 1;
			
			m_oIconButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[m_wIcon]));
			m_oIconButton.setEnabled(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The analytics session stays open while the screen is started and is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}
}

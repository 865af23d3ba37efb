/*
 * Lists the saved favorite or history places, as picked by the "params_sign" extra, together with
 * any saved home place, and lets the user delete an entry or, for favorites, edit it. loadData
 * reads record counts and records from SaveManager into m_ozHome and m_ozPoi. setListText then
 * builds the parallel name, address and icon arrays shown by a DeleteList, with the home record at
 * row 0 when one exists. Row taps go to onClick for deletion and onSelected for editing, and both
 * shift the row down by homelength to map it into m_ozPoi. Deletions and edits are written through
 * SaveManager, reported in managed dialogs, and followed by a list refresh.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.view.DeleteList;
import net.lorlalio.india.navi.view.OnClickExListener;

public class EditDataList extends OptionBaseActivity implements OnClickExListener{

	/**
	 * Dialog ids for showDialog and onCreateDialog. Each is shown right after removeDialog, so the
	 * dialog is rebuilt from current state instead of reused from the activity's dialog cache.
	 */
	private final static short DIALOG_DEL_ASK	 	= 0;
	private final static short DIALOG_DEL_SUCCESS	= 1;
	private final static short DIALOG_DEL_FAIL		= 2;
	private final static short DIALOG_NO_DATA		= 3;
	private final static short DIALOG_SAVE_SUCCESS	= 4;
	private final static short DIALOG_SAVE_FAIL		= 5;
	private final static short DIALOG_DEL_HOME_ASK	= 6;
	
	/**
	 * Row labels built by setListText, one slot per list row, so they are one longer than m_ozPoi
	 * when a home record exists.
	 */
	private String[] szName;
	private String[] szAddress;

	/**
	 * Records of the current list type, in the order SaveManager.readAllData fills them; index i
	 * here is list row i + homelength.
	 */
	POIData[] m_ozPoi = null;
	/**
	 * Saved home records; only element 0 is shown, edited or deleted.
	 */
	POIData[] m_ozHome = null;
	/**
	 * 1 when the list starts with a home row, else 0; it converts list rows to m_ozPoi indices. It
	 * is set only by setListText, so it keeps its old value when loadData finds no data.
	 */
	int homelength = 0;
	/**
	 * Name and m_ozPoi index of the entry awaiting delete confirmation; the name feeds the
	 * DIALOG_DEL_ASK message and the index is used by deleteData.
	 */
	private String m_sDelName;
	private int m_wDelIndex;

	/**
	 * Either TYPE_FAVORITE or TYPE_HISTORY; it selects the SaveManager record set, titles and
	 * dialog texts. Only favorites get icons and can be edited.
	 */
	private int	m_wType		= 0;
	public static final int TYPE_FAVORITE		= 0;
	public static final int TYPE_HISTORY		= 1;
	/**
	 * True when the last edit started from onSelected was for the home row, so onActivityResult
	 * writes back to the home record and not to m_ozPoi[0].
	 */
	private boolean selectHome = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent oIntent = this.getIntent();
		// A missing extra defaults to the favorites list.
		m_wType = oIntent.getIntExtra("params_sign", TYPE_FAVORITE);
		
		if(m_wType == TYPE_FAVORITE){
			this.setTitle(oRes.getStringId("edit_favorite"));
		}
		if(m_wType == TYPE_HISTORY){
			this.setTitle(oRes.getStringId("edit_inquiry"));
		}
		// Restores the pending delete target, so a recreated DIALOG_DEL_ASK shows the same name
		// and deletes the same entry.
		if (savedInstanceState != null) {
			m_wDelIndex = savedInstanceState.getInt("del_index", 0);
			m_sDelName = savedInstanceState.getString("del_name");
		}
		this.loadData(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("del_index", m_wDelIndex);
		outState.putString("del_name", m_sDelName);
	}
	
	/**
	 * Rebuilds both arrays from storage on each call: each is sized by SaveManager.getCount,
	 * filled with new POIData objects, then passed to readAllData. If either set has entries the
	 * list is rebuilt; otherwise the adapter is cleared and, when bShow is true, the no-data
	 * dialog appears, whose OK closes the activity.
	 */
	private void loadData(boolean bShow) {
		if(m_wType == TYPE_FAVORITE){
			m_ozPoi = new POIData[SaveManager.getCount("record_poi_favorite")];
		}else if(m_wType == TYPE_HISTORY){
			m_ozPoi = new POIData[SaveManager.getCount("record_poi_history")];
		}
		
		m_ozHome = new POIData[SaveManager.getCount("record_poi_home")];
		
		// Every slot gets an instance before readAllData is called with the array.
		if(m_ozHome.length > 0)
		{
			for(int i = 0 ; i < m_ozHome.length; i++)
			{
				m_ozHome[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_home", m_ozHome);
		}
		
		if((m_ozPoi != null && m_ozPoi.length > 0) || (m_ozHome != null && m_ozHome.length > 0))
		{	
			if(m_ozPoi != null && m_ozPoi.length>0)
			{
				for(int i = 0 ; i < m_ozPoi.length; i++)
				{
					m_ozPoi[i] = new POIData();
				}
				
				if(m_wType == TYPE_FAVORITE){
					SaveManager.readAllData("record_poi_favorite", m_ozPoi);
				}else if(m_wType == TYPE_HISTORY){
					SaveManager.readAllData("record_poi_history",   m_ozPoi);
				}
			}
			setListText();
		} else {
			if((m_ozPoi == null || m_ozPoi.length <= 0) && (m_ozHome == null || m_ozHome.length <= 0))
			{
				this.setListAdapter(null);
				if(bShow)
				{
					this.removeDialog(DIALOG_NO_DATA);
					this.showDialog(DIALOG_NO_DATA);
				}
				return;
			}		
		}

	}

	/**
	 * Example: one home record and three favorites give four rows; row 0 is home and rows 1 to 3
	 * come from m_ozPoi[0..2]. Icons are collected only for favorites; for history, wzImg stays
	 * null when handed to DeleteList.
	 */
	private void setListText() {
		int[] wzImg = null;
		// the home entry, if any, is always shown first in the list
		if(m_ozHome.length > 0)
		{
			homelength = 1;
			szName = new String[m_ozPoi.length + homelength];
			szAddress = new String[m_ozPoi.length + homelength];
			szName[0] = m_ozHome[0].m_sName.trim();
			szAddress[0] = m_ozHome[0].m_sAddress.trim();
		}else
		{
			szName = new String[m_ozPoi.length];
			szAddress =new String[m_ozPoi.length];
		 homelength = 0;
		}
		
		// The loop runs over m_ozPoi's length and writes each record one row below its own index
		// when homelength is 1.
		for (int i = 0; i < szName.length - homelength; i++)
		{
			szName[i + homelength] 	 = m_ozPoi[i].m_sName.trim();
			szAddress[i + homelength]= m_ozPoi[i].m_sAddress.trim();
		}
		
		if(m_wType == TYPE_FAVORITE){
			wzImg = new int[m_ozPoi.length + homelength];
			if(homelength > 0)
			{
				wzImg[0] = m_ozHome[0].m_wIconIndex;
				for (int i = 1; i < wzImg.length; i++)
				{
					wzImg[i] = m_ozPoi[i-1].m_wIconIndex;
				}
			}else
			{
				for (int i = 0; i < wzImg.length; i++)
				{
					wzImg[i] = m_ozPoi[i].m_wIconIndex;
				}
			}
		}
		DeleteList goodList = new DeleteList(this, szName, szAddress, wzImg, this);		
		this.setListAdapter(goodList);
	}
	
	/**
	 * Row 0 with a home record asks about deleting home; any other row is shifted down by
	 * homelength. Example: with home present, row 2 targets m_ozPoi[1]. Index and trimmed name are
	 * stored before the dialog is built, because onCreateDialog reads the name.
	 */
	@Override
	public void onClick(View oView, int wIndex) {
		if(homelength > 0 && wIndex > 0)
		{
			wIndex = wIndex - 1;
		}else if(homelength > 0 && wIndex == 0)
		{
			this.removeDialog(DIALOG_DEL_HOME_ASK);
			this.showDialog(DIALOG_DEL_HOME_ASK);
			return;
		}
		m_wDelIndex = wIndex;
		m_sDelName = m_ozPoi[wIndex].m_sName.trim();
		this.removeDialog(DIALOG_DEL_ASK);
		this.showDialog(DIALOG_DEL_ASK);
	}
	
	/**
	 * Only favorites open EditFavorite, under request code 15. The home row passes data_sign 0 and
	 * sets selectHome. Other rows pass their m_ozPoi index, which EditFavorite returns unchanged
	 * so onActivityResult can find the record.
	 */
	@Override
	public void onSelected(View oView, int wIndex) {
		if(m_wType == TYPE_FAVORITE){
			if(homelength > 0 && wIndex > 0)
			{
				wIndex = wIndex - 1;
				selectHome = false;
			}else if(homelength > 0 && wIndex == 0)
			{
				selectHome = true;
				Intent oIntent = new Intent();
				oIntent.setClass(this, EditFavorite.class);
				oIntent.putExtra("name", m_ozHome[wIndex].m_sName.trim());
				oIntent.putExtra("show", m_ozHome[wIndex].m_bIsShow);
				oIntent.putExtra("icon_index", m_ozHome[wIndex].m_wIconIndex);
				oIntent.putExtra("data_sign", wIndex);
				startActivityForResult(oIntent, 15);
				return;
			}
			
			Intent oIntent = new Intent();
			oIntent.setClass(this, EditFavorite.class);
			oIntent.putExtra("name", m_ozPoi[wIndex].m_sName.trim());
			oIntent.putExtra("show", m_ozPoi[wIndex].m_bIsShow);
			oIntent.putExtra("icon_index", m_ozPoi[wIndex].m_wIconIndex);
			oIntent.putExtra("data_sign", wIndex);
			startActivityForResult(oIntent, 15);
		}
	}
	
	/**
	 * Every dialog starts with an alert icon and, for history, the clearing title, which later
	 * cases may override. Confirmation, no-data and save dialogs return straight from the switch.
	 * The two delete-result cases break out so they share the OK handler below.
	 */
	@Override
	protected Dialog onCreateDialog(int wId) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		AlertDialog oNewDialog = null;
		oNewDialog = oDialog;
		
		oNewDialog.setIcon(android.R.drawable.ic_dialog_alert);
		
		if(m_wType == TYPE_HISTORY){
			oNewDialog.setTitle(oRes.getStringId("set_clear_inquiry"));
		}
		
		switch (wId) {

		// Confirming calls deleteHomeData; cancelling only closes the dialog.
		case DIALOG_DEL_HOME_ASK:
			oNewDialog.setTitle(oRes.getStringId("set_clear_favorite"));
			oNewDialog.setMessage("Home " + oRes.getString("set_clear_favorite_summary"));
			oNewDialog.setButton(AlertDialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteHomeData();
						}
					});
			oNewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			return oNewDialog;
		case DIALOG_DEL_ASK:
			
			if(m_wType == TYPE_FAVORITE){
				oNewDialog.setTitle(oRes.getStringId("set_clear_favorite"));
				oNewDialog.setMessage(m_sDelName + oRes.getString("set_clear_favorite_summary") );
			}else if(m_wType == TYPE_HISTORY){
				oNewDialog.setMessage(m_sDelName +"\n" + oRes.getString("set_clear_inquiry_summary") );
			}
			// Confirming deletes m_ozPoi[m_wDelIndex] through deleteData.
			oNewDialog.setButton(AlertDialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteData();
						}
					});
			oNewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			return oNewDialog;

		case DIALOG_DEL_SUCCESS:
			oNewDialog.setMessage(oRes.getString("delete_success"));
			break;

		case DIALOG_DEL_FAIL:
			oNewDialog.setMessage(oRes.getString("delete_fail"));
			break;

		case DIALOG_NO_DATA:
			if(m_wType == TYPE_FAVORITE){
				oNewDialog.setTitle(oRes.getStringId("edit_favorite"));
				oNewDialog.setMessage(oRes.getString("no_favorite_data"));
			}else if(m_wType == TYPE_HISTORY){
				oNewDialog.setTitle(oRes.getStringId("edit_inquiry"));
				oNewDialog.setMessage(oRes.getString("no_history_data"));
			}
			
			// OK ends the activity, since nothing is left to edit.
			oNewDialog.setButton(AlertDialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			return oNewDialog;

		case DIALOG_SAVE_SUCCESS:
			oNewDialog.setTitle(oRes.getString("info"));
			oNewDialog.setMessage(oRes.getString("save_success"));
			oNewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
			return oNewDialog;

		case DIALOG_SAVE_FAIL:
			oNewDialog.setTitle(oRes.getString("info"));
			oNewDialog.setMessage(oRes.getString("save_fail"));
			oNewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
			return oNewDialog;

		default:
			return super.onCreateDialog(wId);
		}

		// after a delete result, show the "no data" dialog once nothing is left
		oNewDialog.setButton(AlertDialog.BUTTON_POSITIVE, oRes.getString("ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Counts are read fresh from SaveManager, not from the arrays. Favorites
						// also count the home record, so the list only counts as empty when both
						// sets are gone.
						int wCount = 0;
						if(m_wType == TYPE_FAVORITE){
							wCount = SaveManager.getCount("record_poi_favorite");
							wCount += SaveManager.getCount("record_poi_home");
						}else if(m_wType == TYPE_HISTORY){
							wCount = SaveManager.getCount("record_poi_history");
						}
						if(wCount == 0){
							EditDataList.this.removeDialog(DIALOG_NO_DATA);
							EditDataList.this.showDialog(DIALOG_NO_DATA);
						}
					}
				});

		return oNewDialog;
	}
	
	/**
	 * Deletes m_ozHome[0], shows the result dialog, then reloads with bShow true, so an empty
	 * store also brings up the no-data dialog at once.
	 */
	private void deleteHomeData(){
		boolean bFinish = false;
		
		bFinish = SaveManager.deleteData("record_poi_home", m_ozHome[0]);

		if (bFinish) {
			this.removeDialog(DIALOG_DEL_SUCCESS);
			this.showDialog(DIALOG_DEL_SUCCESS);
		} else {
			this.removeDialog(DIALOG_DEL_FAIL);
			this.showDialog(DIALOG_DEL_FAIL);
		}
		this.loadData(true);
	}
	
	/**
	 * Deletes the confirmed entry from the current type's record set and reloads with bShow false.
	 * The empty case is then left to the OK handler of the result dialog.
	 */
	private void deleteData() {
		boolean bFinish = false;
		
		if(m_wType == TYPE_FAVORITE){
			bFinish = SaveManager.deleteData("record_poi_favorite", m_ozPoi[m_wDelIndex]);
		}else if(m_wType == TYPE_HISTORY){
			bFinish = SaveManager.deleteData("record_poi_history", m_ozPoi[m_wDelIndex]);
		}
		
		if (bFinish) {
			this.removeDialog(DIALOG_DEL_SUCCESS);
			this.showDialog(DIALOG_DEL_SUCCESS);
		} else {
			this.removeDialog(DIALOG_DEL_FAIL);
			this.showDialog(DIALOG_DEL_FAIL);
		}
		this.loadData(false);
	}
	
	/**
	 * Handles the EditFavorite result for request 15 on the favorites list. The stored record is
	 * deleted and its name, show flag and icon are replaced from the extras, with defaults false
	 * and 1. It is then saved again with saveData(..., 50), where -1 means failure. The array is
	 * updated in place either way, but the list is rebuilt only on success.
	 */
	@Override
	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
		if(wResultCode == Activity.RESULT_OK){
			switch(wRequestCode){
			case 15:
				if(m_wType == TYPE_FAVORITE){
					int wIndex = oIntent.getIntExtra("data_sign", -1);
					if(wIndex != -1)
					{
						// data_sign 0 alone is ambiguous, since it is also the first favorite's
						// index; selectHome decides which record it means.
						if(homelength > 0 && wIndex == 0 && selectHome)
						{
							SaveManager.deleteData("record_poi_home", m_ozHome[wIndex]);
							m_ozHome[wIndex].m_sName = oIntent.getStringExtra("name").trim();
							m_ozHome[wIndex].m_bIsShow = oIntent.getBooleanExtra("show", false);
							m_ozHome[wIndex].m_wIconIndex = oIntent.getIntExtra("icon_index", 1);
							
							if(SaveManager.saveData("record_poi_home", m_ozHome[wIndex],50) != -1){
								setListText();
								this.removeDialog(DIALOG_SAVE_SUCCESS);
								this.showDialog(DIALOG_SAVE_SUCCESS);
							}else{
								this.removeDialog(DIALOG_SAVE_FAIL);
								this.showDialog(DIALOG_SAVE_FAIL);
							}
							
						}else
						{
							SaveManager.deleteData("record_poi_favorite", m_ozPoi[wIndex]);
							m_ozPoi[wIndex].m_sName = oIntent.getStringExtra("name").trim();
							m_ozPoi[wIndex].m_bIsShow = oIntent.getBooleanExtra("show", false);
							m_ozPoi[wIndex].m_wIconIndex = oIntent.getIntExtra("icon_index", 1);

							if(SaveManager.saveData("record_poi_favorite", m_ozPoi[wIndex],50) != -1){
								setListText();
								this.removeDialog(DIALOG_SAVE_SUCCESS);
								this.showDialog(DIALOG_SAVE_SUCCESS);
							}else{
								this.removeDialog(DIALOG_SAVE_FAIL);
								this.showDialog(DIALOG_SAVE_FAIL);
							}
						}
					}
				}
				break;
			}
		}
		
		// The superclass still receives every result, including those that are not OK.
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}
}

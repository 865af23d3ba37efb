/*
 * Reads contacts from the Android contacts provider into vectors of PhoneDirData, and writes a
 * DirData place back as contact rows. getAllPhoneDirName reads only each contact's id and name,
 * while getAllPhoneDirData also runs one phone query and one postal query per contact and stores
 * {value, label} pairs. savePhoneDirData is the write entry point: it turns a null telephone into
 * "" and then either adds rows to an existing raw contact or creates a new one in a single batch.
 * The coordinates are kept inside the postal FORMATTED_ADDRESS text as "address(long,lat,tel)".
 */
package net.lorlalio.india.navi.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Vector;

public class PhoneDirManagerSDK2 {
	/**
	 * Each entry carries only m_sId and m_sName, and contacts whose display name is null or "" are
	 * dropped. The query has a null projection, so every column is fetched.
	 */
	public static Vector<PhoneDirData> getAllPhoneDirName(Context oContext) {
		ContentResolver contentResolver = oContext.getContentResolver();
		Cursor oCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,  null,  null);
		oCursor.moveToFirst();
		Vector<PhoneDirData> ovData = new Vector<PhoneDirData>();
		// The do-while reads the current row before it advances, so it must not start on an empty
		// cursor; with no contacts the method returns an empty vector.
		if (oCursor.getCount() > 0) {
			do {
				PhoneDirData oPhone = new PhoneDirData();
				oPhone.m_sId = oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts._ID));
				oPhone.m_sName = oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (oPhone.m_sName !=null && !oPhone.m_sName.equals("")) {
					ovData.addElement(oPhone);
				}
			} while (oCursor.moveToNext());
		}
		oCursor.close();
		return ovData;
	}

	/**
	 * Builds the full record for each contact: numbers go into m_ovTel and formatted addresses
	 * into m_ovAddress, each as a two-element {value, label} array.
	 */
	public static Vector<PhoneDirData> getAllPhoneDirData(Context oContext) {
		ContentResolver contentResolver = oContext.getContentResolver();
		Cursor oCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,  null);
		oCursor.moveToFirst();
		Vector<PhoneDirData> ovData = new Vector<PhoneDirData>();
		if (oCursor.getCount() > 0) {
			do {
				PhoneDirData oPhone = new PhoneDirData();
				oPhone.m_sId = oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts._ID));
				oPhone.m_sName = oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER is read as a string and compared with "1"; the phone query runs
				// only when it matches.
				if (oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).compareTo("1") == 0) {
					// The selection is built by concatenating the contact id, with no selection
					// arguments.
					Cursor phonesCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + oPhone.m_sId, null, null);
					int size = phonesCur.getCount();
					if (size < 1) {
						// Inside a do-while, continue jumps to the moveToNext() condition. A
						// contact flagged as having a phone but with no phone rows is therefore
						// skipped completely: its addresses are not read and it is not added.
						continue;
					}
					int index = 0;
					String szData[][] = new String[size][];
					while (phonesCur.moveToNext()) {
						try {
							szData[index] = new String[2];
							szData[index][0] = phonesCur.getString(phonesCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							szData[index][1] = phonesCur.getString(phonesCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
							// When no custom label is stored, the label becomes the localized name
							// of the TYPE code from getTypeLabel, with "" passed as the text for a
							// custom type.
							if (szData[index][1] == null || szData[index][1].equals("")){
								int wType = phonesCur.getInt(phonesCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								szData[index][1] = String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(oContext.getResources(), wType, ""));
							}
							// Rows with a null or empty number are not kept, but index still
							// advances, so szData follows the cursor position and not m_ovTel.
							if (szData[index][0] != null && !szData[index][0].equals("")){
								oPhone.m_ovTel.addElement(new String[]{szData[index][0], szData[index][1]});
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						index++;												
					}
					phonesCur.close();
				}
				// The postal query runs for every contact, whether or not it has a phone.
				Cursor addressCur = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + oPhone.m_sId, null, null);
				int sizeAddress = addressCur.getCount();
				if (sizeAddress < 0) {
					continue;
				}
				int indexAdd = 0;
				String szDataAdre[][] = new String[sizeAddress][];
				while (addressCur.moveToNext()) {
					try {
						szDataAdre[indexAdd] = new String[2];
						szDataAdre[indexAdd][0] = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
						szDataAdre[indexAdd][1] = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
						// The postal label falls back to the localized TYPE name in the same way
						// as phones, and a failure here leaves the label null.
						if (szDataAdre[indexAdd][1] == null || szDataAdre[indexAdd][1].equals("")) {
							try{
								int iType = addressCur.getInt(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								szDataAdre[indexAdd][1] = String.valueOf (ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(oContext.getResources(), iType, ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (szDataAdre[indexAdd][0] != null && !szDataAdre[indexAdd][0].equals("")) {
							oPhone.m_ovAddress.addElement(new String[]{szDataAdre[indexAdd][0], szDataAdre[indexAdd][1]});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					indexAdd++;													
				}
				addressCur.close();
				// The name check comes after both sub-queries, so unnamed contacts are still
				// queried but are not returned.
				if (oPhone.m_sName != null && !oPhone.m_sName.equals("")) {
					ovData.addElement(oPhone);
				}									
			} while (oCursor.moveToNext());
		}
		oCursor.close();
		return ovData;
	}
	
	/**
	 * Does nothing for a null oData. A non-null sId selects the update path. Setting m_sTel to ""
	 * changes the caller's object, so later string building never sees null.
	 */
	public static void savePhoneDirData(Context oContext, DirData oData, String sId) {
		if (oData != null) {
			ContentResolver oContentResolver = oContext.getContentResolver();
			if (oData.m_sTel == null) {oData.m_sTel = "";}
			if (sId != null){
				updatePhoneDirData(oContentResolver, oData, sId);
			} else {
				insertPhoneDirData(oContentResolver, oData);
			}
		}
	}
	
	/**
	 * Applies the operations together with applyBatch. Operation 0 inserts the raw contact, and
	 * each data row gets its RAW_CONTACT_ID through withValueBackReference to index 0. Disabled
	 * aggregation keeps the new raw contact from being merged, and null account fields make it a
	 * local contact.
	 */
	public static void insertPhoneDirData(ContentResolver oContentResolver, DirData oData) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
			int rawContactInsertIndex = ops.size();
			ops.add (ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.build ());

			ops.add (ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, oData.m_sName)
					.build ());

			ops.add (ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
					.withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, oData.m_sAddress + "(" + oData.m_wLong + "," + oData.m_wLat + "," + oData.m_sTel + ")")
					.build ());

			// A phone row is added only for a non-empty number. It has TYPE_CUSTOM, and its label
			// is the place name.
			if (oData.m_sTel != null && !oData.m_sTel.equals("")) {
				ops.add (ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Phone.NUMBER, oData.m_sTel)
						.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_CUSTOM)
						.withValue(CommonDataKinds.Phone.LABEL, oData.m_sName)
						.build ());
			}
			oContentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (OperationApplicationException exp) {
			exp.printStackTrace();
		} catch (RemoteException exp) {
			exp.printStackTrace();
		}
	}
	

	/**
	 * Adds new data rows to the raw contact whose id is sId. Existing phone and postal rows are
	 * left in place, so each call adds rows instead of replacing them.
	 */
	public static void updatePhoneDirData(ContentResolver oContentResolver, DirData oData, String sId) {
		ContentValues values = new ContentValues();
		 
		if (oData.m_sTel != null && !oData.m_sTel.equals("")) {
			values.clear();
		    values.put( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, sId );
		    values.put( ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		    values.put( ContactsContract.CommonDataKinds.Phone.NUMBER, oData.m_sTel );
		    values.put( ContactsContract.CommonDataKinds.Phone.TYPE,  ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM );
		    values.put( ContactsContract.CommonDataKinds.Phone.LABEL, oData.m_sName);
		    oContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	
		// clear() is needed because the same ContentValues still holds the phone NUMBER and LABEL,
		// which would otherwise be written into the postal row.
		values.clear();
		values.put( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, sId);
		values.put( ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		values.put( ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
		// Unlike the insert path, an empty telephone leaves out the last field: "Main
		// St(1000,2000)".
		if (oData.m_sTel != null && !oData.m_sTel.equals("")){
			values.put( ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, oData.m_sAddress + "(" + oData.m_wLong + "," + oData.m_wLat + "," + oData.m_sTel + ")");
		} else {
			values.put( ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, oData.m_sAddress + "(" + oData.m_wLong + "," + oData.m_wLat + ")");
		}
		if (oData.m_sTel != null && !oData.m_sTel.equals("")) {
			
		}
		oContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
}

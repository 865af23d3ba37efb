/*
 * Reads and writes device contacts through the old Contacts provider's People URIs, always via the
 * Context's ContentResolver. getAllPhoneDirName lists only ids and names. getAllPhoneDirData also
 * runs one phone query and one contact-method query for each person, collecting numbers and postal
 * addresses. savePhoneDirData writes a DirData as a postal entry, plus a phone entry when a number
 * is present, either under an existing person or under a newly created one. Both readers drop
 * people whose name is null or empty.
 */
package net.lorlalio.india.navi.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.People;

import java.util.Vector;

public class PhoneDirManager {
	
	public static Vector<PhoneDirData> getAllPhoneDirName(Context oContext) {
		Cursor oCursor = oContext.getContentResolver().query(People.CONTENT_URI, null, null, null, null);
		// The cursor is moved to the first row before the count check; the do-while runs only when
		// rows exist, so an empty cursor gives an empty vector.
		oCursor.moveToFirst();

		Vector<PhoneDirData> ovData = new Vector<PhoneDirData>();
		
		if (oCursor.getCount() > 0) {
			do {
				PhoneDirData oPhone = new PhoneDirData();
				oPhone.m_sId =  oCursor.getString(oCursor.getColumnIndex(People._ID));
				oPhone.m_sName =  oCursor.getString(oCursor.getColumnIndex(People.NAME));		
				if (oPhone.m_sName != null && !oPhone.m_sName.equals("")) {
					ovData.addElement(oPhone);
				}
			} while (oCursor.moveToNext());
		}
		oCursor.close();
		return ovData;
	}
	
	public static Vector<PhoneDirData> getAllPhoneDirData(Context oContext) {
		// This costs one extra query for phones and one for contact methods per person, so N
		// contacts take 2N+1 queries.
		Cursor oCursor = oContext.getContentResolver().query(People.CONTENT_URI, null, null, null, null);
		oCursor.moveToFirst();
		
		Vector<PhoneDirData> ovData = new Vector<PhoneDirData>();
		
		if (oCursor.getCount() > 0) {
			do {
				PhoneDirData oPhone = new PhoneDirData();
				oPhone.m_sId =  oCursor.getString(oCursor.getColumnIndex(People._ID));
				oPhone.m_sName =  oCursor.getString(oCursor.getColumnIndex(People.NAME));		
				// The person URI is built from the id; the phone and contact-method directories
				// are sub-paths under it.
				Uri oUri = Uri.withAppendedPath(People.CONTENT_URI, oPhone.m_sId);
				Uri oTelUri = Uri.withAppendedPath(oUri, People.Phones.CONTENT_DIRECTORY);
				Cursor oMidCur = oContext.getContentResolver().query(oTelUri, null, null, null, null);
				oMidCur.moveToFirst();
				if (oMidCur.getCount() > 0) {
					do {
						// The label is taken from the LABEL column; when that is blank, it falls
						// back to the provider's display label for the numeric TYPE.
						String[] szData = new String[2]; //number, label
						szData[0] = oMidCur.getString(oMidCur.getColumnIndex(People.Phones.NUMBER));
						szData[1] = oMidCur.getString(oMidCur.getColumnIndex(People.Phones.LABEL));
						if (szData[1] == null || szData[1].equals("")) {
							int wType = oMidCur.getInt(oMidCur.getColumnIndex(People.Phones.TYPE));
							szData[1] = (String)Contacts.Phones.getDisplayLabel(oContext, wType, "");
						}
						// Rows with a null or empty number are skipped.
						if (szData[0] != null && !szData[0].equals("")) {
							oPhone.m_ovTel.addElement(szData);
						}
					}
					while (oMidCur.moveToNext());
				}
				oMidCur.close();

				Uri oAddrUri = Uri.withAppendedPath(oUri, People.ContactMethods.CONTENT_DIRECTORY);
				oMidCur = oContext.getContentResolver().query(oAddrUri, null, null, null, null);
				oMidCur.moveToFirst();
				if (oMidCur.getCount() > 0) {
					do {
						//address, label
						String[] szData = new String[3];  
						// szData has three slots, but only the first two are filled; the third
						// stays null.
						szData[0] = oMidCur.getString(oMidCur.getColumnIndex(People.ContactMethods.DATA));
						szData[1] = oMidCur.getString(oMidCur.getColumnIndex(People.ContactMethods.LABEL));
						int wKind = oMidCur.getInt(oMidCur.getColumnIndex(People.ContactMethods.KIND));
						int wType = oMidCur.getInt(oMidCur.getColumnIndex(People.ContactMethods.TYPE));
						if (szData[1] == null || szData[1].equals("")) {
							szData[1] = (String)Contacts.ContactMethods.getDisplayLabel(oContext, wKind, wType, "");
						}
						if (szData[0] != null && !szData[0].equals("")) {
							// Only postal entries are kept; any other kind is dropped, even though
							// its label was already worked out.
							if (wKind == Contacts.KIND_POSTAL) {
								oPhone.m_ovAddress.addElement(szData);
							}
						}
					}
					while (oMidCur.moveToNext());
				}
				oMidCur.close();
				// A person is kept even when they have no phones or addresses; only the name
				// decides.
				if (oPhone.m_sName != null && !oPhone.m_sName.equals("")) {
					ovData.addElement(oPhone);
				}
			} while (oCursor.moveToNext());
		}
		oCursor.close();
		return ovData;
	}

	public static void savePhoneDirData(Context oContext, DirData oData, String sId) {
		if (oData != null) {
			ContentResolver oContentResolver =oContext.getContentResolver();
			ContentValues oValues = new ContentValues();
			// A null phone becomes "", so the appended text and the equals check below have a
			// string to work with.
			if (oData.m_sTel == null) {
				oData.m_sTel = "";
			}
			Uri oUri;
			// With an id, the entries go under that person; without one, a new person named
			// m_sName is created in the My Contacts group.
			if (sId != null) {
				oUri = Uri.withAppendedPath(People.CONTENT_URI, sId);
			} else {
				oValues.put(People.NAME, oData.m_sName);
				oUri = People.createPersonInMyContactsGroup(oContentResolver, oValues);
			}
			// Postal entry stores the address with "(longitude,latitude,tel)" appended
			Uri oPosUri = Uri.withAppendedPath(oUri, People.ContactMethods.CONTENT_DIRECTORY);
			// oValues is reused, so clear removes the NAME value that was put in for person
			// creation.
			oValues.clear();
			oValues.put(People.ContactMethods.KIND, Contacts.KIND_POSTAL);
			// Example: address Main St, longitude 100, latitude 200 and an empty phone give Main
			// St(100,200,).
			oValues.put(People.ContactMethods.DATA, 	
						oData.m_sAddress + "(" + oData.m_wLong +
						"," + oData.m_wLat + "," + oData.m_sTel + ")");
			oValues.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_HOME);
			oContentResolver.insert(oPosUri, oValues);
			
			// A phone entry is added only for a non-empty number, with custom type and the entry's
			// name as its label.
			if (!oData.m_sTel.equals("")) {
				oPosUri = Uri.withAppendedPath(oUri, People.Phones.CONTENT_DIRECTORY);
				oValues.clear();
				oValues.put(People.Phones.TYPE, People.Phones.TYPE_CUSTOM);
				oValues.put(People.Phones.LABEL, oData.m_sName);
				oValues.put(People.Phones.NUMBER, oData.m_sTel);
				oContentResolver.insert(oPosUri, oValues);
			}
		}
	}
}

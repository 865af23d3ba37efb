/*
 * Keeps two in-memory SQLite tables. An insert on RawContacts.CONTENT_URI adds a raw_contacts row,
 * and every other insert adds a data row. A query on the Contacts URI builds one row per raw
 * contact with its name and whether it has a phone. Any other query picks the data rows of one
 * mimetype and adds contact_id. The caller's selection and order apply to these rows as a
 * subquery, so they can name the derived columns.
 */
package start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * The phone's contacts provider (ContactsContract), which Robolectric does not have: raw contacts
 * and their data rows, each raw contact standing as its own contact. Host.device() registers it.
 */
public class Contacts extends ContentProvider {
    /**
     * Set in onCreate, which must run before any insert or query.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each new provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type,"
                + " aggregation_mode)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype,"
                + " data1, data2, data3)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.equals(ContactsContract.RawContacts.CONTENT_URI) ? "raw_contacts" : "data";
        // db.insert returns the new row id, or -1 on failure, and that id is appended to the URI.
        // The "_id" null-column hack lets an empty ContentValues still insert a row.
        return ContentUris.withAppendedId(uri, db.insert(table, "_id", values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String rows;
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            // display_name is data1 of the raw contact's StructuredName row. has_phone_number is 1
            // when any Phone row exists for it, and 0 otherwise.
            rows = "SELECT r._id AS _id, (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                    + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name, EXISTS (SELECT 1 FROM data WHERE"
                    + " raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM raw_contacts r";
        } else {
            // Any URI that is neither Contacts nor Phone is read as postal addresses.
            String type = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE : StructuredPostal.CONTENT_ITEM_TYPE;
            rows = "SELECT *, raw_contact_id AS contact_id FROM data WHERE mimetype = '" + type + "'";
        }
        // Example: the selection "contact_id = ?" with args {"3"} becomes SELECT * FROM (...)
        // WHERE contact_id = ?, with the arg bound by rawQuery. The projection is ignored, so
        // every column comes back.
        return db.rawQuery("SELECT * FROM (" + rows + ")" + (selection == null ? "" : " WHERE " + selection)
                + (order == null ? "" : " ORDER BY " + order), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * A content provider backed by one SQLite table of cached blocks, each with a path, an access
 * count, a last access time and a score. Queries and inserts accept only the blocks URI. Updates
 * on the blocks URI write columns directly, while the outdated URI recomputes every row's score
 * from its age and access count. The open helper is created in onCreate and opens the database
 * lazily. Delete and update reuse one writable handle kept in a field, while query and insert ask
 * the helper each time. A trigger raises the access count whenever the access time column is
 * updated.
 */
package net.lorlalio.android.map.lib.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class BlockProvider extends ContentProvider {

	/**
	 * Writable handle cached by delete and update on first use; query and insert never read it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper mOpenHelper;
	private static final int BLOCK_ALL = 1;
	private static final int BLOCK_OUTDATED = 2;
	private static final String TRIGGER_NAME = "update_score";
	private static final String DATABASE_NAME = "localcache";
	private static final String BLOCK_TABLE_NAME = "localblock";
	private static final int DATABASE_VERSION = 2;

	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(BlockColumns.AUTHORITY, BlockColumns.BLOCKS,
				BLOCK_ALL);
		sUriMatcher.addURI(BlockColumns.AUTHORITY, BlockColumns.OUTDATED,
				BLOCK_OUTDATED);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Score defaults to 90 and access time to the moment of insert, so a new row needs
			// only an id, a path and a count.
			String sql = "CREATE TABLE " + BLOCK_TABLE_NAME + " ("
					+ BlockColumns.PID + " INTEGER PRIMARY KEY,"
					+ BlockColumns.BID + " TEXT," + BlockColumns.PATH
					+ " TEXT," + BlockColumns.ACCESSCOUNT + " INTEGER,"
					+ BlockColumns.ACCESSTIME
					+ " DATETIME DEFAULT CURRENT_TIMESTAMP,"
					+ BlockColumns.SCORE + " float DEFAULT 90" + ");";
			db.execSQL(sql);
			createTrigger(db);
		}

		/**
		 * Any update that names the access time column adds one to the same row's access count, so
		 * callers bump the counter by writing the access time alone.
		 */
		private void createTrigger(SQLiteDatabase db) {
			String sql = "CREATE TRIGGER " + TRIGGER_NAME + " UPDATE OF "
					+ BlockColumns.ACCESSTIME + " ON " + BLOCK_TABLE_NAME
					+ " for each row BEGIN UPDATE " + BLOCK_TABLE_NAME + " SET "
					+ BlockColumns.ACCESSCOUNT + " = (old."
					+ BlockColumns.ACCESSCOUNT + " + 1) WHERE "
					+ BlockColumns.PID + " = old." + BlockColumns.PID + "; END";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops every cached row and rebuilds the table and trigger from scratch;
			// nothing is migrated.
			db.execSQL("DROP TABLE IF EXISTS " + BLOCK_TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Only the blocks URI can be queried; the outdated URI and any other URI raise
		// IllegalArgumentException.
		switch (sUriMatcher.match(uri)) {
		case BLOCK_ALL:
			qb.setTables(BLOCK_TABLE_NAME);

			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		 Cursor c = qb.query(
		 db,
		 projection,
		 selection,
		 selectionArgs,
		 null,
		 null,
		 sortOrder
		 );

		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (sUriMatcher.match(uri) != BLOCK_ALL) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Uri resultUri = null;
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			// Naming the access count as the null-column hack lets an empty ContentValues still
			// insert a row, with a null count.
			long rowId = db.insert(BLOCK_TABLE_NAME,
					BlockColumns.ACCESSCOUNT, initialValues);
			// SQLiteDatabase.insert returns -1 on failure; in that case, or when an exception is
			// caught, the method returns null.
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(
						BlockColumns.CONTENT_URI, rowId);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (db == null) {
			db = mOpenHelper.getWritableDatabase();
		}
		return db.delete(BLOCK_TABLE_NAME, where, whereArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		if (db == null) {
			db = mOpenHelper.getWritableDatabase();
		}

		switch (sUriMatcher.match(uri)) {
		case BLOCK_ALL:
			db.update(BLOCK_TABLE_NAME, values, where, whereArgs);

			break;
		// Worked example: a row last accessed 10 days ago with count 4 gets (30 − 10)·3 + 4 = 64,
		// and a row accessed just now with count 0 gets 90, the column default. The statement has
		// no WHERE, so every row is rescored and where/whereArgs are not used.
		case BLOCK_OUTDATED:
			// recompute the score from the age of the last access and the access count
			db.execSQL("update "
					+ BLOCK_TABLE_NAME
					+ " set "
					+ BlockColumns.SCORE
					+ " = "
					+ "(30 - (julianday(datetime('now'))-julianday("
					+ BlockColumns.ACCESSTIME + ")))*3+"
					+ BlockColumns.ACCESSCOUNT);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}

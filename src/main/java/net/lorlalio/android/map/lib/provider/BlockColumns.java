/*
 * Column names, a selection string and content URIs shared by the block cache provider and its
 * callers. Both URIs are built from the same authority: one addresses the block table and one
 * triggers a score recompute.
 */
package net.lorlalio.android.map.lib.provider;

import android.net.Uri;

public class BlockColumns {

	public static final String AUTHORITY = "net.lorlalio.android.map.lib.provider.blockprovider";

	public static final String BLOCKS = "blocks";
	public static final String OUTDATED = "outdated";
	
	public static final String PID = "pid";
	public static final String BID = "blockid";
	/**
	 * Selection fragment that matches one block id; the id itself goes in selectionArgs.
	 */
	public static final String BIDSELECTION = BID + " = ?";
	public static final String PATH = "path";
	public static final String ACCESSCOUNT = "accesscount";
	public static final String ACCESSTIME = "accesstime";
	public static final String SCORE = "score";

	public static final String[] BLOCK_PROJECTION = new String[] { PID, BID,
			PATH, ACCESSCOUNT };

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + BLOCKS);

	public static final Uri OUTDATED_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ OUTDATED);
	
}

package com.briratec.momo.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GSSources {
	/**
	 * Must match the provider authority declared in the manifest, or CONTENT_URI will not resolve.
	 */
	public static final String AUTHORITY = "com.guangsu";

	// This class cannot be instantiated
	private GSSources() {
	}

	/**
	 * GSSources table
	 */
	public static final class GSSource implements BaseColumns {
		// This class cannot be instantiated
		private GSSource() {
		}

		/**
		 * This column name is also used by MySQLite's CREATE TABLE; renaming it changes the
		 * schema.
		 */
		public static final String SOURCENAME = "name";

		/**
		 * The content URI for this table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/source");

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of sources.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.amaker.employees";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * source.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.amaker.employees";
	}
}

/*
 * Names the dictionary database file, its zipped asset, its table and columns, and the integer
 * search modes that DBAdapter.query compares against.
 */
package com.mitaria.dict.db;

import com.mitaria.dict.enit.Constants;

public interface DBConstants {
	
	public final static String DB_NAME = "dict_en_it_v2.db";
	public final static String DB_ZIP_FILE = "dict_en_it_v2.db.zip.jpg";
	/**
	 * The helper copies to and opens context.getDatabasePath(DB_NAME), which is this directory on a
	 * device.
	 */
	public final static String DB_BASEPATH = "/data/data/" + Constants.PACKAGE_NAME + "/databases/";
	public final static int DB_VERSION = 1;
	
	public final static String TABLE_DICT = "dict_en_it_v2";
	public final static String COLUMN_EN = "en";
	public final static String COLUMN_OTHER = "it";
	public final static String COLUMN_OTHER_NORM = "it_norm";
	public final static String COLUMN_ROWID = "rowid";
	
	/**
	 * Search mode codes compared in DBAdapter.query; any value other than 1 or 2 is treated as a
	 * substring search.
	 */
	public final static int QUERY_TYPE_EXACT_MATCH = 1;
	public final static int QUERY_TYPE_WORD_START = 2;
	public final static int QUERY_TYPE_ANY_SUBSTRING = 3;

}

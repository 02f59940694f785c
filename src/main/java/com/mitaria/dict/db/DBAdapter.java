/*
 * Runs searches against the English–Italian dictionary database that DBAdapterHelper copies from
 * assets and opens read-only. open() must be called before query(), since db stays null until
 * then; query() builds a MATCH or LIKE clause on the English or normalized Italian column and
 * returns a cursor over both columns.
 */
package com.mitaria.dict.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {

	protected DBAdapterHelper DBHelper;
	protected SQLiteDatabase db;

	public DBAdapter(Context context) {
		DBHelper = new DBAdapterHelper(context);
	}

	public synchronized DBAdapter open() throws SQLException {
		db = DBHelper.openDataBase();
		return this;
	}

	public synchronized void close() {
		DBHelper.close();
	}
	
	public Cursor query(String term, int searchType, boolean enToIta) {
		// escaping apostrophes so the term can be embedded in the query
		term = term.replaceAll("'", "''");
		
		
		String selection;
		// Only exact-match and word-start use MATCH; any other searchType value, including
		// QUERY_TYPE_ANY_SUBSTRING, falls through to LIKE.
		if (searchType == DBConstants.QUERY_TYPE_EXACT_MATCH || searchType == DBConstants.QUERY_TYPE_WORD_START) {
			// full text search; double quotes are doubled so an unpaired one can't make the
			// MATCH expression malformed
			selection = 
				(enToIta ? DBConstants.COLUMN_EN : DBConstants.COLUMN_OTHER_NORM) + 
				" MATCH '" + getSearchTermMatch(term.replaceAll("\"", "\"\""), searchType) + "'";
		} else {
			// any substring
			selection =
				(enToIta ? DBConstants.COLUMN_EN : DBConstants.COLUMN_OTHER_NORM) + 
				" LIKE '%" + term + "%'";
		}
		String orderBy = 
			(enToIta ? DBConstants.COLUMN_EN : DBConstants.COLUMN_OTHER_NORM) +
			" COLLATE NOCASE";
		
		
		return db.query(DBConstants.TABLE_DICT, new String[] {DBConstants.COLUMN_EN, DBConstants.COLUMN_OTHER}, selection, null, null, null, orderBy, null);
	}
	
	/**
	 * Word-start adds a trailing asterisk, so "cas" becomes MATCH 'cas*', a prefix query.
	 */
	private String getSearchTermMatch(String term, int searchType) {
		if (searchType == DBConstants.QUERY_TYPE_WORD_START) {
			return term + "*";
		} else {
			return term;
		}
	}
}

/*
 * Runs DBAdapter.query against the bundled dictionary under Robolectric. It checks the rows, in
 * order, that each search type and direction returns.
 */
package com.mitaria.dict.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	/**
	 * Opens and closes its own DBAdapter on every call and writes each row as column 0, " / ",
	 * column 1. The expectations show the English text first whichever direction is searched.
	 */
	private List<String> find(String term, int searchType, boolean enToIta) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.query(term, searchType, enToIta);
		List<String> found = new ArrayList<String>();
		while (cursor.moveToNext()) {
			found.add(cursor.getString(0) + " / " + cursor.getString(1));
		}
		cursor.close();
		db.close();
		return found;
	}

	@Test
	public void searchTypesMatchWholeWordsWordStartsOrSubstrings() {
		assertEquals(Arrays.asList("house / casa"), find("house", DBConstants.QUERY_TYPE_EXACT_MATCH, true));
		// Exact match needs the whole entry, so a prefix finds nothing.
		assertEquals(Arrays.asList(), find("hous", DBConstants.QUERY_TYPE_EXACT_MATCH, true));
		// Word start matches the start of any word, not only the first, so "morn" finds "good
		// morning".
		assertEquals(Arrays.asList("good morning / buongiorno"), find("morn", DBConstants.QUERY_TYPE_WORD_START, true));
		assertEquals(Arrays.asList("famous / famoso", "house / casa", "household / famiglia", "housewife / casalinga",
				"housework / faccende domestiche", "mouse / topo"), find("ous", DBConstants.QUERY_TYPE_ANY_SUBSTRING, true));
	}

	@Test
	public void italianSearchesTheNormalizedColumnAndQuotesAreEscaped() {
		// Italian searches use the unaccented column, so "caffe" finds "caffè".
		assertEquals(Arrays.asList("coffee / caffè"), find("caffe", DBConstants.QUERY_TYPE_EXACT_MATCH, false));
		assertEquals(Arrays.asList("see you later / a più tardi", "more / più"), find("piu", DBConstants.QUERY_TYPE_ANY_SUBSTRING, false));
		// An apostrophe in the term must not break the query: both searches containing one return
		// their row.
		assertEquals(Arrays.asList("it's / è"), find("it's", DBConstants.QUERY_TYPE_WORD_START, true));
		assertEquals(Arrays.asList("one's own / proprio"), find("e's o", DBConstants.QUERY_TYPE_ANY_SUBSTRING, true));
	}
}

/*
 * Keeps the searched queries in one static list in the order they were first searched. It turns
 * the list into a newline-separated string for saving and back.
 */
package com.mitaria.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The queries searched so far, each once. As a string they are one query a line.
 */
public class HistoryManager {

	private static final String SEPARATOR = "\n";

	public static final List<String> HISTORY = new ArrayList<String>();

	public static void addToHistory(String query) {
		// A repeated query keeps its first place, so searching house, cane, house leaves [house,
		// cane].
		if (!HISTORY.contains(query)) {
			HISTORY.add(query);
		}
	}

	public static String historyToSting() {
		StringBuilder sb = new StringBuilder();
		for (String query : HISTORY) {
			sb.append(query).append(SEPARATOR);
		}
		return sb.toString();
	}

	/**
	 * Replaces the history with the one in the string; null or "" leaves it empty.
	 */
	public static void setHistoryFromSting(String history) {
		HISTORY.clear();
		if (history != null && history.length() > 0) {
			// The trailing newline written by historyToSting yields no empty entry, because split
			// drops trailing empty strings.
			HISTORY.addAll(Arrays.asList(history.split(SEPARATOR)));
		}
	}
}

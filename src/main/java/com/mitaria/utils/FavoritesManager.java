/*
 * Keeps the favorites in one static map shared by every screen, keyed by the two texts joined with
 * a tab. The adapter adds and removes entries as rows are ticked, and isFavorite decides which
 * rows show ticked. The string forms let the map be saved, restored and exported.
 */
package com.mitaria.utils;

import com.mitaria.dict.enit.Constants;

import java.text.Collator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The favorites, by key in collated order, so that they are listed by their first text. As a
 * string they are one entry a line, its two texts separated by a tab.
 */
public class FavoritesManager {

	private static final String ENTRY_SEPARATOR = "\n";
	private static final String TEXT_SEPARATOR = "\t";
	private static final Collator COLLATOR = Collator.getInstance(Constants.COLLATOR_LOCALE);

	/**
	 * The TreeMap both orders and matches keys with the collator, so keys that it ranks equal
	 * count as one entry.
	 */
	public static final Map<String, ExtendedCheckBox> FAVORITES = new TreeMap<String, ExtendedCheckBox>(COLLATOR);

	public static String getFavoriteKey(String text, String text2) {
		return text + TEXT_SEPARATOR + text2;
	}

	/**
	 * True when the entry is a favorite in either order of its texts, so that an entry ticked in
	 * one direction shows ticked in the other.
	 */
	public static boolean isFavorite(String key) {
		// The key must hold the tab that getFavoriteKey puts in it; otherwise texts[1] does not
		// exist.
		String[] texts = key.split(TEXT_SEPARATOR);
		return FAVORITES.containsKey(key) || FAVORITES.containsKey(getFavoriteKey(texts[1], texts[0]));
	}

	public static void addFavorite(ExtendedCheckBox item) {
		// Stores the entry only under this order of its texts; a favorite saved in the other order
		// stays as it is.
		FAVORITES.put(getFavoriteKey(item.getText(), item.getText2()), item);
	}

	public static void removeFavorite(ExtendedCheckBox item) {
		FAVORITES.remove(getFavoriteKey(item.getText(), item.getText2()));
		// Both orders are removed because isFavorite accepts either, so unticking "casa / house"
		// also clears an entry stored as "house", tab, "casa".
		FAVORITES.remove(getFavoriteKey(item.getText2(), item.getText()));
	}

	public static String favoritesToSting() {
		// Each entry becomes its first text, a tab, its second text and a newline, which is the
		// form setFavoritesFromSting splits back.
		return join(TEXT_SEPARATOR);
	}

	/**
	 * Replaces the favorites with those in the string; null or "" leaves none.
	 */
	public static void setFavoritesFromSting(String favorites) {
		FAVORITES.clear();
		if (favorites == null || favorites.length() == 0) {
			return;
		}
		// String.split drops trailing empty strings, so a final newline adds no entry; every line
		// must hold a tab.
		for (String entry : favorites.split(ENTRY_SEPARATOR)) {
			String[] texts = entry.split(TEXT_SEPARATOR);
			addFavorite(new ExtendedCheckBox(texts[0], texts[1], true));
		}
	}

	/**
	 * The favorites as readable text, one entry a line.
	 */
	public static String exportFavorites() {
		return join(" - ");
	}

	private static String join(String between) {
		StringBuilder sb = new StringBuilder();
		for (ExtendedCheckBox item : FAVORITES.values()) {
			// Every entry, the last one included, ends with a newline, and an empty map gives "".
			sb.append(item.getText()).append(between).append(item.getText2()).append(ENTRY_SEPARATOR);
		}
		return sb.toString();
	}
}

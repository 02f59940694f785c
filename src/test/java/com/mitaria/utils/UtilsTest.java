/*
 * Round-trips the history and the favorites through their string forms and checks accent
 * stripping, as plain JUnit tests.
 */
package com.mitaria.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

	@Test
	public void savedStringsComeBackWhole() {
		HistoryManager.addToHistory("house");
		HistoryManager.setHistoryFromSting(null);
		assertTrue(HistoryManager.HISTORY.isEmpty());

		// The map is static, so it is emptied first to drop anything that earlier tests left.
		FavoritesManager.setFavoritesFromSting("");
		FavoritesManager.addFavorite(new ExtendedCheckBox("hello", "ciao, salve", true));
		FavoritesManager.addFavorite(new ExtendedCheckBox("it's", "è", true));
		FavoritesManager.addFavorite(new ExtendedCheckBox("città", "city", true));
		// saved holds "città", "hello" and "it's" entries in that collated order, each as its two
		// texts with a tab between them and a newline after.
		String saved = FavoritesManager.favoritesToSting();

		FavoritesManager.setFavoritesFromSting(null);
		assertTrue(FavoritesManager.FAVORITES.isEmpty());
		// Trimming drops the final newline, which parsing doesn't need, and the rebuilt string
		// matches the saved one.
		FavoritesManager.setFavoritesFromSting(saved.trim());
		assertEquals(saved, FavoritesManager.favoritesToSting());
		assertEquals("città - city\nhello - ciao, salve\nit's - è\n", FavoritesManager.exportFavorites());
	}

	@Test
	public void normalizeStringStripsAccents() {
		// Only the accents go; case, commas and spaces stay.
		assertEquals("Citta, perche caffe", Util.normalizeString("Città, perché caffè"));
	}
}

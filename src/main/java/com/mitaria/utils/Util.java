/*
 * Small helpers for Android screens: a one-button message dialog, sharing a pair of texts through
 * the system chooser, and accent stripping for search terms.
 */
package com.mitaria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.mitaria.dict.enit.R;

import java.text.Normalizer;

public class Util {

	/**
	 * Shows the message in a dialog with an OK button.
	 */
	public static void showInfoDialog(Context context, int messageId) {
		new AlertDialog.Builder(context)
			.setMessage(messageId)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	/**
	 * Sends "text - text2" as plain text, through the chooser.
	 */
	public static void share(Context context, String text, String text2) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + " - " + text2);
		// Wrapping the intent in createChooser makes the system list the apps every time, under
		// the share string as title.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/**
	 * Strips the accents, so that "città" becomes "citta" as in the it_norm column.
	 */
	public static String normalizeString(String text) {
		// NFD splits "à" into "a" plus a combining grave accent, and \p{Mn} removes such marks.
		// Case is left alone, so "Città" gives "Citta".
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{Mn}+", "");
	}
}

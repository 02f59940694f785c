/*
 * Holds one row's two texts, which are fixed at construction, and a mutable tick that the adapter
 * and FavoritesManager read and set.
 */
package com.mitaria.utils;

/**
 * A list entry: the two texts of a dictionary row and whether it is ticked as a favorite.
 */
public class ExtendedCheckBox {

	private String mText;
	private String mText2;
	/**
	 * Only setChecked changes this, so the adapter can redraw a row with the tick it last had.
	 */
	private boolean mChecked;

	public ExtendedCheckBox(String text, String text2, boolean checked) {
		mText = text;
		mText2 = text2;
		mChecked = checked;
	}

	public String getText() {
		return mText;
	}

	public String getText2() {
		return mText2;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}
}

/*
 * Turns a list of ExtendedCheckBox items into rows and keeps each item's tick in step with
 * FavoritesManager. A click on the checkbox first records the new state on the item, then adds or
 * removes the favorite under that item's texts.
 */
package com.mitaria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitaria.dict.enit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each entry as "text / text2" with a checkbox that adds it to or removes it from the
 * favorites. The checkbox is not focusable, so clicks on the row still reach the list.
 */
public class ExtendedCheckBoxListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExtendedCheckBox> mItems = new ArrayList<ExtendedCheckBox>();

	public ExtendedCheckBoxListAdapter(Context context) {
		mContext = context;
	}

	public void addItem(ExtendedCheckBox item) {
		mItems.add(item);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row keeps its old views, so the text, the tick and the listener below are all
		// set again for the current item.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.extended_checkbox_row, parent, false);
		}
		final ExtendedCheckBox item = mItems.get(position);
		((TextView) row.findViewById(R.id.text)).setText(item.getText() + " / " + item.getText2());
		
		final CheckBox checkBox = row.findViewById(R.id.checkbox);
		// Calling setChecked from code does not fire the click listener, so restoring the tick
		// here never adds or removes a favorite.
		checkBox.setChecked(item.isChecked());
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CheckBox.performClick toggles the box before it calls this listener, so
				// isChecked already gives the new state.
				item.setChecked(checkBox.isChecked());
				if (item.isChecked()) {
					FavoritesManager.addFavorite(item);
				} else {
					FavoritesManager.removeFavorite(item);
				}
			}
		});
		return row;
	}
}

/*
 * Loads the settings screen from the preferences XML resource. Changes are stored by the activity
 * itself, and Main picks them up when it resumes.
 */
package com.mitaria.dict.enit;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: speech on or off, the speech language and the search type, under the keys
 * that Main reads.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

/*
 * Inflates the preference screen from R.xml.pref_general; the chosen value is written to the
 * default shared preferences, where the other screens read it.
 */
package com.ixrelix.aliasgar.qamoos;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets the "language" preference (en or fr) that chooses the definitions shown and searched.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);
	}
}

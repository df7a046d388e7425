/*
 * Shows one dictionary entry. It queries the row named by the launching intent's data URI, fills
 * the English and lisan_dawat word and definition views, passes the lisan_dawat text through
 * ArabicUtilities.reshape and gives it the asset font. It adds the French definition when the
 * saved language or the device locale is French.
 */
package com.ixrelix.aliasgar.qamoos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;

public class WordActivity extends Activity {

	String languagePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word);

		Intent intent = getIntent();
		// A null cursor closes the activity at once, so none of the views below are filled.
		Cursor cursor = managedQuery(intent.getData(), null, null, null, null);

		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		languagePref = mSharedPreference.getString("language", "");

		if (cursor == null) {
			finish();
		} else {
			// Only the first row of the cursor is shown.
			cursor.moveToFirst();

			// Get the custom font
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), this
					.getString(R.string.font_name));

			TextView word = findViewById(R.id.word);
			TextView definition = findViewById(R.id.definition);
			TextView word_ld = findViewById(R.id.word_ld);
			TextView definition_ld = findViewById(R.id.definition_ld);
			TextView definition_other = findViewById(R.id.definition_other);

			// Set the typeface for lisan_dawat words
			word_ld.setTypeface(myTypeface);
			definition_ld.setTypeface(myTypeface);

			// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so the
			// queried URI must return all four of these columns.
			int word_id = cursor
					.getColumnIndexOrThrow("word_en");
			int definition_id = cursor
					.getColumnIndexOrThrow("definition_en");
			int word_ld_id = cursor
					.getColumnIndexOrThrow("word_ld");
			int definition_ld_id = cursor
					.getColumnIndexOrThrow("definition_ld");

			word.setText(cursor.getString(word_id));
			definition.setText(cursor.getString(definition_id));
			word_ld.setText(ArabicUtilities.reshape(cursor
					.getString(word_ld_id)));
			definition_ld.setText(ArabicUtilities.reshape(cursor
					.getString(definition_ld_id)));

			boolean deviceFrench = Locale.getDefault().getLanguage()
					.equalsIgnoreCase("fr");

			// Either a saved "language" value of "fr" (any case) or a French device locale turns
			// on the French line. Otherwise definition_other keeps whatever text the layout gives
			// it.
			if (languagePref.equalsIgnoreCase("fr") || deviceFrench) {
				int definition_fr_id = cursor
						.getColumnIndexOrThrow("definition_fr");
				definition_other.setText(ArabicUtilities.reshape(cursor
						.getString(definition_fr_id)));
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Listen for option item selections so that we receive a notification when
	 * the user requests a search from within the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The search item opens the system search box; any other item returns false so the
		// framework handles it.
		if (item.getItemId() == R.id.search) {
			onSearchRequested();
			return true;
		} else {
			return false;
		}
	}

}

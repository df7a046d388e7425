/*
 * Inflates the fixed help layout and does nothing else; it keeps no state and reads nothing from
 * its intent.
 */
package com.ixrelix.aliasgar.qamoos;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help page.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}

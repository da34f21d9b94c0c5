/*
 * Displays a static screen built only from the activity_about layout, keeping no state of its own.
 */
package com.zenbenia.mn;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.zenbenia.mynagpur.R;

/**
 * Shows the about-us text.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}

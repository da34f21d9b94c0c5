/*
 * Displays a static screen built only from the activity_kcc_team layout, keeping no state of its
 * own.
 */
package com.zenbenia.mn;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.zenbenia.mynagpur.R;

/**
 * Shows the team's text.
 */
public class KccTeamActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kcc_team);
	}
}

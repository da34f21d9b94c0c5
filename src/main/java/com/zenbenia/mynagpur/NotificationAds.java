package com.zenbenia.mynagpur;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows its layout and the notification_ads menu; it has no other behaviour.
 */
public class NotificationAds extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_ads);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_ads, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}

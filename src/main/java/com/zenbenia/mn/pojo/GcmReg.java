/*
 * All work happens in the constructor: a stored id ends it at once, otherwise a background task
 * registers, reports the id to the server and stores it.
 */
package com.zenbenia.mn.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenbenia.mynagpur.R;

import java.io.IOException;

/**
 * Registers the device for push messages in the background and tells the app's server its id.
 * The id is kept once the server has answered, so later launches do not register again.
 */
public class GcmReg {

	private static final String PREFS = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";

	public GcmReg(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// An absent key reads as "", so any non-empty stored id skips registration entirely.
		if (prefs.getString(PROPERTY_REG_ID, "").length() != 0) {
			return;
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regId = GoogleCloudMessaging.getInstance(context)
							.register(context.getString(R.string.gcm_sender_id));
					// The id is URL-encoded before it is put into the gcm_reg format string.
					String url = context.getString(R.string.domain)
							+ context.getString(R.string.gcm_reg, Uri.encode(regId));
					String answer = new HttpResponseGetter().getResponseFromUrl(url);
					Log.i("GcmReg", "server answered: " + answer);
					// getResponseFromUrl gives "" on failure, so a failed report stores nothing
					// and the next construction tries again.
					if (answer.length() != 0) {
						prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
					}
				} catch (IOException e) {
					Log.e("GcmReg", "registration failed: " + e);
				}
				return null;
			}
		}.execute();
	}
}

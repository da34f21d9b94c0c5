/*
 * Stand-in for the push service's client library, which no registry here serves. It holds only
 * what GcmReg calls. register() answers with an id made from the app's package and the sender
 * ids it is given, one id for each app and sender, as the push service hands out.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		// Built locally; the real library gets its token from the push service online.
		return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}
}

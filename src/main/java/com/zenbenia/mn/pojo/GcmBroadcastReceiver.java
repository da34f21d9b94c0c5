/*
 * Turns each received push intent into one notification, choosing a shop-specific or a general one
 * by which extras are present.
 */
package com.zenbenia.mn.pojo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives pushed messages. An offer that names a category, an area and a shop posts a
 * notification that opens that shop's ads; any other message posts one that opens the app.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("message");
		String selectedCat = intent.getStringExtra("selectedCat");
		String selectedArea = intent.getStringExtra("selectedArea");
		String selectedShop = intent.getStringExtra("selectedShop");
		Notification notification = new Notification(context);
		// All three ids must be non-null; with any one missing, such as only selectedCat set, the
		// general path runs, and msg is null if no message extra was sent.
		if (selectedCat != null && selectedArea != null && selectedShop != null) {
			notification.sendNotification(msg, selectedCat, selectedArea, selectedShop);
		} else {
			notification.RegisterNotification(msg);
		}
	}
}

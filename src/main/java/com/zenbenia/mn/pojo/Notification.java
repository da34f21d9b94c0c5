/*
 * Posts status-bar notifications through NotificationManager. RegisterNotification opens
 * MainActivity when tapped, and sendNotification opens AdsActivity with the chosen category, area
 * and shop as extras. Both methods post under id 1, so each new notification replaces the one
 * shown before, whichever method posted it.
 */
package com.zenbenia.mn.pojo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.zenbenia.mn.AdsActivity;
import com.zenbenia.mn.MainActivity;
import com.zenbenia.mynagpur.R;

public class Notification {
	
	private static final String TAG = null;
	
	Context context;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	/**
	 * Counts the sendNotification calls made on this instance; a new Notification object starts
	 * again at 0.
	 */
	int numMessages ;

	public Notification(Context context) {
		this.context = context;
	}

	public void RegisterNotification(String msg) {
		
		mNotificationManager = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with no flags, so an existing matching PendingIntent is reused as it is.
		PendingIntent contentIntent =PendingIntent.getActivity(context, 0, intent, 0);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setStyle(new NotificationCompat.InboxStyle()				
		.addLine(msg))
		.setContentText(msg)
		.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
		.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(1, mBuilder.build());
	}
	
	public void sendNotification(String msg, String selectedCat, String selectedArea, String selectedShop) {
		
		mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		int NOTIFICATION_ID = 1;

		
			Intent intent = new Intent(context, AdsActivity.class);
			// The action is the same on every call, so repeated calls match the same
			// PendingIntent.
			intent.setAction("com.zenbenia.mynagpur"+NOTIFICATION_ID);
			// NEW_TASK allows a start from a context that is not an activity, and CLEAR_TOP
			// removes the activities above an existing AdsActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectedCat", selectedCat);
			intent.putExtra("selectedArea", selectedArea);
			intent.putExtra("selectedShop", selectedShop);
			
			// FLAG_UPDATE_CURRENT writes the new extras into the existing PendingIntent, so a tap
			// carries the latest selection.
			PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
			// The badge number comes from the pre-incremented counter, so the first call shows 1
			// and the second shows 2.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				      context).setSmallIcon(R.drawable.ic_launcher)
				      .setContentTitle(msg)
				      .setStyle(new NotificationCompat.InboxStyle()				
					     .addLine("New offers availble now..."))
				      .setContentText("New offers availble now...")
				      .setSound(Settings.System.DEFAULT_NOTIFICATION_URI) 
				      .setAutoCancel(true)
			          .setContentIntent(contentIntent)
				      .setNumber(++numMessages);				      
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}
}

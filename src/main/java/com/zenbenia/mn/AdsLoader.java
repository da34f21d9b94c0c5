/*
 * Acts as a one-shot starter: each start command launches the area loader, the area updater and
 * the category updater services in that order, then stops itself.
 */
package com.zenbenia.mn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenbenia.mn.services.AreaLoader;
import com.zenbenia.mn.services.AreaUpdator;
import com.zenbenia.mn.services.CatUpdator;

/**
 * Started by MainActivity: starts the services that keep the stored areas and categories
 * current, then stops itself.
 */
public class AdsLoader extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; this service works only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService(new Intent(this, AreaLoader.class));
		startService(new Intent(this, AreaUpdator.class));
		startService(new Intent(this, CatUpdator.class));
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}

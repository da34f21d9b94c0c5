/*
 * Covers push registration and delivery end to end: GcmReg reporting to the server, a broadcast
 * with the push service's action reaching GcmBroadcastReceiver, and the intent each resulting
 * notification fires when tapped.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenia.mn.pojo.GcmReg;
import com.zenbenia.mn.pojo.HttpResponseGetter;
import com.zenbenia.mynagpur.NotificationAds;
import com.zenbenia.mynagpur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends StubServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	private String registeredDevices() {
		// The server's gcm_reg path, asked without an id, answers with the ids registered so far;
		// "" means none.
		return new HttpResponseGetter().getResponseFromUrl(app.getString(R.string.domain) + "gcm_reg");
	}

	/** Delivers a pushed message as the push service does and gives the intent that tapping its notification sends. */
	private Intent push(Intent message) {
		// The receive action and the message extra are added to every pushed intent, so each test
		// sets only the ids.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Diwali offers"));
		settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the first posted notification and the intent saved in its PendingIntent.
		return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void gcmRegSendsTheIdToTheServerOnceAndKeepsIt() {
		SharedPreferences prefs = app.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		// A stored id must stop GcmReg before it contacts anything, so the server has nothing
		// registered.
		prefs.edit().putString("registration_id", "kept-id").commit();
		new GcmReg(app);
		settle();
		assertEquals("", registeredDevices());

		// With the preferences cleared, registration runs and the kept id must match what the
		// server recorded.
		prefs.edit().clear().commit();
		new GcmReg(app);
		settle();
		String id = prefs.getString("registration_id", "");
		assertNotEquals("", id);
		assertEquals(id, registeredDevices());
	}

	@Test
	public void aPushedOfferOpensTheAdsOfItsShop() {
		Intent tap = push(new Intent().putExtra("selectedCat", "1").putExtra("selectedArea", "2").putExtra("selectedShop", "3"));
		assertEquals(AdsActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("1", tap.getStringExtra("selectedCat"));
		assertEquals("2", tap.getStringExtra("selectedArea"));
		assertEquals("3", tap.getStringExtra("selectedShop"));
	}

	@Test
	public void anyOtherPushedMessageOpensTheApp() {
		// Only selectedCat is set, so the missing area and shop send the tap to MainActivity.
		Intent tap = push(new Intent().putExtra("selectedCat", "1"));
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void notificationAdsShowsItsLayoutAndMenu() {
		NotificationAds activity = Robolectric.buildActivity(NotificationAds.class).setup().get();
		TextView content = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.notification_ads_text), content.getText().toString());
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		// NotificationAds's menu must inflate exactly one item.
		assertEquals(1, menu.size());
	}
}

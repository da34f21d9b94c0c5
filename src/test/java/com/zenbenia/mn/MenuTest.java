/*
 * Drives each list screen's options menu by hand and checks where its items and Up lead; AreaUp
 * and ShopUp are launched in place of the real screens so the Up target can be read back.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenia.mynagpur.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends StubServerTestBase {

	private static <T extends Activity> T listScreen(Class<T> screen) {
		// One set of extras is given to all three screens, covering category, flow and area.
		return launch(screen, "selectedCat", "1", "flow", "1", "selectedAreaId", "1");
	}

	private static void assertItemOpens(Activity screen, int item, Class<? extends Activity> opened, int text) {
		MenuBuilder menu = new MenuBuilder(screen);
		// The screen fills the menu itself, then the chosen item is fed back as a tap would be.
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(item));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(opened, intent).setup().get();
		// The first child of the content frame is the screen's root view, expected to be the
		// TextView holding its text.
		TextView content = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(shown.getString(text), content.getText().toString());
	}

	@Test
	public void everyListScreensMenuOpensAboutUsAndTheTeamWithTheirText() {
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, AreaActivity.class, ShopActivity.class)) {
			Activity activity = listScreen(screen);
			assertItemOpens(activity, R.id.action_about_us, AboutActivity.class, R.string.about_text);
			assertItemOpens(activity, R.id.action_mn_team, KccTeamActivity.class, R.string.team_text);
		}
	}

	/** Robolectric does not carry out navigateUpTo, so these screens record where Up goes. */
	public static class AreaUp extends AreaActivity {
		/**
		 * Set by navigateUpTo; null until Up is selected.
		 */
		Intent up;

		@Override
		public boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			return true;
		}
	}

	public static class ShopUp extends ShopActivity {
		Intent up;

		@Override
		public boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			return true;
		}
	}

	@Test
	public void upFromAreasAndShopsGoesToMainActivity() {
		AreaUp areas = listScreen(AreaUp.class);
		// android.R.id.home is the item id the action bar sends for Up.
		areas.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), areas.up.getComponent().getClassName());
		ShopUp shops = listScreen(ShopUp.class);
		shops.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Both screens must lead Up to MainActivity, not to the screen that started them.
		assertEquals(MainActivity.class.getName(), shops.up.getComponent().getClassName());
	}
}

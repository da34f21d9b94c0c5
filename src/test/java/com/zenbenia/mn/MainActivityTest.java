/*
 * Exercises MainActivity against the server's four categories: storage across launches, missing
 * connectivity, search filtering, and how a tapped row's flow picks the next screen.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.zenbenia.mynagpur.R;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTestBase {

	private ListView launch() {
		return (ListView) launch(MainActivity.class).findViewById(R.id.categories_lv);
	}

	@Test
	public void firstLaunchStoresTheCategoriesAndLaterLaunchesListTheStoredRows() throws Exception {
		ListView list = launch();
		// Order and names follow the server data; a non-null icon shows icons were fetched on this
		// first launch.
		assertEquals(Arrays.asList("Clothing", "Mobiles", "Furniture", "Jewellery"), names(list));
		assertNotNull(((com.zenbenia.mn.pojo.MainPojo) list.getAdapter().getItem(0)).getIcon());

		// Emptying the server's data leaves only the stored rows, so 4 rows on the second launch
		// prove they come from storage.
		Files.write(data, Collections.<String>emptyList());
		assertEquals(4, launch().getAdapter().getCount());
	}

	@Test
	public void noConnectionShowsAToast() {
		connectivity().setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// Here the adapter exists but is empty, unlike AreaActivity, which then has no adapter at
		// all.
		assertEquals(0, ((ListView) activity.findViewById(R.id.categories_lv)).getAdapter().getCount());
	}

	@Test
	public void aDeviceWithoutAMobileNetworkLoadsOverItsActiveOne() {
		// Removing only the mobile network leaves the active one, which must still be enough to
		// load.
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(4, launch().getAdapter().getCount());
	}

	@Test
	public void searchFiltersTheListAndAnEmptySearchRestoresIt() {
		ListView list = launch();
		SearchView search = search((MainActivity) list.getContext());
		// "FURN" matches "Furniture", so matching ignores case.
		search.setQuery("FURN", false);
		assertEquals(Arrays.asList("Furniture"), names(list));
		// An empty query brings back all 4 rows rather than filtering to none.
		search.setQuery("", false);
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void tapOpensModelWithTheCategorysAdsForFlow2AndAreaActivityWithTheFlowOtherwise() {
		ListView list = launch();
		MainActivity activity = (MainActivity) list.getContext();
		// Position 1 is Mobiles, id 2 with flow 2, so Model opens and shows 3 ad pages.
		list.performItemClick(null, 1, 1);
		Intent model = shadowOf(activity).getNextStartedActivity();
		assertEquals(Model.class.getName(), model.getComponent().getClassName());
		assertEquals("2", model.getStringExtra("selectedCat"));
		AdsActivity ads = Robolectric.buildActivity(Model.class, model).setup().get();
		assertEquals(3, AdsActivityTest.pageCount(ads));

		// Position 2 is Furniture, id 3 with flow 3, which goes to AreaActivity carrying that
		// flow.
		list.performItemClick(null, 2, 2);
		Intent area = shadowOf(activity).getNextStartedActivity();
		assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("3", area.getStringExtra("selectedCat"));
		assertEquals("3", area.getStringExtra("flow"));
	}
}

/*
 * Exercises AreaActivity with the server's areas: merging stored rows, tapping into ShopActivity
 * or BrandFactoryActivity by flow, a search before loading, and a category with no areas.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenbenia.mn.pojo.DataBaseHandler;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest extends StubServerTestBase {

	private ListView launch(String selectedCat, String flow) {
		return (ListView) launch(AreaActivity.class, "selectedCat", selectedCat, "flow", flow).findViewById(R.id.area_lv);
	}

	@Test
	public void listsTheCategorysAreasReusingStoredRowsAndTapOpensShopActivity() {
		MainPojo stored = new MainPojo();
		stored.setId("2");
		stored.setName("Dharampeth as stored"); // with no icon, as when its icon could not be fetched
		// Area 2 is stored under a different name and without an icon before the screen starts.
		new DataBaseHandler(RuntimeEnvironment.getApplication()).saveAreas(Arrays.asList(stored));

		ListView list = launch("1", "1");
		// The stored name wins over the server's "Dharampeth", yet both rows end up with icons, so
		// the missing icon gets fetched.
		assertEquals(Arrays.asList("Sitabuldi", "Dharampeth as stored"), names(list));
		assertNotNull(((MainPojo) list.getAdapter().getItem(0)).getIcon());
		assertNotNull(((MainPojo) list.getAdapter().getItem(1)).getIcon());

		// Position 1 is the second row, area 2, whose id must travel as selectedAreaId.
		list.performItemClick(null, 1, 1);
		Intent shops = shadowOf((AreaActivity) list.getContext()).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("1", shops.getStringExtra("selectedCat"));
		assertEquals("2", shops.getStringExtra("selectedAreaId"));
	}

	@Test
	public void aSearchBeforeTheAreasHaveLoadedChangesNothing() {
		// With no active network nothing loads, so the list never gets an adapter and the search
		// must not create one.
		connectivity().setActiveNetworkInfo(null);
		ListView list = launch("1", "1");
		search((AreaActivity) list.getContext()).setQuery("Sita", false);
		assertEquals(null, list.getAdapter());
	}

	@Test
	public void aCategoryWithoutAreasShowsThePlaceholderRow() {
		// Category 4 has no areas in the server data, so a single row holds this message.
		assertEquals(Arrays.asList("NO OFFERS AVAILABLE FOR THIS CATEGORY"), names(launch("4", "1")));
	}

	@Test
	public void tapInAFlow3CategoryOpensBrandFactoryActivityShowingTheAreasAds() {
		ListView list = launch("3", "3");
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf((AreaActivity) list.getContext()).getNextStartedActivity();
		assertEquals(BrandFactoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("selectedAreaId"));

		// Building the screen from the very intent the tap produced checks that its extras are
		// enough to load area 3's two ads.
		AdsActivity ads = Robolectric.buildActivity(BrandFactoryActivity.class, intent).setup().get();
		assertEquals(2, AdsActivityTest.pageCount(ads));
	}
}

/*
 * Checks ShopActivity's shop list for category 1 in areas 1 and 3, and the extras a tap passes on
 * to AdsActivity.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest extends StubServerTestBase {

	private ListView launch(String selectedCat, String selectedAreaId) {
		return (ListView) launch(ShopActivity.class, "selectedCat", selectedCat, "selectedAreaId", selectedAreaId).findViewById(R.id.shop_lv);
	}

	@Test
	public void listsTheShopsOfCategoryAndAreaAndTapOpensTheirAds() {
		ListView list = launch("1", "1");
		// Area 1 has two shops in the server data; the icon check shows the second row's image was
		// fetched.
		assertEquals(Arrays.asList("Fashion Point", "Saree Centre"), names(list));
		assertNotNull(((MainPojo) list.getAdapter().getItem(1)).getIcon());

		// Position 1 is Saree Centre, shop 2, so selectedShop is "2" while category and area pass
		// through unchanged.
		list.performItemClick(null, 1, 1);
		Intent ads = shadowOf((ShopActivity) list.getContext()).getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), ads.getComponent().getClassName());
		assertEquals("1", ads.getStringExtra("selectedCat"));
		assertEquals("1", ads.getStringExtra("selectedArea"));
		assertEquals("2", ads.getStringExtra("selectedShop"));
	}

	@Test
	public void anAreaWithoutShopsShowsThePlaceholderRow() {
		// Area 3 has no shops for category 1, so one row carrying the message fills the list.
		assertEquals(Arrays.asList("NO OFFERS AVAILABLE IN THIS AREA FOR SELECTED CATEGORY"), names(launch("1", "3")));
	}
}

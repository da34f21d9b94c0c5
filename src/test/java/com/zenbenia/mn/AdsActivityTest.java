/*
 * Checks AdsActivity against the server data for shops 1 and 9 in category 1, area 1, reading
 * pages back through the pager's adapter and its fragments.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.zenbenia.mynagpur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest extends StubServerTestBase {

	/** Waits for the ads to load and gives the pager's page count. */
	static int pageCount(AdsActivity activity) {
		// Settling first matters: the adapter's count reflects the ads only once the loading task
		// and what it posts have run.
		settle();
		return ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount();
	}

	private static View page(AdsActivity activity, int position) {
		// Finds the page by the tag FragmentPagerAdapter gives its fragments,
		// android:switcher:pagerId:position, so this relies on the pager using that adapter type.
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return page.getView();
	}

	private static AdsActivity adsOfShop(String shop) {
		return launch(AdsActivity.class, "selectedCat", "1", "selectedArea", "1", "selectedShop", shop);
	}

	@Test
	public void showsOnePagePerAdWithItsImageAndHidesPreviousFirstAndNextLast() {
		AdsActivity activity = adsOfShop("1");
		assertEquals(2, pageCount(activity));
		View first = page(activity, 0), last = page(activity, 1);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.imageButtonPrevious).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageButtonNext).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.imageButtonPrevious).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.imageButtonNext).getVisibility());
		String html = shadowOf((WebView) last.findViewById(R.id.ads_webview)).getLastLoadDataWithBaseURL().data;
		// The last page's WebView HTML must embed the image URL built from the domain plus
		// ad/2.png.
		assertTrue(html, html.contains(activity.getString(R.string.domain) + "ad/2.png"));
	}

	@Test
	public void aShopWithoutAdsShowsAToast() {
		// Shop 9 has no ads, so the pager stays empty and the toast is the only sign of it.
		assertEquals(0, pageCount(adsOfShop("9")));
		assertEquals("NO OFFERS AVAILABLE FOR SELECTED SHOP IN THIS CATOGORY", ShadowToast.getTextOfLatestToast());
	}
}

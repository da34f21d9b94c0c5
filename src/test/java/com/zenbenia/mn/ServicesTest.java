/*
 * Runs each background service under Robolectric against a fresh database and the server's three
 * areas and four categories, comparing stored names before and after.
 */
package com.zenbenia.mn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.graphics.Bitmap;

import com.zenbenia.mn.pojo.DataBaseHandler;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mn.services.AreaLoader;
import com.zenbenia.mn.services.AreaUpdator;
import com.zenbenia.mn.services.CatUpdator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends StubServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DataBaseHandler db = new DataBaseHandler(app);

	/**
	 * Arguments alternate id, name, id, name; an odd count throws on the missing name. Each row
	 * also gets flow "1" and a 4x4 icon.
	 */
	private static List<MainPojo> rows(String... idsAndNames) {
		List<MainPojo> rows = new ArrayList<MainPojo>();
		for (int i = 0; i < idsAndNames.length; i += 2) {
			MainPojo row = new MainPojo();
			row.setId(idsAndNames[i]);
			row.setName(idsAndNames[i + 1]);
			row.setFlow("1");
			row.setIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			rows.add(row);
		}
		return rows;
	}

	private static List<String> names(List<MainPojo> rows) {
		List<String> names = new ArrayList<String>();
		for (MainPojo row : rows) {
			names.add(row.getName());
		}
		return names;
	}

	/** Starts the service and waits until its background work and what it posts have run. */
	private static void run(Class<? extends Service> service) {
		Robolectric.buildService(service).create().startCommand(0, 1);
		settle();
	}

	@Test
	public void adsLoaderStartsTheThreeLoadersAndStopsItself() {
		// Only AdsLoader's own start is run, so the three services are merely queued and checked
		// in start order.
		AdsLoader loader = Robolectric.buildService(AdsLoader.class).create().startCommand(0, 1).get();
		assertEquals(AreaLoader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(AreaUpdator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(CatUpdator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(true, shadowOf(loader).isStoppedBySelf());
	}

	@Test
	public void areaLoaderFillsTheEmptyAreaTable() {
		run(AreaLoader.class);
		// On an empty table AreaLoader stores the server's three areas in id order.
		assertEquals(names(rows("1", "Sitabuldi", "2", "Dharampeth", "3", "Sadar")), names(db.getAreas()));
	}

	@Test
	public void areaUpdatorReplacesTheAreasWhenTheCountDiffersAndLeavesThemWhenEqual() {
		db.saveAreas(rows("1", "a", "2", "b", "3", "c"));
		// Three stored rows against three on the server: equal counts, so the old names a, b, c
		// stay.
		run(AreaUpdator.class);
		assertEquals(names(rows("1", "a", "2", "b", "3", "c")), names(db.getAreas()));

		// The table is cleared before one row is saved, so the stored count becomes 1.
		db.deleteArea();
		db.saveAreas(rows("1", "a"));
		run(AreaUpdator.class);
		// 1 stored against 3 on the server differs, so all areas are replaced with the server's
		// names.
		assertEquals(names(rows("1", "Sitabuldi", "2", "Dharampeth", "3", "Sadar")), names(db.getAreas()));
	}

	@Test
	public void theUpdatorsKeepTheStoredRowsWhenNoCountComes() {
		db.saveAreas(rows("1", "a"));
		db.saveCategories(rows("1", "b"));
		// With the server stopped no count arrives, and both updaters must leave the stored rows
		// untouched.
		server.stop(0);
		run(AreaUpdator.class);
		run(CatUpdator.class);
		assertEquals(names(rows("1", "a")), names(db.getAreas()));
		assertEquals(names(rows("1", "b")), names(db.getCategories()));
	}

	@Test
	public void catUpdatorKeepsStoredCategoriesAndAddsNewOnesWhenTheCountDiffers() {
		List<MainPojo> stored = rows("1", "Clothing as stored");
		stored.get(0).setIcon(null); // stored so when its icon could not be fetched
		db.saveCategories(stored);
		// 1 stored category against 4 differs; the stored row keeps its name and ids 2 to 4 are
		// added after it.
		run(CatUpdator.class);
		assertEquals(names(rows("1", "Clothing as stored", "2", "Mobiles", "3", "Furniture", "4", "Jewellery")),
				names(db.getCategories()));
	}
}

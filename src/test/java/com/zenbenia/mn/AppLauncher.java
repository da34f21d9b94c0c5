/*
 * Runs in a fixed order: restore saved data into the app's data directory, start counting
 * AsyncTasks, launch MainActivity and settle, print its rows, then run every service started along
 * the way one at a time, and finally save the data back.
 */
package com.zenbenia.mn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenbenia.mn.pojo.DataBaseHandler;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, not a test: launches MainActivity under Robolectric against the running
 * stub server, runs the services it starts, and prints the rows that the screen shows. The app's
 * data (database, preferences) is kept in target/app-data between launches.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static final Path SAVED = Paths.get("target/app-data");

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Restoring before the launch lets MainActivity find the previous run's database; on a
		// first run nothing is saved and copy does nothing.
		copy(SAVED, app.getDataDir().toPath());
		// Must come before the launch, or tasks the activity starts would go uncounted and settle
		// could return early.
		StubServerTestBase.countAsyncTasks();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StubServerTestBase.settle();
		ListAdapter rows = ((ListView) activity.findViewById(R.id.categories_lv)).getAdapter();
		if (rows.getCount() == 0) {
			System.out.println("No categories shown: is the stub server running at " + activity.getString(R.string.domain) + "?");
		} else {
			System.out.println("Categories shown:");
			for (int i = 0; i < rows.getCount(); i++) {
				MainPojo row = (MainPojo) rows.getItem(i);
				System.out.println("  " + row.getName() + " (flow " + row.getFlow() + ")");
			}
		}
		// Drains the started-service queue, including services started by the ones it runs, such
		// as the three that AdsLoader starts.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, started).create().startCommand(0, 1);
			StubServerTestBase.settle();
		}
		DataBaseHandler db = new DataBaseHandler(app);
		System.out.println("Stored after the background services: " + db.getCategories().size() + " categories, "
				+ db.getAreas().size() + " areas");
		// Saved last, so the next launch continues from the state these services produced.
		copy(app.getDataDir().toPath(), SAVED);
	}

	/**
	 * Files.walk yields a directory before its contents, so target directories exist before their
	 * files are copied; existing files are overwritten, and files only in the target are left as
	 * they are.
	 */
	private static void copy(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}

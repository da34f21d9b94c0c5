/*
 * Each test gets a fresh temp copy of stubs/server/data.txt served on the domain's port, started
 * in @Before and stopped and deleted in @After. AsyncTasks are rerouted to one worker thread with
 * a pending counter, which settle polls together with the main looper.
 */
package com.zenbenia.mn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zenbenia.mn.pojo.MainPojo;
import com.zenbenia.mynagpur.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the stub server at the port that the app's domain names, on a copy of its data file that
 * a test may edit, and counts the app's AsyncTasks so that a test can wait until all have run.
 */
public abstract class StubServerTestBase {

	/**
	 * One thread runs tasks in submit order, like AsyncTask's serial executor; being static, it
	 * outlives each test.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	/**
	 * Counts tasks submitted but not finished; it is incremented on submit, before the worker can
	 * start, so settle never sees 0 while a task is queued.
	 */
	private static final AtomicInteger PENDING = new AtomicInteger();

	protected HttpServer server;
	/**
	 * The temp data file tests may rewrite; the server is started on this copy, so edits leave the
	 * source untouched.
	 */
	protected Path data;

	@Before
	public void startServer() throws Exception {
		data = Files.createTempFile("data", ".txt");
		Files.copy(Paths.get("stubs/server/data.txt"), data, StandardCopyOption.REPLACE_EXISTING);
		String domain = RuntimeEnvironment.getApplication().getString(R.string.domain);
		// Installed before anything can start a task, so no task escapes the count.
		countAsyncTasks();
		// the stub server's class is in the default package, which no import reaches
		server = (HttpServer) Class.forName("StubServer").getMethod("start", int.class, Path.class)
				.invoke(null, Uri.parse(domain).getPort(), data);
	}

	@After
	public void stopServer() throws IOException {
		server.stop(0);
		Files.delete(data);
	}

	/** Runs the app's AsyncTasks one at a time, as AsyncTask.execute does, and counts them for settle. */
	static void countAsyncTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			PENDING.incrementAndGet();
			WORKER.execute(() -> {
				try {
					task.run();
				} finally {
					// Decrementing in finally keeps the count right when a task throws, so settle
					// does not wait out its limit.
					PENDING.decrementAndGet();
				}
			});
		});
	}

	/** Waits until the app's background tasks, and all that they post, have run: 10 s at most. */
	protected static void settle() {
		// 200 rounds with 50 ms sleeps bound the wait at about 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both must hold after idling: a worker task may still be running, and it may post
			// more main-thread work.
			if (PENDING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the app's background work did not end");
	}

	/** Starts a screen with extras given as name, value, ... and waits until its loading is done. */
	protected static <T extends Activity> T launch(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in name, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The app's network state, for a test that changes it. */
	protected static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/** The search field of a list screen's menu, set up as the screen sets it up. */
	protected static SearchView search(Activity screen) {
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// Takes the SearchView from the action_search item's action view, where the screen's own
		// menu setup put it.
		return (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((MainPojo) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}

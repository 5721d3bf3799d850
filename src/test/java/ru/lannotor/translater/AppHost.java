package ru.lannotor.translater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.QueryManager;
import stubserver.StubServer;

/**
 * The host's part that Robolectric leaves out: it hands the bound TranslaterFinderService to
 * whoever binds it, starts activities as the system would, and waits for searches, which run on
 * the service's own thread.
 */
public class AppHost {

	/**
	 * Counts result broadcasts that arrived after the service had stopped processing. It is never
	 * reset, so waitForSearch compares it with its own snapshot.
	 */
	private static int results;

	public static TranslaterFinderService finderService;

	/**
	 * Starts the stub server as the JVM's HTTP proxy and makes bindService hand out the finder
	 * service. The app's static database helper and query thread belong to the previous test's
	 * process, which Robolectric has torn down, so they are dropped as a new process would have them.
	 */
	public static void prepare() throws Exception {
		// Both fields are cleared before anything opens the database; otherwise the helper and
		// queue left by a torn-down process would be reused.
		clearStatic(DatabaseHelper.class, "singleSQLiteHelper");
		clearStatic(QueryManager.class, "mTaskQueue");
		StubServer.startAsProxy();
		StubServer.clearFailures();
		Application app = RuntimeEnvironment.getApplication();
		// A fresh service for each test; the receiver below reads whichever instance is current.
		finderService = Robolectric.buildService(TranslaterFinderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, TranslaterFinderService.class), finderService.onBind(null));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A late broadcast of an earlier test's search finds this test's search still running.
				if (!finderService.getCurrentState().isProcess()) {
					results++;
				}
			}
		}, new IntentFilter(TranslaterFinderService.BROADCAST_ACTION_RESULTS));
	}

	private static void clearStatic(Class<?> owner, String field) throws Exception {
		Field staticField = owner.getDeclaredField(field);
		staticField.setAccessible(true);
		staticField.set(null, null);
	}

	/** Launches the manifest's launcher activity, as the phone's home screen does. */
	public static ActivityController<Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launch);
	}

	/** Starts the activity that an explicit intent names, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// Needs an explicit component; an implicit intent has no class to load.
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible before the main
		// thread is idled.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		idle();
		return controller;
	}

	/** Runs what waits on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the finder service reports the end of the running search. */
	public static void waitForSearch() throws InterruptedException {
		int before = results;
		long end = System.currentTimeMillis() + 20000;
		// Gives the search 20 s of real time; each pass idles so that the broadcast reaches the
		// receiver.
		while (results == before && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		if (results == before) {
			throw new AssertionError("the search did not end");
		}
		// Runs what the result broadcast queued on the main thread.
		idle();
	}

	/** Runs the main thread until the database tasks queued on QueryManager have run. */
	public static void waitForQueries() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// The queue drains on its own thread, so this only sleeps. After 20 s it returns without
		// failing.
		while (QueryManager.getTasksInQueryCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		idle();
	}
}

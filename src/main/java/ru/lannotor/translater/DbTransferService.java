package ru.lannotor.translater;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ru.lannotor.translater.database.DatabaseHelper;

/**
 * Base of the services that move the dictionary between the database and a file. Each start
 * runs {@link #runInBackground(Intent)} on its own thread; the service then stops itself.
 */
public abstract class DbTransferService extends Service {

	protected NotificationManager notificationManager;

	/**
	 * A fresh helper, so its language filter is empty, as the exporter requires. It is never
	 * closed here: close() would close the open helper shared with the activities.
	 */
	protected DatabaseHelper dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		dbHelper = new DatabaseHelper(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky, so the service is not restarted with a null intent.
		startFromIntent(intent);
		return START_NOT_STICKY;
	}

	/**
	 * Checks the intent (in subclasses) and starts the background work; runs on the main thread.
	 */
	protected void startFromIntent(final Intent intent) {
		// A new thread per start: two starts run in parallel, both using the same dbHelper.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					runInBackground(intent);
				} finally {
					// In finally so the service stops even when the transfer throws. stopSelf()
					// without a start id stops the service whatever other starts are still
					// running.
					stopSelf();
				}
			}
		}, getClass().getSimpleName());
		worker.start();
	}

	/**
	 * Does the transfer; called on a worker thread.
	 */
	protected abstract void runInBackground(Intent intent);

	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding is not supported.
		return null;
	}
}

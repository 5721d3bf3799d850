/*
 * Builds a status bar notification for the app by configuring a SimpleNotification with the
 * Translater activity as its click target, the given content text, the launcher icon and the app
 * name as title; show and cancel pass straight through to it, and getNotification exposes it for
 * further changes.
 */
package ru.lannotor.translater.notification;

import android.app.NotificationManager;
import android.content.Context;

import cz.galtavex.utils.notification.NotificationInterface;
import cz.galtavex.utils.notification.SimpleNotification;

import ru.lannotor.translater.R;
import ru.lannotor.translater.Translater;

public class TranslaterStatusBarNotification implements NotificationInterface {

	private SimpleNotification simpleNotification;

	public TranslaterStatusBarNotification(Context context,
			NotificationManager notificationManager, String contentText) {
		simpleNotification = new SimpleNotification(context, notificationManager);
		simpleNotification.setClickActivity(Translater.class);
		simpleNotification.setContentText(contentText);
		simpleNotification.setIcon(R.drawable.ic_launcher);
		simpleNotification.setTitle(context.getString(R.string.app_name));
	}

	public SimpleNotification getNotification() {
		return simpleNotification;
	}

	@Override
	public void show() {
		simpleNotification.show();
	}

	@Override
	public void cancel() {
		simpleNotification.cancel();
	}
}

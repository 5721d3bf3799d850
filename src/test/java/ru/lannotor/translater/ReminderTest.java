/*
 * Robolectric tests of the word reminder, in which settings decide when NotificationService
 * schedules its next alarm. setUp waits until the real clock is clear of midnight, resets the app,
 * and stores one dictionary word. startServiceAsTranslaterDoes launches Translater and runs the
 * service from the intent it was started with. The remind helper writes the reminder settings, and
 * the alarm is read from the shadow AlarmManager, either as raw milliseconds or as a day offset
 * with hour and minute.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.lannotor.translater.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * One minute in milliseconds, used both for the reminder interval setting and for time bounds.
	 */
	private static final int MINUTE = 60000;

	private Application app;
	private SharedPreferences settings;

	@Before
	public void setUp() throws Exception {
		// The windows below lie around midnight, which the real clock must not cross meanwhile.
		Calendar now = new GregorianCalendar();
		// In minutes since midnight the test waits while the time is 1437 (23:57) or later, or 1
		// (00:01) or earlier. For example, at 23:58 (1438) it sleeps and checks again each second.
		while (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 23 * 60 + 57 || now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) <= 1) {
			Thread.sleep(1000);
			now = new GregorianCalendar();
		}
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		settings = PreferenceManager.getDefaultSharedPreferences(app);
		new DatabaseHelper(app).insertNewTranslationToDictionary("house", "Haus", "en-de");
	}

	/** Launches Translater and starts NotificationService from the intent Translater started it with. */
	private void startServiceAsTranslaterDoes() throws Exception {
		AppHost.launch();
		Intent started;
		// Started services are taken in order until NotificationService is found. A null intent
		// ends the search and leads to the AssertionError.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(NotificationService.class.getName())) {
				Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("Translater did not start NotificationService");
	}

	private void remind(boolean on, String from, String to, int every) {
		// commit writes the settings at once. The interval is stored as an int number of
		// milliseconds.
		settings.edit().putBoolean(app.getString(R.string.preferences_key_notifications_are_enabled), on)
				.putString(app.getString(R.string.preferences_key_notifications_from), from)
				.putString(app.getString(R.string.preferences_key_notifications_to), to)
				.putInt(app.getString(R.string.preferences_key_notifications_every), every).commit();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The alarm's day offset from today and its hour and minute, e.g. "1 00:00" for tomorrow at midnight. */
	private String dayAndTime() {
		// The alarm time is compared with today, tomorrow and so on. An alarm three or more days
		// ahead is reported as day 3.
		Calendar at = new GregorianCalendar();
		at.setTimeInMillis(alarm().triggerAtTime);
		Calendar day = new GregorianCalendar();
		int days = 0;
		// For example, an alarm tomorrow at midnight gives 1 day and "1 00:00".
		while (days < 3 && (day.get(Calendar.YEAR) != at.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != at.get(Calendar.DAY_OF_YEAR))) {
			day.add(Calendar.DAY_OF_YEAR, 1);
			days++;
		}
		return String.format("%d %02d:%02d", days, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
	}

	@Test
	public void remindsInsideTheWindowEveryIntervalAndTheNotificationOpensWordGuess() throws Exception {
		remind(true, "00:00", "23:59", MINUTE);
		long before = System.currentTimeMillis();
		startServiceAsTranslaterDoes();
		long triggerAt = alarm().triggerAtTime;
		// With a window that covers the whole day, the first alarm falls one interval after the
		// service started, within the real time the start took.
		assertTrue(triggerAt >= before + MINUTE && triggerAt <= System.currentTimeMillis() + MINUTE);
		// Firing the alarm's intent posts the notification and schedules a later alarm.
		alarm().operation.send();
		AppHost.idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertTrue(alarm().triggerAtTime > triggerAt);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification's content intent opens WordGuess.
		assertTrue(AppHost.start(opens).get() instanceof WordGuess);
	}

	@Test
	public void nextReminderFollowsTheWindowAndIsCancelledWhenRemindersGoOff() throws Exception {
		startServiceAsTranslaterDoes();
		// With the stored defaults the service sets no alarm.
		assertNull(alarm());
		// Only the settings change below; the service is not run again, yet the alarm moves.
		remind(true, "00:00", "23:59", 25 * 60 * MINUTE);
		// A 25-hour interval gives tomorrow at 00:00, the start of the window.
		assertEquals("1 00:00", dayAndTime());
		remind(true, "12:00", "12:00", MINUTE);
		// A window of 12:00 to 12:00 gives tomorrow at 12:00.
		assertEquals("1 12:00", dayAndTime());
		remind(true, "23:58", "23:59", MINUTE);
		// setUp keeps the clock before 23:57, so a window of 23:58 to 23:59 is still ahead today.
		assertEquals("0 23:58", dayAndTime());
		remind(true, "00:00", "00:01", MINUTE);
		// The clock is past 00:01, so a window of 00:00 to 00:01 falls tomorrow.
		assertEquals("1 00:00", dayAndTime());
		remind(false, "00:00", "23:59", MINUTE);
		// Turning reminders off cancels the scheduled alarm.
		assertNull(alarm());
	}
}

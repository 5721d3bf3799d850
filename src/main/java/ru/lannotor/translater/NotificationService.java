/*
 * Background service that reminds the user to study words through a chain of one-shot wake-up
 * alarms. On create it opens the database, registers a receiver for its own alarm action,
 * schedules the first alarm and starts watching preferences. Each alarm broadcast posts a
 * notification that opens WordGuess and then schedules the next alarm, so the chain continues only
 * while words remain and notifications are enabled. Changing any of the four notification settings
 * cancels the pending alarm and reschedules it if notifications are still enabled.
 */
package ru.lannotor.translater;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.preferences.TimePickerPreference;

public class NotificationService extends Service {

    /**
     * Action shared by the registered receiver and the alarm PendingIntent; both must use it for
     * the alarm to reach onNotifyUser.
     */
    private static final String BROADCAST_ACTION_SHOW_TIME_TO_LEARN = "ru.lannotor.translater.NotificationService";
    public static final int ID_NOTIFICATION_TIME_TO_LEARN = R.drawable.time_to_learn;

    private static final String TAG = "NotificationService";
    private DatabaseHelper mDatabaseHelper;
    private NotificationManager notificationManager;
    /**
     * One hour in milliseconds (3,600,000), used when no interval preference is stored.
     */
    private int defaultFrequencyOfNotifications = (int)AlarmManager.INTERVAL_HOUR;



    private BroadcastReceiver onNotifyUser =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Showing first and scheduling second leaves one alarm pending after each reminder.
            showNotification();
            setNextNotificationTask();
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener onChangedSettings =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key.equals(getString(R.string.preferences_key_notifications_every)) ||
                        key.equals(getString(R.string.preferences_key_notifications_from))  ||
                        key.equals(getString(R.string.preferences_key_notifications_to))    ||
                        key.equals(getString(R.string.preferences_key_notifications_are_enabled))
                    ){
                        final String notificationsAreEnabledKey = getString(R.string.preferences_key_notifications_are_enabled);
                        final boolean areNotificationsEnabled = sharedPreferences.getBoolean(notificationsAreEnabledKey, false);
                        if (areNotificationsEnabled){
                            // The old alarm is cancelled before a new one is set, so a change of
                            // times or interval replaces the pending reminder rather than adding a
                            // second one.
                            clearPreviousNotificationTask();
                            setNextNotificationTask();
                        } else {
                            clearPreviousNotificationTask();
                        }

                    }
                }
            };

    private void showNotification() {
        Notification timeToLearn = new Notification(
                R.drawable.time_to_learn,
                getString(R.string.word_guess_notification_time_to_learn_info),
                System.currentTimeMillis()
        );

        Intent wordGuessIntent = new Intent(this, WordGuess.class);

        timeToLearn.setLatestEventInfo(this,
                getString(R.string.app_name),
                getString(R.string.word_guess_notification_time_to_learn_info),
                PendingIntent.getActivity(this, 0, wordGuessIntent, 0));
        // Auto-cancel removes the notification when tapped, and posting under a fixed id replaces
        // any earlier reminder instead of stacking them.
        timeToLearn.flags = Notification.FLAG_AUTO_CANCEL;
        timeToLearn.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(R.layout.word_guess_notification, timeToLearn);
    }

    private void clearPreviousNotificationTask(){
        AlarmManager alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
        alarmManager.cancel(getTimeToLearnPendingIntent());
    }

    private void setNextNotificationTask() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Scheduling happens only when this stored flag is true and the database reports words to
        // learn. Any RuntimeException from either check or from AlarmManager is swallowed, leaving
        // no alarm set.
        boolean areNotificationsEnabled = settings.getBoolean("notifications_enabled", false);
        try{
            if (mDatabaseHelper.areAnyWordsToLearn() && areNotificationsEnabled){
                AlarmManager alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
                alarmManager.set(AlarmManager.RTC_WAKEUP,  getNextNotificationTime(),
                        getTimeToLearnPendingIntent());

            }
        } catch (RuntimeException ignored){
        }

    }

    private PendingIntent getTimeToLearnPendingIntent() {
        // Built the same way every time, so the PendingIntent used to cancel matches the one used
        // to set.
        Intent  showNotificationIntent = new Intent(BROADCAST_ACTION_SHOW_TIME_TO_LEARN);
        PendingIntent showNotificationIntentPending = PendingIntent.getBroadcast(this, 0,
                showNotificationIntent, 0);
        return showNotificationIntentPending;
    }

    /**
     * Computes the next alarm time from the from/to window and the interval, defaulting to 10:00,
     * 22:00 and one hour.
     */
    private long getNextNotificationTime() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String timeFrom = settings.getString(getString(R.string.preferences_key_notifications_from), "10:00");
        long fromInMillis = TimePickerPreference.getTimeInMillis(timeFrom);

        String timeTo = settings.getString(getString(R.string.preferences_key_notifications_to), "22:00");
        long toInMillis = TimePickerPreference.getTimeInMillis(timeTo);

        int every = settings.getInt(getString(R.string.preferences_key_notifications_every), defaultFrequencyOfNotifications);

        long currentMillis = System.currentTimeMillis();
        // Equal bounds mean there is no window, so the next alarm is tomorrow at the from time.
        if (timeFrom.equals(timeTo)){
            fromInMillis = getNextDayFromWaitTime(timeFrom);
        }
        else if (currentMillis > fromInMillis && currentMillis < toInMillis){
            // Inside the window, take to at 22:00 with a one-hour interval: at 21:30 only 30
            // minutes remain, which is less than the interval, so the alarm moves to tomorrow's
            // from time. At 15:00 the same inputs give 16:00.
            int timeBeforeLastNotification = (int)(toInMillis - currentMillis);
            if (timeBeforeLastNotification < every){
                fromInMillis = getNextDayFromWaitTime(timeFrom);
            }
            else{
                fromInMillis = currentMillis + every;
            }
        }
        else if (currentMillis >= fromInMillis){
            fromInMillis = getNextDayFromWaitTime(timeFrom);
        }

        return fromInMillis;
    }

    private long getNextDayFromWaitTime(String timeFrom) {
        // Takes today's date with the from hour and minute and adds one day; seconds and
        // milliseconds keep their current values.
        int[] hoursAndMinutes = TimePickerPreference.getHourAndTime(timeFrom);
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hoursAndMinutes[0]);
        calendar.set(Calendar.MINUTE, hoursAndMinutes[1]);
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        return calendar.getTimeInMillis();

    }

    private void init(){
        // Both fields must be set before the first scheduling call, which uses mDatabaseHelper.
        mDatabaseHelper = new DatabaseHelper(getApplicationContext());
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        IntentFilter timeToNotifyFilter =  new IntentFilter(BROADCAST_ACTION_SHOW_TIME_TO_LEARN);
        registerReceiver(onNotifyUser, timeToNotifyFilter);
        setNextNotificationTask();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        settings.registerOnSharedPreferenceChangeListener(onChangedSettings);
    }


    @Override
    public IBinder onBind(Intent intent) {
       // Returns null, so clients cannot bind to this service.
       return null;
    }

    @Override
    public void onCreate() {
        init();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes both the receiver and the preference listener registered in init.
        unregisterReceiver(onNotifyUser);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(onChangedSettings);
        super.onDestroy();
    }


}

package ru.lannotor.translater.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.lannotor.translater.R;

/**
 * Time of day preference edited with a TimePicker and stored as "HH:mm" (24-hour, zero-padded).
 */
public class TimePickerPreference extends DialogPreference {

	/**
	 * Used when nothing is stored yet and no XML default is given.
	 */
	public static final String DEFAULT_TIME = "10:00";

	private TimePicker mTimePicker;

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(true);
		setDialogLayoutResource(R.layout.preferences_timepicker);
		setPositiveButtonText(R.string.general_ok);
		setNegativeButtonText(R.string.general_cancel);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mTimePicker = (TimePicker)view.findViewById(R.id.TimePicker01);
		// Only the display follows the system 12/24-hour setting; the stored value is always
		// 24-hour.
		mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
		int[] hourAndMinute;
		try {
			hourAndMinute = getHourAndTime(getPersistedString(DEFAULT_TIME));
		} catch (RuntimeException e) {
			// A damaged stored value is replaced on OK.
			hourAndMinute = getHourAndTime(DEFAULT_TIME);
		}
		mTimePicker.setCurrentHour(hourAndMinute[0]);
		mTimePicker.setCurrentMinute(hourAndMinute[1]);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default as a string, null when none is given.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// On first use this stores the XML default, or DEFAULT_TIME when none is given; after
		// that it writes back the value already stored.
		String time = defaultValue == null ? DEFAULT_TIME : (String)defaultValue;
		persistString(restorePersistedValue ? getPersistedString(DEFAULT_TIME) : time);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel leaves the stored time unchanged.
		if (positiveResult && mTimePicker != null) {
			// Commits a value typed into the picker's fields.
			mTimePicker.clearFocus();
			persistString(formatTime(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()));
		}
	}

	private static String formatTime(int hour, int minute) {
		// Locale.US keeps ASCII digits; 9 and 5 give "09:05".
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/**
	 * @param time "HH:mm"
	 * @return today at that time, seconds and milliseconds zero
	 * @throws RuntimeException if time is not a valid "HH:mm"
	 */
	public static long getTimeInMillis(String time) {
		int[] hourAndMinute = getHourAndTime(time);
		// Uses the default time zone and today's date, so the result can lie in the past.
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, hourAndMinute[0]);
		calendar.set(Calendar.MINUTE, hourAndMinute[1]);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * @param time "HH:mm"
	 * @return {hour, minute}
	 * @throws RuntimeException if time is not a valid "HH:mm"
	 */
	public static int[] getHourAndTime(String time) {
		if (time == null) {
			throw new IllegalArgumentException("time can't be null");
		}
		// " 9:05 " is trimmed and splits into 9 and 5; "10:00:00" has three parts and "10:" only
		// one, so both are rejected.
		String[] parts = time.trim().split(":");
		if (parts.length != 2) {
			throw new IllegalArgumentException("time is not in HH:mm form: " + time);
		}
		// NumberFormatException for anything but digits.
		int hour = Integer.parseInt(parts[0]);
		int minute = Integer.parseInt(parts[1]);
		// Single digits pass, so "9:5" reads as {9, 5}.
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
			throw new IllegalArgumentException("time out of range: " + time);
		}
		return new int[] {hour, minute};
	}
}

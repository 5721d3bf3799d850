package ru.lannotor.translater.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimePickerPreferenceTest {

	@Test
	public void storedTimeIsReadAsHourAndMinuteOfToday() {
		assertArrayEquals(new int[] { 7, 5 }, TimePickerPreference.getHourAndTime("07:05"));
		assertArrayEquals(new int[] { 23, 59 }, TimePickerPreference.getHourAndTime(" 23:59 "));
		Calendar expected = new GregorianCalendar();
		expected.set(Calendar.HOUR_OF_DAY, 7);
		expected.set(Calendar.MINUTE, 5);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTimeInMillis(), TimePickerPreference.getTimeInMillis("07:05"));
	}

	@Test
	public void malformedOrOutOfRangeTimeIsRefused() {
		String[] malformed = { null, "", "7", "07:05:00", "ab:05", "07:", "24:00", "12:60", "-1:30" };
		for (String time : malformed) {
			try {
				TimePickerPreference.getTimeInMillis(time);
				fail("accepted " + time);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}

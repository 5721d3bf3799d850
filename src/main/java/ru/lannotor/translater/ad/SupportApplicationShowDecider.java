package ru.lannotor.translater.ad;

import android.content.Context;
import android.content.SharedPreferences;

import cz.galtavex.utils.preferences.PreferenceCounter;

import java.util.Calendar;
import java.util.Date;

/**
 * Решает нужно или нет напоминать пользователю о "поддержке автора"
 * 
 */
public class SupportApplicationShowDecider{
	/**
	 * Back presses must exceed, not just reach, this count, so the 51st press is the first that
	 * can trigger the reminder.
	 */
	private static final int MINIMAL_COUNT_OF_BACK_KEY_BEFORE_SHOWING = 50;
	private static final int MINIMAL_COUNT_OF_SEARCH_CLICK_BEFORE_SHOWING = 50;
	/**
	 * Milliseconds in 14 days: 1000 * 60 * 60 * 24 * 14 = 1,209,600,000.
	 */
	private static final long MINIMAL_TIME_DIFFERENCE_TO_SHOW_AGAIN_IN_MILLISECONDS = (1000 * 60 * 60 * 24) * 14;/*2 недели*/
	
	/**
	 * Public, unlike the counter keys, so other code can read or reset the stored last show time.
	 */
	public static final String KEY_LAST_SHOW_TIME = "SupportApplicationShowDecider.lastShowTime";
	private static final String KEY_BACK_BUTTON_COUNTER = "SupportApplicationShowDecider.backButtonClickCounter";
	private static final String KEY_SEARCH_CLICK_COUNTER = "SupportApplicationShowDecider.searchClickCounter";
	private final SharedPreferences prefs;
	private PreferenceCounter backButtonClickCounter ;
	private PreferenceCounter searchClickCounter ;

	public SupportApplicationShowDecider(Context context, SharedPreferences appPrefs) {
		this.prefs=appPrefs;
		backButtonClickCounter=new PreferenceCounter(context,KEY_BACK_BUTTON_COUNTER);
		searchClickCounter=new PreferenceCounter(context,KEY_SEARCH_CLICK_COUNTER);
	}
	
	/**Вызвать, когда пользователь нажал на поиск*/
	public void onSearchClicked(){
		// Clicks are counted only once the interval since the last show has passed, so activity
		// inside the interval does not pile up toward the next reminder.
		if (notShowedToday())
			searchClickCounter.inc();
	}
	
	/**<p>Вызвать, когда пользователь нажал на кнопку назад на главном экране</p>
	 * <p>Этот метод нужно вызывать только если пользователь еще ничего не нашел, 
	 * иначе лучшее решение ничего не делать и полагаться на стандартное поведение кнопки назад</p>*/
	public void onBackButtonClicked(){
		if (notShowedToday())
			backButtonClickCounter.inc();
	}
	/**Стоит ли показывать напоминание о поддержке*/
	public boolean needToShow(){
		// Either counter alone is enough, but the interval since the last show must also have
		// passed.
		return (backButtonClickCounter.getCounter() > MINIMAL_COUNT_OF_BACK_KEY_BEFORE_SHOWING ||
				searchClickCounter.getCounter() > MINIMAL_COUNT_OF_SEARCH_CLICK_BEFORE_SHOWING ) && 
				notShowedToday();
	}
	
	private boolean notShowedToday() {
		return differenceBetweenShowing()>MINIMAL_TIME_DIFFERENCE_TO_SHOW_AGAIN_IN_MILLISECONDS;
	}

	private long differenceBetweenShowing(){
		// When nothing was ever shown, the stored default is -1, so the difference is about the
		// current epoch time and the interval check passes.
		return Calendar.getInstance().getTime().getTime() - getLastShowTime().getTime();
	}
	
	/**Вызвать, когда напоминание показано пользователю*/
	public void onShow(){
		// Callers must check needToShow first; calling this at any other time throws instead of
		// resetting the counters.
		if (!needToShow())
			throw new IllegalStateException("needToShow return false");
		backButtonClickCounter.clearCounter();
		searchClickCounter.clearCounter();
		// The time is written only after both counters are cleared, so a new interval starts with
		// both counts at zero.
		prefs.edit()
			.putLong(KEY_LAST_SHOW_TIME, Calendar.getInstance().getTime().getTime())
			.commit();
	}

	public PreferenceCounter getBackButtonClickCounter() {
		return backButtonClickCounter;
	}

	public PreferenceCounter getSearchClickCounter() {
		return searchClickCounter;
	}

	/**Время последнего показа диалога*/
	protected Date getLastShowTime(){
		// -1 is the "never shown" marker and gives a Date just before the epoch.
		return new Date(prefs.getLong(KEY_LAST_SHOW_TIME, -1L));
	}
}

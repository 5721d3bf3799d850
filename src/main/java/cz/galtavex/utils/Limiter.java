/*
 * Clamps integers to a fixed maximum and notifies the registered listeners each time a value is
 * clamped.
 */
package cz.galtavex.utils;

import java.util.ArrayList;
import java.util.List;

public class Limiter {
	
	public static interface OnLimitReachedListener {
		void onLimitReached(Limiter limiter);
	}
	
	private final List<OnLimitReachedListener> mOnLimit =
			new ArrayList<Limiter.OnLimitReachedListener>(4);
	
	private final int mMax;
	
	public Limiter(int max, OnLimitReachedListener onLimit) {
		// Zero is accepted as a maximum, and only negative values are rejected.
		if (max < 0) {
			throw new IllegalArgumentException("max must be >0");
		}
		
		mMax = max;
		
		// A null constructor listener is not added.
		if (onLimit != null) {
			mOnLimit.add(onLimit);
		}
	}
	
	public int getLimited(int unlimitedValue) {
		// With max 10, an input of 15 notifies the listeners and returns 10, while an input of
		// exactly 10 returns 10 with no notification.
		if (unlimitedValue > mMax) {
			notifyLimitReached();
			return mMax;
		}
		
		return unlimitedValue;
	}
	
	public void notifyLimitReached() {
		if (!mOnLimit.isEmpty()) {
			for (OnLimitReachedListener each: mOnLimit) {
				each.onLimitReached(this);
			}
		}
		
	}
	
	public int getMax() {
		return mMax;
	}

	public void addOnLimitReachedListener(OnLimitReachedListener l) {
		mOnLimit.add(l);
	}
	
	public void removeOnLimitReachedListener(OnLimitReachedListener l) {
		mOnLimit.remove(l);
	}
}

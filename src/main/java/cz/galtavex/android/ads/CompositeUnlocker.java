/*
 * Rotates through a fixed array of unlockers: preload and show both act on the current one, and
 * each show then advances the index, wrapping after the last. A preload after a show therefore
 * targets the next unlocker, not the one just shown.
 */
package cz.galtavex.android.ads;

import android.app.Activity;

import java.util.ArrayList;

public class CompositeUnlocker implements Unlocker {
	private final Unlocker[] unlockers;
	private int currentUnlockerIndex = 0;

	/**
	 * An empty array is rejected because index 0 would then be out of bounds.
	 */
	public CompositeUnlocker(Unlocker... unlocker) {
		if (unlocker.length == 0) {
			throw new IllegalArgumentException("at least one unlocker must be passed");
		}
		this.unlockers = unlocker;
	}

	@Override
	public void preload() {
		unlockers[currentUnlockerIndex].preload();
	}

	@Override
	public void show() {
		unlockers[currentUnlockerIndex].show();
		nextUnlocker();
	}

	/**
	 * With three unlockers, successive shows use indices 0, 1, 2, then 0 again.
	 */
	private void nextUnlocker() {
		if (currentUnlockerIndex == unlockers.length - 1) {
			currentUnlockerIndex = 0;
		} else {
			currentUnlockerIndex++;
		}
	}

	public Unlocker[] getUnlockers() { return unlockers; }

	/**
	 * Makes one ad unlocker per sid, keeping the order given; no sids means the constructor
	 * throws.
	 */
	public static Unlocker forSids(Activity activity, String... sids) {
		ArrayList<LeadboltUnlocker> unlockersForSids = new ArrayList<LeadboltUnlocker>(sids.length);
		for (String each : sids) {
			unlockersForSids.add(new LeadboltUnlocker(activity, each));
		}
		return new CompositeUnlocker(unlockersForSids.toArray(new Unlocker[0]));
	}
}

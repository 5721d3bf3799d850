/*
 * Counts calls in a preference-backed counter keyed by the dialog's id and triggers the wrapped
 * one-time dialog once the count reaches the threshold.
 */
package cz.galtavex.utils.dialog;

import android.content.Context;

import cz.galtavex.utils.preferences.PreferenceCounter;
import cz.galtavex.utils.preferences.PreferenceManaged;

public class ShowOnCount extends PreferenceManaged {
	
	private PreferenceCounter counter;
	private int askOnThisCount;
	private final SingleShowDialog singleShowDialog;
	
	private static final String COUNTER_KEY_PREFIX = "ShowOnCount-";
	
	public ShowOnCount(Context context, SingleShowDialog singleShowDialog, int askAfterLaunch) {
		super(context);
		
		// A threshold of zero or less is refused.
		if(askAfterLaunch<=0) {
			throw new IllegalArgumentException("askOnThisCount must be > 0");
		}
		
		this.askOnThisCount = askAfterLaunch;
		counter = new PreferenceCounter(context, COUNTER_KEY_PREFIX + singleShowDialog.getDialogId());
		
		this.singleShowDialog = singleShowDialog;
	}
	
	public void showOrIncreaseCount() {
		// Counting stops once the dialog has been shown. With askAfterLaunch 3, the call whose inc
		// brings the count to 3 shows it.
		if (!singleShowDialog.alreadyShown()) {
			counter.inc();

			if(counter.getCounter()>=askOnThisCount) {
				singleShowDialog.singleShow();
			}
		}
	}

}

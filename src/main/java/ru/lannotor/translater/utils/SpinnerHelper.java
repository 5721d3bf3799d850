package ru.lannotor.translater.utils;

import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Differrent helper functions for working with Spinner
 *
 */
public final class SpinnerHelper {
	
	/**
	 * Select the given string in the spinner.
	 * @param spinner Spinner where we select the data.
	 * @param selection Data to select.
	 * @return Returns the selection, or is null, if there is no this element in the spinner
	 */
	public static String selectString(Spinner spinner, String selection) {
		if (spinner == null || selection == null) {
			return null;
		}
		int numberOfLanguages = spinner.getCount();
		for (int i = 0; i < numberOfLanguages; i++) {
			// Uses equals, so items must be Strings matching exactly, case included.
			if (selection.equals((String) spinner.getItemAtPosition(i))) {
				// Passing true asks the spinner to animate to the new selection.
				spinner.setSelection(i, true);
				return selection;
			}
		}
		return null;
	}
	/**
	 * Starts the listener <b>OnItemSelected</b>. On the current index
	 * @param spinner - spinner, where we call this method   
	 */
	public static void invokeOnItemSelectedForCurrentSelection(Spinner spinner){
		AdapterView.OnItemSelectedListener onItemSelectedListener = spinner.getOnItemSelectedListener();
		if(onItemSelectedListener != null){
			int currentSelectedPosition = spinner.getSelectedItemPosition();
			// Passes a null view, so the listener must not use its view argument; the position
			// doubles as the row id.
			onItemSelectedListener.onItemSelected(spinner, null, currentSelectedPosition, currentSelectedPosition);
		}
	}
}

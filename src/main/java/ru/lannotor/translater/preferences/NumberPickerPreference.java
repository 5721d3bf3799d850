/*
 * Dialog preference that stores a single int chosen with a NumberPicker view, falling back to
 * DEFAULT_NUMBER whenever no value is persisted or supplied.
 */
package ru.lannotor.translater.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import ru.lannotor.translater.R;

public class NumberPickerPreference extends DialogPreference {

	public static final int DEFAULT_NUMBER = 11;
	
	private NumberPicker mNumberPicker;

	public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPersistent(true);
		setPositiveButtonText(R.string.general_ok);
		setNegativeButtonText(R.string.general_cancel);
	}

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberPickerPreference(Context context) {
		this(context, null);
	}

	@Override
	protected View onCreateDialogView() {
		mNumberPicker = new NumberPicker(getContext());
		mNumberPicker.setSpeed(600);
		return mNumberPicker;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Runs each time the dialog opens, so the picker starts at the currently stored value.
		mNumberPicker.setCurrent(getPersistedInt(DEFAULT_NUMBER));
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, DEFAULT_NUMBER);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the stored value (or DEFAULT_NUMBER if absent) is persisted again;
		// otherwise the XML default, or DEFAULT_NUMBER when none is given, is written.
		int defaultNumber = defaultValue == null ? DEFAULT_NUMBER : (Integer)defaultValue;
		persistInt(restorePersistedValue ? getPersistedInt(DEFAULT_NUMBER) : defaultNumber);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancelling leaves the stored value unchanged.
		if (positiveResult && mNumberPicker != null)
			persistInt(getCurrentInt());
	}

	private int getCurrentInt() {
		int result;
		// Falls back to DEFAULT_NUMBER if the dialog view has not been created.
		if (mNumberPicker != null)
			result = mNumberPicker.getCurrent();
		else
			result = DEFAULT_NUMBER;
		return result;
	}
	
}

package ru.lannotor.translater.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A plain Button that keeps its own checked flag and switches between two string resources on each
 * click.
 */
public class TextToggleButton extends Button {
	private int mCheckedTextRes;
	private int mUnCheckedTextRes;
	private OnStateChangedListener mOnChanged;
	private boolean mIsChecked = false;

	public TextToggleButton(Context context) {
		this(context, null);
	}

	public TextToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is flipped before the listener runs, so the listener sees the new
				// value; the text is updated only after it returns.
				mIsChecked = !mIsChecked;
				if (mOnChanged != null) {
					mOnChanged.onChanged(TextToggleButton.this, mIsChecked);
				}
				setTextForCurrentState();
			}
		});
	}

	private void setTextForCurrentState() {
		setTextForCheckedState(mIsChecked);
	}

	private void setTextForCheckedState(boolean isChecked) {
		// Until both texts are set with setToggleText, the button text is left as is.
		if (mCheckedTextRes == 0 || mUnCheckedTextRes == 0) {
			return;
		}
		if (isChecked) {
			setText(mCheckedTextRes);
		} else {
			setText(mUnCheckedTextRes);
		}
	}

	/**
	 * Set text by resource ID for checked state and don't checked state
	 * 
	 * @param idStringForChecked
	 *            String ID for checked state
	 * @param idStringForUnchecked
	 *            String ID for don't checked state
	 */
	public void setToggleText(int idStringForChecked, int idStringForUnchecked) {
		mCheckedTextRes = idStringForChecked;
		mUnCheckedTextRes = idStringForUnchecked;
		// Applies the texts to the current state at once, so the order relative to setIsChecked
		// does not matter.
		setTextForCheckedState(mIsChecked);
	}

	public void setOnChangedStateListener(OnStateChangedListener onStateChanged) {
		mOnChanged = onStateChanged;
	}

	/**
	 * Set toggle state for this button. Also calls the onChanged listener, if one is set.
	 * 
	 * @param isChecked
	 */
	public void setIsChecked(boolean isChecked) {
		setIsChecked(isChecked, false);
	}

	/**
	 * Set toggle state for this button.
	 * 
	 * @param isChecked
	 * @param doNotCallOnChangedListener
	 *            If true, then do not call listener
	 */
	public void setIsChecked(boolean isChecked, boolean doNotCallOnChangedListener) {
		mIsChecked = isChecked;
		setTextForCheckedState(mIsChecked);
		// Called even when the new state equals the old one.
		if (mOnChanged != null && !doNotCallOnChangedListener) {
			mOnChanged.onChanged(this, mIsChecked);
		}
	}

	/**
	 * Listener that listens for changes to the toggleButton
	 */
	public static interface OnStateChangedListener {
		/**
		 * Listen for changes to the toggleButton
		 * 
		 * @param view
		 *            Button that listens for changes
		 * @param isChecked
		 *            True - if its button was toggle.
		 */
		public void onChanged(Button view, boolean isChecked);
	}
}

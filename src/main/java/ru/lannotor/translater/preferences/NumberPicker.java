package ru.lannotor.translater.preferences;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.lannotor.translater.R;

/**
 * Number picker in the style of the old platform widget: an input between increment and
 * decrement buttons, range 0..200 with wrap-around; holding a button repeats every
 * {@link #setSpeed(long) speed} ms.
 */
public class NumberPicker extends LinearLayout {

	/**
	 * Inclusive bounds; stepping past END wraps to START and below START wraps to END.
	 */
	private static final int START = 0;
	private static final int END = 200;

	private final EditText mText;
	private final View mIncrementButton;
	private final View mDecrementButton;

	private int mCurrent = START;
	private long mSpeed = 300;
	private boolean mIncrementing;
	private boolean mDecrementing;

	/**
	 * Steps once more while the held button stays pressed.
	 */
	private final Runnable mRepeater = new Runnable() {
		public void run() {
			// isPressed turns false once the finger lifts, so the repeat ends on the next tick.
			if (mIncrementing && mIncrementButton.isPressed()) {
				changeCurrent(mCurrent + 1);
				// Re-posts itself; at the default 300 ms that is about three steps a second.
				postDelayed(this, mSpeed);
			} else if (mDecrementing && mDecrementButton.isPressed()) {
				changeCurrent(mCurrent - 1);
				postDelayed(this, mSpeed);
			} else {
				stopRepeating();
			}
		}
	};

	public NumberPicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		mText = (EditText)findViewById(R.id.timepicker_input);
		mText.setInputType(InputType.TYPE_CLASS_NUMBER);

		mIncrementButton = findViewById(R.id.increment);
		mDecrementButton = findViewById(R.id.decrement);
		View.OnClickListener onStepClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Typed digits are taken first, so the step starts from what is shown: typed 50
				// followed by a tap on increment gives 51.
				validateInput();
				changeCurrent(v == mIncrementButton ? mCurrent + 1 : mCurrent - 1);
			}
		};
		View.OnLongClickListener onStepLongClick = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				validateInput();
				mText.clearFocus();
				// Drops a repeater still pending from an earlier long click, so only one runs at a
				// time.
				stopRepeating();
				mIncrementing = v == mIncrementButton;
				mDecrementing = !mIncrementing;
				// The long click replaces the click, so it steps at once, then repeats.
				changeCurrent(mIncrementing ? mCurrent + 1 : mCurrent - 1);
				postDelayed(mRepeater, mSpeed);
				return true;
			}
		};
		mIncrementButton.setOnClickListener(onStepClick);
		mIncrementButton.setOnLongClickListener(onStepLongClick);
		mDecrementButton.setOnClickListener(onStepClick);
		mDecrementButton.setOnLongClickListener(onStepLongClick);

		updateView();
	}

	/**
	 * @param speed delay in ms between steps while a button is held
	 */
	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	/**
	 * A value outside 0..200 is clamped.
	 */
	public void setCurrent(int current) {
		// Clamps instead of wrapping: 250 gives 200, -3 gives 0.
		mCurrent = Math.max(START, Math.min(END, current));
		updateView();
	}

	/**
	 * Takes the digits typed in the input first, if they are a value in range.
	 */
	public int getCurrent() {
		validateInput();
		return mCurrent;
	}

	private void changeCurrent(int current) {
		// Wraps: 201 becomes 0 and -1 becomes 200.
		if (current > END) {
			current = START;
		} else if (current < START) {
			current = END;
		}
		mCurrent = current;
		updateView();
	}

	private void validateInput() {
		String typed = mText.getText().toString().trim();
		try {
			int value = Integer.parseInt(typed);
			// Input out of range, such as 300, is dropped; updateView then shows the previous
			// value again.
			if (value >= START && value <= END) {
				mCurrent = value;
			}
		} catch (NumberFormatException e) {
			// not a number: the current value stays
		}
		updateView();
	}

	private void updateView() {
		String text = Integer.toString(mCurrent);
		if (!text.equals(mText.getText().toString())) {
			mText.setText(text);
		}
		// Cursor at the end, so typing appends to the number.
		mText.setSelection(mText.getText().length());
	}

	private void stopRepeating() {
		mIncrementing = false;
		mDecrementing = false;
		removeCallbacks(mRepeater);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending repeater so it does not run after the view leaves the window.
		stopRepeating();
		super.onDetachedFromWindow();
	}
}

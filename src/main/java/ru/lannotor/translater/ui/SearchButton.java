/*
 * A two-state search/close toggle. The checked state means a search is in progress, and
 * setInSearch and isInSearch only map onto it. A listener installed at construction sets the close
 * background when checked and the search background when unchecked.
 */
package ru.lannotor.translater.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import ru.lannotor.translater.R;

public class SearchButton extends CompoundButton {

	public static final String TAG = "SearchButton";

	public SearchButton(Context context) {
		this(context, null);
	}

	public SearchButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	public SearchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		onInit();
	}

	private void onInit() {
		// This runs before the listener is registered, so it sets no background drawable itself.
		setInSearch(false);

		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setBackgroundResource(R.drawable.close_button);
				} else {
					setBackgroundResource(R.drawable.search_button);
				}
			}
		});

	}

	public void setInSearch(boolean isInSearch) {
		setChecked(isInSearch);
	}

	public boolean isInSearch() {
		return isChecked();
	}

}

package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List of spelling suggestions shown when a search finds nothing; the rows come from its own
 * {@link AdapterSuggestedWordsView}.
 */
public class SuggestedWordsView extends ListView {

	private AdapterSuggestedWordsView mAdapter;

	public SuggestedWordsView(Context context) {
		super(context);
		init();
	}

	public SuggestedWordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestedWordsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mAdapter = new AdapterSuggestedWordsView(getContext());
		setAdapter(mAdapter);
	}

	/**
	 * @param suggestions words to show; null shows an empty list
	 */
	public void setSuggestions(String[] suggestions) {
		mAdapter.setSuggestions(suggestions);
	}

	/**
	 * The listener gets the clicked row, a TextView holding the suggestion.
	 */
	public void setOnSuggestionTouchListener(View.OnClickListener onSuggestionClick) {
		mAdapter.setOnSuggestedViewClick(onSuggestionClick);
		// Rows keep the listener they were built with, so rows built before are dropped.
		setAdapter(mAdapter);
	}
}

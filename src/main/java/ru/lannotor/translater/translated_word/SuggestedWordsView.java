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

	/**
	 * Created in the constructor, so setSuggestions and the click listener can be used as soon as
	 * the view is inflated.
	 */
	private AdapterSuggestedWordsView mAdapter;

	public SuggestedWordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new AdapterSuggestedWordsView(context);
		setAdapter(mAdapter);
	}

	/**
	 * @param suggestions words to show; null shows an empty list
	 */
	public void setSuggestions(String[] suggestions) {
		// Replaces the whole list; nothing from an earlier call is kept.
		mAdapter.setSuggestions(suggestions);
	}

	/**
	 * The listener gets the clicked row, a TextView holding the suggestion.
	 */
	public void setOnSuggestionTouchListener(View.OnClickListener onSuggestionClick) {
		// Applies to rows the adapter builds from now on.
		mAdapter.setOnSuggestedViewClick(onSuggestionClick);
	}
}

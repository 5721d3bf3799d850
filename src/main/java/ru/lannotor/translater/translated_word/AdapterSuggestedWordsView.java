/*
 * List adapter over an array of suggested words, showing each one as an underlined, link-coloured
 * TextView built by TranslatedWord. setSuggestions replaces the array and refreshes the list. The
 * click listener is attached only when a new view is created, so setOnSuggestedViewClick must be
 * called before the list first draws its rows.
 */
package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AdapterSuggestedWordsView extends BaseAdapter {

	private Context mContext;
	private String[] mSuggestedCorrections;
	private OnClickListener mOnSuggestedWordClick;

	public AdapterSuggestedWordsView(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null array, before any setSuggestions call, is treated as zero items.
		return mSuggestedCorrections == null ? 0 : mSuggestedCorrections.length;
	}

	@Override
	public Object getItem(int position) {
		// Throws if the array is null, but getCount returns 0 in that case, so a list does not
		// request items.
		return mSuggestedCorrections[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String suggestedText = (String) getItem(position);
		// A recycled view is assumed to be a TextView this adapter made; only its text is
		// replaced, and its listener and flags are kept.
		if (convertView != null) {
			((TextView) convertView).setText(TranslatedWord.getStyledString(suggestedText));
		} else {
			TextView suggestionTextView = TranslatedWord.getStyledWordTextView(mContext,
					suggestedText);
			suggestionTextView.setOnClickListener(mOnSuggestedWordClick);
			suggestionTextView.setClickable(true);
			// The row view mirrors its parent's pressed and selected state, so it highlights
			// together with the list row.
			suggestionTextView.setDuplicateParentStateEnabled(true);
			convertView = suggestionTextView;
		}
		return convertView;
	}

	public void setOnSuggestedViewClick(OnClickListener onClickListener) {
		mOnSuggestedWordClick = onClickListener;
	}

	public void setSuggestions(String[] suggestions) {
		mSuggestedCorrections = suggestions;
		notifyDataSetChanged();
	}
}

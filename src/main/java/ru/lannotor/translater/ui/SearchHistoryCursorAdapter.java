/*
 * Shows search-history cursor rows in a list, filling each row with the phrase and a readable
 * language pair from the history columns. The position-based getters check the position against
 * getCount. They then fetch the cursor moved to that row via getItem and hand it to the
 * cursor-based getters. An out-of-range position gives null or false.
 */
package ru.lannotor.translater.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ru.lannotor.translater.InfoProvider;
import ru.lannotor.translater.R;

public class SearchHistoryCursorAdapter extends CursorAdapter {

	public SearchHistoryCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		setRowValues(cursor, view);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.search_history_history_row,
				parent, false);
		setRowValues(cursor, row);

		return row;
	}

	// populate a textField from history
	private void setRowValues(Cursor cursor, View row) {
		// getColumnIndex gives -1 for a missing column, whereas the public getters use
		// getColumnIndexOrThrow, which fails instead.
		String phrase = cursor.getString(cursor
				.getColumnIndex("history_phrase"));
		String languagePair = getRawLanguagePair(cursor);

		// set phrase
		TextView tvPhrase = (TextView) row
				.findViewById(R.id.search_history_row_phrase);
		tvPhrase.setText(phrase);

		// set language
		TextView tvLanguage = (TextView) row
				.findViewById(R.id.search_history_row_language);
		// The raw stored pair is not shown as is; the row displays the form that
		// InfoProvider.unpackLanguagePair produces.
		tvLanguage.setText(InfoProvider.unpackLanguagePair(languagePair));

	}

	public String getRawLanguagePair(Cursor cursor) {
		return cursor == null ? null : cursor.getString(cursor
				.getColumnIndexOrThrow("history_lang"));
	}

	public String getPhrase(Cursor cursor) {
		return cursor == null ? null : cursor.getString(cursor
				.getColumnIndexOrThrow("history_phrase"));
	}

	public String getRawLanguagePair(int position) {
		// For example, position 5 with a count of 3 returns null without touching the cursor. A
		// valid position reads history_lang from the row that getItem moved the cursor to.
		return position >= 0 && position < getCount() ? getRawLanguagePair((Cursor) getItem(position)) : null;
	}

	public String getPhrase(int position) {
		return position >= 0 && position < getCount() ? getPhrase((Cursor) getItem(position)) : null;
	}

	public boolean isSentenceMode(int position) {
		return position >= 0 && position < getCount() ? isSentenceMode((Cursor) getItem(position)) : false;
	}

	public boolean isSentenceMode(Cursor cursor) {
		// Only a stored value of exactly 1 counts as sentence mode; any other integer reads as
		// false.
		return cursor.getInt(cursor.getColumnIndex("history_is_big")) == 1;
	}

}

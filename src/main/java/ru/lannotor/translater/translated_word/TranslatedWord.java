/*
 * Serializable model of a source word or phrase with an ordered list of translations, plus helpers
 * that render it into Android views. getView appends two children to a parent: the underlined
 * source word, with id VIEW_ID_TRANSLATED_WORD, and a vertical wrapper of translation views, with
 * id VIEW_ID_TRANSLATIONS_WRAPPER. convertView later finds those ids in a reused view and
 * refreshes them in place. Static helpers build underlined, link-coloured TextViews and read the
 * text size from shared preferences on each call; BigTranslatedPhrase and
 * AdapterSuggestedWordsView reuse them.
 */
package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import ru.lannotor.translater.R;

public class TranslatedWord implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7690782516240334486L;
	/**
	 * Keeps translations in insertion order and allows duplicates.
	 */
	private Vector<String> translates = new Vector<String>();
	private String word;
	private boolean isPhrase = false;

	/**
	 * Default text size in sp, used when the text-size preference is unset.
	 */
	public static final int DEFAULT_WORD_SIZE = 16;
	/**
	 * Fixed ids that convertView, here and in BigTranslatedPhrase, uses to find the children
	 * getView created.
	 */
	public static final int VIEW_ID_TRANSLATIONS_WRAPPER = 1;
	public static final int VIEW_ID_TRANSLATED_WORD = 2;
	/**
	 * Pixel padding placed between the word and its translations column, and at the row edges.
	 */
	public static final int VIEW_PADDING_BETWEEN_WRAPPERS = 7;

	public TranslatedWord(String word) {
		this.word = word;
	}

	public TranslatedWord(String word, boolean isPhrase) {
		this.word = word;
		this.isPhrase = isPhrase;
	}

	public void addTranslate(String translate) {
		// Unlike the two overloads below, the value is stored without trimming.
		translates.add(translate);
	}

	public void addTranslates(String[] translates) {
		if (translates != null) {
			for (String translate : translates) {
				// Each element is trimmed, so " house " is stored as "house". A null array is
				// ignored, but a null element would throw NullPointerException.
				this.translates.add(translate.trim());
			}
		}
	}

	public void addTranslates(List<String> translates) {
		if (translates != null) {
			for (String translate : translates) {
				this.translates.add(translate.trim());
			}
		}
	}

	public String getTranslatedWord() {
		return word;
	}

	public String[] getTranslations() {
		String[] returnArray = new String[0];
		// Returns a new array sized to the current contents, which is empty rather than null when
		// there are no translations.
		return translates.toArray(returnArray);
	}

	public boolean isPhrase() {
		return isPhrase;
	}

	public void setIsPhrase(boolean isPhrase) {
		this.isPhrase = isPhrase;
	}

	public View getView(Context context, LinearLayout parent,
			OnClickListener wordsOnClickListener, OnClickListener translatesListener) {

		// adds original word
		TextView wordWithTranslation = getStyledWordTextView(context, word);
		// Padding is left 0, top 4, right 7 px, which keeps the word away from the translations
		// column.
		wordWithTranslation.setPadding(0, 4, VIEW_PADDING_BETWEEN_WRAPPERS, 0);
		wordWithTranslation.setId(VIEW_ID_TRANSLATED_WORD);
		// With weight 1 on both children, a horizontal parent such as getStandartItemWrapper
		// splits the row width evenly between the word and its translations.
		parent.addView(wordWithTranslation, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		wordWithTranslation.setOnClickListener(wordsOnClickListener);

		// adds wrapper for translations
		LinearLayout translationOfWordWrapper = new LinearLayout(context);
		translationOfWordWrapper.setOrientation(LinearLayout.VERTICAL);
		translationOfWordWrapper.setId(VIEW_ID_TRANSLATIONS_WRAPPER);
		// populates wrapper with translations
		populateWrapperWithTranslations(context, translationOfWordWrapper, translatesListener);

		// if translations is not available, than don't set weight
		if (getTranslations().length == 0) {
			parent.addView(translationOfWordWrapper);
		} else {
			parent.addView(translationOfWordWrapper, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		}
		return parent;
	}

	private void populateWrapperWithTranslations(Context context, LinearLayout wrapper,
			OnClickListener translatesListener) {
		String[] translations = getTranslations();
		// The placeholder is INVISIBLE rather than GONE, so it still takes up one line of height
		// and keeps rows with no translations the same height.
		if (translations == null || translations.length == 0) {
			TextView mokeTranslationView = new TextView(context);
			mokeTranslationView.setVisibility(View.INVISIBLE);
			wrapper.addView(mokeTranslationView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			for (String translationWord : translations) {
				TextView wordsTranslation = getStyledWordTextView(context, translationWord);
				// A null listener leaves translation views without a click handler.
				if (translatesListener != null) {
					wordsTranslation.setOnClickListener(translatesListener);
				}
				wordsTranslation.setPadding(VIEW_PADDING_BETWEEN_WRAPPERS, 4, 0, 0);
				// Translations are right-aligned, mirrored by the left padding of 7 px.
				wordsTranslation.setGravity(Gravity.RIGHT);
				wrapper.addView(wordsTranslation, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
	}

	public static int getTextViewSize(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		String wordSizeKey = context.getString(R.string.preferences_key_general_text_size);
		// The size is stored as a string, for example "20", which parses to 20. When unset, it
		// defaults to "16". A non-numeric stored value would make parseInt throw
		// NumberFormatException.
		String textValue = settings.getString(wordSizeKey,
				Integer.toString(TranslatedWord.DEFAULT_WORD_SIZE));
		return Integer.parseInt(textValue);
	}

	public static TextView getStyledWordTextView(Context context, String textViewsContent) {
		TextView wordsTextView = new TextView(context);
		SpannableString underlinedTranslatedWord = getStyledString(textViewsContent);
		wordsTextView.setText(underlinedTranslatedWord, BufferType.SPANNABLE);
		// The preference is read on every call, so a changed size applies to the next view built.
		wordsTextView.setTextSize(getTextViewSize(context));
		wordsTextView.setTextColor(context.getResources().getColor(R.color.link));
		return wordsTextView;
	}

	public static SpannableString getStyledString(String forWhat) {
		SpannableString underlinedTranslatedWord = new SpannableString(forWhat);
		// The underline spans the whole text, so for "cat" it covers 0 to 3, with no span flags.
		underlinedTranslatedWord.setSpan(new UnderlineSpan(), 0,
				underlinedTranslatedWord.length(), 0);
		return underlinedTranslatedWord;
	}

	/**
	 * Reuses the given view for this word, replacing its word and translations.
	 * Returns null if the view doesn't have the expected children.
	 */
	public View convertView(Context context, View viewToConvert, OnClickListener onTranslateClick) {
		// The casts assume the children with these ids are a LinearLayout and a TextView, as
		// getView creates them.
		LinearLayout translationsWrapper = (LinearLayout) viewToConvert
				.findViewById(VIEW_ID_TRANSLATIONS_WRAPPER);
		TextView translatedWordView = (TextView) viewToConvert
				.findViewById(VIEW_ID_TRANSLATED_WORD);

		if (translationsWrapper == null || translatedWordView == null) {
			viewToConvert = null;
		} else {
			// sets new data
			translatedWordView.setText(getStyledString(word));
			// removes old views
			translationsWrapper.removeAllViews();

			// populates wrappers with translations
			populateWrapperWithTranslations(context, translationsWrapper, onTranslateClick);
		}
		// Either the same view, now showing this word, or null when it cannot be reused. The word
		// view keeps its previous click listener.
		return viewToConvert;
	}

	@Override
	public String toString() {
		// For example, "cat" with translations chat and matou gives: word <cat> translations:
		// <[chat, matou]> phrase: false.
		return "word <" + getTranslatedWord() + "> " + "translations: <"
				+ Arrays.toString(getTranslations()) + "> " + "phrase: " + isPhrase;
	}

	/**
	 * Horizontal row with 7 px side padding and 5 px top and bottom padding, suited to getView's
	 * two weighted children.
	 */
	public static LinearLayout getStandartItemWrapper(Context context) {
		LinearLayout itemWrapper = new LinearLayout(context);
		itemWrapper.setOrientation(LinearLayout.HORIZONTAL);
		itemWrapper.setPadding(VIEW_PADDING_BETWEEN_WRAPPERS, 5, VIEW_PADDING_BETWEEN_WRAPPERS,
				5);
		return itemWrapper;
	}

}

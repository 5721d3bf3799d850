/*
 * TranslatedWord variant for phrases, always built with isPhrase true, whose view shows only the
 * translations and not the source phrase. getView builds a vertical wrapper carrying the
 * translations-wrapper id and appends it to the parent. convertView finds that wrapper in a reused
 * view, empties it and fills it again. Each translation becomes a link-coloured TextView sized
 * from the text-size preference and wired to the translations listener. wordsOnClickListener is
 * ignored because no source-word view is created.
 */
package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import ru.lannotor.translater.R;

public class BigTranslatedPhrase extends TranslatedWord {

	public BigTranslatedPhrase(String word) {
		super(word, true);
	}

	@Override
	public View convertView(Context context, View viewToConvert,	OnClickListener onTranslateClick) {
		Log.d("BigTranslatedPhrase", "converting View");
		// Unlike the base class, this does not check for a missing wrapper, so viewToConvert must
		// contain the wrapper that getView creates.
		LinearLayout translationsWrapper = (LinearLayout) viewToConvert
				.findViewById(TranslatedWord.VIEW_ID_TRANSLATIONS_WRAPPER);
		// Old translation views are removed first; otherwise the new ones would be appended after
		// them.
		translationsWrapper.removeAllViews();
		addTranslationsForWrapper(context, translationsWrapper, onTranslateClick);
		// Always returns the given view, never null, unlike TranslatedWord.convertView.
		return viewToConvert;
	}

	@Override
	public View getView(Context context, LinearLayout parent,
			OnClickListener wordsOnClickListener, OnClickListener translatesListener) {
		if (context == null || parent == null) {
			throw new IllegalArgumentException("context and parent can't be null");
		}

		LinearLayout translationsWrapper = new LinearLayout(context);
		translationsWrapper.setId(TranslatedWord.VIEW_ID_TRANSLATIONS_WRAPPER);
		translationsWrapper.setOrientation(LinearLayout.VERTICAL);
		LayoutParams standartParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		translationsWrapper.setLayoutParams(standartParams);

		// Filled before it is attached to the parent.
		addTranslationsForWrapper(context, translationsWrapper, translatesListener);
		parent.addView(translationsWrapper, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return parent;
	}

	private void addTranslationsForWrapper(Context context, LinearLayout wrapper,
			OnClickListener translatesListener) {
		String[] translatedPhrases = getTranslations();

		// getTranslations never returns null, so with no translations the wrapper simply stays
		// empty. There is no invisible placeholder as in the base class.
		if (context != null && wrapper != null && translatedPhrases != null) {
			for (String translatedPhrase : translatedPhrases) {
				TextView phraseView = createStyledTranslatedPhrase(context);
				phraseView.setText(translatedPhrase);
				phraseView.setOnClickListener(translatesListener);
				LinearLayout.LayoutParams phraseViewLayoutParamsForParent = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
				wrapper.addView(phraseView, phraseViewLayoutParamsForParent);
			}
		}
	}

	private TextView createStyledTranslatedPhrase(Context context) {
		TextView translatedText = null;
		if (context != null) {
			translatedText = new TextView(context);
			translatedText.setTextColor(context.getResources().getColor(R.color.link));
			// The size comes from the text-size preference and is applied in sp; the default is
			// 16.
			translatedText.setTextSize(getTextViewSize(context));
		}
		return translatedText;
	}

}

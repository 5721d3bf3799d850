/*
 * Supplies the Google Translate reader to the persister-building logic inherited from
 * FactoryPersisterToArray.
 */
package ru.lannotor.translater.preferences;

import ru.lannotor.translater.translated_word.TranslatedWordGoogleTranslateReader;
import ru.lannotor.translater.translated_word.TranslatedWordReader;

/**
 * Creates persisters from Google Translate to array.
 */
public class FactoryPersisterGoogleTranslateToArray extends FactoryPersisterToArray {
	
	public FactoryPersisterGoogleTranslateToArray(String searchPhrase, String searchLangaugePair) {
		super(searchPhrase, searchLangaugePair);
	}

	/**
	 * tryCount is unused; each call builds a fresh reader from the phrase and pair given to the
	 * constructor.
	 */
	@Override
	public TranslatedWordReader getReader(int tryCount) {
		return new TranslatedWordGoogleTranslateReader(getSearchPhrase(), getSearchLanguagePair());
	}
	
}

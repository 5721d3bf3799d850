/*
 * Supplies the Bing Translate reader to the shared persister-building logic in
 * FactoryPersisterToArray.
 */
package ru.lannotor.translater.preferences;

import ru.lannotor.translater.translated_word.TranslatedWordBingTranslateReader;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

/**
 * Creates persisters from Bing Translate to array.
 */
public class FactoryPersisterBingTranslateToArray extends FactoryPersisterToArray {
	
	public FactoryPersisterBingTranslateToArray(String searchPhrase, String language) {
		super(searchPhrase, language);
	}
	
	/**
	 * tryCount is ignored: every attempt gets a new reader for the same stored phrase and language
	 * pair.
	 */
	@Override
	public TranslatedWordReader getReader(int tryCount)
			throws ServiceUnavailableException {
		return new TranslatedWordBingTranslateReader(getSearchPhrase(), getSearchLanguagePair());
	}
	

}

/*
 * Supplies readers that fetch translations from the web through InfoProvider, for the phrase and
 * language pair held by the base factory.
 */
package ru.lannotor.translater.translated_word;

import ru.lannotor.translater.InfoProvider;
import ru.lannotor.translater.preferences.FactoryPersisterToArray;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

/**
 * Returns {@link TranslatedWordReader}, to get translations from web
 */
public class FactoryPersisterWebToArray extends FactoryPersisterToArray {

	public FactoryPersisterWebToArray(String searchPhrase, String language) {
		super(searchPhrase, language);
	}

	@Override
	public TranslatedWordReader getReader(int tryCount) throws ServiceUnavailableException {
		// tryCount is forwarded unchanged, and a ServiceUnavailableException from InfoProvider
		// passes up to the caller.
		return InfoProvider.getParser(
				getSearchPhrase(), getSearchLanguagePair(), tryCount);
	}

}

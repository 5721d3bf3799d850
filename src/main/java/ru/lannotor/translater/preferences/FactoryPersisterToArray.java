/*
 * Base for factories that join a subclass-supplied translation reader with an array writer to form
 * a TranslatedWordPersister, holding the search phrase and language pair the readers use.
 */
package ru.lannotor.translater.preferences;

import ru.lannotor.translater.translated_word.FactoryTranslatedWordPersister;
import ru.lannotor.translater.translated_word.TranslatedWordArrayWriter;
import ru.lannotor.translater.translated_word.TranslatedWordPersister;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

public abstract class FactoryPersisterToArray implements FactoryTranslatedWordPersister {

	String mSearchPhrase;
	String mLanguage;

	public FactoryPersisterToArray(String searchPhrase, String language) {
		mSearchPhrase = searchPhrase;
		mLanguage = language;
	}

	public String getSearchPhrase() {
		return mSearchPhrase;
	}

	public String getSearchLanguagePair() {
		return mLanguage;
	}

	@Override
	public TranslatedWordPersister getPersister(int tryCount) {
		TranslatedWordPersister persister = null;

		try {
			TranslatedWordReader reader = getReader(tryCount);

			if (reader != null) {
				persister = new TranslatedWordPersister(reader, new TranslatedWordArrayWriter());
			}
		} catch (Exception e) {
			// Only ServiceUnavailableException escapes, which the language requires to be
			// unchecked since this method declares none; any other failure, like a null reader,
			// yields a null persister.
			if (e instanceof ServiceUnavailableException)
				throw (ServiceUnavailableException) e;
		}

		return persister;
	}

	public abstract TranslatedWordReader getReader(int tryCount) throws ServiceUnavailableException;
}

/*
 * Builds one persister that reads web translations and writes them through the given database
 * adder. The persister is created eagerly in the constructor with try count 0, and getPersister
 * returns that same instance, or null, whatever tryCount it is given.
 */
package ru.lannotor.translater.translated_word;

import ru.lannotor.translater.InfoProvider;

public class FactoryPersisterWebToDatabase implements FactoryTranslatedWordPersister {

	private TranslatedWordPersister persister;
	private final String TAG = "FactoryPersisterWebToDatabase";

	public FactoryPersisterWebToDatabase(String searchPhrase, String language,
			TranslaterDatabaseResultAdder databaseResultAdder) {
		try {
			TranslatedWordReader reader = InfoProvider.getParser(searchPhrase, language, 0);
			// A null reader leaves persister null.
			if (reader != null) {
				persister = new TranslatedWordPersister(reader, new TranslatedWordDatabaseWriter(
						databaseResultAdder));
			}
		} catch (Exception e) {
			// Any failure while building the reader or writer is swallowed, and getPersister then
			// returns null.
			persister = null;
		}
	}

	@Override
	public TranslatedWordPersister getPersister(int tryCount) {
		// tryCount is ignored; there is no retry with a different count.
		return persister;
	}

}

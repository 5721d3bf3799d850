package ru.lannotor.translater.translated_word;

/**
 * Returns a persister for a numbered attempt; an implementation may return null.
 */
public interface FactoryTranslatedWordPersister {
	TranslatedWordPersister getPersister(int tryCount);
}

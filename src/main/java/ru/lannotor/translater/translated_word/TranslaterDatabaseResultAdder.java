/*
 * Receives results; the first of a series arrives through addFirstTranslatedWord.
 */
package ru.lannotor.translater.translated_word;

public interface TranslaterDatabaseResultAdder {
    public void addFirstTranslatedWord(TranslatedWord translatedWord);
    public void addNextTranslatedWord(TranslatedWord translatedWord);
}

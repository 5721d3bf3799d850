/*
 * Sink for words and phrases; the persister calls commit once after writing.
 */
package ru.lannotor.translater.translated_word;

public interface TranslatedWordWriter {
    void writeTranslatedWord(TranslatedWord translatedWord);
    void writeTranslatedPhrase(TranslatedWord translatedWord);

    void commit();
}

package ru.lannotor.translater.translated_word;

/**
 * Callback that receives a TranslatedWord through onWrite.
 */
public interface PersisterOnWriteListener {
	public void onWrite(TranslatedWord translatedWord);
}

/*
 * Collects written words and phrases in one in-memory list, in arrival order. commit has nothing
 * to flush, and getWords hands out the live list rather than a copy.
 */
package ru.lannotor.translater.translated_word;

import java.util.ArrayList;
import java.util.List;

//TODO по большей части копирует поведение TranslatedWordDatabaseWriter. Стоит подумать, как это исправить.
public class TranslatedWordArrayWriter implements TranslatedWordWriter {

    private ArrayList<TranslatedWord> mWords = new ArrayList<TranslatedWord>();

    @Override
    public void writeTranslatedWord(TranslatedWord translatedWord) {
        mWords.add(translatedWord);
    }
    @Override
    public void writeTranslatedPhrase(TranslatedWord translatedPhrase) {
        mWords.add(translatedPhrase);
    }
    @Override
    public void commit() {
    }

    public List<TranslatedWord> getWords () {
        return mWords ;
    }
}

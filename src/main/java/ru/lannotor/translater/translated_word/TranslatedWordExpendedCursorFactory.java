/*
 * Builds TranslatedWordExpended objects from the row, filling language, learning_progress and
 * is_hidden before the base factory adds translations.
 */
package ru.lannotor.translater.translated_word;

import android.database.Cursor;

import ru.lannotor.translater.database.DatabaseHelper;

public class TranslatedWordExpendedCursorFactory extends TranslatedWordCursorFactory {

    @Override
    protected TranslatedWordExpended createTranslatedWordToPopulate(Cursor translatedWordCursor, String word) {
        TranslatedWordExpended expended= new TranslatedWordExpended(word);

        expended.setLanguagePair(translatedWordCursor.getString(translatedWordCursor.getColumnIndex("language")));
        expended.setLearningProgress(translatedWordCursor.getInt(translatedWordCursor.getColumnIndex("learning_progress")));
        // Only a stored 1 marks the word learned; 0 or any other value leaves it false.
        expended.setLearned(translatedWordCursor.getInt(translatedWordCursor.getColumnIndex("is_hidden"))==1);

        return expended;
    }

    @Override
    public TranslatedWordExpended create(DatabaseHelper databaseHelper, Cursor translatedWordCursor) {
        // The cast relies on DatabaseHelper returning the object built by the hook above.
        return (TranslatedWordExpended)super.create(databaseHelper, translatedWordCursor);
    }
}

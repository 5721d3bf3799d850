/*
 * Turns the current cursor row into a TranslatedWord. It reads the _id and word columns, builds
 * the object through an overridable hook, then lets DatabaseHelper add the translations for that
 * id, optionally narrowed by an extra condition that a subclass supplies.
 */
package ru.lannotor.translater.translated_word;

import android.database.Cursor;

import ru.lannotor.translater.database.DatabaseHelper;

public class TranslatedWordCursorFactory {

    public TranslatedWord create(DatabaseHelper databaseHelper, Cursor translatedWordCursor){
        String wordsId = translatedWordCursor.getString(translatedWordCursor.getColumnIndex("_id"));
        String TranslatedWordName = translatedWordCursor.getString(translatedWordCursor.getColumnIndex("word"));

        TranslatedWord translatedWord = createTranslatedWordToPopulate(translatedWordCursor, TranslatedWordName);

        return databaseHelper.addTranslatesForWordId(translatedWord, wordsId, getAdditionalTranslatesWhereCondition(wordsId));
    }

    protected String getAdditionalTranslatesWhereCondition(String wordsId){
        // Null means no extra filter.
        return null;
    }

    protected TranslatedWord createTranslatedWordToPopulate(Cursor translatedWordCursor, String word) {
        return new TranslatedWord(word);
    }
}

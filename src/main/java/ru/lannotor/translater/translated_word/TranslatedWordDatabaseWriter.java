/*
 * Queues each written word or phrase as a database task instead of writing it directly. The first
 * item this writer receives goes to addFirstTranslatedWord, and every later one goes to
 * addNextTranslatedWord.
 */
package ru.lannotor.translater.translated_word;

import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;

//TODO этот класс имеет слишком много общих точек с TranslatedWordArrayWriter
public class TranslatedWordDatabaseWriter implements TranslatedWordWriter {
    private final TranslaterDatabaseResultAdder mResultAdder;

    /**
     * True until the first task is queued and never reset, so a new sequence needs a new writer.
     */
    private boolean mIsAddedFirst = true;

    public TranslatedWordDatabaseWriter(TranslaterDatabaseResultAdder resultAdder) {
        mResultAdder = resultAdder;
    }

    /**
     * isPhrase picks the task priority, low for phrases and medium for words. Both kinds share one
     * first/next sequence.
     */
    private void writeTranslatedWord(final TranslatedWord translatedWord, boolean isPhrase){
        // TODO: здесь использовал однозначное соответствие приоритета метода (слово или фраза). Надо думать, как обобщить практику
        //           изменения приоритета.
        int priority = isPhrase ? QueryTask.PRIORITY_LOW : QueryTask.PRIORITY_MEDIUM;
        // The flag flips when the first task is queued, not when it runs, so one writer instance
        // marks exactly one item as first.
        if (mIsAddedFirst){
            QueryManager.addQueryTask(new QueryTask(priority) {
                @Override
                public void speakToDatabase() {
                    mResultAdder.addFirstTranslatedWord(translatedWord);
                }
            });
            mIsAddedFirst = false;
        }else{
            QueryManager.addQueryTask(new QueryTask(priority) {
                @Override
                public void speakToDatabase() {
                    mResultAdder.addNextTranslatedWord(translatedWord);
                }
            });
        }
    }

    @Override
    public void writeTranslatedWord(TranslatedWord translatedWord) {
        writeTranslatedWord(translatedWord, false);
    }

    @Override
    public void writeTranslatedPhrase(TranslatedWord translatedPhrase) {
        writeTranslatedWord(translatedPhrase, true);
    }

    @Override
    public void commit() {
    }

}

/*
 * Moves everything a reader yields into a writer: first all words until the reader returns null,
 * then all phrases the same way, then one commit. An optional listener sees each item just before
 * it is written. The return value counts the items handed to the writer.
 */
package ru.lannotor.translater.translated_word;

public class TranslatedWordPersister {
    private static final String TAG = "TranslatedWordPersister";

    private TranslatedWordReader mReader;
    private TranslatedWordWriter mWriter;

    /**
     * Null by default; when null, items are written without notification.
     */
    private PersisterOnWriteListener mOnWriteListener;

    public TranslatedWordPersister(TranslatedWordReader wordReader, TranslatedWordWriter wordWriter) {
        mReader = wordReader;
        mWriter = wordWriter;
    }

    /**
     * Переносит все слова, а затем все фразы из читателя в писателя.
     *
     * @return количество сохраненных переводов
     */
    //TODO подумать, как ловить тут ошибку Database_is_locked
    // TODO: возможно, лучше использовать стратегию с обычным механизмом исключений
    public int persist() throws ExceptionDuringPersist {
        // Example: a reader giving two words and one phrase makes persist return 3.
        int resultCount = 0;

        try {
            TranslatedWord translatedWord;
            while ((translatedWord = mReader.getNextTranslatedWord()) != null) {
                if (mOnWriteListener != null) {
                    mOnWriteListener.onWrite(translatedWord);
                }

                resultCount++;
                mWriter.writeTranslatedWord(translatedWord);
            }

            while ((translatedWord = mReader.getNextPhrase()) != null) {
                if (mOnWriteListener != null) {
                    mOnWriteListener.onWrite(translatedWord);
                }

                resultCount++;
                mWriter.writeTranslatedPhrase(translatedWord);
            }
            // Reached only when both loops finish; an exception earlier skips the commit.
            mWriter.commit();
        } catch (Exception e) {
            // Any failure from the reader, listener or writer is wrapped, and the partial count is
            // lost.
            throw new ExceptionDuringPersist(e);
        }
        return resultCount;
    }

    public TranslatedWordWriter getWriter() {
        return mWriter;
    }

    public void setOnWriteListener(PersisterOnWriteListener onWriteListener) {
        mOnWriteListener = onWriteListener;
    }

    public static class ExceptionDuringPersist extends Exception {
        // TODO: разобраться, что реально надо
        public ExceptionDuringPersist() {
            super("Error while persisting words");
        }

        public ExceptionDuringPersist(Throwable throwable) {
            super(throwable);
        }
    }
}

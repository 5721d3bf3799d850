package ru.lannotor.translater.translated_word;

/**
 * Each getter returns null once its stream is exhausted; callers loop until that null.
 */
public interface TranslatedWordReader {
    /**
     * Возвращает следующее слово из входного потока данных или null, если данных больше нет
     */
    public TranslatedWord getNextTranslatedWord() throws ExceptionReading;

    /**
     * Возвращает следующую фразу из входного потока данных или null, если данных больше нет
     */
    public TranslatedWord getNextPhrase() throws ExceptionReading;

    // TODO: подумать, как можно еще раз переиспользовать этот класс
    //например, для уведомлений в состояние
    class ExceptionReading extends Exception {
        public ExceptionReading(String phrase) {
            super(phrase);
        }

        public ExceptionReading(Throwable throwable) {
            super(throwable);
        }
    }
}

/*
 * Translates one phrase with the app's Google parser and yields it once through
 * getNextTranslatedWord, so the persister writes it as a word; getNextPhrase yields nothing.
 * Before the call, the language pair is split into two codes, and these are adjusted to the form
 * that service accepts.
 */
package ru.lannotor.translater.translated_word;

import ru.lannotor.translater.translated_word.parsers.google.Translate;
import ru.lannotor.translater.utils.StringHelp;

//TODO можно как-то избавиться от дублирования этого класса и его bing аналога?
public class TranslatedWordGoogleTranslateReader implements TranslatedWordReader {

    private String mPhrase;
    private String mLanguagePair;

    private boolean mHasReturnedResult = false;

    public TranslatedWordGoogleTranslateReader(String phrase, String languagePair) {
        if (phrase == null || languagePair == null) {
            throw new IllegalArgumentException("no phrase no langaugePair can't be null");
        }
        mPhrase = phrase;
        mLanguagePair = languagePair;
    }

    @Override
    public TranslatedWord getNextTranslatedWord() throws ExceptionReading {
        TranslatedWord resultTranslatedPhrase;
        if (mHasReturnedResult) {
            resultTranslatedPhrase = null;
        }else{
            String firstLanguage = StringHelp.getFirstLanguageFromLanguagePair(mLanguagePair);
            String secondLanguage = StringHelp.getSecondLanguageFromLanguagePair(mLanguagePair);

            firstLanguage = convertLanguageToGoogleFormat(firstLanguage);
            secondLanguage = convertLanguageToGoogleFormat(secondLanguage);

            try {
                String translation = Translate.translate(mPhrase, firstLanguage, secondLanguage);
                // Set only after the call returns. An exception leaves the reader unfinished, so a
                // later call retries, while success or an empty result ends it.
                mHasReturnedResult = true;
                if (translation.length() == 0) {
                    resultTranslatedPhrase = null;
                } else {
                    // The single translation is wrapped in a BigTranslatedPhrase keyed by the
                    // original text.
                    resultTranslatedPhrase = new BigTranslatedPhrase(mPhrase);
                    resultTranslatedPhrase.addTranslate(translation);
                }
            } catch (Exception e) {
                // Failures are wrapped so callers see only the reader's checked exception.
                throw new ExceptionReading(e);
            }
        }
        return resultTranslatedPhrase;
    }

    @Override
    public TranslatedWord getNextPhrase()  throws ExceptionReading {
        return null;
    }

    private String convertLanguageToGoogleFormat(String languageToConvert){
        if ("cz".equals(languageToConvert)){
            languageToConvert = "cs";//вместо "cz" Google ожидает такой
        }

        return languageToConvert;
    }
}

/*
 * Translates one phrase through the Microsoft Translator client and yields it once, through
 * getNextPhrase, as a BigTranslatedPhrase holding the single translation; getNextTranslatedWord
 * yields nothing. Before the call, the language pair is split into source and target codes, and
 * these are mapped to the codes that service uses.
 */
package ru.lannotor.translater.translated_word;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import ru.lannotor.translater.utils.StringHelp;

//TODO можно как-то избавиться от дублирования этого класса и его google аналога?
public class TranslatedWordBingTranslateReader implements TranslatedWordReader {

    static {
        // Runs once when the class loads, before any instance can call the service.
        Translate.setKey("YOUR_BING_TRANSLATE_KEY");
    }

    private String mPhrase;
    private String mLanguagePair;

    /**
     * Set only after a call returns, so a failed call leaves it false and the next call tries
     * again. After a success, every call returns null.
     */
    private boolean mHasReturnedResult = false;

    public TranslatedWordBingTranslateReader(String phrase, String languagePair) {
        if (phrase == null || languagePair == null) {
            throw new IllegalArgumentException("no phrase no langaugePair can't be null");
        }
        mPhrase = phrase;
        mLanguagePair = languagePair;
    }

    @Override
    public TranslatedWord getNextTranslatedWord() throws ExceptionReading {
        return null;
    }

    @Override
    public TranslatedWord getNextPhrase() throws ExceptionReading {
        TranslatedWord resultTranslatedPhrase;
        if (mHasReturnedResult) {
            resultTranslatedPhrase = null;
        } else {
            String firstLanguage = StringHelp.getFirstLanguageFromLanguagePair(mLanguagePair);
            String secondLanguage = StringHelp.getSecondLanguageFromLanguagePair(mLanguagePair);

            firstLanguage = convertLanguageToMicrosoftFormat(firstLanguage);
            secondLanguage = convertLanguageToMicrosoftFormat(secondLanguage);

            try {
                String translation = Translate.execute(mPhrase, Language.fromString(firstLanguage), Language.fromString(secondLanguage));
                mHasReturnedResult = true;
                // An empty translation counts as no result, yet the reader still counts as
                // finished.
                if (translation.length() == 0) {
                    resultTranslatedPhrase = null;
                } else {
                    resultTranslatedPhrase = new BigTranslatedPhrase(mPhrase);
                    resultTranslatedPhrase.addTranslate(translation);
                }
            } catch (Exception e) {
                // Any failure of the language lookup or the call surfaces as ExceptionReading.
                throw new ExceptionReading(e);
            }
        }
        return resultTranslatedPhrase;
    }

    private String convertLanguageToMicrosoftFormat(String languageToConvert){
        if ("cz".equals(languageToConvert)){
            languageToConvert = "cs";//вместо "cz" Microsoft ожидает такой
        }else if ("zh".equals(languageToConvert)){
            languageToConvert = "zh-CHS";//вместо "zh" Microsoft ожидает такой
        }

        return languageToConvert;
    }
}

/*
 * Creates HTML-cleaning parsers for Czech pairs. Each pair links Czech with English, Russian,
 * German, French, Italian or Spanish in both directions, as a link of the SiteParserFactory chain.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.Map;

import ru.lannotor.translater.translated_word.parsers.seznam.SeznamParserWithHtmlCleaner;

public class SeznamParserFactory extends SiteParserFactory {

    private static String[] mSupportedLanguages = {
            "cz-en", "en-cz", "cz-ru", "ru-cz", "de-cz", "cz-de", "fr-cz", "cz-fr", "it-cz", "cz-it",
            "es-cz", "cz-es"
    };

    public SeznamParserFactory(SiteParserFactory next) {
        super(next, mSupportedLanguages);
    }

    /**
     * Unlike the other factories, this one declares no checked exception. Any exception, including
     * an unavailable service, becomes a null parser.
     */
    @Override
    public SiteParser getSiteParser(String word, String languagesSequence, int flag) {
        SiteParser returnObject;
        try {
            returnObject = new SeznamParserWithHtmlCleaner(word, languagesSequence);
        } catch (Exception e) {
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * Lists only the seven codes its pairs use, so unpacking "cz-en" here gives "Czech-English".
     */
    @Override
    protected void addUnpackedLanguages(Map<String, String> to) {
        if (to != null){
            to.put("cz", "Czech");
            to.put("en", "English");
            to.put("ru","Russian");
            to.put("de","German");
            to.put("it","Italian");
            to.put("es","Spanish");
            to.put("fr","French");
        }
    }
}

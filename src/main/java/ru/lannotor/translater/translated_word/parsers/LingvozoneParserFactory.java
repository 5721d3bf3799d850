/*
 * Creates parsers for a broad pair list, with English on either side and direct pairs between
 * other languages such as "de-hu" and "ko-es". As a link in the SiteParserFactory chain, it
 * forwards any pair missing from its set to the next factory. Its name table serves
 * unpackLanguagePairWithChain. Only the construction of the parser is specific to this class.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.Map;

import ru.lannotor.translater.translated_word.parsers.lingvozone.LingvozoneParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

public class LingvozoneParserFactory extends SiteParserFactory {

    /**
     * The blank line separates pairs into English from pairs out of English. Several non-English
     * sources have no matching reverse entry, so each direction must be listed on its own to be
     * handled.
     */
    private static String[] mSupportedLanguages = {
            "sq-en", "ar-en", "ar-fr", "bs-en", "bg-en", "zh-en", "zh-es", "hr-en","nl-en",
            "et-en", "et-ru", "fi-en", "fr-ar", "fr-en", "fr-de", "fr-pl", "fr-ru", "de-en",
            "de-fr", "de-hu", "de-it", "de-pl", "de-ru", "de-sk", "de-tr", "he-en", "he-ru",
            "hu-en","hu-de", "id-en","it-en","it-de", "ja-en", "ko-en", "ko-es", "la-en",
            "lv-en","lt-en", "fa-en", "pl-en", "pl-fr", "pl-de", "pt-en", "ro-en", "ru-en",
            "ru-et", "ru-fr", "ru-de", "ru-he", "ru-es", "ru-tr", "sr-en", "sk-en", "sk-de",
            "es-en", "es-zh", "es-ko", "es-ru", "sv-en", "tl-en", "th-en", "tr-de", "tr-en",
            "tr-ru", "uk-en", "vi-en", "yi-en", "el-en",

            "en-sq", "en-ar", "en-bs", "en-bg", "en-zh", "en-hr","en-nl","en-et","en-fi","en-fr",
            "en-de", "en-he", "en-hu", "en-id","en-it","en-ja","en-ko","en-la","en-lv","en-lt","en-fa",
            "en-pl", "en-pt", "en-ro", "en-ru", "en-es", "en-sv", "en-tl", "en-th", "en-tr",
            "en-uk", "en-vi", "en-yi", "en-el"
    };

    /**
     * The table is filled from the base constructor before this object's fields exist, so only the
     * map argument is touched. Codes missing here make unpacking fall through to the next factory.
     */
    @Override
    protected void addUnpackedLanguages(Map<String, String> to) {
        if (to != null){
            to.put("ro", "Romanian");
            to.put("sr","Serbian");
            to.put("sk","Slovak");
            to.put("sv","Swedish");
            to.put("tl","Tagalog");
            to.put("th","Thai");
            to.put("tr","Turkish");
            to.put("uk","Ukrainian");
            to.put("vi","Vietnamese");
            to.put("yi","Yiddish");
            to.put("el","Greek");
            to.put("pt","Portuguese");
            to.put("ko","Korean");
            to.put("la","Latin");
            to.put("lv","Latvian");
            to.put("lt","Lithuanian");
            to.put("fa","Persian");
            to.put("pl","Polish");
            to.put("hr","Croatian");
            to.put("nl","Dutch");
            to.put("et","Estonian");
            to.put("fi","Finnish");
            to.put("he","Hebrew");
            to.put("hu","Hungarian");
            to.put("id","Indonesian");
            to.put("ja","Japanese");
            to.put("cz","Czech");
            to.put("en", "English");
            to.put("ru","Russian");
            to.put("de","German");
            to.put("it","Italian");
            to.put("es","Spanish");
            to.put("fr","French");
            to.put("sq","Albanian");
            to.put("ar","Arabic");
            to.put("bs","Bosnian");
            to.put("bg","Bulgarian");
            to.put("zh","Chinese");
        }
    }

    /**
     * next may be null, and then this factory is the last link. Unhandled pairs then end in a null
     * parser.
     */
    public LingvozoneParserFactory(SiteParserFactory next) {
        super(next, mSupportedLanguages);
    }

    /**
     * Returns null for any exception during construction, but rethrows ServiceUnavailableException
     * so callers can report the service as down. The flag is ignored.
     */
    @Override
    public SiteParser getSiteParser(String word, String languagesSequence, int flag) throws ServiceUnavailableException {
        SiteParser returnObject;
        try {
            returnObject = new LingvozoneParser(word, languagesSequence);
        } catch (Exception e) {
            returnObject = null;
            if (e instanceof ServiceUnavailableException)
                throw (ServiceUnavailableException) e;
        }
        return returnObject;
    }
}

/*
 * Supplies parsers for direct pairs that do not involve English, as one link in the
 * SiteParserFactory chain. The base class checks the pair list to decide whether to build a parser
 * here or pass the request on. It uses the code-to-name table when the chain spells out a pair in
 * words.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.Map;

import ru.lannotor.translater.translated_word.parsers.lingvozone.LangToLangParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

public class LangToLangParserFactory extends SiteParserFactory {
    /**
     * Most pairs appear in both directions, for example "fr-de" and "de-fr". The trailing comma
     * after the last entry adds no element.
     */
    private static String[] mSupportedLanguages = {
            "ar-fr", "zh-es", "et-ru", "fr-ar", "fr-de", "fr-pl", "fr-ru", "de-fr", "de-it",
            "de-pl", "de-ru", "de-sk", "de-tr", "he-ru", "it-de", "pl-fr", "pl-de", "ru-et",
            "ru-fr", "ru-de", "ru-he", "ru-es", "ru-tr", "sk-de", "es-zh", "es-ru", "tr-de",
            "tr-ru",
    };

    /**
     * The table holds more codes than these pairs use. A code with no entry makes this factory's
     * unpackLanguagePair return null, so the chain moves on to the next factory.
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
     * The static pair array goes to the base constructor, which adds its entries to a set. next
     * may be null to end the chain.
     */
    public LangToLangParserFactory(SiteParserFactory next) {
        super(next, mSupportedLanguages);
    }

    /**
     * ServiceUnavailableException propagates to the caller. Any other exception is swallowed and
     * reported as a null parser. getParserFor returns that null without trying the next factory.
     */
    @Override
    public SiteParser getSiteParser(String word, String languagesSequence, int flag) throws ServiceUnavailableException {
        SiteParser returnObject;
        try {
            returnObject = new LangToLangParser(word, languagesSequence);
        } catch (Exception e) {
            returnObject = null;
            if (e instanceof ServiceUnavailableException)
                throw (ServiceUnavailableException) e;
        }
        return returnObject;
    }
}

/*
 * Builds parsers for one dictionary site and serves as one link in a chain of SiteParserFactory
 * objects. The pair list below decides which "xx-yy" sequences this factory answers, and the base
 * class passes any other pair to the next factory. The code-to-name table lets the chain turn a
 * pair such as "ru-en" into "Russian-English". Only the creation of the parser is specific to this
 * class.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.Map;

import ru.lannotor.translater.translated_word.parsers.lingvozone.EctacoParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

public class EctacoParserFactory extends SiteParserFactory{

    /**
     * The pairs go both ways between English and the other languages. The array is static because
     * it must exist before super() is called from the constructor.
     */
    private static String[] mSupportedLanguages = {
            "sq-en", "ar-en", "bs-en", "bg-en", "zh-en", "hr-en","nl-en","et-en","fi-en","fr-en","de-en",
            "he-en", "hu-en", "id-en","it-en","ja-en","ko-en","la-en","lv-en","lt-en","fa-en","pl-en",
            "pt-en", "ro-en", "ru-en", "sr-en", "sk-en", "es-en", "sv-en", "tl-en", "th-en", "tr-en",
            "uk-en", "vi-en", "yi-en", "el-en",
            "en-sq", "en-ar", "en-bs", "en-bg", "en-zh", "en-hr","en-nl","en-et","en-fi","en-fr","en-de",
            "en-he", "en-hu", "en-id","en-it","en-ja","en-ko","en-la","en-lv","en-lt","en-fa","en-pl",
            "en-pt", "en-ro", "en-ru", "en-es", "en-sv", "en-tl", "en-th", "en-tr",
            "en-uk", "en-vi", "en-yi", "en-el"
    };

    /**
     * next may be null, which ends the chain. A pair that no factory in the chain supports then
     * yields a null parser.
     */
    public EctacoParserFactory(SiteParserFactory next) {
        super(next, mSupportedLanguages);
    }

    /**
     * The base constructor calls this before this class's own instance fields are set, so it
     * writes only into the given map. A null map is ignored.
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
     * Any failure while building the parser gives null, except ServiceUnavailableException. That
     * one is rethrown so the caller can tell an unreachable service from a word that could not be
     * read. The flag argument is not read here.
     */
    @Override
    public SiteParser getSiteParser(String word, String languagesSequence, int flag) throws ServiceUnavailableException {
        SiteParser returnObject;
        try {
            returnObject = new EctacoParser(word, languagesSequence);
        } catch (Exception e) {
            returnObject = null;
            if (e instanceof ServiceUnavailableException)
                throw (ServiceUnavailableException) e;
        }
        return returnObject;
    }
}

/*
 * Base for parsers that read a translation from a web page. The constructor turns a site address,
 * a word and a language pair into the full query URL, using two hooks that subclasses supply. The
 * word is URL-encoded as UTF-8 and the pair is converted to its query form.
 * getEndParamsForThePassedWord then joins them, and setParam attaches the result.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ru.lannotor.translater.translated_word.TranslatedWordReader;

public abstract class SiteParser implements TranslatedWordReader{
    protected URL urlToParse;

    /**
     * Leaves urlToParse null. Only classes in this package can call it.
     */
    SiteParser(){}

    /**
     * Both hooks run inside this constructor, before a subclass's own fields are set, so they
     * should depend only on their arguments. If mainSite is not a valid URL, the error is printed
     * and urlToParse stays null. The UTF-8 catch is not reached, since every Java platform
     * supports UTF-8.
     */
    public SiteParser(String mainSite, String word, String languagesSequence ){
        if (mainSite == null || word == null || languagesSequence == null) {
            throw new IllegalArgumentException("no arguments can be null");
        }
        try {
            urlToParse = new URL(mainSite);
            String secondParams = convertLanguagePairToQueryPresentation(languagesSequence);
            if (secondParams == null)
                secondParams = "";
            try {
                String endParams = getEndParamsForThePassedWord(URLEncoder.encode(word,
                        "UTF-8"), secondParams);
                setParam(endParams);
            } catch (UnsupportedEncodingException e) {

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    public URL getCurrentFullUrl(){
        return urlToParse;
    }

    protected abstract String getEndParamsForThePassedWord(String encodedWord, String secondParams);

    public void setParam(String params) {
        String currentRef = urlToParse.getProtocol() + "://" + urlToParse.getHost() + urlToParse.getPath();
        try {
            urlToParse = new URL(currentRef + '?' + params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same base address as setParam builds, without the query part.
     */
    public String getURI() {
        return urlToParse.getProtocol() + "://" + urlToParse.getHost() + urlToParse.getPath();
    }

    public abstract String convertLanguagePairToQueryPresentation(String languagesSequence);
}

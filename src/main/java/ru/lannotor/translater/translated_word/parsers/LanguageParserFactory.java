/*
 * Declares a chain of parser factories. Each factory reports which language pairs it handles,
 * gathers pair lists and readable pair names along the chain, and either returns a parser for a
 * word or hands the request to the next factory.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.ArrayList;
import java.util.List;

import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;

public interface LanguageParserFactory{

    boolean canHandleLanguage(String languagesSequence);

    List<String> getChainSupportedLanguages();

    void addToChainSupportedLanguage(ArrayList<String> to);

    String unpackLanguagePairWithChain(String languagesSequence);

    SiteParser getParserFor(String word, String languagesSequence, int flag) throws ServiceUnavailableException;

    SiteParser getSiteParser(String word, String languagesSequence, int flag) throws ServiceUnavailableException;
}

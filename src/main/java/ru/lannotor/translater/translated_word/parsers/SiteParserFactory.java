/*
 * Base link of a chain of parser factories. Each factory holds its own set of "xx-yy" pairs, a
 * code-to-name table and an optional next factory. getParserFor builds a parser at the first
 * factory whose set contains the pair. unpackLanguagePairWithChain stops at the first factory that
 * knows both codes. addToChainSupportedLanguage gathers every factory's pairs into one list.
 */
package ru.lannotor.translater.translated_word.parsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;
import ru.lannotor.translater.utils.StringHelp;

public abstract class SiteParserFactory implements LanguageParserFactory{

    private Set<String> mSupportedLanguages = new HashSet<String>();
    private Map<String, String> mUnpackedLanguages = new HashMap<String, String>();
    private SiteParserFactory mNextFactory;

    /**
     * Fills the table by calling the subclass hook, which runs before the subclass's own fields
     * are initialised. The pair array must therefore be ready beforehand, as the static arrays of
     * the subclasses are.
     */
    public SiteParserFactory(SiteParserFactory next, String[] supportedLanguages){
        mNextFactory = next;
        Collections.addAll(mSupportedLanguages, supportedLanguages);
        addUnpackedLanguages(mUnpackedLanguages);
    }


    /**
     * Matching is exact and case-sensitive, so "RU-EN" or "ru_en" is not handled here even if
     * "ru-en" is.
     */
    @Override
    public boolean canHandleLanguage(String languagesSequence){
        return mSupportedLanguages.contains(languagesSequence);
    }

    protected abstract void addUnpackedLanguages(Map<String, String> to);

    @Override
    public List<String> getChainSupportedLanguages(){
        ArrayList<String> allSupportedLanguages = new ArrayList<String>();
        addToChainSupportedLanguage(allSupportedLanguages);
        return allSupportedLanguages;
    }

    /**
     * A pair already in the list is not added again, so pairs shared by several factories appear
     * once. This factory's pairs come first, in the set's unspecified order. A null list adds
     * nothing and does not visit the chain.
     */
    @Override
    public void addToChainSupportedLanguage(ArrayList<String> to){
        if (to != null){
            for (String supportedPair: mSupportedLanguages){
                if (!to.contains(supportedPair))
                    to.add(supportedPair);
            }

            if (mNextFactory != null){
                mNextFactory.addToChainSupportedLanguage(to);
            }
        }
    }



    /**
     * Both codes are looked up in this factory's table. With codes de and ru the result is
     * "German-Russian". If either code is missing, the result is null.
     */
    protected String unpackLanguagePair(String languagesSequence){
        String firstPart = StringHelp.getFirstLanguageFromLanguagePair(languagesSequence);
        String secondPart = StringHelp.getSecondLanguageFromLanguagePair(languagesSequence);
        firstPart = mUnpackedLanguages.get(firstPart);
        secondPart = mUnpackedLanguages.get(secondPart);
        return firstPart != null && secondPart != null ? firstPart + "-" + secondPart : null;
    }

    @Override
    public String unpackLanguagePairWithChain(String languagesSequence){
        String unpackedLang = unpackLanguagePair(languagesSequence);
        // An unknown pair is passed down the chain.
        if (unpackedLang == null && mNextFactory != null){
            unpackedLang = mNextFactory.unpackLanguagePairWithChain(languagesSequence);
        }
        return unpackedLang;
    }


    /**
     * The first factory that lists the pair decides. If its getSiteParser returns null, that null
     * is returned and later factories are not asked. With no match anywhere in the chain, the
     * result is null.
     */
    @Override
    public SiteParser getParserFor(String word, String languagesSequence, int flag)throws ServiceUnavailableException{
        return canHandleLanguage(languagesSequence) ?
                getSiteParser(word, languagesSequence, flag) :
                mNextFactory != null ?
                mNextFactory.getParserFor(word, languagesSequence, flag) :
                null;
    }

}

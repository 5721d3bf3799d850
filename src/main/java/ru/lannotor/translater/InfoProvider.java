/*
 * Static entry point over a chain of parser factories, holding the one shared chain that every
 * method here consults. Supported pairs are read from the chain, sorted, regrouped so each pair
 * sits next to its reverse, and joined into a comma string. That string serves as both the
 * reference and, narrowed to pairs containing the device language, the default for the language
 * preference. The class also fills and reads language spinners and hands out parsers from the
 * chain.
 */
package ru.lannotor.translater;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.lannotor.translater.translated_word.parsers.EctacoParserFactory;
import ru.lannotor.translater.translated_word.parsers.LangToLangParserFactory;
import ru.lannotor.translater.translated_word.parsers.LanguageParserFactory;
import ru.lannotor.translater.translated_word.parsers.LingvozoneParserFactory;
import ru.lannotor.translater.translated_word.parsers.SeznamParserFactory;
import ru.lannotor.translater.translated_word.parsers.SiteParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;
import ru.lannotor.translater.ui.SpinnerLanguageAdapter;
import ru.lannotor.translater.utils.StringHelp;

/**
 * Provide main info about application features
 */
public class InfoProvider {
    /**
     * Each factory wraps the next, and the innermost link is null. Parser lookup, unpacking and
     * supported-language queries all go through the outermost factory, and setChainFactory
     * replaces it for all later callers.
     */
    private static LanguageParserFactory mChainFactory =
        new SeznamParserFactory(
        new EctacoParserFactory(
        new LangToLangParserFactory(
        new LingvozoneParserFactory(null)
                )));

    public static List<String> getAllSupportedLanguages(){
        List<String> listToSort = mChainFactory.getChainSupportedLanguages();
        // A null list from the chain is returned as is, without sorting.
        if (listToSort != null){
            listToSort = sortLanguagePairs(listToSort);
        }
        return listToSort;
    }

    private static List<String> sortLanguagePairs(List<String> listToSort) {
        sortAlphabetically(listToSort);
        // after sorting we want neighbours operation on the same languages, but reversed
        //i. e. En -> Ru and Ru -> En goes together
        return makeReversedLanguageAsNeighbour(listToSort);
    }

    /**
     * Walks the sorted list and, for each pair not yet placed, appends it followed by its reverse
     * when the reverse is also in the input. For example, sorted [A, B, C] with C the reverse of A
     * gives [A, C, B]. C is then skipped as already present, and duplicate entries collapse to
     * one.
     */
    private static List<String> makeReversedLanguageAsNeighbour(List<String> listToSort) {
        List<String> result = new ArrayList<String>(listToSort.size());
        for (String each : listToSort){
            if (!result.contains(each)){
                result.add(each);
                String reversedPair = StringHelp.reverseLanguagePair(each);
                if (listToSort.contains(reversedPair)){
                    result.add(reversedPair);
                }
            }
        }
        return result;
    }

    private static void sortAlphabetically(List<String> listToSort) {
        // Sorts the given list in place rather than a copy.
        Collections.sort(listToSort);
    }

    public static String getSupportedLanguagesAsStringFrom(List<String> languagePairs) {
        // Null becomes the empty string; otherwise the pairs are joined with commas in list order,
        // the same form used as the preference default.
        return languagePairs == null ? "" : StringHelp.implode(languagePairs.toArray(new String[0]), ",");
    }

    public static String unpackLanguagePair(String languagePair) {
        return (languagePair != null && mChainFactory != null) ?
        mChainFactory.unpackLanguagePairWithChain(languagePair) : null;
    }

    public static String getAllSupportedLanguagesAsString() {
        return getSupportedLanguagesAsStringFrom(getAllSupportedLanguages());
    }


    public static SiteParser getParser(String wordToTranslate, String languagePair, int tryCount) throws ServiceUnavailableException {
        return mChainFactory == null ? null : mChainFactory.getParserFor(wordToTranslate, languagePair, tryCount );
    }

    public static List<String> getCheckedLanguages(Context context) {
        String selectedLangStr = getLanguagePairsFromPreferences(context);
        return StringHelp.splitLanguages(selectedLangStr);
    }


    public static String getLanguagePairsFromPreferences(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Configuration conf = context.getResources().getConfiguration();
        // The default is recomputed from the current locale on every call, so it applies only
        // while the key has never been written.
        String defaultLanguages = getSupportedLanguagesAsStringFrom(getDefaultLanguagePairs(conf));
        String languageKey = context.getString(R.string.preferences_key_general_languages);
        String selectedLangStr = settings.getString(languageKey, defaultLanguages);
        return selectedLangStr;
    }

    /**
     * Checks whether the language pairs stored in preferences are all supported language pairs.
     */
    public static boolean areAllLanguagesInPreferencesChecked(Context context){
        final String selectedLangStr = InfoProvider.getLanguagePairsFromPreferences(context);

        // Compares joined strings, so the stored pairs must equal every supported pair in the same
        // sorted-and-regrouped order; the same set in another order returns false.
        return selectedLangStr.equals(InfoProvider.getAllSupportedLanguagesAsString());

    }

    public static void customizeSpinnerForLanguages(Context context,
                                                    Spinner languageSelectSpinner,
                                                    AdapterView.OnItemSelectedListener onItemSelectedListener,
                                                    boolean needSelectAll
                                                    ){


        ArrayAdapter<String> languageSelectorAdapter = new SpinnerLanguageAdapter(context);
        if (needSelectAll){
            // The all-languages label takes position 0, shifting every language pair down by one.
            languageSelectorAdapter.insert(context.getString(R.string.languages_all), 0);
        }

        //reset listener
        if (onItemSelectedListener != null){
            // When a new listener is given, the old one is removed before the adapter is swapped
            // and the new one is attached only afterwards. With a null listener, the existing
            // listener stays in place.
            languageSelectSpinner.setOnItemSelectedListener(null);
        }

        languageSelectSpinner.setAdapter(languageSelectorAdapter);

        if (onItemSelectedListener != null){
            languageSelectSpinner.setOnItemSelectedListener(onItemSelectedListener);
        }


    }

    public static String getCurrentLanguageString(AdapterView<?> languageSelector) {
        ArrayAdapter adapter = ((ArrayAdapter) languageSelector.getAdapter());
        String currentLanguagePair = (String) adapter.getItem( languageSelector.getSelectedItemPosition());
        return currentLanguagePair;
    }

    public static void setChainFactory(LanguageParserFactory chainFactory){
        mChainFactory = chainFactory;
    }

    public static LanguageParserFactory getChainFactory() {
        return mChainFactory;
    }

    public static List<String> getDefaultLanguagePairs(Configuration configuration){
        List<String> result =  new ArrayList<String>();
        List<String> allSupportedLanguages = InfoProvider.getAllSupportedLanguages();
        for (String each : allSupportedLanguages){
            // Locale code cs is mapped to cz before the check, so a Czech device matches pairs
            // written with cz. With locale ru, only pairs containing ru are kept.
            if (StringHelp.pairContainsLanguage(each,
                                                "cs".equals(configuration.locale.getLanguage()) ?
                                                    "cz" :
                                                    configuration.locale.getLanguage() )
                ){
                result.add(each);
            }
        }

        // Falls back to every supported pair when none contains the device language.
        return result.isEmpty() ? allSupportedLanguages : result;

    }
}

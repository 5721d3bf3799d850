package ru.lannotor.translater.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Different methods for working with strings
 */
public class StringHelp {

	/**
	 * Constant to get first.
	 */
	private static final int LANGUAGE_PAIR_FIRST = 0;
	/**
	 * Constant to get second.
	 */
	private static final int LANGUAGE_PAIR_SECOND = 1;

	/**
	 * Collects the non-null elements of the collection, trimmed of spaces, skipping those that are empty after trimming.
	 * 
	 * @param collection
	 *            that needs to be cleaned from empty elements
	 * @return New array of only those elements that are not equal null, and whose trimmed content is not equal ""
	 */
	public static String[] trimAndCleanCollection(Collection<String> collection) {
		// Throws on a null collection; only null elements are skipped.
		ArrayList<String> container = new ArrayList<String>(collection.size());
		for (String translation : collection) {
			if (translation != null) {
				String cleanedString = translation.trim();
				if (cleanedString.length() > 0) {
					container.add(cleanedString);
				}
			}
		}
		// The result is empty when no element survives, never null.
		return container.toArray(new String[0]);
	}

	/**
	 * Remove from the array elements whose content equals "" elements Elements clean from spaces.
	 * 
	 * @param translations
	 *            Array that should be deleted empty elements
	 * @return New array of only those elements that are not equal null, and whose trimmed content is not equal ""
	 */
	public static String[] trimAndClean(String[] translations) {
		return trimAndCleanCollection(Arrays.asList(translations));
	}

	/**
	 * Splits string into an array translations separated by a comma and optional whitespace
	 * 
	 * @param translations
	 *            the translations
	 * @return the row and translation
	 */
	public static String[] splitTranslations(String translations) {
		// Spaces before a comma are kept: "a ,b" gives "a " and "b".
		return translations.split(",\\s*");
	}

	/**
	 * Splits the string language
	 * 
	 * @param languages
	 *            the original string
	 * @return List of languages, empty if the string is null
	 */
	public static List<String> splitLanguages(String languages) {
		String[] resultArray;
		if (languages == null) {
			resultArray = new String[] {};
		} else {
			// No trimming, and String.split drops trailing empty parts: "en,ru," gives [en, ru],
			// while ",en" gives ["", en].
			resultArray = languages.split(",");
		}
		ArrayList<String> resultList = new ArrayList<String>(resultArray.length);
		Collections.addAll(resultList, resultArray);
		return resultList;
	}

	/**
	 * Combining an array into a string
	 * 
	 * @param ary
	 *            The original array
	 * @param delim
	 *            Separator
	 * @return A String
	 */
	public static String implode(String[] ary, String delim) {
		// An empty array gives "".
		String out = "";
		for (int i = 0; i < ary.length; i++) {
			if (i != 0) {
				out += delim;
			}
			out += ary[i];
		}
		return out;
	}

	/**
	 * Получить из формата язык-язык первый язык.
	 *
	 * @param languagePair
	 *            Язык в формате язык-язык (Напрмер - en-ru)
	 * @return Первый язык из пары. Если строка не подходит по формат, функция вернет пустую строку.
	 */
	public static String getFirstLanguageFromLanguagePair(String languagePair) {
		return getLanguageFromLanguagePair(languagePair, LANGUAGE_PAIR_FIRST);
	}

	/**
	 * Получить из формата язык-язык второй язык.
	 *
	 * @param languagePair
	 *            Язык в формате язык-язык (Напрмер - en-ru)
	 * @return Второй язык из пары. Если строка не подходит по формат, функция вернет пустую строку.
	 */
	public static String getSecondLanguageFromLanguagePair(String languagePair) {
		return getLanguageFromLanguagePair(languagePair, LANGUAGE_PAIR_SECOND);
	}

	/**
	 * Возвращает язык из пары
	 *
	 * @param languagePair
	 *            Строка формата язык-язык
	 * @param position
	 *            Язык, который следует вернуть: первый или второй.
	 * @return either the first or the second language specified as of languagePair. Returns empty string when method
	 *         can't parse languagePair string.
	 */
	private static String getLanguageFromLanguagePair(String languagePair, int position) {
		String result = "";
		// Only strings of exactly 5 characters are parsed; the separator at index 2 is not
		// checked, so "en_ru" also yields en and ru.
		if (languagePair != null && languagePair.length() == 5) {
			int startOfLanguage;
			int endOfLanguage;
			switch (position) {
			case LANGUAGE_PAIR_FIRST:
				startOfLanguage = 0;
				endOfLanguage = 2;
				break;
			case LANGUAGE_PAIR_SECOND:
				startOfLanguage = 3;
				endOfLanguage = 5;
				break;
			default:
				return result;
			}
			result = languagePair.substring(startOfLanguage, endOfLanguage);
		}
		return result;
	}

	/**
	 * Выполнить реверс языков. Вот, например, из ja-en будет en-ja
	 *
	 * @param languagePair
	 *            Строка, которая содержит пару языков
	 * @return пара в обратном порядке, null если исходная строка null
	 */
	public static String reverseLanguagePair(String languagePair) {
		String result = null;
		if (languagePair != null) {
			String firstPart = getFirstLanguageFromLanguagePair(languagePair);
			String secondPart = getSecondLanguageFromLanguagePair(languagePair);
			// An input that is not 5 characters long gives "-", never null.
			result = secondPart + "-" + firstPart;
		}
		return result;
	}

	/**
	 * Check to see if a language is a part of the pair
	 *
	 * @param languagePair
	 *            the pair of languages (for example ja-en)
	 * @param language
	 *            checked language (for example - en)
	 * @return TRUE - if, in this pair is this language, otherwise - FALSE
	 */
	public static boolean pairContainsLanguage(String languagePair, String language) {
		// Throws on a null language; a null or badly formed pair yields "" for both sides, so it
		// matches only an empty language.
		return language.equals(getFirstLanguageFromLanguagePair(languagePair)) ||
				language.equals(getSecondLanguageFromLanguagePair(languagePair));
	}
}

/*
 * Queries an online dictionary form for one word and language pair and reads two independent
 * streams from the HTML: translation entries, one per row of the first results table, and phrase
 * entries taken from links in the next row. The constructor fetches and parses the page and stores
 * the matching row and link nodes. It leaves both arrays null when a bold error element appears,
 * and both getters then return null at once. getNextTranslatedWord builds each entry only when
 * asked, through the nested TranslationParserHtmlCleaner, which splits a row into a word-type cell
 * and a translations cell.
 */
package ru.lannotor.translater.translated_word.parsers.lingvozone;

import android.text.Html;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.SiteParser;
import ru.lannotor.translater.utils.StringHelp;

public class LingvozoneParser extends SiteParser {

	private static final String TAG = "LingvozoneParser";

	/**
	 * Maps two-letter codes to the numeric ids sent as language_id_from and language_id_to.
	 */
	private static Map<String, String> mLanguageId = new HashMap<String, String>();

	static {
		mLanguageId.put("en", "23");
		mLanguageId.put("ru", "15");
		mLanguageId.put("sq", "1");
		mLanguageId.put("ar", "2");
		mLanguageId.put("bs", "58");
		mLanguageId.put("bg", "3");
		mLanguageId.put("zh", "24");
		mLanguageId.put("hr", "16");
		mLanguageId.put("nl", "40");
		mLanguageId.put("et", "45");
		mLanguageId.put("fi", "34");
		mLanguageId.put("fr", "6");
		mLanguageId.put("de", "7");
		mLanguageId.put("el", "8");
		mLanguageId.put("he", "25");
		mLanguageId.put("hu", "9");
		mLanguageId.put("id", "57");
		mLanguageId.put("it", "10");
		mLanguageId.put("ja", "35");
		mLanguageId.put("ko", "39");
		mLanguageId.put("la", "46");
		mLanguageId.put("lv", "11");
		mLanguageId.put("lt", "52");
		mLanguageId.put("fa", "5");
		mLanguageId.put("pl", "12");
		mLanguageId.put("pt", "13");
		mLanguageId.put("ro", "14");
		mLanguageId.put("sr", "53");
		mLanguageId.put("sk", "17");
		mLanguageId.put("es", "18");
		mLanguageId.put("sv", "19");
		mLanguageId.put("tl", "38");
		mLanguageId.put("th", "47");
		mLanguageId.put("tr", "20");
		mLanguageId.put("uk", "41");
		mLanguageId.put("vi", "21");
		mLanguageId.put("yi", "22");
	}

	/**
	 * Cursor into mTranslationRows. Every call that finds a row advances it, including calls whose
	 * row then fails to parse.
	 */
	private int mCurrentTranslationRowIndex = 0;
	/**
	 * Cursor into mPhrasesLinks, kept separate from the translation cursor.
	 */
	private int mCurrentPhraseLinkIndex = 0;

	private String mSearchWord;

	/**
	 * Stays null when the page shows the error element; otherwise holds one node per row after the
	 * header row.
	 */
	private TagNode[] mTranslationRows;
	private TagNode[] mPhrasesLinks;

	/**
	 * @throws ServiceUnavailableException
	 *             if the server answers with HTTP 500 or 503.
	 */
	public LingvozoneParser(String searchWord, String languagePair)
			throws TranslatedWordReader.ExceptionReading, ServiceUnavailableException {
		super("http://www.lingvozone.com/onlineforms/dictionary_online_form.jsp",
				searchWord, languagePair);
		mSearchWord = searchWord;
		HtmlCleaner htmlCleaner = new HtmlCleaner();
		HttpURLConnection htppConnection;
		try {
			htppConnection = (HttpURLConnection) super.getCurrentFullUrl()
					.openConnection();
			// The status is read before getInputStream, which throws IOException for error
			// statuses. Checking first turns 500 and 503 into ServiceUnavailableException, which
			// is unchecked and passes through both catch blocks here; other failing statuses still
			// end up as ExceptionReading.
			throwIfUnavailbale(htppConnection);
			TagNode rootNode = htmlCleaner.clean(htppConnection
					.getInputStream());
			// Each path below is appended to this prefix, so they all start inside the first
			// table's tbody.
			String firstTable = "/body/table[1]/tbody";
			String errorElement = "/tr[2]/td[1]/b";
			String firstTableTranslationRows = "/tr[2]/td[1]/table[1]/tbody/tr[position()>1]";
			String firstTablePhraseLinks = "/tr[3]/td[1]/table[1]/tbody/tr/td[1]/a[1]";
			try {
				Object[] isError = rootNode.evaluateXPath(firstTable
						+ errorElement);
				// A match for the bold element in the second row's first cell means the page shows
				// no results, so both arrays stay null.
				if (isError.length == 0) {
					Object[] translationRows = rootNode
							.evaluateXPath(firstTable
									+ firstTableTranslationRows);
					if (translationRows != null) {
						mTranslationRows = new TagNode[translationRows.length];
						populateTagNodeArray(mTranslationRows, translationRows);
					}
					Object[] phraseLinks = rootNode.evaluateXPath(firstTable
							+ firstTablePhraseLinks);
					if (phraseLinks != null) {
						mPhrasesLinks = new TagNode[phraseLinks.length];
						populateTagNodeArray(mPhrasesLinks, phraseLinks);
					}
				}
			} catch (XPatherException e) {
				throw new TranslatedWordReader.ExceptionReading(e);
			}
		} catch (IOException e) {
			throw new TranslatedWordReader.ExceptionReading(e);
		}
	}

	/**
	 * Throws ServiceUnavailableException when the response code is 500 or 503.
	 */
	private void throwIfUnavailbale(HttpURLConnection htppConnection)
			throws IOException, ServiceUnavailableException {
		// getResponseCode opens the connection if needed and can itself throw IOException.
		int responceCode = htppConnection.getResponseCode();
		if (responceCode == HttpURLConnection.HTTP_INTERNAL_ERROR || responceCode == HttpURLConnection.HTTP_UNAVAILABLE) {
			throw new ServiceUnavailableException();
		}
	}

	/**
	 * Copies with a cast into a target sized from the source, so indexes line up; does nothing if
	 * either array is null.
	 */
	private void populateTagNodeArray(TagNode[] to, Object[] from) {
		if (to != null && from != null) {
			for (int i = 0; i < from.length; i++) {
				to[i] = (TagNode) from[i];
			}
		}
	}

	/**
	 * Turns the next row into an entry named from the searched word plus the bracketed text of the
	 * first link in the row's first cell, for example "run [v]", or "run []" when that cell has no
	 * link. A row without exactly two td descendants yields null while the cursor still advances,
	 * so a null return does not always mean the rows are used up.
	 */
	@Override
	public TranslatedWord getNextTranslatedWord() throws TranslatedWordReader.ExceptionReading {
		TranslatedWord translatedWord;
		if (mTranslationRows != null
				&& mCurrentTranslationRowIndex < mTranslationRows.length) {
			TagNode currentRow = mTranslationRows[mCurrentTranslationRowIndex];
			mCurrentTranslationRowIndex++;
			try {
				TranslationParserHtmlCleaner translationParser = new TranslationParserHtmlCleaner(
						currentRow);
				translatedWord = new TranslatedWord(mSearchWord + " "
						+ translationParser.getStyledAbbreviation());
				translatedWord.addTranslates(translationParser
						.getTranslationsFrom());
			} catch (IllegalArgumentException e) {
				translatedWord = null;
			}
		} else {
			translatedWord = null;
		}
		return translatedWord;
	}

	/**
	 * Returns each phrase link's text as an entry built with true as the second constructor
	 * argument, or null once all links have been returned.
	 */
	@Override
	public TranslatedWord getNextPhrase() throws TranslatedWordReader.ExceptionReading {
		TranslatedWord translatedWord;
		if (mPhrasesLinks != null
				&& mCurrentPhraseLinkIndex < mPhrasesLinks.length) {
			TagNode currentPhraseLink = mPhrasesLinks[mCurrentPhraseLinkIndex];
			mCurrentPhraseLinkIndex++;
			translatedWord = new TranslatedWord(currentPhraseLink.getText()
					.toString(), true);
		} else {
			translatedWord = null;
		}
		return translatedWord;
	}

	/**
	 * Both codes need ids, otherwise the result is null. For example, "en" to "ru" gives
	 * language_id_from=23&language_id_to=15.
	 */
	@Override
	public String convertLanguagePairToQueryPresentation(String languagePair) {
		String first = StringHelp
				.getFirstLanguageFromLanguagePair(languagePair);
		String second = StringHelp
				.getSecondLanguageFromLanguagePair(languagePair);
		String result = null;
		if (mLanguageId.containsKey(first) && mLanguageId.containsKey(second)) {
			result = "language_id_from=" + mLanguageId.get(first)
					+ "&language_id_to=" + mLanguageId.get(second);
		}
		return result;
	}

	/**
	 * With languagePartOfUrl language_id_from=23&language_id_to=15 and the word run, the result is
	 * action=translation_ajax&language_id_from=23&language_id_to=15&word=run&t.x=0&t.y=0.
	 */
	@Override
	protected String getEndParamsForThePassedWord(String wordToTranslate,
			String languagePartOfUrl) {
		return "action=translation_ajax&" + languagePartOfUrl + "&word="
				+ wordToTranslate + "&t.x=0&t.y=0";
	}

	/**
	 * Splits one translation row into its two td cells: the first holds the word-type link, the
	 * second holds the translation links.
	 */
	private static class TranslationParserHtmlCleaner {

		private TagNode mParentAbbreviation;
		private TagNode mParentTranslations;

		public TranslationParserHtmlCleaner(TagNode parentWithWord) {
			if (parentWithWord == null) {
				throw new IllegalArgumentException(
						"parentWithWord can't be null");
			}
			// The search is recursive, so td cells of nested tables count too. Exactly two are
			// required; any other count throws IllegalArgumentException, which
			// getNextTranslatedWord turns into null.
			TagNode[] tdElements = parentWithWord.getElementsByName("td", true);
			if (tdElements == null || tdElements.length != 2) {
				throw new IllegalArgumentException(
						"parent node does not have enought td elements");
			}
			mParentAbbreviation = tdElements[0];
			mParentTranslations = tdElements[1];
		}

		/**
		 * Reads only the direct a children of the translations cell and converts each text to
		 * plain text with Html.fromHtml. Returns null, not an empty array, when there are none.
		 */
		public String[] getTranslationsFrom() {
			String[] result;
			TagNode[] elementsWithTranslations = mParentTranslations
					.getElementsByName("a", false);
			if (elementsWithTranslations == null
					|| elementsWithTranslations.length == 0) {
				result = null;
			} else {
				result = new String[elementsWithTranslations.length];
				for (int i = 0; i < elementsWithTranslations.length; i++) {
					result[i] = Html.fromHtml(
							elementsWithTranslations[i].getText().toString())
							.toString();
				}
			}
			return result;
		}

		public String getStyledAbbreviation() {
			return styleAbbreviation(getWordsType());
		}

		public String styleAbbreviation(String abbreviationToStyle) {
			return "[" + abbreviationToStyle + "]";
		}

		/**
		 * Text of the first a element anywhere under the first cell, or an empty string when there
		 * is none.
		 */
		public String getWordsType() {
			String result;
			TagNode linkWithAbbreviatioon = mParentAbbreviation
					.findElementByName("a", true);
			if (linkWithAbbreviatioon != null) {
				result = linkWithAbbreviatioon.getText().toString();
			} else {
				result = "";
			}
			return result;
		}

	}

}

/*
 * Fetches a dictionary page for one word and language pair, scrapes it with HtmlCleaner and XPath,
 * and hands out the scraped entries one at a time. The constructor does all the network and
 * parsing work. It first adds one entry per row of the main translation table, then one entry per
 * row of the similar-words table, into a single list. getNextTranslatedWord walks that list with a
 * cursor that is never reset, so entries come out in that order and each only once. Phrases are
 * not supported.
 */
package ru.lannotor.translater.translated_word.parsers.lingvozone;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.SiteParser;
import ru.lannotor.translater.utils.StringHelp;

public class EctacoParser extends SiteParser {

	/**
	 * Maps two-letter language codes to the numeric ids put into the lang1 parameter; a pair whose
	 * deciding code is missing here gets no query.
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
	 * Entries filled by the constructor in page order: main translations first, then similar
	 * words.
	 */
	private List<TranslatedWord> result = new ArrayList<TranslatedWord>();
	/**
	 * Index of the next entry getNextTranslatedWord returns; it only grows.
	 */
	private int currentTranslatedWordIndex = 0;
	private final String wordThatIsTranslated;

	public EctacoParser(String wordToTranslate, String languagePair)
			throws TranslatedWordReader.ExceptionReading {
		super("http://online.ectaco.co.uk/main.jsp", wordToTranslate,
				languagePair);
		this.wordThatIsTranslated = wordToTranslate;
		HtmlCleaner htmlCleaner = new HtmlCleaner();
		HttpURLConnection htppConnection;
		try {
			// The request is sent only when getInputStream is called below, so the User-Agent
			// header has to be added before that call.
			htppConnection = (HttpURLConnection) super.getCurrentFullUrl()
					.openConnection();
			htppConnection
					.addRequestProperty("User-Agent",
							"Opera/9.80 (Windows NT 6.1; WOW64; U; cs) Presto/2.10.289 Version/12.02");
			TagNode rootNode = htmlCleaner.clean(
					htppConnection.getInputStream(), "UTF-8");
			// Index 2 takes the third matching nested table. With fewer matches the array access
			// throws ArrayIndexOutOfBoundsException, which neither catch block turns into
			// ExceptionReading.
			TagNode centerOfWindowNode = (TagNode) rootNode
					.evaluateXPath("/body//table[position()=4]//table//table//table")[2];
			Object[] translatedWordsRows = centerOfWindowNode
					.evaluateXPath("//tr[position()>1]");
			createTranslatedRows(translatedWordsRows);
			// trying to read similar words;
			TagNode centerOfWindowWithMultiplyResult = (TagNode) rootNode
					.evaluateXPath("/body//table[position()=4]//table//table//table")[3];
			// Index 3, the fourth match, is read as the similar-words table, so the page needs at
			// least four matches. Its rows are added after the main translations.
			createSimilarTranslatedRows(centerOfWindowWithMultiplyResult
					.evaluateXPath("//tr[position()>1]"));
		} catch (IOException e) {
			throw new TranslatedWordReader.ExceptionReading(e);
		} catch (XPatherException e) {
			throw new TranslatedWordReader.ExceptionReading(e);
		}
	}

	/**
	 * Adds one entry per similar-word row, with no translations attached. The word is the
	 * unescaped text of the second child node of the row's first cell.
	 */
	private void createSimilarTranslatedRows(Object[] rows) {
		for (Object rowObject : rows) {
			TagNode rowNode = (TagNode) rowObject;
			TagNode firstTableCell = (TagNode) rowNode.getChildren().get(0);
			TagNode link = (TagNode) firstTableCell.getChildren().get(1);
			TranslatedWord translatedWord = new TranslatedWord(StringEscapeUtils
					.unescapeHtml(link.getText().toString()));
			// The comparison is exact and case-sensitive, so a similar word that differs from the
			// searched word only in letter case is still added.
			if (!translatedWord.getTranslatedWord().equals(
					wordThatIsTranslated)) {
				// the searched word itself is already among the results,
				// so it is not added a second time.
				this.result.add(translatedWord);
			}
		}

	}

	/**
	 * Adds one entry per main-translation row, each named with the searched word, so several rows
	 * give several entries with the same word. The second cell's text is HTML-unescaped and then
	 * split into separate translations by StringHelp.splitTranslations.
	 */
	private void createTranslatedRows(Object[] rows) {
		for (Object rowObject : rows) {
			TagNode translatedWordRow = (TagNode) rowObject;
			TagNode secondTableCell = (TagNode) translatedWordRow
					.getChildren().get(1);
			TranslatedWord translatedWord = new TranslatedWord(
					wordThatIsTranslated);
			String[] splitedTranslation = StringHelp
					.splitTranslations(StringEscapeUtils
							.unescapeHtml(secondTableCell.getText()
									.toString()));
			translatedWord.addTranslates(splitedTranslation);
			this.result.add(translatedWord);
		}
	}

	/**
	 * Returns the next collected entry and advances the cursor, or null once all have been
	 * returned; every later call also returns null.
	 */
	@Override
	public TranslatedWord getNextTranslatedWord() throws TranslatedWordReader.ExceptionReading {
		TranslatedWord result;
		if (currentTranslatedWordIndex < this.result.size()) {
			result = this.result.get(currentTranslatedWordIndex);
			currentTranslatedWordIndex++;
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public TranslatedWord getNextPhrase() throws TranslatedWordReader.ExceptionReading {
		return null;
	}

	@Override
	protected String getEndParamsForThePassedWord(String wordToTranslate,
			String languagePartOfUrl) {
		// The searched word arrives URL-encoded from SiteParser and is appended as is.
		return "do=e-services-dictionaries-word_translate1&status=translate&=de&source="
				+ wordToTranslate + "&" + languagePartOfUrl;
	}

	/**
	 * Only the second code decides the direction. If it is "en", the id of "en" goes to lang1 and
	 * the first code to lang2 with direction=2; otherwise the first code's id goes to lang1 with
	 * direction=1. For "de" to "en" the result is lang1=23&lang2=de&direction=2, and for "en" to
	 * "de" it is lang1=23&lang2=de&direction=1. lang2 always carries the plain code, not an id.
	 */
	@Override
	public String convertLanguagePairToQueryPresentation(String languagePair) {
		String first = StringHelp.getFirstLanguageFromLanguagePair(languagePair);
		String second = StringHelp
				.getSecondLanguageFromLanguagePair(languagePair);
		String result = null;
		boolean isTranslatingByOrder = true;
		if (second.equals("en")) {
			// this dictionary can translate eng->[other lang] and
			// [other lang]->eng. But not [other lang]->[other lang2]
			// we should check that translating is done by order.
			isTranslatingByOrder = false;
		}
		// Null is returned when the language looked up has no id, e.g. "xx" to "de" gives no query.
		if (isTranslatingByOrder && mLanguageId.containsKey(first)) {
			result = "lang1=" + mLanguageId.get(first) + "&lang2=" + second
					+ "&direction=1";
		} else if (!isTranslatingByOrder && mLanguageId.containsKey(second)) {
			result = "lang1=" + mLanguageId.get(second) + "&lang2=" + first
					+ "&direction=2";
		}
		return result;
	}

}

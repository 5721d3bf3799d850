/*
 * Fetches a translation page for one word and language pair, scrapes the rows of a results table
 * and hands them out as entries grouped by source word. The constructor requests the page, selects
 * the rows after the header row of the second table inside the mainContent div, and folds those
 * rows into the result list. getNextTranslatedWord then returns the entries in first-seen order
 * through a cursor that is never reset. Phrases are not supported.
 */
package ru.lannotor.translater.translated_word.parsers.lingvozone;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.SiteParser;
import ru.lannotor.translater.utils.StringHelp;

public class LangToLangParser extends SiteParser {
    /**
     * Maps two-letter codes to the language names used as the selectFrom and selectTo values; both
     * codes of a pair must be present for a query to be built.
     */
    private static Map<String, String> mLanguageId = new HashMap<String, String>();

    static {
        mLanguageId.put("en", "english");
        mLanguageId.put("ru", "russian");
        mLanguageId.put("sq", "albanian");
        mLanguageId.put("ar", "arabic");
        mLanguageId.put("zh", "chinese_simplified");
        mLanguageId.put("nl", "dutch");
        mLanguageId.put("et", "estonian");
        mLanguageId.put("fi", "finnish");
        mLanguageId.put("fr", "french");
        mLanguageId.put("de", "german");
        mLanguageId.put("el", "greek");
        mLanguageId.put("he", "hebrew");
        mLanguageId.put("hu", "hungarian");
        mLanguageId.put("id", "indonesian");
        mLanguageId.put("it", "italian");
        mLanguageId.put("ja", "japanese");
        mLanguageId.put("ko", "korean");
        mLanguageId.put("lv", "latvian");
        mLanguageId.put("lt", "lithuanian");
        mLanguageId.put("pl", "polish");
        mLanguageId.put("pt", "portuguese_portugal");
        mLanguageId.put("ro", "romanian");
        mLanguageId.put("sk", "slovak");
        mLanguageId.put("es", "spanish");
        mLanguageId.put("sv", "swedish");
        mLanguageId.put("tr", "turkish");
        mLanguageId.put("vi", "vietnamese");
        mLanguageId.put("yi", "yiddish");
    }

    /**
     * One entry per distinct first-cell text, in the order each text first appears on the page.
     */
    private List<TranslatedWord> result = new ArrayList<TranslatedWord>();
    /**
     * Index of the next entry to return; it only grows.
     */
    private int currentTranslatedWordIndex = 0;
    private final String wordThatIsTranslated;

    public LangToLangParser(String wordToTranslate, String languagePair)
            throws TranslatedWordReader.ExceptionReading {
        super("http://www.langtolang.com/index.php", wordToTranslate,
                languagePair);
        this.wordThatIsTranslated = wordToTranslate;
        HtmlCleaner htmlCleaner = new HtmlCleaner();
        HttpURLConnection htppConnection;
        try {
            htppConnection = (HttpURLConnection) super.getCurrentFullUrl()
                    .openConnection();
            // The header is set before getInputStream, which sends the request.
            htppConnection
                    .addRequestProperty("User-Agent",
                            "Opera/9.80 (Windows NT 6.1; WOW64; U; cs) Presto/2.10.289 Version/12.02");
            TagNode rootNode = htmlCleaner.clean(
                    htppConnection.getInputStream(), "UTF-8");
            Object[] translatedWordsRows = rootNode
                    .evaluateXPath("/body//div[@id='mainContent']/table[2]//tr[position()>1]");
            createTranslatedRows(translatedWordsRows);
        } catch (IOException e) {
            throw new TranslatedWordReader.ExceptionReading(e);
        } catch (XPatherException e) {
            throw new TranslatedWordReader.ExceptionReading(e);
        }
    }

    /**
     * Merges rows into entries keyed by the first cell's text. A row whose source text already has
     * an entry adds its second cell as another translation; otherwise the row starts a new entry.
     * Rows ("run","A"), ("run","B") and ("runner","C") give two entries: "run" with A and B, and
     * "runner" with C. Cell texts are used as they are, without HTML unescaping.
     */
    private void createTranslatedRows(Object[] rows) {
        for (Object rowObject : rows) {
            // Any exception while reading a row, such as a row with fewer than two child nodes or
            // a child that is not a tag, skips only that row and keeps the others.
            try {
                TagNode translatedWordRow = (TagNode) rowObject;
                TagNode firstTableCell = (TagNode) translatedWordRow
                        .getChildren().get(0);
                TagNode secondTableCell = (TagNode) translatedWordRow
                        .getChildren().get(1);

                String whatIsTranslatedOnThisRow = firstTableCell.getText()
                        .toString();
                boolean isTranslatedWordAlreadyInResults = false;
                // Linear search through the entries collected so far, so the total work grows with
                // the square of the row count. The match is exact and case-sensitive.
                for (TranslatedWord translatedWord : this.result) {
                    if (translatedWord.getTranslatedWord().equals(
                            whatIsTranslatedOnThisRow)) {
                        isTranslatedWordAlreadyInResults = true;
                        translatedWord.addTranslate(secondTableCell.getText()
                                .toString());
                        break;
                    }
                }
                if (!isTranslatedWordAlreadyInResults) {
                    TranslatedWord translatedWord = new TranslatedWord(
                            whatIsTranslatedOnThisRow);
                    translatedWord.addTranslate(secondTableCell.getText()
                            .toString());
                    this.result.add(translatedWord);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the next grouped entry and advances the cursor, or null once all have been returned.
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
        // lang2lang has no phrases
        return null;
    }

    /**
     * The language parameters come first and the word goes last, as the txtLang value.
     */
    @Override
    protected String getEndParamsForThePassedWord(String wordToTranslate,
                                                  String languagePartOfUrl) {
        // The word arrives URL-encoded from SiteParser and is appended as is.
        return languagePartOfUrl + "&txtLang=" + wordToTranslate;
    }

    /**
     * Returns null unless both codes have names. For example, "en" to "ru" gives
     * selectFrom=english&selectTo=russian. A pair that uses the same code twice is still accepted.
     */
    @Override
    public String convertLanguagePairToQueryPresentation(String languagePair) {
        String first = StringHelp
                .getFirstLanguageFromLanguagePair(languagePair);
        String second = StringHelp
                .getSecondLanguageFromLanguagePair(languagePair);
        String result = null;
        if (mLanguageId.containsKey(second) && mLanguageId.containsKey(first)) {
            result = "selectFrom=" + mLanguageId.get(first) + "&selectTo="
                    + mLanguageId.get(second);
        }
        return result;
    }

}

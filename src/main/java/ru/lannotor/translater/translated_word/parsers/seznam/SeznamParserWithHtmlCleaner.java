package ru.lannotor.translater.translated_word.parsers.seznam;

import java.net.URL;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordReader;
import ru.lannotor.translater.translated_word.parsers.SiteParser;

/**
 * Parses web page from the Seznam dictionary. HtmlCleaner library is employed to parse the html.
 *
 */
public class SeznamParserWithHtmlCleaner extends SiteParser
{

    private static final String URL_BASE = "http://m.slovnik.seznam.cz/search";
    /**
     * At most three result pages are downloaded per query, whatever the site reports.
     */
    private static final int MAX_PAGES_TO_PARSE = 3;


    /**
     * Set by getEndParamsForThePassedWord while the superclass constructor runs, and reused for
     * the follow-up page URLs.
     */
    private String mMainParamString;


    private int mCurrentTranslatedWordPage;
    private int mCurrentPhrasesPage;

    private SeznamCleanedPage[] mAvailableCleanedPages;
    /**
     * When true mAvailableCleanedPages stays null, so both getters must check this flag before
     * touching the array.
     */
    private boolean mNoWords = false; //used when the site reported an error for the query


    public SeznamParserWithHtmlCleaner(String queryWord, String languagePair) throws TranslatedWordReader.ExceptionReading
    {
        super(SeznamParserWithHtmlCleaner.URL_BASE, queryWord, languagePair);

        try
        {

            HtmlCleaner htmlCleaner = new HtmlCleaner();
            // Only the first page is fetched through the URL built by the superclass; the other
            // pages are built here by hand.
            TagNode rootNode = htmlCleaner.clean(getCurrentFullUrl());

            if (rootNode == null)
            {
                throw new TranslatedWordReader.ExceptionReading("no page returned");
            } else
            {
                //clean the page
                Object[] errorP = rootNode
                        .evaluateXPath("//p[@class='error']");
                if (errorP.length != 0)
                {
                    //no word with the passed name was found
                    mNoWords = true;
                } else
                {
                    //get the page number for trimming
                    int pagesToRetrieve = 1;
                    Object[] lastPageLinkArray = rootNode
                            .evaluateXPath("//div[@id='paging']/a[position() = last()]");
                    if (lastPageLinkArray.length > 0)
                    {
                        //the last page number was found
                        TagNode lastPageLink = (TagNode) lastPageLinkArray[0];
                        // The text of the last paging link is taken as the page count; non-numeric
                        // text fails the constructor with ExceptionReading.
                        int availablePages = Integer.parseInt(lastPageLink.getText()
                                .toString());
                        if (availablePages > MAX_PAGES_TO_PARSE)
                        {
                            //cap the pages
                            pagesToRetrieve = MAX_PAGES_TO_PARSE;
                        } else
                        {
                            pagesToRetrieve = availablePages;
                        }
                    }

                    //parse all the remaining pages
                    mAvailableCleanedPages = new SeznamCleanedPage[pagesToRetrieve];
                    mAvailableCleanedPages[0] = new SeznamCleanedPage(rootNode);
                    for (int i = 1; i < pagesToRetrieve; i++)
                    {
                        // Offset grows by nine per page, e.g. page index 2 requests
                        // offset=18&count=9.
                        String pageUrlRequest = URL_BASE + "?" + mMainParamString + "&offset=" + i*9 + "&count=9"; //looks like amount of records per page is constant everywhere
                        URL pageURL = new URL(pageUrlRequest);
                        mAvailableCleanedPages[i] = new SeznamCleanedPage(htmlCleaner.clean(pageURL));
                    }
                }
            }
        } catch (Exception e)
        {
            // Every failure, ExceptionNoRows and network errors included, reaches the caller as
            // ExceptionReading.
            throw new TranslatedWordReader.ExceptionReading(e);
        }
    }


    @Override
    protected String getEndParamsForThePassedWord(String strWord, String languagePair)
    {
        // The word arrives URL-encoded from SiteParser; the pair needs no encoding.
        mMainParamString = "query=" + strWord + "&dict=" + languagePair;
        return mMainParamString;
    }


    @Override
    public TranslatedWord getNextTranslatedWord() throws TranslatedWordReader.ExceptionReading
    {
        if (!mNoWords)
        {
            TranslatedWord resultTranslatedWord;

            //try to get
            SeznamCleanedPage currentCleanedPage = mAvailableCleanedPages[mCurrentTranslatedWordPage];
            resultTranslatedWord = currentCleanedPage.getNextTranslatedWord();

            // A word that closes one page may go on at the top of the next, so its translations
            // are merged across pages.
            while (currentCleanedPage.wasLastWord()
                    && mCurrentTranslatedWordPage < mAvailableCleanedPages.length - 1 //there are more pages
                    && resultTranslatedWord != null) //there is smth there already //TODO need to test how much it messes the quality on the ukraine page
            {
                //go further. try to populate the word with translates from the page other than the first
                currentCleanedPage = mAvailableCleanedPages[++mCurrentTranslatedWordPage];
                TranslatedWord tempTranslatedWord = currentCleanedPage.getNextTranslatedWord();
                if (tempTranslatedWord == null)
                {
                    //looks like the page haven't been populated tot he end
                    break;
                } else if (tempTranslatedWord.getTranslatedWord().equals(
                        resultTranslatedWord.getTranslatedWord()))
                {
                    //looks as a proper word to join with the initial *original page*
                    resultTranslatedWord.addTranslates(tempTranslatedWord
                            .getTranslations());
                } else
                {
                    //looks like a wrong word. need to get cycled again. another word need to be used
                    currentCleanedPage.resetCurrentRow();
                }
            }

            // Moves on to the next page when this one gave nothing; the recursion goes at most as
            // deep as the page count.
            if(resultTranslatedWord == null && mCurrentTranslatedWordPage < mAvailableCleanedPages.length - 1)
            {
               //go to recursion. Looks like the retrieved page was empty
                mCurrentTranslatedWordPage++;
                resultTranslatedWord = getNextTranslatedWord();

            }

            return resultTranslatedWord;
        }
         else
        {
            return null;
        }
    }

    @Override
    public TranslatedWord getNextPhrase() throws TranslatedWordReader.ExceptionReading
    {
        if (!mNoWords)
        {
            TranslatedWord resultTranslatedWord;

            //try to get
            SeznamCleanedPage currentCleanedPage = mAvailableCleanedPages[mCurrentPhrasesPage];
            resultTranslatedWord = currentCleanedPage.getNextPhrase();

            while (currentCleanedPage.wasLastPhrase()
                    && mCurrentPhrasesPage < mAvailableCleanedPages.length - 1 //there are more pages
                    && resultTranslatedWord != null) //there is smth there already //TODO need to test how much it messes the quality on the ukraine page
            {
                //go further. try to populate the word with translates from the page other than the first
                currentCleanedPage = mAvailableCleanedPages[++mCurrentPhrasesPage];
                TranslatedWord tempTranslatedWord = currentCleanedPage.getNextPhrase();
                if (tempTranslatedWord == null)
                {
                    //looks like the page haven't been populated tot he end
                    break;
                } else if (tempTranslatedWord.getTranslatedWord().equals(
                        resultTranslatedWord.getTranslatedWord()))
                {
                    //looks as a proper word to join with the initial *original page*
                    resultTranslatedWord.addTranslates(tempTranslatedWord
                            .getTranslations());
                } else
                {
                    //looks like a wrong word. need to get cycled again. another word need to be used
                    currentCleanedPage.resetToPhraseSeparator();
                }
            }

            if(resultTranslatedWord == null && mCurrentPhrasesPage < mAvailableCleanedPages.length - 1)
            {
                //go to recursion. Looks like the retrieved page was empty
                mCurrentPhrasesPage++;
                resultTranslatedWord = getNextPhrase();

            }

            return resultTranslatedWord;
        }
        else
        {
            return null;
        }
    }

    /**
     * For example "cz-en" becomes "cz_en".
     */
    @Override
    public String convertLanguagePairToQueryPresentation(String languagePair)
    {
        //replace - with _
        String convertedString = languagePair.replace('-', '_');
        return convertedString;
    }

}

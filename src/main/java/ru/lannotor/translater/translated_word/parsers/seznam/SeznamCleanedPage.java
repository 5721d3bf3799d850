package ru.lannotor.translater.translated_word.parsers.seznam;

import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

import ru.lannotor.translater.translated_word.TranslatedWord;

/**
 * Class supplies somehow cleaned structured and optimized for parser
 * translation page from the Seznam dictionary.
 *
 */

public class SeznamCleanedPage
{
    /**
     * Thrown when the page has no translation container or the container has no child rows, so the
     * caller can treat the page as unusable.
     */
    public static class ExceptionNoRows extends Exception
    {
        private static final long serialVersionUID = 5646020274785861790L;

        public ExceptionNoRows()
        {
            super("there are no rows to work with");
        }

    }




    /**
     * Child tags of the translation container in document order; words come first, then a row
     * carrying an "id" attribute, then phrases.
     */
    private TagNode[] mTranslationRows; //container
    private int mCurrentTranslationRow = 0;
    /**
     * Index of the separator row once it has been stepped over, -1 until then; wasLastWord and
     * resetToPhraseSeparator depend on this sentinel.
     */
    private int mPhraseSeparatorRow = -1;
    /**
     * Set when the separator is stepped over and cleared by resetCurrentRow; while set,
     * getNextTranslatedWord returns null.
     */
    private boolean mArePhrases = false;

    public SeznamCleanedPage(TagNode rootNode) throws XPatherException, ExceptionNoRows
    {
        //get translated rows div
        try
        {
            // The container is expected as the fifth body div; when its first child is not a div
            // the sixth div is used instead.
            Object[] transaltionContainerArray = rootNode
                    .evaluateXPath("/body/div[position()=5]");
            if (transaltionContainerArray.length == 0)
            {
                //bad layout or the result page doesn't have the record of a word
                throw new ExceptionNoRows();
            }

            TagNode transaltionContainer = (TagNode) transaltionContainerArray[0];

            //which div is the proper one ?
            if (transaltionContainer.getChildTags().length > 0
                    && !transaltionContainer.getChildTags()[0].getName().equalsIgnoreCase("div"))
            {
                transaltionContainerArray = rootNode
                        .evaluateXPath("/body/div[position()=6]");
                if (transaltionContainerArray.length == 0)
                {
                    //bad layout
                    throw new ExceptionNoRows();
                }
                transaltionContainer = (TagNode) transaltionContainerArray[0];
            }

            mTranslationRows = transaltionContainer.getChildTags();  //all rows
            if (mTranslationRows.length == 0)
            {
                //bad layout
                throw new ExceptionNoRows();
            }

        } catch (XPatherException e)
        {
            // XPath errors become unchecked, so XPatherException is never thrown out of this
            // constructor in practice.
            throw new RuntimeException("bad xPath");
        }
    }

    /** return null when full page has been processed */
    public TranslatedWord getNextTranslatedWord()
    {
        TranslatedWord resultTranslatedWord = null;

        // Stepping over the separator returns null without reading a row, so a null here does not
        // always mean the page is exhausted.
        if (moveIfCurrentTranslationRowIsPhraseSeparator())
        {
            //skip and do nothing. the divider has been step over
        } else if ((!mArePhrases) && (mCurrentTranslationRow < mTranslationRows.length))
        {
            //there are wors and current position is not the one passed
            resultTranslatedWord = getTranslatedWordForCurrentRow();
            // The index has to move past the read row before populateTranslatedWord, which
            // compares the following rows against it.
            mCurrentTranslationRow++;
            populateTranslatedWord(resultTranslatedWord);
        }

        return resultTranslatedWord;
    }

    public TranslatedWord getNextPhrase()
    {
        TranslatedWord translatedPhrase = null; //return value

        //try to go the index to the beginning of phrases after words are reached
        if (mCurrentTranslationRow <= mTranslationRows.length)
        {
            //means words have run out
            if (mCurrentTranslationRow == mPhraseSeparatorRow)
            {
                // The separator is the last row, so there are no phrases; the index stays on the
                // separator.
                if (mCurrentTranslationRow < mTranslationRows.length - 1)
                {
                    mCurrentTranslationRow++;
                } else
                {
                    //there are no phrases
                    return translatedPhrase;
                }
            }

            // When phrases have not been reached yet, goToPhrases scans forward, skipping any
            // unread word rows.
            if (mArePhrases || goToPhrases())
            {
                //there has been a transfer or it was before
                translatedPhrase = getTranslatedWordForCurrentRow();
                mCurrentTranslationRow++;
                populateTranslatedWord(translatedPhrase);
            } else
            {
                //no phrases
            }
        } else
        {
            //max length
        }
        return translatedPhrase;
    }

    public boolean wasLastWord()
    {
        // Words are over when the rows run out or the separator has been seen at least once.
        return mCurrentTranslationRow >= mTranslationRows.length || mPhraseSeparatorRow != -1;
    }

    public boolean wasLastPhrase()
    {
        return mCurrentTranslationRow >= mTranslationRows.length;
    }

    public void resetCurrentRow()
    {
        // Returns to the first row and clears the phrase state, so words are read again.
        mCurrentTranslationRow = 0;
        mPhraseSeparatorRow = -1;
        mArePhrases = false;
    }

    /** return to the phrase separator position to start reading phrases again */
    public void resetToPhraseSeparator()
    {
        if (mPhraseSeparatorRow != -1)
        {
            //there has been a drop down to phrases
            mCurrentTranslationRow = mPhraseSeparatorRow;
        } else
        {
            //job's been done from the very beginning. nothing's to reset
        }
    }

    /** go until phrases have been reached
     *
     * @return true when phrases have been reached, false when no phrases found till the end
     */
    private boolean goToPhrases()
    {
        boolean found = false;
        // On false the index is left at the row count.
        while (mCurrentTranslationRow < mTranslationRows.length)
        {
            if (moveIfCurrentTranslationRowIsPhraseSeparator())
            {
                found = true;
                break;
            }
            mCurrentTranslationRow++;
        }

        return found;
    }

    /** builds a TranslatedWord from the current row, or null when the row is not a valid translation row
     *
     */
    private TranslatedWord getTranslatedWordForCurrentRow()
    {
        TranslatedWord resultTranslatedWord = null;
        if (mCurrentTranslationRow < mTranslationRows.length)
        {
            TagNode[] divContents = mTranslationRows[mCurrentTranslationRow]
                    .getChildTags();
            // Only rows with exactly two child tags (word and translation) count; any other row
            // yields null but is still consumed by the caller.
            if (divContents != null && divContents.length == 2)
            {
                //valid
                resultTranslatedWord = new TranslatedWord(getWord(divContents));
                resultTranslatedWord.addTranslate(getTranslation(divContents));
                if(mArePhrases)
                {
                    resultTranslatedWord.setIsPhrase(true);
                }
            }
        }
        return resultTranslatedWord;
    }

    private void populateTranslatedWord(TranslatedWord translatedWord)
    {
        //request for populated phrase
        if (translatedWord != null)
        {
            //populate the word ( join translations of phrase with the same start )
            String wordToPopulate = translatedWord.getTranslatedWord();
            // Merges consecutive rows with the same word text (case ignored) into one entry, e.g.
            // three rows for "dům" give one word with three translations.
            for (;;)
            {
                //take each subsequent word and check whether each can be attached to the queried one
                if (mCurrentTranslationRow >= mTranslationRows.length)
                {
                    //no more phrases to add
                    break;
                } else if (moveIfCurrentTranslationRowIsPhraseSeparator())
                {
                    //phrases quota
                    break;
                } else
                {
                    //check whether the current row contains translation of the same word
                    TagNode[] divContents = mTranslationRows[mCurrentTranslationRow]
                            .getChildTags();
                    // Only a row with word and translation can be joined.
                    if (divContents.length == 2 && wordToPopulate.equalsIgnoreCase(getWord(divContents))) //TODO make sure no issues with cases
                    {
                        //the word is the same. so add translation of the word
                        translatedWord.addTranslate(getTranslation(divContents));
                        mCurrentTranslationRow++;
                    } else
                    {
                        //no more ways to add with the phrase. so let it go
                        break;
                    }
                }
            }
        }
    }

    private String getWord(TagNode[] contentsOfTranslationDiv)
    {
        return contentsOfTranslationDiv[0].getText().toString();
    }

    private String getTranslation(TagNode[] contentsOfTranslationDiv)
    {
        return contentsOfTranslationDiv[1].getText().toString();
    }

    /** steps over the current row when it is the phrase separator
     *
     * @return true when the current row was the phrase separator
     */
    private boolean moveIfCurrentTranslationRowIsPhraseSeparator()
    {
        boolean isSeparator = false;
        if (isCurrentTranslationRowPhraseSeparator())
        {
            isSeparator = true;
            mArePhrases = true;
            // Records where phrases start so resetToPhraseSeparator can return to it.
            mPhraseSeparatorRow = mCurrentTranslationRow;
            mCurrentTranslationRow++;
        }
        return isSeparator;
    }

    /** checker for being a divider row
     *
     */
    private boolean isCurrentTranslationRowPhraseSeparator()
    {
        // The row that separates words from phrases is recognised only by having an "id"
        // attribute.
        return (mCurrentTranslationRow < mTranslationRows.length)
                && mTranslationRows[mCurrentTranslationRow].hasAttribute("id");
    }

}

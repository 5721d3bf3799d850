/*
 * Restricts the translations added to each word to those marked for learning.
 */
package ru.lannotor.translater.translated_word;

public class TranslatedWordLearningCursorFactory extends TranslatedWordCursorFactory {
    @Override
    protected String getAdditionalTranslatesWhereCondition(String wordsId) {
        return  " AND is_for_learning= 1";
    }
}

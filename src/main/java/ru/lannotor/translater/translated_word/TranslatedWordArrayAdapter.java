/*
 * Adapts a list of TranslatedWord objects to list rows. Each word builds its own row inside a
 * standard wrapper layout, or rebinds a recycled row handed back to it. Row types separate words
 * that have translations from words that have none, so a recycled row only comes back to a word of
 * the same kind. Subclasses add to rows through the adjustView and adjustConvertedView hooks.
 */
package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public class TranslatedWordArrayAdapter extends BaseAdapter {

    private List<TranslatedWord> mWords;
    private Context mContext;
    private View.OnClickListener mOnWordClickListener;
    private View.OnClickListener mOnTranslateClickListener;
    private static final int VIEW_TYPES_COUNT = 2;

    public TranslatedWordArrayAdapter(Context context, List<TranslatedWord> words) {
        if (context == null) {
            throw new NullPointerException("context can't be null");
        }
        mContext = context;
        // Goes through setWords so an attached list is notified even during construction; a null
        // list is allowed and gives zero rows.
        setWords(words);
    }

    public void setOnWordTouch(View.OnClickListener onWordClick) {
        mOnWordClickListener = onWordClick;
    }

    public void setOnTranslateTouch(View.OnClickListener onTranslateTouch) {
        mOnTranslateClickListener = onTranslateTouch;
    }

    public List<TranslatedWord> getWords() {
        return mWords;
    }

    public void setWords(List<TranslatedWord> words) {
        this.mWords = words;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWords != null ? mWords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing, and getView then returns a
        // null row.
        return mWords != null && position < mWords.size() ? mWords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TranslatedWord currentTranslatedWord = (TranslatedWord) getItem(position);
        View view;
        if (currentTranslatedWord == null) {
            view = null;
        } else {
            // If the word returns null for the recycled row, a fresh wrapper is built below
            // instead. Note that this path receives only the translate listener.
            if (convertView != null) {
                convertView = currentTranslatedWord.convertView(mContext, convertView, mOnTranslateClickListener);
            }

            if (convertView == null) {
                LinearLayout standartItemWrapper = TranslatedWord.getStandartItemWrapper(mContext);
                view =standartItemWrapper;
                currentTranslatedWord.getView(mContext, standartItemWrapper
                        , mOnWordClickListener, mOnTranslateClickListener);
                adjustView(standartItemWrapper, currentTranslatedWord);
            } else {
                adjustConvertedView((LinearLayout)convertView, currentTranslatedWord);
                view = convertView;
            }
        }

        return view;
    }

    protected void adjustView(LinearLayout itemWrapper, TranslatedWord word){
    }
    protected void adjustConvertedView(LinearLayout itemWrapper, TranslatedWord word){

    }

    @Override
    public int getItemViewType(int position) {
        TranslatedWord word = (TranslatedWord) getItem(position);
        // Must stay between 0 and VIEW_TYPES_COUNT minus one: 0 for a word with translations, 1
        // for a word with none.
        return word.getTranslations().length != 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }
}

/*
 * Extends the word adapter with an add-to-dictionary button on each row. Fresh rows get the button
 * layout inflated into their wrapper. Both fresh and recycled rows then get the button's
 * visibility and click handler set for their current word.
 */
package ru.lannotor.translater.translated_word;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import ru.lannotor.translater.R;
import ru.lannotor.translater.Translater;

//TODO может быть лучше были бы сделать абстрактные функции и уже в детях их описывать?
public class TranslatedWordArrayAdapterWithAddButton extends TranslatedWordArrayAdapter {

    private Translater mTranslater;

    public TranslatedWordArrayAdapterWithAddButton(Translater context, List<TranslatedWord> words) {
        super(context, words);
        // Kept as Translater because the dialog the button opens is an inner class created on this
        // instance.
        mTranslater = context;
    }

    @Override
    protected void adjustView(LinearLayout itemWrapper, final TranslatedWord word) {
        LayoutInflater layoutInflater = (LayoutInflater) mTranslater.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.translater_button_add_to_dictionary,itemWrapper);

        customizeWrapper(itemWrapper, word);
    }
    @Override
    protected void adjustConvertedView(LinearLayout itemWrapper, final TranslatedWord word) {
        customizeWrapper(itemWrapper, word);
    }

    private void customizeWrapper(LinearLayout itemWrapper, final TranslatedWord word) {
        Button addButton = (Button)itemWrapper.findViewById(R.id.button_add_to_dictionary);
        // Visibility is set both ways because a recycled row may still carry the state of an
        // earlier word.
        if (word.getTranslations().length == 0) {
            addButton.setVisibility(View.GONE);
        }else{
            addButton.setVisibility(View.VISIBLE);
        }

        // Replacing the listener on every bind keeps a recycled row from opening the dialog for
        // its previous word.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTranslater.new DialogAddTranslatedWordSetter(word).show();
            }
        });
    }
}

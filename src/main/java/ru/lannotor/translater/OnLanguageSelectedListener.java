/*
 * Base spinner listener that applies the selected language as a filter on a LanguageOrderChanger
 * and then lets the subclass refresh its views.
 */
package ru.lannotor.translater;

import android.view.View;
import android.widget.AdapterView;

import ru.lannotor.translater.database.LanguageOrderChanger;

public abstract class OnLanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    private LanguageOrderChanger mLanguageOrderChanger;

    public OnLanguageSelectedListener(LanguageOrderChanger languageOrderChanger) {
        mLanguageOrderChanger = languageOrderChanger;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
        // The item is cast to String, so the adapter must hold strings. updateViews runs only
        // after the filter has been set.
        String selectedLanguage = (String) adapter.getItemAtPosition(pos);
        mLanguageOrderChanger.setLanguageFilter(selectedLanguage);
        updateViews();
    }

    protected abstract void updateViews();

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }
}

package ru.lannotor.translater;

import android.content.Context;

/**
 * Helper, which provides  most common on web languages icons.
 */
public class LanguageIconsProvider {
    public static int drawableIdForLanguage(Context context, String singleLanguage) {
        // Looks up a drawable named exactly after the language code; returns 0 when there is no
        // such drawable.
        String drawableName = context.getPackageName() + ":drawable/" + singleLanguage;
        return context.getResources().getIdentifier(drawableName, null, null);
    }
}

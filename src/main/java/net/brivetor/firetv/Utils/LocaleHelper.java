package net.brivetor.firetv.Utils;

import android.content.Context;

public class LocaleHelper {
    private static final String PREFS = "FireTVInfo";
    private static final String LANGUE = "langue";

    /**
     * La langue choisie (LangueSelected), le francais par defaut
     */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANGUE, "fr");
    }

    public static void setLocale(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANGUE, language).apply();
        Utils.setLocale(language, context);
    }
}

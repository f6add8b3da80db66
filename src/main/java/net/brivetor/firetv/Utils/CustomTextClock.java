/*
 * A TextClock whose displayed time always uses the French locale: each of the three constructors
 * calls the shared helper right after the superclass constructor, replacing the locale the base
 * class would otherwise use.
 */
package net.brivetor.firetv.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import java.util.Locale;

public class CustomTextClock extends TextClock {

    public CustomTextClock(Context context) {
        super(context);
        setLocaleDateFormat();
    }

    public CustomTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLocaleDateFormat();
    }

    public CustomTextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLocaleDateFormat();
    }

    /**
     * Force la locale francaise pour l'affichage de l'heure
     */
    private void setLocaleDateFormat() {
        // Only the language code is given, so the locale carries no country variant.
        Locale currentLocale = new Locale("fr");
        setTextLocale(currentLocale);
    }

}

package util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Small helpers shared by the screens: the title typeface and the app's saved flags.
 */
public class AppUtils {

    private static final String PREFS = "cut_paste_photo_maker";

    public static Typeface getTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}

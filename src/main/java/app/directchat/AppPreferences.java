/*
 * Wraps the app's private preferences file so every caller reads and writes the same try_wbox and
 * darkMode keys through get(Context).
 */
package app.directchat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: try_wbox (whether the banner shows) and darkMode ("on" or "off").
 */
public final class AppPreferences {
    public final SharedPreferences prefs;

    public AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AppPreferences get(Context context) {
        return new AppPreferences(context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE));
    }
}

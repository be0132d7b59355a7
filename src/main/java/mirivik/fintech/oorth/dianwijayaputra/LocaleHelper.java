/*
 * Stores a chosen language code in the default SharedPreferences and applies it to a Context's
 * resources by rewriting the Configuration locale and the JVM default Locale. setLocaleFromPrefs
 * and setLocale read the stored code, using their argument only as a fallback, and pass it to
 * updateResources. updateResources picks the API-specific getter and setter by SDK level and then
 * calls applyLocale. The Configuration returned by getResources is changed in place, and the same
 * Context object is returned.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

import mirivik.fintech.oorth.app.App;

public class LocaleHelper {

    /**
     * Returns the value written by persistLanguage under the same key, or currentLoacle when
     * nothing has been stored yet.
     */
    public static String getPersistedLocale(Context context, String currentLoacle) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", currentLoacle);
    }

    @SuppressLint("NewApi")
    public static Locale getLocaleNougat(Configuration config){
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocaleLegacy(Configuration config){
        return config.locale;
    }

    public static Context setLocaleFromPrefs(Context context) {
        String lang = getPersistedLocale(context, App.getInstance().getLanguage());
        return updateResources(context, lang);
    }

    /**
     * A stored language wins over lang, which is used only when nothing is persisted. Passing a
     * new code here therefore does not switch to it unless persistLanguage ran first.
     */
    public static Context setLocale(Context context, String lang) {
        String language = getPersistedLocale(context,lang);
        return updateResources(context, language);
    }

    public static void persistLanguage(Context context, String lang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", lang);
        editor.apply();
    }

    public static Context updateResources(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getLocaleNougat(configuration) :
                getLocaleLegacy(configuration);
        // Example: with device locale "en" and language "id", the configuration is rewritten to
        // "id", while language "en" on an "en" device skips this block. language must not be null,
        // because equals is called on it.
        if (!language.equals("") && !locale.getLanguage().equals(language)) {
            locale = new Locale(language);
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleNougat(configuration, locale);
            }else{
                setLocaleLegacy(configuration, locale);
            }

            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        // Runs even when the block above was skipped, and sets the language again including layout
        // direction; an empty language skips it and keeps the current locale.
        if (!language.equals("")) {
            applyLocale(context, language);
        }
        return context;
    }

    @SuppressLint("NewApi")
    public static void setLocaleNougat(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    @SuppressWarnings("deprecation")
    public static void setLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }


    /**
     * Sets the locale field directly and, from API 17, also the layout direction, so layouts
     * mirror for right-to-left languages.
     */
    private static Context applyLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}

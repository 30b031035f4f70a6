package app.forms;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import devTools.AppUtils;

import java.util.Locale;

/**
 * Shows the app in the business's language (preference biz_lang, saved with the business data).
 */
public class LocaleUpdater {

    /**
     * Switches the app to lang.
     */
    public static void update(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Re-applies the saved language to this context, e.g. after a configuration change.
     */
    public static void update(Context context) {
        String lang = AppUtils.getStringPreference("biz_lang", context);
        if (!lang.isEmpty()) {
            update(context, lang);
        }
    }

    /**
     * A context whose resources use the saved language, for attachBaseContext.
     */
    public static Context applyLocale(Context base) {
        String lang = AppUtils.getStringPreference("biz_lang", base);
        if (lang.isEmpty()) {
            return base;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}

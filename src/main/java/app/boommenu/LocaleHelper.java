/*
 * Decides which Locale the app's resources use and applies it to a Context. buildLanguageList
 * supplies the selectable locales, and getSystemLocale, getAppLocale and getSavedLocale resolve a
 * locale from the device, from AppCompat's application locales or from the stored language
 * setting. wrapContext picks one of two apply paths by API level: createLocalizedContext returns a
 * new configuration context, while applyLocaleLegacy rewrites the existing Resources'
 * configuration. Both paths also set the JVM default Locale, and wrapContext stores the resulting
 * context in ScreenLockUtils.appContext, which WorkScheduler passes to WorkManager.
 */
package app.boommenu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welsaro.screenlock.R;

import java.util.Locale;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

public abstract class LocaleHelper {
    /**
     * Sentinel for following the system: the Locale constructor normalises it to language
     * "default" and country "DEFAULT", and both apply methods compare those two parts
     * case-insensitively before swapping in getSystemLocale().
     */
    public static final Locale LOCALE_DEFAULT = new Locale("default", "default");
    public static final Locale LOCALE_CHINA = Locale.CHINA;
    public static final Locale LOCALE_TAIWAN = Locale.TAIWAN;
    public static final Locale LOCALE_JAPANESE = Locale.JAPANESE;
    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;
    public static final Locale LOCALE_ARABIC = new Locale("ar", "");
    public static final Locale LOCALE_PERSIAN = new Locale("fa", "");
    public static final Locale LOCALE_DANISH = new Locale("da", "");
    public static final Locale LOCALE_GERMAN = Locale.GERMAN;
    public static final Locale LOCALE_SPANISH = new Locale("es", "");
    public static final Locale LOCALE_FRENCH = Locale.FRENCH;
    public static final Locale LOCALE_ITALIAN = Locale.ITALIAN;
    public static final Locale LOCALE_KOREAN = Locale.KOREAN;
    public static final Locale LOCALE_HINDI = new Locale("hi", "");
    public static final Locale LOCALE_BENGALI = new Locale("bn", "");
    public static final Locale LOCALE_TELUGU = new Locale("te", "");
    public static final Locale LOCALE_PORTUGUESE = new Locale("pt", "");
    public static final Locale LOCALE_RUSSIAN = new Locale("ru", "");
    public static final Locale LOCALE_URDU = new Locale("ur", "");
    public static final Locale LOCALE_THAI = new Locale("th", "");
    public static final Locale LOCALE_TURKISH = new Locale("tr", "");
    public static final Locale LOCALE_VIETNAMESE = new Locale("vi", "");
    public static final Locale LOCALE_INDONESIAN = new Locale("in", "");
    public static final Locale LOCALE_HUNGARIAN = new Locale("hu", "");
    public static final Locale LOCALE_GREEK = new Locale("el", "");
    public static final Locale LOCALE_DUTCH = new Locale("nl", "");
    public static final Locale LOCALE_NORWEGIAN = new Locale("nb", "");
    public static final Locale LOCALE_POLISH = new Locale("pl", "");
    public static final Locale LOCALE_CZECH = new Locale("cs", "");
    public static final Locale LOCALE_MALAY = new Locale("ms", "");
    public static final Locale LOCALE_SWEDISH = new Locale("sv", "");
    public static final Locale LOCALE_ROMANIAN = new Locale("ro", "");
    public static final boolean isPieOrLater = Build.VERSION.SDK_INT >= 28;
    /** Per-app locales through AppCompatDelegate are used from Android 9 on (see CallbackAdapter). */
    public static final boolean appLocaleSupported = isPieOrLater;

    /**
     * Keys run 0 to 31 with no gaps, so each valueAt index equals its key; key 0 is the
     * LOCALE_DEFAULT sentinel. A null context yields an empty array, and labels come from the
     * given context's resources, so they follow whatever locale that context already has.
     */
    public static SparseArray<LocaleEntry> buildLanguageList(Context context) {
        SparseArray<LocaleEntry> spinnerItems = new SparseArray<>();
        if (context == null) {
            return spinnerItems;
        }
        final Locale lastLocale = LOCALE_DEFAULT;
        spinnerItems.put(0, new LocaleEntry(lastLocale, context.getString(R.string.v2_check_label_default)));
        spinnerItems.put(1, new LocaleEntry(LOCALE_ENGLISH, context.getString(R.string.label_language_en)));
        spinnerItems.put(2, new LocaleEntry(LOCALE_CHINA, context.getString(R.string.label_language_cn)));
        spinnerItems.put(3, new LocaleEntry(LOCALE_TAIWAN, context.getString(R.string.label_language_tw)));
        spinnerItems.put(4, new LocaleEntry(LOCALE_JAPANESE, context.getString(R.string.label_language_ja)));
        spinnerItems.put(5, new LocaleEntry(LOCALE_CZECH, context.getString(R.string.label_language_cs)));
        spinnerItems.put(6, new LocaleEntry(LOCALE_DANISH, context.getString(R.string.label_language_da)));
        spinnerItems.put(7, new LocaleEntry(LOCALE_GERMAN, context.getString(R.string.label_language_de)));
        spinnerItems.put(8, new LocaleEntry(LOCALE_SPANISH, context.getString(R.string.label_language_es)));
        spinnerItems.put(9, new LocaleEntry(LOCALE_FRENCH, context.getString(R.string.label_language_fr)));
        spinnerItems.put(10, new LocaleEntry(LOCALE_INDONESIAN, context.getString(R.string.label_language_id)));
        spinnerItems.put(11, new LocaleEntry(LOCALE_ITALIAN, context.getString(R.string.label_language_it)));
        spinnerItems.put(12, new LocaleEntry(LOCALE_HUNGARIAN, context.getString(R.string.label_language_hu)));
        spinnerItems.put(13, new LocaleEntry(LOCALE_MALAY, context.getString(R.string.label_language_ms)));
        spinnerItems.put(14, new LocaleEntry(LOCALE_DUTCH, context.getString(R.string.label_language_nl)));
        spinnerItems.put(15, new LocaleEntry(LOCALE_NORWEGIAN, context.getString(R.string.label_language_nb)));
        spinnerItems.put(16, new LocaleEntry(LOCALE_POLISH, context.getString(R.string.label_language_pl)));
        spinnerItems.put(17, new LocaleEntry(LOCALE_PORTUGUESE, context.getString(R.string.label_language_pt)));
        spinnerItems.put(18, new LocaleEntry(LOCALE_SWEDISH, context.getString(R.string.label_language_sv)));
        spinnerItems.put(19, new LocaleEntry(LOCALE_VIETNAMESE, context.getString(R.string.label_language_vi)));
        spinnerItems.put(20, new LocaleEntry(LOCALE_TURKISH, context.getString(R.string.label_language_tr)));
        spinnerItems.put(21, new LocaleEntry(LOCALE_GREEK, context.getString(R.string.label_language_el)));
        spinnerItems.put(22, new LocaleEntry(LOCALE_RUSSIAN, context.getString(R.string.label_language_ru)));
        spinnerItems.put(23, new LocaleEntry(LOCALE_ARABIC, context.getString(R.string.label_language_ar)));
        spinnerItems.put(24, new LocaleEntry(LOCALE_PERSIAN, context.getString(R.string.label_language_fa)));
        spinnerItems.put(25, new LocaleEntry(LOCALE_URDU, context.getString(R.string.label_language_ur)));
        spinnerItems.put(26, new LocaleEntry(LOCALE_THAI, context.getString(R.string.label_language_th)));
        spinnerItems.put(27, new LocaleEntry(LOCALE_KOREAN, context.getString(R.string.label_language_ko)));
        spinnerItems.put(28, new LocaleEntry(LOCALE_HINDI, context.getString(R.string.label_language_hi)));
        spinnerItems.put(29, new LocaleEntry(LOCALE_BENGALI, context.getString(R.string.label_language_bn)));
        spinnerItems.put(30, new LocaleEntry(LOCALE_TELUGU, context.getString(R.string.label_language_te)));
        spinnerItems.put(31, new LocaleEntry(LOCALE_ROMANIAN, context.getString(R.string.label_language_ro)));
        return spinnerItems;
    }

    public static Locale getSystemLocale() {
        // Reads the device-wide configuration, so an app-level override does not affect it; the
        // result keeps only language and country, dropping any script or variant. If there is no
        // first entry, English is returned.
        Locale systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        return systemLocale == null ? LocaleHelper.LOCALE_ENGLISH : new Locale(systemLocale.getLanguage(), systemLocale.getCountry());
    }

    public static Locale getAppLocale(Context context) {
        // A null context short-circuits to English; beyond this check the context is not used.
        if (context == null) {
            return Locale.ENGLISH;
        }
        // Only an empty stored language consults AppCompat's application locales; any non-empty
        // stored value yields the system locale here.
        if (TextUtils.isEmpty(AppSettings.getInstance().getLanguage())) {
            Locale sysLocale = getSystemLocale();
            // Locales requested for the application through AppCompat (the platform's per-app
            // locales from Android 13, AppCompat's own store before that).
            LocaleListCompat appLocales = AppCompatDelegate.getApplicationLocales();
            // The first requested locale wins and is cut to language and country; an empty list
            // falls back to the system locale read above.
            if (appLocales.size() > 0) {
                Locale firstLocale = appLocales.get(0);
                if (firstLocale == null) {
                    return getSystemLocale();
                }
                return new Locale(firstLocale.getLanguage(), firstLocale.getCountry());
            }
            return sysLocale;
        }
        return getSystemLocale();
    }

    /**
     * Matches the stored language string against Locale.toString() of each buildLanguageList
     * entry, ignoring case, e.g. a stored "zh_tw" returns LOCALE_TAIWAN ("zh_TW"). With nothing
     * stored the system locale's text is matched instead, so a system fr_FR does not equal the
     * entry "fr" and the system locale itself comes back. No match, a null context or any
     * exception all return the system locale.
     */
    public static Locale getSavedLocale(Context context) {
        Locale lastLocale = getSystemLocale();
        if (context != null) {
            try {
                String savedLanguage = AppSettings.getInstance().getLanguage();
                if (TextUtils.isEmpty(savedLanguage)) {
                    savedLanguage = lastLocale.toString();
                }
                Context appContext = ScreenLockUtils.appContext;
                SparseArray<LocaleEntry> langItems = buildLanguageList(context);

                // SparseArray iterates in key order, so the first match in list order is returned;
                // LOCALE_DEFAULT prints as "default_DEFAULT", so a stored value of that text
                // selects the sentinel.
                for (int index = 0; index < langItems.size(); ++index) {
                    LocaleEntry entry = langItems.valueAt(index);
                    if (entry.locale.toString().equalsIgnoreCase(savedLanguage)) {
                        return entry.locale;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return lastLocale;
    }

    public static Context wrapContext(Context context) {
        // Seeds ScreenLockUtils.appContext only when nothing is stored yet; it is overwritten at
        // the end with the possibly wrapped context.
        if (ScreenLockUtils.appContext == null && context != null) {
            ScreenLockUtils.appContext = context;
        }

        int apiLevel = Build.VERSION.SDK_INT;
        // The three comparisons reduce to API below 28, so isPieOrLater is false inside and
        // getSavedLocale always supplies the locale; from API 28 on the context passes through
        // unchanged. API 24 to 27 get a new configuration context, while older levels have their
        // existing Resources updated in place.
        if (apiLevel < 33 && apiLevel < 29 && apiLevel < 28) {
            if (apiLevel >= 24) {
                context = createLocalizedContext(context, isPieOrLater ? getAppLocale(context) : getSavedLocale(context));
            } else {
                applyLocaleLegacy(context, isPieOrLater ? getAppLocale(context) : getSavedLocale(context));
            }
        }

        // A null context is returned as is and never stored; otherwise the final, possibly
        // localized context replaces ScreenLockUtils.appContext.
        if (context == null) {
            return context;
        } else {
            ScreenLockUtils.appContext = context;
            return context;
        }
    }

    /* Updates the locale and switches layout direction accordingly */
    public static void applyLocaleLegacy(Context context, Locale locale) {
        Locale localeToUse;
        // A locale equal to LOCALE_DEFAULT on language and country stands for the system locale.
        if (LOCALE_DEFAULT.getLanguage().equalsIgnoreCase(locale.getLanguage())
                && LOCALE_DEFAULT.getCountry().equalsIgnoreCase(locale.getCountry())) {
            localeToUse = getSystemLocale();
        } else {
            localeToUse = locale;
        }
        // The JVM default changes before the resources check, so it stays changed even when the
        // method returns early.
        Locale.setDefault(localeToUse);

        Resources resources = context.getResources();
        // With no Resources there is nothing to update, so the event is logged and the
        // configuration is left as it was.
        if (resources == null) {
            Analytics.logEvent("D", "updateResourcesLegacy resources is null");
            return;
        }

        // The configuration is edited field by field and pushed back with updateConfiguration,
        // which changes this Resources instance rather than creating a new context;
        // setLayoutDirection flips layouts for right-to-left locales such as ar, fa or ur.
        Configuration configuration = resources.getConfiguration();
        configuration.locale = localeToUse;
        configuration.setLayoutDirection(localeToUse);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns the same context untouched when its current locale already matches on language and
     * country, otherwise a new context in the requested locale. The comparison source is the
     * configuration's first locale from API 26 and the JVM default below it; e.g. a configuration
     * in fr_FR asked for LOCALE_FRENCH (country empty) does not match, so a new context is built.
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        Locale localeToUse;
        if (LOCALE_DEFAULT.getLanguage().equalsIgnoreCase(locale.getLanguage())
                && LOCALE_DEFAULT.getCountry().equalsIgnoreCase(locale.getCountry())) {
            localeToUse = getSystemLocale();
        } else {
            localeToUse = locale;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Locale oldLocale = configuration.getLocales().get(0);
            if (oldLocale.getLanguage().equalsIgnoreCase(localeToUse.getLanguage())
                    && oldLocale.getCountry().equalsIgnoreCase(localeToUse.getCountry())) {
                return context;
            }
        } else {
            Locale savedLocale = Locale.getDefault();
            if (savedLocale.getLanguage().equalsIgnoreCase(localeToUse.getLanguage())
                    && savedLocale.getCountry().equalsIgnoreCase(localeToUse.getCountry())) {
                return context;
            }
        }

        // Only a changed locale reaches this point; the JVM default is switched as well, as in
        // applyLocaleLegacy.
        Locale.setDefault(localeToUse);
        configuration.setLocale(localeToUse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // UI_MODE_TYPE_UNDEFINED is 0, so this assignment clears both the UI-mode type bits
            // and the night-mode bits in the configuration passed on.
            configuration.uiMode = Configuration.UI_MODE_TYPE_UNDEFINED;
        }
        configuration.setLayoutDirection(localeToUse);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configuration.setLocales(new LocaleList(new Locale[]{localeToUse}));
        }

        // Callers must use the returned context to see the new locale.
        return context.createConfigurationContext(configuration);
    }
}

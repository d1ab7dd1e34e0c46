package com.welsaro.screenlock.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import app.boommenu.LocaleHelper;

/** The language the app shows: the one chosen in the app, else the device's. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The device's first locale. */
    public static Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * The locale of context's resources when the app set one, else fallback; the "default"
     * marker means the device's.
     */
    public static Locale getLocale(Context context, Locale fallback) {
        Locale locale = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        }
        if (locale == null || LocaleHelper.LOCALE_DEFAULT.equals(locale)) {
            return fallback;
        }
        return locale;
    }
}

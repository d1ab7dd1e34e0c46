package config;

import helpers.PromoMessage;

/**
 * Process-wide holder of the push message being read. Each getInstance call starts from an empty
 * PromoMessage, so no field of an earlier message carries over.
 */
public final class GlobalSettings {
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    /** A PromoMessage. */
    public Object promoMessage;

    private GlobalSettings() {
    }

    public static synchronized GlobalSettings getInstance() {
        INSTANCE.promoMessage = new PromoMessage();
        return INSTANCE;
    }
}

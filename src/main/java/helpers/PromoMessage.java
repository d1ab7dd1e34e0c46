package helpers;

/**
 * The fields of one push message (its data entries): who it is for (app version, language,
 * country) and what to do (action, message text, argument). -1 or null means "not given".
 */
public final class PromoMessage {
    public int versionCodeEqual = -1;
    public int versionCodeGreater = -1;
    public int versionCodeLess = -1;
    public int latestVersionCode = -1;
    public String language;
    public String countryIso;
    public String action;
    public String message;
    public String arg;
    public String argType;
    /** A second argument, when the action takes one. */
    public String arg2;
}

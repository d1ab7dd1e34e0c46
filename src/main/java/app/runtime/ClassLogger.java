package app.runtime;

/** Names of a class for log tags (simple name and full name). */
public final class ClassLogger {
    private final Class<?> type;

    private ClassLogger(final Class<?> type) {
        this.type = type;
    }

    public static ClassLogger of(final Class<?> type) {
        return new ClassLogger(type);
    }

    public static ClassLogger forClass(final Class<?> type) {
        return new ClassLogger(type);
    }

    public String getSimpleName() {
        return type.getSimpleName();
    }

    public String simpleName() {
        return type.getSimpleName();
    }

    /** The tag the class logs under: its simple name. */
    public String log() {
        return type.getSimpleName();
    }

    public String getName() {
        return type.getName();
    }
}

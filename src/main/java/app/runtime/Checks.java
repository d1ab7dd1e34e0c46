package app.runtime;

/** Argument and state checks (the ones the Kotlin compiler inserts, written out). */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(final Object first, final Object second) {
        return (first == null) ? (second == null) : first.equals(second);
    }

    /** Throws NullPointerException with message when value is null; else returns it. */
    public static <T> T checkNotNull(final T value, final String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static <T> T checkNotNull(final T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    /** A parameter declared non-null received null. */
    public static void checkNotNullParameter(final Object value, final String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** An expression declared non-null evaluated to null. */
    public static void checkNotNullExpression(final Object value, final String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Throws IllegalStateException with message unless condition holds. */
    public static void require(final String message, final boolean condition) {
        if (!condition) throw new IllegalStateException(message);
    }
}

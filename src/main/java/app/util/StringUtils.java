package app.util;

/**
 * String-building helpers the code calls in place of inline concatenation.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The parts joined in order. */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The prefix followed by the number (for messages such as "index = 3"). */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** A builder holding text followed by label, for further appends. */
    public static StringBuilder builder(String text, String label) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append(label);
        return sb;
    }

    /** Appends value and suffix to the builder and returns its text. */
    public static String finish(StringBuilder sb, Object value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** The prefix followed by the index, naming one of a numbered set ("BoomMenu107"). */
    public static String buildIndexName(long index, String prefix) {
        return prefix + index;
    }

    /** first, middle and last joined in order (any values, e.g. a count and a path). */
    public static String concat(Object first, String middle, Object last) {
        return String.valueOf(first) + middle + last;
    }
}

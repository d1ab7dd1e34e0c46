/*
 * Holds one public, untyped per-thread slot that callers set and read themselves.
 */
package app.color;

public abstract class ScratchHolder {
    public static final ThreadLocal scratch = new ThreadLocal();

    public ScratchHolder() {
    }
}

/*
 * Callback for a committed alpha and duration; DurationSliderListener passes the duration in
 * milliseconds.
 */
package app.listeners;

public interface OnValueCommittedListener {
    void onValueCommitted(int alpha, long duration);
}

package app.listeners;

/** Receives the value chosen in a dialog. */
public interface ValueCallback {

    /**
     * Invoked with the chosen value.
     *
     * @param value The new value.
     */
    void onValueChanged(int value);
}

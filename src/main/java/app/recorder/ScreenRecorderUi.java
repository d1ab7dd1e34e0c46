package app.recorder;

/**
 * A screen-recorder control surface whose buttons can be switched off while a recording starts.
 */
public interface ScreenRecorderUi {
    void setUiEnabled(boolean enabled);
}

/*
 * Shared SDK constants: a current and a legacy version, each wrapped in a StateHolder, plus an
 * initialization delay of 30000 ms, that is 30 seconds.
 */
package app.receivers;

public abstract class SdkConstants {

    public static final StateHolder SDK_VERSION = new StateHolder("1.9.3");
    public static final StateHolder LEGACY_SDK_VERSION = new StateHolder("1.3.0");

    public static final int DEX_INIT_DELAY_MS = 30000;

}

/*
 * Holds a shared int constant, assigned zero once in the static initializer.
 */
package app.encoders;

import java.util.logging.Logger;

public abstract class EncoderConstants {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Logger.getLogger(EncoderConstants.class.getName());
    }
}

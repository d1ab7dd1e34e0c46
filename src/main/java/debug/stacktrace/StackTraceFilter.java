/*
 * Maps an array of stack frames to a filtered array of frames.
 */
package debug.stacktrace;

public interface StackTraceFilter {

    StackTraceElement[] filter(StackTraceElement[] filter);
}

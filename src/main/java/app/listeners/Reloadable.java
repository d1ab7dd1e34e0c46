/*
 * Contract for an object that can be told to reload through a single no-argument call.
 */
package app.listeners;

public interface Reloadable {
    void reload();
}

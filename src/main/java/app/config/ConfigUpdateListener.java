package app.config;

/**
 * Waits for a remote settings update: FirebaseConfigProxy keeps its listeners (by toString) and
 * hands each to its owner once the update is over.
 */
public interface ConfigUpdateListener {
}

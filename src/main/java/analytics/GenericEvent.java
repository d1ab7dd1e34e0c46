/*
 * Adds nothing to StatsParams; AnalyticsReporter sends it as a plain event.
 */
package analytics;

public final class GenericEvent extends StatsParams {
}

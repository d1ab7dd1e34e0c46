/*
 * Marker subtype; AnalyticsReporter turns it into a logType 2 page event.
 */
package analytics;

public final class PageEvent extends StatsParams {
}

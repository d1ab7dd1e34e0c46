/*
 * Receives the list of active subscription purchases found after a purchase update.
 */
package app.boommenu;

import java.util.ArrayList;

public interface SubscriptionCallback {
    void onSubscriptionsLoaded(final ArrayList subscribedItems);
    void onQueryResult(final int error);
}

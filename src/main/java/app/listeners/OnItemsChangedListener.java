/*
 * Callback that receives a changed list of items whose element type is left open.
 */
package app.listeners;

import java.util.ArrayList;

public interface OnItemsChangedListener {
    void onItemsChanged(ArrayList<?> apps);
}

package app.boommenu;

import android.content.ContextWrapper;
import android.view.ViewGroup;

import app.overlay.MenuOverlay;

/**
 * Per-menu layout state. lastId, loadedPage and pendingPage stay at -1 until they are assigned.
 */
public final class BoomMenuConfig {
    public final ContextWrapper context;
    public final int layoutRes;
    public final long menuId;
    public final ViewGroup parent;
    public boolean editable;
    public int itemHeight;
    public long lastId = -1;
    public int itemWidth;
    public int loadedPage = -1;
    public MenuOverlay pageIndicator;
    public int paddingLeft;
    public int paddingTop;
    public int pendingPage = -1;
    public String title;

    public BoomMenuConfig(ContextWrapper context, ViewGroup parent, int layoutRes, long menuId) {
        this.context = context;
        this.parent = parent;
        this.layoutRes = layoutRes;
        this.menuId = menuId;
    }
}

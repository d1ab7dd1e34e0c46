package app.boommenu;

import android.content.ContextWrapper;
import android.view.ViewGroup;

import app.overlay.MenuOverlay;

/**
 * Per-menu layout state. boomMenuId, pageIndex and itemIndex (the menu, page and item it was
 * opened from) stay at -1 until they are assigned.
 */
public final class BoomMenuConfig {
    public final ContextWrapper context;
    public final int layoutRes;
    public final long menuId;
    public final ViewGroup parent;
    public boolean editable;
    public int fromY;
    public long boomMenuId = -1;
    public int fromX;
    public int pageIndex = -1;
    public MenuOverlay pageIndicator;
    public int screenWidth;
    public int screenHeight;
    public int itemIndex = -1;
    public String title;

    public BoomMenuConfig(ContextWrapper context, ViewGroup parent, int layoutRes, long menuId) {
        this.context = context;
        this.parent = parent;
        this.layoutRes = layoutRes;
        this.menuId = menuId;
    }
}

/*
 * Owns one boom menu grid. It inflates the layout and builds a RecyclerView with a grid layout
 * manager, a drag-drop manager and a BoomMenuAdapter, all sharing one BoomMenuData. Settings come
 * from an AppSettings2 keyed by storageId. A read-only menu puts the adapter in edit mode and
 * stops the data from saving. The setters push new values into the adapter's fields, recompute
 * sizes and only then notify, because binding reads stored values. After release, the recycler
 * view, drag manager and wrapped adapter fields are null.
 */
package app.boommenu.ui;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import com.welsaro.base.PreferenceStore;

import compat.DrawableLoader;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.SessionCallback;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

/**
 * This builds the boom menu grid. It seeds default items on first launch and wires the adapter
 * through the drag manager. It keeps layout manager, data and adapter sizes in step when labels,
 * scale or columns change.
 */
public final class BoomMenuView {
    public final long storageId;
    public final int launchType;
    public final AppSettings2 prefsHelper;
    public final Context context;
    public final MenuConfig themeManager;
    public final ViewGroup rootView;
    public final GridLayoutManager layoutManager;
    /**
     * When true, the adapter runs in edit mode, moves are not saved, and setCountAndColumns does
     * not persist the count.
     */
    public final boolean isReadOnly;
    public final int menuMode;
    public final int rowCount;
    public final int columnCount;
    public final BoomMenuData dataSource;
    public final boolean isTop;
    public int itemCount;
    /**
     * The column count last computed from preferences; setScale compares new results against it.
     */
    public int spanCount;
    public boolean showLabels;
    public boolean twoLineLabels;
    public float scale = 1.0f;
    public String themeName;
    public int themeColor;
    public String imagePath;
    public RecyclerView recyclerView;
    /**
     * The drag-drop manager; it is null after release.
     */
    public RecyclerViewDragDropManager decoration;
    public final BoomMenuAdapter adapter;
    /**
     * This is the adapter the RecyclerView actually holds, and whole-list notifies go through it.
     */
    public RecyclerView.Adapter wrappedAdapter;

    public BoomMenuView(Context context, long storageId, int launchType, MenuConfig config,
                        boolean isReadOnly, int menuMode, int rowCount,
                        int columnCount, boolean isTop) {
        this.context = context;
        this.themeManager = config;
        this.isReadOnly = isReadOnly;
        this.menuMode = menuMode;
        this.launchType = launchType;
        this.storageId = storageId;
        this.prefsHelper = new AppSettings2(storageId);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.themeName = config.themeName;
        this.themeColor = MenuConfig.getThemeColor(config.context, config.themeIndex, this.themeName);
        this.imagePath = config.imagePath;
        this.showLabels = prefsHelper.isItemNameVisible();
        // Read from isItemIconVisible and handed to the adapter as compactLabels.
        this.twoLineLabels = prefsHelper.isItemIconVisible();

        this.scale = prefsHelper.getSizeScale();
        this.isTop = isTop;

        PreferenceStore settings = prefsHelper.settings;
        boolean firstLaunch = settings.sharedPreferences.getBoolean("menuFirstLaunch", true);

        // First launch
        if (launchType == 1) {
            // Seeding runs only for launch type 1 while menuFirstLaunch is still true, and the
            // flag is then cleared, so it happens once per store. Menu mode 16 stores an empty
            // set; other modes store seven default items as JSON strings.
            if (firstLaunch) {
                Set<String> set = new HashSet<>();
                if (menuMode != 16) {
                    set.add(BoomMenuItem.createCustomItem(0, 14).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(1, 9).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(2, 7).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(3, 10).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(4, 8).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(5, 50).toJson().toString());
                    set.add(BoomMenuItem.createCustomItem(6, 5).toJson().toString());
                }
                settings.putStringSet("menuItems", set);
                settings.putBoolean("menuFirstLaunch", false);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        rootView = (ViewGroup) inflater.inflate(R.layout.view_boom_menu, null, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // updatePadding needs recyclerView and scale, and both are set above.
        updatePadding();


        itemCount = prefsHelper.getBoomMenuItemCount();
        spanCount = prefsHelper.getSpanCount(resources,
                itemCount, showLabels, scale);
        layoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);

        decoration = new RecyclerViewDragDropManager();
        // The cast requires the loaded drawable to be a nine-patch.
        decoration.setDraggingItemShadowDrawable((NinePatchDrawable) DrawableLoader.getDrawable(context, R.drawable.mic_6));
        // A drag starts only after a 750 ms long press, never from plain movement. The dragged
        // cell is scaled 1.3x, drawn at 80 % opacity and rotated 15 degrees.
        decoration.setInitiateOnLongPress(true);
        decoration.setInitiateOnMove(false);
        decoration.setLongPressTimeout(750);
        decoration.setDragStartItemAnimationDuration(250);
        decoration.setDraggingItemScale(1.3f);
        decoration.setDraggingItemAlpha(0.8f);
        decoration.setDraggingItemRotation(15.0f);

        dataSource = new BoomMenuData(settings, launchType, itemCount, spanCount);
        // Set data source state
        dataSource.playing = !isReadOnly;

        adapter = new BoomMenuAdapter(context, dataSource, config, launchType, themeName, themeColor,
                showLabels, twoLineLabels, scale);
        adapter.onChangeListener = new SessionCallback(13,
                BoomMenuView.this);
        // Read-only menus put the adapter in edit mode while data.playing stays false, so drags
        // there reorder the list in memory without saving.
        adapter.editMode = isReadOnly;
        // The RecyclerView receives the wrapped adapter rather than the raw one, so the drag
        // manager can route moves to BoomMenuAdapter's draggable callbacks.
        wrappedAdapter = decoration.createWrappedAdapter(adapter);

        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(itemAnimator);
        Context appContext = ScreenLockUtils.appContext;
        // The manager is attached only after the layout manager, adapter and animator are in place
        // on the view.
        decoration.attachRecyclerView(recyclerView);
    }

    // Find next blank index
    public final int findVisibleIndex(int start) {
        BoomMenuData dataSource = this.dataSource;
        LinkedList<BoomMenuItem> list;
        // Returns the first slot at or after start that lies past the end of the list or holds a
        // placeholder. If none is found, it retries from 0, and returns -1 when every slot below
        // maxVolume is filled. E.g. maxVolume 8, six stored items and start 3 returns 6.
        for (int i = start; i < dataSource.maxVolume; ++i) {
            list = (LinkedList<BoomMenuItem>) dataSource.items;
            if (i > list.size() - 1) {
                return i;
            }

            BoomMenuItem settingsItem = list.get(i);
            if (settingsItem.isPlaceholder()) {
                return i;
            }
        }

        // No blank index after start, search again from the beginning
        for (int i = 0; i < dataSource.maxVolume; ++i) {
            if (i > ((LinkedList<BoomMenuItem>) dataSource.items).size() - 1) {
                return i;
            }

            BoomMenuItem settingsItem = ((LinkedList<BoomMenuItem>) dataSource.items).get(i);
            if (settingsItem.isPlaceholder()) {
                return i;
            }

        }
        return -1;
    }

    public final void notifyAdapterChanged() {
        if (wrappedAdapter != null) {
            // Does nothing once release has cleared the wrapped adapter.
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public final void replaceItem(int index, BoomMenuItem settingsItem) {
        if (adapter != null) {
            BoomMenuData dataSource = adapter.data;

            LinkedList<BoomMenuItem> list = (LinkedList<BoomMenuItem>) dataSource.items;

            // index must be below the list size, or LinkedList.set throws. The list is reindexed,
            // and saved only when playing is set.
            list.set(index, settingsItem);
            BoomMenuData.reindex(list);

            if (dataSource.playing) {
                dataSource.save();
            }

            // Notify item changed
            adapter.notifyItemChanged(index);
        }
    }

    public final void release() {
        // The drag manager is released before the adapter is detached, and the wrappers last. Each
        // field is nulled, so a second call does nothing.
        if (decoration != null) {
            decoration.release();
            decoration = null;
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
    }

    public final void setCountAndColumns(int count, int columnCount) {
        // Does nothing until the layout manager exists. The grid columns, the data's slot count
        // and its column value are updated together and then redrawn; the count is persisted only
        // for editable menus.
        if (layoutManager != null) {
            layoutManager.setSpanCount(columnCount);
            this.itemCount = count;
            dataSource.maxVolume = count;
            dataSource.duration = columnCount;
            if (wrappedAdapter != null) {
                wrappedAdapter.notifyDataSetChanged();
            }

            if (!isReadOnly) {
                prefsHelper.settings.putInt(itemCount, "BoomMenuItemCount");
            }
        }
    }

    public final void setTwoLineLabels(boolean twoLineLabels) {
        // Unchanged values return early. The adapter flag is set before updateSizes, so the new
        // label heights apply when the cells rebind.
        if (this.twoLineLabels != twoLineLabels) {
            this.twoLineLabels = twoLineLabels;
            BoomMenuAdapter adapter = this.adapter;
            adapter.compactLabels = twoLineLabels;
            adapter.updateSizes();
            adapter.notifyDataSetChanged();
        }
    }

    public final void setShowLabels(boolean showLabels) {
        // Label visibility changes item and label sizes here, but the span count is recomputed
        // only in setScale.
        if (this.showLabels != showLabels) {
            this.showLabels = showLabels;
            BoomMenuAdapter adapter = this.adapter;
            adapter.showLabels = showLabels;
            adapter.updateSizes();
            adapter.notifyDataSetChanged();
        }
    }

    public final void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            BoomMenuAdapter adapter = this.adapter;
            // The adapter's own scale is checked separately, so sizes are recomputed only if the
            // adapter still holds a different value.
            if (adapter.scale != scale) {
                adapter.scale = scale;
                adapter.updateSizes();
                adapter.notifyDataSetChanged();
            }
            Resources resources = this.context.getResources();
            // The column count is recomputed for the new scale. If it changes, e.g. from 4 to 5,
            // the layout manager, the data and the stored count are updated through
            // setCountAndColumns.
            int current = prefsHelper.getSpanCount(resources, itemCount, showLabels, scale);
            if (current != spanCount) {
                spanCount = current;
                layoutManager.setSpanCount(spanCount);
                setCountAndColumns(itemCount, spanCount);
            }
            // The full notify runs even when the column count is unchanged, and the padding is
            // rescaled after it.
            wrappedAdapter.notifyDataSetChanged();
            this.updatePadding();
        }
    }

    public final void setColumns(int columns) {
        // Only the layout manager changes; spanCount and the data's column value keep their old
        // values.
        layoutManager.setSpanCount(columns);
        wrappedAdapter.notifyDataSetChanged();
    }

    public final void updatePadding() {
        // The cast requires the RecyclerView's parent in view_boom_menu to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        Context context = this.context;
        // Left and right padding are both the scaled grid margin; top and bottom padding are zero.
        recyclerView.setPadding((int) (context.getResources().getDimensionPixelSize(R.dimen.view_boom_grid_margin) * scale),
                0, (int) (context.getResources().getDimensionPixelSize(R.dimen.view_boom_grid_margin) * scale), 0);

        // The top grid takes its top margin from the topper height, and the others from the
        // regular top margin. Both use the same bottom margin, and all values are scaled.
        if (isTop) {
            layoutParams.setMargins(layoutParams.leftMargin, (int) (context.getResources().
                            getDimensionPixelSize(R.dimen.icon_table_topper_height) * scale),
                    layoutParams.rightMargin,
                    (int) (context.getResources().getDimensionPixelSize(R.dimen.icon_table_layout_margin_bottom1) * scale));
        }
        else {
            layoutParams.setMargins(layoutParams.leftMargin,(int)(context.getResources()
                            .getDimensionPixelSize(R.dimen.icon_table_layout_margin_top1) * scale),
                    layoutParams.rightMargin,
                    (int) (context.getResources().getDimensionPixelSize(R.dimen.icon_table_layout_margin_bottom1) * scale));
        }
    }

    public final void setTheme(int themeIndex, String themeName, String themeStyle) {
        this.themeName = themeName;
        // themeColor holds the value that the constructor passes to the adapter as its themeIndex,
        // so it is stored unconverted.
        this.themeColor = themeIndex;
        this.imagePath = themeStyle;

        BoomMenuAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.themeName = themeName;
            adapter.themeIndex = themeIndex;
            themeName.equalsIgnoreCase("THEME_IMAGE");
            // The same three-way color choice as in the adapter's constructor is repeated here, so
            // the two must be kept in step when either changes.
            if (adapter.themeName.equalsIgnoreCase("THEME_IMAGE")) {
                int index = adapter.themeIndex;
                adapter.themeColor = index;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    adapter.activeColor = MenuConfig.toActiveColor(index);
                }
            }
            else if (adapter.themeName.equalsIgnoreCase("THEME_CUSTOM")) {
                int index = adapter.themeIndex;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    adapter.themeColor = MenuConfig.toNormalColor(index);
                    adapter.activeColor = MenuConfig.toActiveColor(adapter.themeIndex);
                }
            }
            else {
                Context context = adapter.context;
                MenuConfig.getThemeColor(context, adapter.themeIndex, adapter.themeName);
                int index = adapter.themeIndex;
                adapter.themeColor = MenuConfig.getNormalColor(context, index, adapter.themeName);
                adapter.activeColor = MenuConfig.getActiveColor(context, adapter.themeIndex, adapter.themeName);
            }
        }
        // Rebinds every cell through the wrapped adapter so the new colors show; after release
        // this does nothing.
        notifyAdapterChanged();
    }

}

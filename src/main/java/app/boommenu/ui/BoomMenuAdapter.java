/*
 * Binds each slot of a boom menu grid to a RecyclerView cell and lets the user reorder slots by
 * drag and drop. For every position it reads the item from BoomMenuData. For toggle items it asks
 * system or app settings whether the feature is currently on, and that flag picks the icon tint,
 * the badge and the label color. Pixel and text sizes are computed in updateSizes from scale and
 * the two label flags, and must be recomputed before rebinding whenever those inputs change. Theme
 * colors are resolved once in the constructor. A drop reorders the shared item list, reindexes it
 * and saves it when the data is marked playing.
 */
package app.boommenu.ui;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import compat.ColorCompat;
import compat.DrawableLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.LocalBroadcastHelper;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.listeners.IconItemClickListener;
import app.listeners.SessionCallback;
import app.listeners.VariantCallbackHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

public final class BoomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableItemAdapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Shared with BoomMenuView, which also edits its item list, slot count and column value.
     */
    public final BoomMenuData data;
    public final MenuConfig config;
    /**
     * Set by the owning view. When true, toggle states are not read, placeholders show an add icon
     * and label, and per-item edit controls appear.
     */
    public boolean editMode = false;

    // Sizes
    public int itemWidth;
    public int itemHeight;
    public int labelHeight;
    public int smallTextSize;
    public int largeTextSize;
    public int iconSize;
    public int indicatorSize;

    public final int menuType;
    public float scale;
    public final Resources resources;

    // Theme colors
    public int activeColor = MenuConfig.DEFAULT_COLOR;
    public boolean showLabels;
    public boolean compactLabels;
    public String themeName;
    /**
     * For THEME_IMAGE this value is used directly as a color; for THEME_CUSTOM it is converted
     * through MenuConfig; for other themes it is passed with themeName to MenuConfig's lookups.
     */
    public int themeIndex;
    public int themeColor;
    public SessionCallback onChangeListener;

    public BoomMenuAdapter(Context context, BoomMenuData data, MenuConfig config, int menuType,
                    String themeName, int themeIndex, boolean showLabels,
                    boolean compactLabels, float scale) {
        super();
        this.context = context;
        this.data = data;
        this.config = config;
        this.resources = context.getResources();
        this.showLabels = showLabels;
        this.compactLabels = compactLabels;
        this.menuType = menuType;
        // Scale and both label flags must be assigned before the size pass that follows, because
        // updateSizes reads all three.
        this.scale = scale;

        // Calculate sizes based on scale
        updateSizes();

        this.themeName = themeName;
        this.themeIndex = themeIndex;
        themeName.equalsIgnoreCase("THEME_IMAGE");
        // THEME_IMAGE uses themeIndex itself as the normal color. The active color is derived only
        // on API 24 and up; below that it keeps MenuConfig.DEFAULT_COLOR.
        if (this.themeName.equalsIgnoreCase("THEME_IMAGE")) {
            this.themeColor = this.themeIndex;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.activeColor = MenuConfig.toActiveColor(themeColor);
            }
        } else if (this.themeName.equalsIgnoreCase("THEME_CUSTOM")) {
            // THEME_CUSTOM converts themeIndex into both colors, but only on API 24 and up. Below
            // that, themeColor stays 0 and activeColor stays DEFAULT_COLOR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.themeColor = MenuConfig.toNormalColor(this.themeIndex);
                this.activeColor = MenuConfig.toActiveColor(this.themeIndex);
            }
        } else {
            MenuConfig.getThemeColor(context, themeIndex, themeName);
            // Other themes look both colors up through the context, using the index and name
            // together.
            this.themeColor = MenuConfig.getNormalColor(context, themeIndex, themeName);
            this.activeColor = MenuConfig.getActiveColor(context, themeIndex, themeName);
        }
        // RecyclerView rejects this call once the adapter has observers, so it has to run here,
        // before the adapter is attached. Ids come from each item's time field.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        // The count is the configured slot count, not the size of the stored list;
        // findVisibleIndex in BoomMenuView treats slots past the list end as blank.
        return data.maxVolume;
    }

    @Override
    public final long getItemId(int position) {
        // Item time is the stable id, so two items with equal time values would share an id.
        return data.getItem(position).time;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds BoomMenuViewHolder instances.
        BoomMenuViewHolder vh = (BoomMenuViewHolder) holder;
        final BoomMenuItem settingsItem = data.getItem(position);

        // off ends up true when the item's system or app feature is currently on, and it drives
        // the tint, the badge and the label color. It stays false in edit mode and for any item
        // whose type is not 2.
        boolean off = false;
        if (!editMode && settingsItem.type == 2) {
            switch (settingsItem.customId) {
                case 1: // Rotate
                    try {
                        // Auto-rotate counts as on when the setting equals 1; a missing setting
                        // leaves off false.
                        off = Settings.System.getInt(context.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION) == 1;
                    } catch (Settings.SettingNotFoundException ignored) {}
                    break;
                case 2: // GPS
                    // Below API 28 this checks the allowed-providers string for the GPS provider.
                    // From 28 it asks LocationManager whether the GPS provider is enabled, and
                    // a SecurityException leaves off false.
                    if (Build.VERSION.SDK_INT < 28) {
                        String locationProviders = Settings.System.getString(context.getContentResolver(),
                                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                        off = !TextUtils.isEmpty(locationProviders) && locationProviders.contains(LocationManager.GPS_PROVIDER);
                    }
                    else {
                        try {
                            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                            if (locationManager != null) {
                                off = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            }
                        } catch (SecurityException ignored) {}
                    }
                    break;
                case 3: // Airplane
                    try {
                        off = 1 == Settings.Global.getInt(context.getContentResolver(),
                                Settings.Global.AIRPLANE_MODE_ON);
                    } catch (Settings.SettingNotFoundException ignored) {}
                    break;
                case 4: // Data
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            ScreenLockUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        try {
                            // Looks up getMobileDataEnabled on the ConnectivityManager's runtime
                            // class by reflection and calls it. Any failure is logged under "c0"
                            // and handled by the loop below.
                            Method getMobileDataEnabledMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled", (Class<?>[]) null);
                            getMobileDataEnabledMethod.setAccessible(true);
                            off = ((Boolean) getMobileDataEnabledMethod.invoke(connectivityManager, (Object[]) null)).booleanValue();
                        } catch (Exception e){
                            Analytics.logEvent("c0", e.getMessage());
                            // Fall back to looking for a connected mobile network
                            Network[] networks = connectivityManager.getAllNetworks();
                            // Only a network of mobile type that is in CONNECTED state sets off,
                            // and the loop stops at the first such network.
                            for (Network network : networks) {
                                NetworkInfo nwInfo = connectivityManager.getNetworkInfo(network);
                                if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (nwInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                                        off = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 6: // Bluetooth
                    try {
                        // Bluetooth is read from the "bluetooth_on" system setting and counts as
                        // on only when it equals 1.
                        off = Settings.System.getInt(context.getContentResolver(),
                                "bluetooth_on") == 1;
                    } catch (Settings.SettingNotFoundException ignored) {}
                    break;
                case 5: // Wifi
                    try {
                        int t = Settings.System.getInt(context.getContentResolver(),
                                Settings.Global.WIFI_ON);
                        // Only a stored value of 1 or 2 counts as on; 0, 3 and any other value
                        // leave off false.
                        off = t != 0 && t != 3 && (t == 1 || t == 2);
                    } catch (Settings.SettingNotFoundException ignored) {}
                    break;
                case 21: { // NFC
                    try {
                        // Any exception leaves off false, including a device that has no NFC
                        // adapter and returns null here.
                        NfcAdapter nfcA = NfcAdapter.getDefaultAdapter(context);
                        off = nfcA.isEnabled();
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 32: { //Mute
                    AudioManager audioManager = (AudioManager) ScreenLockUtils.appContext.
                            getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        // Only a silent ringer marks the mute item as on; normal and vibrate modes
                        // leave it false.
                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                            off = true;
                        }
                    }
                    break;
                }
                case 33: { //Vibrate
                    AudioManager audioManager = (AudioManager) ScreenLockUtils.appContext.
                            getSystemService(Context.AUDIO_SERVICE);
                    if ((audioManager != null) && (AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode())) {
                        off = true;
                    }
                    break; }
                case 41: { // Stay awake
                    off = ScreenLockUtils.isKeepScreenOnEnabled();
                    break; }
                case 42: {
                    off = AppSettings.getInstance().isAirGestureLockEnabled();
                    break; }
                case 43: {
                    off = AppSettings.getInstance().isAirGestureEnabled();
                    break; }
                case 44: {
                    // The flip-cover item counts as on only when the stored cover type is 1.
                    off = AppSettings.getInstance().getFlipCoverType() == 1;
                    break; }
            }
        }

        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        // Every cell is resized to the precomputed itemWidth and itemHeight, overriding whatever
        // the inflated layout declared.
        params.width = itemWidth;
        params.height = itemHeight;
        vh.itemView.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = vh.icon.getLayoutParams();
        // The icon is forced to a square of iconSize on each bind.
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        vh.icon.setLayoutParams(layoutParams);

        // A custom icon takes precedence; without one, the drawable is chosen from the item's
        // type.
        IconInfo ii = settingsItem.customIcon;
        if (ii == null) {
            if (settingsItem.type == 2) {
                vh.icon.setImageDrawable(settingsItem.getIcon(false));
            }
            else if (settingsItem.isPlaceholder()) {
                // Empty slots show the add icon only while editing, and are blank otherwise.
                if (editMode) {
                    vh.icon.setImageDrawable(DrawableLoader.getDrawable(ScreenLockUtils.appContext,
                            R.drawable.ic_picker_add_48px));
                }
                else {
                    vh.icon.setImageDrawable(null);
                }
            }
            else if (settingsItem.type == 1 ||
                    settingsItem.type == 3 ||
                    settingsItem.type == 4) {
                if (settingsItem.iconUri == null) {
                    vh.icon.setImageDrawable(settingsItem.getIcon(false));
                }
                else {
                    // With an iconUri, Glide loads the image scaled to fit inside an iconSize
                    // square, and the listener receives the item and holder. Without a uri, the
                    // item's own icon is used.
                    RequestBuilder<Drawable> builder = Glide
                            .with(context)
                            .load(settingsItem.iconUri);

                    builder
                            .override(iconSize, iconSize)
                            .centerInside()
                            .listener(new IconLoadCallback(settingsItem, vh))
                            .into(vh.icon);
                }
            }
            else {
                vh.icon.setImageDrawable(settingsItem.getIcon(false));
            }
        }
        else {
            final int r;
            // Custom icons load by source type: 5 through the shared icon requester, 4 from a file
            // path built from the key, and 1 from a resource id. Any other type leaves the view's
            // current drawable in place.
            if (ii.mSourceType == 5) {
                int anim = R.drawable.icon_waiting_dots_white;
                AnimationDrawable ad = (AnimationDrawable) DrawableLoader.getDrawable(context, anim);
                // The waiting-dots animation is started before it is handed over as the
                // placeholder, so it is already running while the load is pending.
                ad.start();
                // Firebase
                ImageRequestBuilder builder = (ImageRequestBuilder) VariantCallbackHandler
                        .getInstance()
                        .getIconRequester();
                builder.url = ii.mFirebasePath;
                builder.placeholder = ad;
                builder.target = vh.icon;
                ImageLoadTask task = builder.build();
                // build can return null, and in that case no load is started.
                if (task != null) {
                    task.startLoad(context);
                }
            } else if (ii.mSourceType == 4) {
                // User icon
                String path = ScreenLockUtils.getUserIconPath(context, ii.mKey);
                Glide
                        .with(context)
                        .load(new File(path))
                        .centerInside()
                        .into(vh.icon);
            } else if (ii.mSourceType == 1) {
                // Buildin icon
                try {
                    // A failure to resolve or set the resource is swallowed, and the previous
                    // drawable stays.
                    r = ii.getIconResId();
                    vh.icon.setImageResource(r);
                } catch (Exception ignored) {}
            }
        }

        // If the item has its own icon color, on uses activeColor and off uses that color.
        // Otherwise, custom icons drop the filter when off and keep any earlier filter when on;
        // types 2 and 4 switch between activeColor and themeColor; placeholders take themeColor;
        // everything else is untinted.
        if (settingsItem.iconColorEnabled) {
            if (off) {
                vh.icon.setColorFilter(activeColor);
            }
            else {
                vh.icon.setColorFilter(settingsItem.iconColor);
            }
        }
        else {
            if (ii != null) {
                if (!off) {
                    vh.icon.clearColorFilter();
                }
            }
            else if ((settingsItem.type == 2) ||
                    (settingsItem.type == 4)) {
                if (off) {
                    vh.icon.setColorFilter(activeColor);
                }
                else {
                    vh.icon.setColorFilter(themeColor);
                }
            }
            else {
                if (settingsItem.isPlaceholder()) {
                    vh.icon.setColorFilter(themeColor);
                }
                else {
                    vh.icon.clearColorFilter();
                }
            }
        }

        // ON/OFF sign
        ImageView iv = vh.badge;
        // The badge shows only outside edit mode, only for items with a custom icon and no icon
        // color of their own, and only while off is true.
        if (!editMode && !settingsItem.iconColorEnabled && ii != null) {
            if (off) {
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // The badge is sized to indicatorSize; this local shadows the iconSize field.
                int iconSize = indicatorSize;
                lp.height = iconSize;
                lp.width = iconSize;
                if (lp instanceof RelativeLayout.LayoutParams) {
                    // With labels, the badge gets a right margin of indicatorSize / 4.5, e.g. 36
                    // px gives 8 px. Without labels, all its margins are zero.
                    if (showLabels) {
                        // With label
                        ((RelativeLayout.LayoutParams) lp).setMargins(0, 0, (int) (iconSize / 4.5f), 0);
                    }
                    else {
                        // Without label
                        ((RelativeLayout.LayoutParams) lp).setMargins(0, 0, 0, 0);
                    }
                }
                iv.setLayoutParams(lp);
                iv.setColorFilter(activeColor);
                iv.setVisibility(View.VISIBLE);
            }
            else {
                iv.setVisibility(View.GONE);
            }
        }
        else {
            iv.setVisibility(View.GONE);
        }

        // Label
        AppCompatTextView tv = (AppCompatTextView) vh.label;

        // Update text size and height
        tv.getLayoutParams().height = labelHeight;
        // Compact labels use the small size with at most two lines; otherwise the large size
        // allows three. Both sizes are applied as sp.
        if (compactLabels) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            tv.setMaxLines(2);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            tv.setMaxLines(3);
        }

        // The label color follows the same on/off choice as the icon tint.
        if (off) {
            tv.setTextColor(activeColor);
        } else {
            tv.setTextColor(themeColor);
        }
        if (settingsItem.type == 2) {
            // Custom id 34 is labelled with its launch target instead of its display name.
            if (settingsItem.customId == 34) {
                tv.setText(settingsItem.getLaunchTarget());
            }
            else {
                tv.setText(settingsItem.getDisplayName());
            }
        } else if (settingsItem.isPlaceholder()) {
            if (editMode) {
                Context appContext = ScreenLockUtils.appContext;
                // The placeholder text needs the app context; when it is null, the label is left
                // empty.
                tv.setText(appContext != null ? appContext.getString(R.string.ninegag_item_non_nickname) : "");
            }
            else {
                tv.setText("");
            }
        } else if (settingsItem.type == 1 ||
                settingsItem.type == 3 ||
                settingsItem.type == 4) {
            tv.setText(settingsItem.getDisplayName());
        }
        else {
            tv.setText(settingsItem.getDisplayName());
        }

        // Edit-mode controls
        View separator = vh.separator;
        ImageView indicator = vh.indicator;
        // The indicator and separator appear only for real items in edit mode. The separator's
        // listener is given the holder and the position.
        if (editMode && !settingsItem.isPlaceholder()) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setColorFilter(themeColor);
            separator.setVisibility(View.VISIBLE);
            separator.setOnClickListener(new IconItemClickListener(this, vh, position));
        }
        else {
            indicator.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        View view = vh.container;
        // Outside edit mode, empty slots are not clickable. Every other case gets a container
        // listener with the position, the item and the constant 3.
        if (!editMode && settingsItem.isPlaceholder()) {
            view.setOnClickListener(null);
        }
        else {
            view.setOnClickListener(new IconItemClickListener(this, position, settingsItem, 3));
        }

        // Hidden labels use INVISIBLE rather than GONE, so they keep their height and the cell
        // layout does not shift.
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        if (showLabels) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
        // In compact mode the label is unpinned from the centre and the icon is shown; otherwise
        // the label is centred in the cell (-1 is RelativeLayout.TRUE) and the icon is hidden.
        if (compactLabels) {
            ((RelativeLayout.LayoutParams) lp).removeRule(RelativeLayout.CENTER_IN_PARENT);
            vh.icon.setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            vh.icon.setVisibility(View.GONE);
        }
        // labelHeight is set again on the same params object before they are reapplied, so the
        // rule change keeps the height set earlier.
        lp.height = labelHeight;
        tv.setLayoutParams(lp);

        // Highlight the item while it is being dragged
        if ((vh.getDragStateFlags() & 1) != 0) {
            // Bit 1 of the drag state flags selects the pressed color; in any other state the
            // background is cleared, so reused cells lose the highlight.
            view.setBackgroundColor(ColorCompat.getColor(context,
                    R.color.touch_list_item_pressed_end_color));
        } else {
            view.setBackground(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_boom_menu_item, parent, false);
        return new BoomMenuViewHolder(view);
    }

    @Override
    public final boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Any cell may start a drag from any touch point; the drag manager still waits for the
        // long press configured in BoomMenuView.
        return true;
    }

    @Override
    public final ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // Every slot from 0 to maxVolume - 1 is draggable; with maxVolume 0 the range runs from 0
        // to -1.
        return new ItemDraggableRange(0, data.maxVolume - 1);
    }

    @Override
    public final boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // A drop is accepted at any position.
        return true;
    }

    @Override
    public final void onItemDragStarted(int position) {
    }

    @Override
    public final void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public final void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions return at once, so dropping an item back in place sends no broadcast and
        // saves nothing.
        if (fromPosition == toPosition) {
            return;
        }
        // The drag-drop wrapper has already moved the rows on screen while dragging, so only the
        // list is reordered here. In edit mode a local broadcast announces the change.
        callItemDrop(fromPosition, toPosition);
        if (editMode) {
            Intent intent = new Intent("com.welsaro.screenlock.BoomMenuEditActivity.action.NOTIFY_DATA_CHANGED");
            LocalBroadcastHelper
                    .getInstance(ScreenLockUtils.appContext)
                    .sendBroadcast(intent);
        }
    }

    // Move and adjust positions
    private void callItemDrop(int from, int to) {
        // Removing and reinserting shifts the items in between: for A B C D E F, moving from 1 to
        // 4 gives A C D E B F. The list is then reindexed and saved only when data.playing is set,
        // which BoomMenuView sets for menus that are not read-only. The cast requires data.items
        // to be a LinkedList.
        if (from != to) {
            LinkedList<BoomMenuItem> list = (LinkedList<BoomMenuItem>) data.items;
            list.add(to, list.remove(from));
            BoomMenuData.reindex(list);
            if (data.playing) {
                data.save();
            }
        }
    }

    /**
     * Recomputes every pixel and text size from scale and the two label flags. onBindViewHolder
     * only reads these fields, so this must run before notifying. Values are floored: a 48 px icon
     * dimension at scale 0.5 gives 24, at 0.01 the result 0 becomes 1, and text sizes never drop
     * below 2.
     */
    public final void updateSizes() {
        boolean showLabel = showLabels;
        boolean compact = compactLabels;
        float size = scale;
        itemWidth = AppSettings2.getIconSizeSmall(resources, showLabel, size);
        itemHeight = AppSettings2.getIconSize(resources, showLabel, compact, size);

        // The label height takes the none dimension without labels, the single one for normal
        // labels, and the double one for compact labels.
        if (!showLabels) {
            labelHeight = Math.max((int) (resources.getDimensionPixelSize(R.dimen.item_text_height_none) * scale), 1);
        }
        else if (!compactLabels) {
            labelHeight = Math.max((int) (resources.getDimensionPixelSize(R.dimen.item_text_height_single) * scale), 1);
        }
        else {
            labelHeight = Math.max((int) (resources.getDimensionPixelSize(R.dimen.item_text_height_double) * scale), 1);
        }

        smallTextSize = Math.max((int) (resources.getInteger(R.integer.video_item_small_text_size) * scale), 2);
        largeTextSize = Math.max((int) (resources.getInteger(R.integer.video_item_large_text_size) * scale), 2);
        iconSize = Math.max((int) (resources.getDimensionPixelSize(R.dimen.list_icon_size) * scale), 1);
        indicatorSize = Math.max((int) (resources.getDimensionPixelSize(R.dimen.list_indicator_size) * scale), 1);
    }
}

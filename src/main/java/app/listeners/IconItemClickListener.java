/*
 * Handles item clicks in several icon and boom-menu lists, with kind deciding how owner and item
 * are cast. Kind 0 opens the action chooser from the icon chooser. Kind 1 either launches the icon
 * picker or removes the clicked icon in the multiple-icons setting. Kind 2, built by the adapter
 * and holder constructor, defers its work through a runnable posted to the row. Other kinds act on
 * a boom-menu item: a read-only menu opens an editor or chooser for it, while a live menu works
 * out whether the item's action is disabled, performs it, and rebinds the adapter when
 * performAction returns true.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import app.boommenu.AppSettings;
import app.boommenu.ui.BoomMenuAdapter;
import app.boommenu.ui.BoomMenuData;
import app.boommenu.ui.BoomMenuView;
import app.boommenu.ui.BoomMenuViewHolder;
import app.render.ItemPostRunnable;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.BoomMenuItemEditActivity;
import com.welsaro.screenlock.BoomMenuItemEditVariantActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

public final class IconItemClickListener implements View.OnClickListener {

    /**
     * Chooses which branch of onClick runs, and therefore what owner and item must be.
     */
    public final int kind;
    public final Object owner;
    public final int index;
    public final Object item;

    public IconItemClickListener(Object owner, int index, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    /**
     * Fixes kind at 2, storing the adapter as owner and the view holder as item.
     */
    public IconItemClickListener(BoomMenuAdapter adapter, BoomMenuViewHolder holder, int index) {
        this.kind = 2;
        this.owner = adapter;
        this.index = index;
        this.item = holder;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        Object item = this.item;
        Object owner = this.owner;

        switch(this.kind) {

            case 0:
                IconChooserActivity activity = (IconChooserActivity) owner;
                activity.dismissGuide();
                // The guide overlay is dismissed before the action chooser is started with the
                // clicked index, the value 4000 and the item.
                ActionChooserActivity.startVariantWithItem(
                        activity,
                        activity.shortcutType,
                        index,
                        4000,
                        (BoomMenuItem) item);
                return;

            case 1:
                MultipleIconsAdapter iconsAdapter = (MultipleIconsAdapter) owner;
                // When activityRef yields null, the click does nothing.
                MultipleIconsSettingActivity activity2 = iconsAdapter.activityRef.get();

                if (activity2 == null) return;
                // The click is ignored unless the holder's getAdapterPosition() still equals the index this
                // listener was built with.
                if (index != ((IconViewHolder) item).getAdapterPosition()) return;

                IconInfo iconInfo = null;
                // Any exception from the lookup, such as an index past the end of the list, leaves
                // iconInfo null, and the click is dropped.
                try {
                    iconInfo = iconsAdapter.items.get(index);
                } catch (Exception ignored) {}
                if (iconInfo == null) return;


                // An entry whose key is -1 opens the icon picker with 1000 and 6 rather than being
                // removed.
                if (iconInfo.mKey == -1) {
                    IconPickerActivity.startVariantActivity(activity2, 1000, 6, null);
                    return;
                }

                // Removal goes through the activity's own adapter. notifyItemRemoved updates just
                // that row, then the activity refreshes its enabled state and sets scrollRequired.
                MultipleIconsAdapter adapter2 = activity2.iconAdapter;
                if (adapter2 != null) {
                    adapter2.items.remove(index);
                    adapter2.notifyItemRemoved(index);
                    activity2.updateEnabledState();
                    activity2.scrollRequired = true;
                }
                return;

            case 2:
                BoomMenuAdapter adapter3 = (BoomMenuAdapter) owner;

                BoomMenuViewHolder holder = (BoomMenuViewHolder) item;
                // The work is not done inside the click. An ItemPostRunnable with code 6 is posted
                // to the row's separator view, so it runs later on the UI thread, after the
                // current event has finished.
                ItemPostRunnable runnable = new ItemPostRunnable(adapter3, index, 6);
                holder.separator.post(runnable);
                return;

            default:
                BoomMenuAdapter adapter = (BoomMenuAdapter) owner;
                // Without a change listener there is no BoomMenuView to act on, so the click is
                // ignored.
                SessionCallback session = adapter.onChangeListener;
                if (session == null) return;

                BoomMenuView boomView = (BoomMenuView) session.target;
                boolean readOnly = boomView.isReadOnly;
                BoomMenuItem boomItem = (BoomMenuItem) item;
                int page = adapter.menuType;
                int flags = boomView.launchType;
                int mode = boomView.menuMode;
                Context context = boomView.context;
                int idx = this.index;
                BoomMenuData data = boomView.dataSource;

                // A read-only menu never performs actions. It opens an editor for a real item, or
                // the action chooser for a placeholder.
                if (readOnly) {

                    if (!boomItem.isPlaceholder()) {

                        // The editor is launched only when the view's context is the menu editor
                        // activity; in any other context a non-placeholder click does nothing.
                        if (context instanceof BoomMenuEditActivity) {

                            BoomMenuEditActivity editor = (BoomMenuEditActivity) context;

                            boolean isFolder = boomItem.type == 4;
                            String imagePath = editor.imagePath;

                            // The preview's alpha, 0 to 1, becomes the colour's alpha byte,
                            // combined with the RGB of themeColor. For example, 0.5 gives (int)
                            // 127.5 = 127.
                            int opacity = (int) (editor.backgroundPreview.getAlpha() * 255.0F);
                            int themeColor = Color.argb(
                                    opacity,
                                    Color.red(editor.themeColor),
                                    Color.green(editor.themeColor),
                                    Color.blue(editor.themeColor));
                            int themeAccent = editor.themeAccentColor;

                            int editDefault = BoomMenuItemEditActivity.defaultValue;

                            Intent intent = new Intent(editor, BoomMenuItemEditVariantActivity.class);
                            intent.putExtra("folder", isFolder);
                            intent.putExtra("defBoomMenuItem", boomItem);
                            intent.putExtra("fromBoomMenuId", boomView.storageId);
                            intent.putExtra("fromBoomMenuBkImage", imagePath);
                            intent.putExtra("fromBoomMenuPageIndex", page);
                            intent.putExtra("fromBoomMenuItemIndex", idx);
                            intent.putExtra("themePrimaryColor", themeColor);
                            intent.putExtra("themePrimaryTextColor", themeAccent);

                            // Request code 3000 tags the result of this item edit for the editor
                            // activity.
                            editor.startActivityForResult(intent, 3000);
                        }

                    } else {
                        // Placeholders open the action chooser with the menu mode, launch type,
                        // slot index and the data source's disabled count.
                        ActionChooserActivity.startVariantForResult(
                                context, mode, flags, idx, data.countDisabled());
                    }

                } else {

                    // isDisabled is handed to performAction. It is derived from settings for
                    // custom actions (type 2) and from the type for other real items.
                    boolean isDisabled = false;

                    if (boomItem.type == 2) {

                        int customId = boomItem.customId;
                        // The listed ids are enabled. 42 and 43 follow the two air-gesture
                        // settings, 44 is enabled only when the flip cover type is 1, and any
                        // other id is disabled.
                        switch (customId) {
                            case 1: case 2: case 4: case 5: case 6: case 21:
                            case 23: case 24: case 25: case 26: case 27: case 28: case 29: case 30:
                            case 31: case 32: case 33: case 35: case 36: case 37: case 41:
                                isDisabled = false;
                                break;

                            case 42:
                                isDisabled = !AppSettings.getInstance().isAirGestureLockEnabled();
                                break;
                            case 43:
                                isDisabled = !AppSettings.getInstance().isAirGestureEnabled();
                                break;

                            case 44:
                                isDisabled = AppSettings.getInstance().getFlipCoverType() != 1;
                                break;

                            default:
                                isDisabled = true;
                                break;
                        }

                    } else if (!boomItem.isPlaceholder()) {
                        int t = boomItem.type;
                        // The condition is true for every type except 4, so among real items only
                        // type 4, the folder type, stays enabled here. Placeholders keep false.
                        if (t == 1 || t == 3 || t != 4) {
                            isDisabled = true;
                        }
                    }

                    int anchorX;
                    int anchorY;

                    // A folder is anchored at the centre of the clicked view on screen: a view at
                    // (100, 400) measuring 80×60 gives (140, 430). Other items pass the view's row
                    // and column counts in the same two slots.
                    if (boomItem.type == 4) {
                        int[] loc = new int[2];
                        v.getLocationOnScreen(loc);
                        anchorX = loc[0] + v.getMeasuredWidth() / 2;
                        anchorY = loc[1] + v.getMeasuredHeight() / 2;

                    } else {
                        anchorX = boomView.rowCount;
                        anchorY = boomView.columnCount;
                    }

                    String ctxString = context.toString();
                    long storage = boomView.storageId;

                    // A true result rebinds the whole adapter.
                    if (boomItem.performAction(
                            context, boomView.menuMode, isDisabled, 0L, null,
                            anchorX, anchorY, ctxString, storage, page, idx)) {
                        boomView.adapter.notifyDataSetChanged();
                    }

                    // Placeholders also open the action chooser after performAction has run.
                    if (boomItem.isPlaceholder()) {
                        ActionChooserActivity.startVariantForResult(
                                context, mode, flags, idx, data.countDisabled());
                    }
                }
                return;
        }
    }
}

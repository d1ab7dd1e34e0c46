/*
 * Backs the RecyclerView of BoomMenuItem actions in ActionChooserActivity and supports text
 * search. allItems holds the full list passed in, while items holds what is currently shown;
 * ChooserFilter rebuilds items from allItems and notifies the adapter. Binding asks the activity
 * which items already exist to set check boxes and uses the activity's selection count to decide
 * whether a row can still be chosen. It then attaches OptionClickListener instances for the check
 * box and the row, and sets the title, icon, subtitle and row height for each customId.
 */
package app.listeners;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.boommenu.ProximityLockManager;
import app.boommenu.ScreenLockUtils;
import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public final class ChooserAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter implements Filterable {

    /**
     * When false, no check-box logic runs at bind and every row is clickable.
     */
    public final boolean showChecks;

    public final int iconSize;

    public final int itemHeight;

    public final int minHeightWithText;

    public final String title;

    /**
     * The rows currently shown; it starts as a copy of allItems and is replaced by each filter
     * result.
     */
    public final ArrayList<BoomMenuItem> items = new ArrayList<>();

    /**
     * The list passed in, kept by reference. Filtering always starts from it, so later changes to
     * that list show up in the next filter pass.
     */
    public final ArrayList<BoomMenuItem> allItems;

    public final ChooserFilter filter;

    /**
     * Held weakly so the adapter does not keep a finished activity alive; onBindViewHolder returns
     * early once it is cleared.
     */
    public final WeakReference<ActionChooserActivity> activityRef;

    public ChooserAdapter(ActionChooserActivity activity, String title,
            ArrayList<BoomMenuItem> items, boolean showChecks) {

        filter = new ChooserFilter(this);

        this.activityRef = new WeakReference<>(activity);
        this.allItems = items;
        this.items.addAll(items);

        // The icon size comes from the application context, and the row heights from the
        // activity's resources.
        Resources res = ScreenLockUtils.appContext.getResources();
        iconSize = res.getDimensionPixelSize(R.dimen.boom_item_icon_size);

        this.showChecks = showChecks;
        this.title = title;
        this.itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.listview_min_height);
        this.minHeightWithText = activity.getResources().getDimensionPixelSize(R.dimen.listview_min_height_with_subtext);
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder vh, int position) {
        IconItemViewHolder2 holder = (IconItemViewHolder2) vh;
        // Without the activity there is nothing to query for existing items, so the row is left as
        // it was.
        ActionChooserActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        BoomMenuItem item = items.get(position);

        // Tints the icons of item types 2 and 4
        if (item.type == 2 || item.type == 4) {
            // Color.RED is only the fallback used when the theme lacks colorControlNormal.
            int colorIcon = com.google.android.material.color.MaterialColors.getColor(activity, R.attr.colorControlNormal, Color.RED);
            holder.icon.setColorFilter(colorIcon, PorterDuff.Mode.SRC_IN);
        } else {
            // Clearing is needed because holders are reused and may still carry a tint from an
            // earlier row.
            holder.icon.clearColorFilter();
        }

        boolean clickable;
        boolean exists;
        boolean isChecked;
        if (showChecks) {
            // For most items a match only sets the check mark. For customId 34 or type 3 a match
            // also sets exists, which the title step reads later.
            if (item.customId != 34 && item.type != 3) {
                isChecked = false;
                BoomMenuItem existing = activity.findExistingItem(item);
                if (existing != null) {
                    isChecked = true;
                }
                exists = false;
            } else {
                BoomMenuItem existing = activity.findExistingItem(item);
                isChecked = existing != null;
                exists = isChecked;
            }
            holder.checkBox.setChecked(isChecked);
            // Rows stay selectable while fewer items are selected than there are empty slots, or
            // if this row is already checked, so a full menu still allows unchecking.
            if (activity.selectedCount < activity.emptyItems || holder.checkBox.isChecked()) {
                // Operator precedence groups this as (customId 34 or 48 with neither launch target
                // nor package), or customId 20, or (type 3 and customId -1). Those rows show the
                // thumbnail in place of a check box.
                if ((item.customId == 34 || item.customId == 48)
                        && (TextUtils.isEmpty(item.getLaunchTarget()) && TextUtils.isEmpty(item.packageName))
                        || item.customId == 20 || item.type == 3 && item.customId == -1) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.checkBox.setOnClickListener(null);
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Mode 0 binds the check box and mode 1 binds the whole row. A new listener is
                    // made on each bind so it refers to this position's item.
                    holder.checkBox.setOnClickListener(new OptionClickListener(this, holder, item, 0));
                }
                clickable = true;
            } else {
                // Once every slot is taken, unchecked rows hide both views and ignore taps.
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setOnClickListener(null);
                clickable = false;
            }
        } else {
            isChecked = false;
            exists = false;
            clickable = true;
        }

        // Set item click listener
        View itemView = holder.itemView;
        if (clickable) {
            itemView.setOnClickListener(new OptionClickListener(this, holder, item, 1));
        } else {
            itemView.setOnClickListener(null);
        }

        // Set title text
        if (item.customId == -1 && item.type == 0) {
            holder.title.setText(R.string.nothing);
        } else {
            holder.title.setText(item.getDisplayName());
        }

        if (showChecks && isChecked && exists) {
            if (item.customId == 34) {
                holder.title.setText(item.getDisplayName());
            } else if (item.type == 3) {
                holder.title.setText(item.getDisplayName());
            }
        }

        // Load the icon from its uri if it has one, else use the item's own drawable
        Uri uri = item.iconUri;
        // Uri icons go through Glide, center-cropped to an iconSize square. Otherwise any pending
        // Glide request on the reused view is cleared first, so a late load cannot overwrite the
        // item's own drawable.
        if (uri != null) {
            int size = iconSize;
            Glide.with(activity)
                    .load(uri)
                    .override(size, size)
                    .centerCrop()
                    .into(holder.icon);
        } else {
            Glide.with(activity).clear(holder.icon);
            holder.icon.setImageDrawable(item.getIcon(false));
        }

        // The container and subtitle are both reset first, because a recycled holder may still
        // show them for another item.
        View container = holder.container;
        container.setVisibility(View.GONE);

        TextView subtitle = holder.subtitle;
        subtitle.setVisibility(View.GONE);
        subtitle.setText("");

        // Set subtitle text
        if (item.customId == 51) {
            container.setVisibility(View.VISIBLE);
        } else {
            if (item.customId == 50) {
                container.setVisibility(View.VISIBLE);
            } else if (item.customId == 48 && TextUtils.isEmpty(item.packageName)) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.app_circle_desc);
            } else if (item.customId == 47
                    || item.customId == 45
                    || item.customId == 46) {
                container.setVisibility(View.GONE);
            } else if (item.customId == 32) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.light_flash_type_this_boom);
            } else if (item.customId == 33) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.light_flash_type_specified_boom_new);
            } else if (item.customId == 22) {
                subtitle.setVisibility(View.VISIBLE);
                // A resource boolean decides whether the recommended tag is appended, giving text
                // of the form description (recommended).
                if (ScreenLockUtils.appContext.getResources().getBoolean(R.bool.block_screen_recommended)) {
                    subtitle.setText(String.format(Locale.getDefault(), "%1$s (%2$s)",
                            ScreenLockUtils.appContext.getResources().getString(R.string.block_screen_action_desc),
                            ScreenLockUtils.appContext.getResources().getString(R.string.recommended_key)));
                } else {
                    subtitle.setText(R.string.block_screen_action_desc);
                }
                container.setVisibility(View.GONE);
            } else if (item.customId == 20) {
                container.setVisibility(View.VISIBLE);
            } else if (item.customId == 52) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.action_jump_to_page_end);
            } else if (item.customId == 53) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.mute_title);
            } else if (item.customId == 54) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.create_shortcut_instruction);
            } else if (item.customId == 55) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.camera_launch_instruction);
            } else if (item.customId == 49) {
                container.setVisibility(View.GONE);
            } else if (item.customId == 40) {
                subtitle.setVisibility(View.VISIBLE);
                String i = ScreenLockUtils.appContext.getString(R.string.ics_system_action_pressed_long, String.valueOf(5));
                subtitle.setText(i);
            } else if (item.customId == 0) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(R.string.boom_menu_action_desc);
            } else if (item.customId == 42) {
                String gaSubtext;
                // With a proximity sensor the entry is tagged as recommended; without one it shows
                // the requirement string. The same pattern repeats for customId 43 and 44.
                if (ProximityLockManager.isProximitySensorSupported()) {
                    gaSubtext = StringUtils.concat(activity.getString(R.string.google_assistant_action_title), " (", activity.getString(R.string.recommended_key), ")");
                } else {
                    gaSubtext = StringUtils.concat(activity.getString(R.string.google_assistant_action_title), " (", activity.getString(R.string.lock_now_requirement_sidebar_lock), ")");
                }
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(gaSubtext);
            } else if (item.customId == 43) {
                String alexaSubtext;
                if (ProximityLockManager.isProximitySensorSupported()) {
                    alexaSubtext = StringUtils.concat(activity.getString(R.string.alexa), " (", activity.getString(R.string.recommended_key), ")");
                } else {
                    alexaSubtext = StringUtils.concat(activity.getString(R.string.alexa), " (", activity.getString(R.string.lock_now_requirement_sidebar_lock), ")");
                }
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(alexaSubtext);
            } else if (item.customId == 44) {
                String cortanaSubtext;
                if (ProximityLockManager.isProximitySensorSupported()) {
                    cortanaSubtext = StringUtils.concat(activity.getString(R.string.cortana), " (", activity.getString(R.string.recommended_key), ")");
                } else {
                    cortanaSubtext = StringUtils.concat(activity.getString(R.string.cortana), " (", activity.getString(R.string.lock_now_requirement_sidebar_lock), ")");
                }
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(cortanaSubtext);
            } else {
                container.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
            }
        }

        // Adjust min height based on subtitle visibility
        if (subtitle.getVisibility() == View.VISIBLE) {
            itemView.setMinimumHeight(minHeightWithText);
        } else {
            itemView.setMinimumHeight(itemHeight);
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_icon_view, parent, false);

        IconItemViewHolder2 holder = new IconItemViewHolder2(v);
        // The check box is made visible at creation when checks are on; onBindViewHolder may hide
        // it again for each item.
        if (showChecks) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        return holder;
    }
}

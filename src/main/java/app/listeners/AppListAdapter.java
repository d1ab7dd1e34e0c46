/*
 * Backs a checkbox list of apps in which the first two rows are fixed "select all" and "select
 * none" actions and every later row shows one AppListItem, offset by two. Each inflated row gets
 * this adapter as its click listener and an AppItemViewHolder as its tag. getView records the row
 * position in that holder, and onClick reads it back to choose the action. Check state lives in
 * the AppListItem objects, so views only mirror it.
 */
package app.listeners;

import ui.AppListItem;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter implements View.OnClickListener {

    public final LayoutInflater inflater;
    /**
     * A WeakReference does not keep the activity alive; once it is cleared, getView skips every
     * Glide call.
     */
    public final WeakReference<Activity> activityRef;
    public final int iconSize;
    /**
     * Copy of the caller's list; row n maps to items[n - 2].
     */
    public final ArrayList<AppListItem> items = new ArrayList<>();

    public AppListAdapter(FragmentActivity activity, List<AppListItem> items) {
        activityRef = new WeakReference<Activity>(activity);
        inflater = activity.getLayoutInflater();
        this.items.addAll(items);
        // Pixel size passed to Glide's override so loaded icons are decoded at row size.
        this.iconSize = activity.getResources().getDimensionPixelSize(R.dimen.app_permission_icon_size);
    }

    @Override
    public final int getCount() {
        // Two fixed action rows come before the apps, so 5 items give 7 rows and an empty list
        // still shows the two actions.
        return items.size() + 2;
    }

    @Override
    public final Object getItem(int position) {
        // No row object is exposed; getView and onClick resolve rows by position alone.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AppItemViewHolder holder;
        Activity activity = activityRef.get();

        if (convertView == null) {
            // Inflated without a parent, and the click listener is attached only here, so recycled
            // views keep it.
            view = inflater.inflate(R.layout.listitem_apps_checkbox, null, false);
            view.setOnClickListener(this);
            holder = new AppItemViewHolder();
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.checkBox = view.findViewById(R.id.cb_checked);
            holder.title = view.findViewById(R.id.tv_label);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppItemViewHolder) convertView.getTag();
        }

        // Rewritten on every bind because a recycled view may now show a different row, and
        // onClick depends on this value.
        holder.position = position;
        if (position == 0) {
            // Action rows hide the checkbox and icon; the item branch must show them again because
            // the same view may be reused for an app row.
            holder.checkBox.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(android.R.string.selectAll);
        } else if (position == 1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(R.string.select_none);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            AppListItem item = items.get(position - 2);
            if (activity != null) {
                // Cancels any earlier Glide request on this recycled ImageView so a slow old load
                // cannot overwrite the new icon.
                com.bumptech.glide.Glide.with(activity).clear(holder.icon);
            }
            // Icon precedence is an in-memory drawable, then iconSource loaded through Glide at
            // iconSize and center-cropped, then the default icon resource.
            if (item.icon != null) {
                holder.icon.setImageDrawable(item.icon);
            } else if (item.iconSource != null) {
                if (activity != null) {
                    com.bumptech.glide.Glide.with(activity)
                            .load(item.iconSource)
                            .override(iconSize, iconSize)
                            .centerCrop()
                            .into(holder.icon);
                }
            } else {
                holder.icon.setImageResource(R.drawable.icon_default);
            }
            holder.checkBox.setChecked(item.checked);
            holder.title.setText(item.label);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        AppItemViewHolder tag = (AppItemViewHolder) view.getTag();
        // Views without a holder tag are ignored.
        if (tag == null) {
            return;
        }

        if (tag.position == 0) {
            // Sets every item's flag, then notifyDataSetChanged rebinds the visible rows so their
            // checkboxes match.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).checked = true;
            }
            notifyDataSetChanged();
        } else if (tag.position == 1) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).checked = false;
            }
            notifyDataSetChanged();
        } else {
            // The checkbox is toggled in place and its new state copied to the item, so no rebind
            // is needed; row 4 updates items[2].
            tag.checkBox.toggle();
            items.get(tag.position - 2).checked = tag.checkBox.isChecked();
        }
    }
}

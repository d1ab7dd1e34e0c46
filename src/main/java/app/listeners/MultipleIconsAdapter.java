package app.listeners;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.R;

import app.boommenu.ScreenLockUtils;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.callbacks.ImageLoadCallback;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * the adapter for multiple icons
 */
public final class MultipleIconsAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter implements DraggableItemAdapter {
    /**
     * the items inside this adapter
     */
    public final ArrayList<IconInfo> items = new ArrayList<>();

    /**
     * A weak reference so the adapter does not keep the activity alive. While the activity is
     * gone, binding leaves the views untouched apart from the click listener.
     */
    public final WeakReference<MultipleIconsSettingActivity> activityRef;

    /**
     * the size of each icon
     */
    public final int iconSize;

    /**
     * the constructor
     *
     * @param activity the activity showing the icons
     * @param items    the IconInfo this adapter should represent
     */
    public MultipleIconsAdapter(MultipleIconsSettingActivity activity,
                         ArrayList<IconInfo> items) {
        activityRef = new WeakReference<MultipleIconsSettingActivity>(activity);
        this.items.clear();
        this.items.addAll(items);
        iconSize = activity.getResources().getDimensionPixelSize(R.dimen.icon_size);
        setHasStableIds(true);
    }

    /**
     * can the holder at the specified position be dragged
     *
     * @param viewHolder the viewholder which may be dragged
     * @param position   the position of the viewholder
     * @return is this item draggable
     */
    @Override
    public final boolean onCheckCanStartDrag(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position, int x, int y) {
        final IconViewHolder holder = (IconViewHolder) viewHolder;
        IconInfo info = items.get(position);
        // Only items with a positive key can be dragged. The progress entry (key -1) and any key
        // of 0 or below stay in place.
        return info.mKey > 0;
    }

    /**
     * move an item and mark the activity as changed
     *
     * @param fromPosition the old position of the viewholder
     * @param toPosition   the new position of the viewholder
     */
    @Override
    public final void onMoveItem(final int fromPosition, final int toPosition) {
        // Removing before inserting shifts the items in between. Moving 0 to 2 in [A, B, C] gives
        // [B, C, A].
        items.add(toPosition, items.remove(fromPosition));
        BaseActivity activity = activityRef.get();

        if (activity != null ) {
            // scrollRequired is set after every move, including a move to the same position.
            activity.scrollRequired = true;
        }
    }

    /**
     * get the range within which the viewholder may be dragged
     *
     * @param viewHolder the viewholder to be dragged
     * @return the drag range covering all items
     */
    @Override
    public final ItemDraggableRange onGetItemDraggableRange(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        final IconViewHolder holder = (IconViewHolder)viewHolder;
        // The range covers every index. With an empty list it is 0 to -1.
        return new ItemDraggableRange(0, items.size() - 1);
    }

    @Override
    public final boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public final void onItemDragStarted(int position) {
    }

    @Override
    public final void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    /**
     * get the size of the dataset
     *
     * @return the size of the dataset
     */
    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * the itemId for the data item at position
     *
     * @param position the queried position
     * @return the itemId for the data item at position
     */
    @Override
    public final long getItemId(int position) {
        // Returns the item's hash code, so two entries with equal hash codes give the same value.
        return items.get(position).hashCode();
    }

    /**
     * get the viewType for the data item at position
     *
     * @param position the queried position
     * @return the viewType for the data item at position
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    /**
     * bind the viewHolder properly
     *
     * @param viewHolder the viewHolder to be bound
     * @param position   the position of the viewHolder
     */
    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        final IconViewHolder holder = (IconViewHolder) viewHolder;
        MultipleIconsSettingActivity activity = activityRef.get();

        if (activity != null) {
            IconInfo iconInfo = null;

            // An out-of-range position is caught. The holder then gets only the click listener
            // below.
            try {
                iconInfo = items.get(position);
            } catch (final Exception e) {
                iconInfo = null;
            }

            if (iconInfo != null) {
                // Key -1 marks the progress placeholder, and only the progress view is shown for
                // it.
                if (iconInfo.mKey == -1) {
                    /* progress */
                    holder.overlayView.setVisibility(View.GONE);
                    holder.indexText.setVisibility(View.INVISIBLE);
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                } else {
                    // Source type 5 loads from mFirebasePath through the image request builder,
                    // type 1 from a bundled resource, and type 4 from the user's icon file. Any
                    // other type leaves the visibility and image as they were.
                    int sourceType = iconInfo.mSourceType;
                    int size = iconSize;

                    if (sourceType == 5) {
                        holder.overlayView.setVisibility(View.VISIBLE);
                        holder.indexText.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        // A fresh loading animation is made per bind and started, so the
                        // placeholder animates until the image arrives.
                        AnimationDrawable loadingAnim = (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.loading_anim_small);
                        loadingAnim.start();

                        firebase.FirebaseBuilder loader = VariantCallbackHandler.getInstance().getIconRequester();
                        ImageRequestBuilder builder = (ImageRequestBuilder) loader;
                        builder.url = iconInfo.mFirebasePath;
                        builder.placeholder = loadingAnim;
                        builder.width = size;
                        builder.height = size;
                        builder.callback = new ImageLoadCallback(MultipleIconsAdapter.this, position, holder, 5);
                        com.bumptech.glide.Glide.with(activity).clear(holder.iconView);
                        ImageLoadTask task = builder.build();
                        // If build() returns null, no load starts for this row.
                        if (task != null ) {
                            task.startLoad(activity);
                        }
                    } else if (sourceType == 1) {
                        holder.overlayView.setVisibility(View.VISIBLE);
                        holder.indexText.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        AnimationDrawable loadingAnim = (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.loading_anim_small);
                        loadingAnim.start();

                        // Animated icons are built frame by frame and looped. If no drawable can
                        // be built, the static resource is loaded as for a non-animated icon.
                        if (iconInfo.mIsAnimatable) {
                            AnimationDrawable drawable = VariantCallbackHandler.createAnimationDrawable(activity, iconInfo);
                            if (drawable != null) {
                                drawable.setOneShot(false);
                                com.bumptech.glide.Glide.with(activity).clear(holder.iconView);
                                holder.iconView.setImageDrawable(drawable);
                                drawable.start();
                            } else {
                                com.bumptech.glide.Glide.with(activity)
                                        .load(iconInfo.getIconResId())
                                        .override(size, size)
                                        .placeholder(loadingAnim)
                                        .into(holder.iconView);
                                loadingAnim.start();
                            }
                        } else {
                            /* static resources */
                            com.bumptech.glide.Glide.with(activity)
                                    .load(iconInfo.getIconResId())
                                    .override(size, size)
                                    .placeholder(loadingAnim)
                                    .into(holder.iconView);
                            loadingAnim.start();
                        }
                    } else if (sourceType == 4) {
                        /* User */
                        holder.overlayView.setVisibility(View.VISIBLE);
                        holder.indexText.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        AnimationDrawable loadingAnim = (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.loading_anim_small);
                        loadingAnim.start();
                        // The user icon's file path is derived from the item key.
                        String userIconPath = ScreenLockUtils.getUserIconPath(activity, iconInfo.mKey);

                        com.bumptech.glide.Glide.with(activity)
                                .load(new File(userIconPath))
                                .override(size, size)
                                .placeholder(loadingAnim)
                                .centerCrop()
                                .into(holder.iconView);
                        loadingAnim.start();
                    }
                }

                // The index label is 1-based, so position 0 shows 1.
                holder.indexText.setText(String.valueOf(position + 1));

                // Key 92 gets the Play Store badge. Every other item has its badge cleared so a
                // reused holder never shows a stale one.
                if (iconInfo.getKey() == 92){
                    /* Play store */
                    holder.badgeIcon.setImageResource(R.drawable.badge_play_store);
                } else {
                    holder.badgeIcon.setImageDrawable(null);
                }
            }
        }

        // The click listener is set on every bind with the current position, even when the
        // activity is gone or the item is missing.
        IconItemClickListener clickListener = new IconItemClickListener(MultipleIconsAdapter.this, position, holder,
                1);
        holder.container.setOnClickListener(clickListener);
    }

    /**
     * create new viewHolder based on the item
     *
     * @param parent   the ViewGroup to which the newly created viewHolder will be attached to
     * @param viewType the viewType of the newly created viewHolder
     * @return the new viewHolder based on the item
     */
    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_icon_item, parent, false);
        return new IconViewHolder(view);
    }
}

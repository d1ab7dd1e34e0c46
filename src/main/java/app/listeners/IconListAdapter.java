/*
 * Binds icon entries to RecyclerView cells for an icon picker. onCreateViewHolder inflates the
 * cell and wires the action icon. onBindViewHolder decides how to draw each cell from the entry's
 * mSourceType: a remote path goes through the image request builder, resources and user files go
 * through Glide, and other types get fixed drawables. The activity is held weakly, and the list
 * and count are set from outside. Positions past the list, or a collected activity, produce an
 * empty cell with no click handling.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.callbacks.ImageLoadCallback;
import firebase.FirebaseBuilder;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconPickerFragmentRef;
import com.welsaro.screenlock.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/** The type Icon list adapter. */
public final class IconListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

  public final LayoutInflater inflater;
  /**
   * Weak so the adapter does not keep the activity alive; once the activity is collected, every
   * bound cell takes the empty branch.
   */
  public final WeakReference activityRef;
  /**
   * May be null or shorter than count; getIconInfo returns null for those positions.
   */
  public List icons;
  public final int viewMode;
  public final int displayMode;
  public final int iconSize;
  /**
   * The reported item count comes from this field, not from icons.size().
   */
  public int count;
  public IconPickerFragmentRef iconCacheHolder = null;

  /**
   * Instantiates a new Item adapter.
   *
   * @param activity the context
   * @param displayMode the display mode
   * @param viewMode the view mode
   */
  public IconListAdapter(FragmentActivity activity, int displayMode, int viewMode) {
    super();
    activityRef = new WeakReference<>(activity);
    inflater = activity.getLayoutInflater();
    this.displayMode = displayMode;
    this.viewMode = viewMode;

    // Pixel size used for both the width and the height of every loaded icon.
    iconSize = activity.getResources().getDimensionPixelSize(R.dimen.icon_size);
  }

  @Override
  public int getItemCount() {
    return count;
  }

  @Override
  public long getItemId(int position) {
    // Uses the position itself as the item id.
    return position;
  }

  @Override
  public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
    IconItemViewHolder itemHolder = (IconItemViewHolder) holder;
    itemHolder.selectedIndex = position;
    Activity activity = (Activity) activityRef.get();
    IconInfo iconInfo = getIconInfo(position);
    View view = itemHolder.itemView;
    ImageView icon = itemHolder.iconView;
    ImageView action = itemHolder.actionIcon;
    // Cells are recycled, so any Glide load still aimed at this ImageView is cleared and the
    // caption is reset before the new entry is drawn.
    com.bumptech.glide.Glide.with(icon.getContext().getApplicationContext()).clear(icon);
    itemHolder.subtitleView.setText(null);
    if (iconInfo != null && activity != null) {
      // Set on every bound entry; the fallback branch below removes it again for unmatched source
      // types.
      view.setOnClickListener(new IconPickerClickListener2(this, 0));
      // R.drawable.loading has to inflate to an AnimationDrawable, otherwise this cast throws.
      AnimationDrawable placeholder = (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.loading);

      // Type 5 loads the entry's Firebase path through the shared request builder at iconSize;
      // when build returns null, no load is started.
      if (iconInfo.mSourceType == 5) {
        placeholder.start();

        FirebaseBuilder requester = VariantCallbackHandler.getInstance().getIconRequester();
        ImageRequestBuilder builder = (ImageRequestBuilder) requester;
        builder.url = iconInfo.mFirebasePath;
        builder.placeholder = placeholder;
        builder.width = iconSize;
        builder.height = iconSize;
        builder.callback = new ImageLoadCallback(this, position, itemHolder, 4);
        ImageLoadTask task = builder.build();
        if (task != null) {
          task.startLoad(activity);
        }

        action.setVisibility(View.GONE);

      } else if (iconInfo.mSourceType == 6 || iconInfo.mSourceType == 10) {
        icon.setImageResource(iconInfo.getIconResId());

        action.setVisibility(View.GONE);

      } else if (iconInfo.mSourceType == 1 || iconInfo.mSourceType == 3) {

        // In display mode 4, an animatable entry plays its frames in a loop. If no
        // AnimationDrawable can be made, it falls back to a Glide load of the resource.
        if (displayMode == 4 && iconInfo.mIsAnimatable) {
          AnimationDrawable animationDrawable =
              VariantCallbackHandler.createAnimationDrawable(activity, iconInfo);
          if (animationDrawable != null) {
            animationDrawable.setOneShot(false);

            icon.setImageDrawable(animationDrawable);
            animationDrawable.start();
          } else {
            com.bumptech.glide.Glide.with(activity)
                .load(iconInfo.getIconResId())
                .override(iconSize, iconSize)
                .placeholder(placeholder)
                .into(icon);

            placeholder.start();
          }

        } else {
          com.bumptech.glide.Glide.with(activity)
              .load(iconInfo.getIconResId())
              .override(iconSize, iconSize)
              .placeholder(placeholder)
              .into(icon);

          placeholder.start();
        }

        action.setVisibility(View.GONE);

        // Type 3 differs from type 1 only by its caption.
        if (iconInfo.mSourceType == 3) {
          itemHolder.subtitleView.setText(R.string.blank_external_image_caption);
        }
      } else if (iconInfo.mSourceType == 4) {
        // Type 4 reads a user file whose path is built from the entry's key. Center-crop fills the
        // square cell, and the action icon is shown and clickable.
        String fileName = ScreenLockUtils.getUserIconPath(activity, iconInfo.mKey);

        com.bumptech.glide.Glide.with(activity)
            .load(new File(fileName))
            .override(iconSize, iconSize)
            .placeholder(placeholder)
            .centerCrop()
            .into(icon);

        placeholder.start();

        action.setVisibility(View.VISIBLE);
        action.setImageResource(R.drawable.ic_gallery_lock);
        action.setClickable(true);

      } else if (iconInfo.mSourceType == 7) {
        // Type 7 shows the help_chat animation in place of the loading one, with a folder icon
        // that is not clickable.
        placeholder =
            (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(ScreenLockUtils.appContext, R.drawable.help_chat);

        icon.setImageDrawable(placeholder);
        placeholder.start();

        action.setVisibility(View.VISIBLE);
        action.setImageResource(R.drawable.ic_folder_open_white_24px);
        action.setClickable(false);

      } else if (iconInfo.mSourceType == 2) {

        com.bumptech.glide.Glide.with(activity)
            .load(iconInfo.getIconResId())
            .override(iconSize, iconSize)
            .placeholder(placeholder)
            .into(icon);

        placeholder.start();

        icon.setImageResource(R.drawable.ok_64);

        action.setVisibility(View.VISIBLE);
        action.setImageResource(R.drawable.ic_folder_open_white_24px);
        action.setClickable(false);

      } else if (iconInfo.mSourceType == 9) {
        com.bumptech.glide.Glide.with(activity)
            .load(iconInfo.getIconResId())
            .override(iconSize, iconSize)
            .placeholder(placeholder)
            .into(icon);

        placeholder.start();

        icon.setImageResource(R.drawable.person_64);
        action.setVisibility(View.GONE);

        itemHolder.subtitleView.setText(R.string.user_theme_caption);

      } else if (iconInfo.mSourceType == 8) {
        int resId = iconInfo.getIconResId();
        // Type 8 picks a clock image from the stored theme, which defaults to 6. With no saved
        // value, resId becomes clock_orange_256, while values such as 3 or 4 keep the entry's own
        // resource.
        long currentTheme =
            AppSettings.getInstance().prefs.sharedPreferences.getLong("FBClockTheme", 6L);
        if (currentTheme == 1L) {
          resId = R.drawable.clock_black_256;
        } else if (currentTheme == 2L) {
          resId = R.drawable.clock_white_256;
        } else if (currentTheme == 5L) {
          resId = R.drawable.clock_blue_256;
        } else if (currentTheme == 6L) {
          resId = R.drawable.clock_orange_256;
        } else if (currentTheme == 7L) {
          resId = R.drawable.clock_red_256;
        } else if (currentTheme == 8L) {
          resId = R.drawable.clock_green_256;
        } else if (currentTheme == 9L) {
          resId = R.drawable.clock_grey_256;
        }

        icon.setImageResource(resId);

        action.setVisibility(View.GONE);

        itemHolder.subtitleView.setText(R.string.clock_theme_caption);

      } else if (iconInfo.mSourceType == 11) {

        icon.setImageResource(R.drawable.person_x_64);

        action.setVisibility(View.GONE);

        itemHolder.subtitleView.setText(R.string.icon_picker_random_icon);

      } else {
        // Any other source type gets an empty image and no click listener.
        icon.setImageDrawable(null);

        action.setVisibility(View.GONE);
        view.setOnClickListener(null);
      }

      final int iconKey = iconInfo.getKey();
      // Only key 92 gets the countdown badge. Other cells clear the badge so a recycled one does
      // not remain.
      if (iconKey == 92) {
        itemHolder.iconBadge.setImageResource(R.drawable.countdown_label);
      } else {
        itemHolder.iconBadge.setImageDrawable(null);
      }
      // Type 9 always shows the title; other types show it only when the entry is new.
      if (iconInfo.mSourceType == 9) {
        itemHolder.titleView.setVisibility(View.VISIBLE);
      } else {
        itemHolder.titleView.setVisibility(iconInfo.mIsNew ? View.VISIBLE : View.GONE);
      }
    } else {
      // Reached when the activity is gone or there is no entry at this position.
      icon.setImageDrawable(null);

      action.setVisibility(View.GONE);
      view.setOnClickListener(null);
    }

    // Every cell, empty or not, gets the circle background.
    icon.setBackgroundResource(R.drawable.circle_holder_2);
  }

  @Override
  public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RelativeLayout itemLayout =
        (RelativeLayout) inflater.inflate(R.layout.icon_picker_item, parent, false);
    ImageView icon = itemLayout.findViewById(R.id.item_icon_image);
    ImageView iconBadge = itemLayout.findViewById(R.id.item_icon_badge);
    TextView titleView = itemLayout.findViewById(R.id.icon_item_title);
    ImageView actionIcon = itemLayout.findViewById(R.id.action_icon);
    TextView subtitleText = itemLayout.findViewById(R.id.subtitle_text);

    // View mode 4 shows the subtitle line; in other modes the layout's own visibility is kept.
    if (viewMode == 4) {
      subtitleText.setVisibility(View.VISIBLE);
    }

    IconItemViewHolder holder =
        new IconItemViewHolder(
            itemLayout, icon, iconBadge, titleView, actionIcon, subtitleText);
    // The holder is stored as the tag of both the cell and the action icon, so code handed either
    // view can get back to it.
    itemLayout.setTag(holder);
    actionIcon.setTag(holder);
    // Kind 1 marks the action-icon listener, while kind 0 is the whole-cell listener set during
    // binding.
    actionIcon.setOnClickListener(new IconPickerClickListener2(this, 1));

    return holder;
  }

  /**
   * Gets icon info.
   *
   * @param index the index
   * @return the icon info
   */
  public IconInfo getIconInfo(int index) {
    // A null list and negative or out-of-range indexes all return null instead of throwing.
    if (icons == null || index < 0 || index >= icons.size()) {
      return null;
    }
    return (IconInfo) icons.get(index);
  }
}

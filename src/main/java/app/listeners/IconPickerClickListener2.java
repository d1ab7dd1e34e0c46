/*
 * Handles taps on icon list rows in the icon picker, with the mode fixed at construction. Each
 * tapped view carries an IconItemViewHolder tag whose selectedIndex locates an IconInfo in the
 * list fragment's adapter. In mode 0, the icon's source type picks the action: pick an image, open
 * the icon generator, load a remote icon, return the icon to the caller, or launch another chooser
 * activity. Mode 1 and any other mode ask the user to confirm removing the icon, and
 * RemoveIconAction does the removal.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.ClockViewChooserActivity;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.IconPickerFragmentRef;
import com.welsaro.screenlock.MultipleIconsSettingActivity;

import app.boommenu.AppSettings;
import com.welsaro.screenlock.util.LogUtils;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import firebase.FirebaseBuilder;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.main.RemoveIconAction;

import java.io.File;
import com.welsaro.screenlock.R;

/** Implements the callbacks that listen to events from {@link IconListAdapter} */
public final class IconPickerClickListener2 implements View.OnClickListener {

    /**
     * 0 selects the tapped icon; 1 or any other value asks to remove it.
     */
    private final int mode;
    /**
     * Its iconCacheHolder leads back to the list fragment and its activity; clicks are ignored
     * while that holder is null.
     */
    private final IconListAdapter holder;

    public IconPickerClickListener2(IconListAdapter holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (holder.iconCacheHolder == null) {
            return;
        }

        // Rows must carry an IconItemViewHolder tag, and an index of -1 means the row has no icon
        // to act on.
        final IconItemViewHolder iconIndexHolder = (IconItemViewHolder) view.getTag();
        final int selectedIndex = iconIndexHolder.selectedIndex;

        if (selectedIndex == -1) {
            return;
        }

        switch (mode) {
            case 0 : {
                final IconPickerFragmentRef iconPickerFragment = holder.iconCacheHolder;
                final IconPickerActivity.IconListFragment fragment = iconPickerFragment.mOuterReference;
                final FragmentActivity fragmentActivity = fragment.getActivity();

                // A detached fragment, or one hosted by another activity type, gives nothing to
                // act on, because instanceof is false for null too.
                if (!(fragmentActivity instanceof IconPickerActivity)) {
                    break;
                }

                final IconPickerActivity activity = (IconPickerActivity) fragmentActivity;

                final IconInfo iconInfo = fragment.adapter.getIconInfo(selectedIndex);
                // A missing icon at this index cancels the picker and closes it with a fade.
                if (iconInfo == null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // This copy, not the adapter's entry, is what gets returned or handed to the
                    // load listener.
                    final IconInfo customIcon = iconInfo.clone();

                    final int iconType = iconInfo.mSourceType;
                    if (iconType == 2) {
                        activity.pickImage();
                    } else if (iconType == 7) {
                        // From Android 10 (Q) on, or when no storage permission is missing, the
                        // generator opens at once. Otherwise the permissions are requested and
                        // pendingCreateIcon is set. Because || short-circuits, the assignment
                        // inside the condition stores the requested group on the activity only
                        // below Q.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !PermissionRequester.hasMissingPermission(activity.requestedPermissions = PermissionGroups.storagePermissions)) {
                            activity.openIconGenerator();
                        } else {
                            final boolean forced = false;
                            activity.permissionHelper.requestPermissions(activity.requestedPermissions, forced);
                            activity.pendingCreateIcon = true;
                        }
                    } else if (iconType == 5) {
                        // The shared requester is reused, and its url, size and callback are
                        // overwritten before each build.
                        final FirebaseBuilder requestBuilder = VariantCallbackHandler.getInstance().getIconRequester();

                        final String iconPath = iconInfo.mFirebasePath;
                        final ImageRequestBuilder iconRequester = (ImageRequestBuilder) requestBuilder;
                        iconRequester.url = iconPath;
                        iconRequester.width = Integer.MIN_VALUE;
                        iconRequester.height = Integer.MIN_VALUE;
                        // The listener receives the activity, the code 22 and the copied icon, so
                        // it can handle the loaded image.
                        iconRequester.callback = new PickedIconLoadListener(activity, 22, customIcon);

                        final ImageLoadTask imageLoadTask = iconRequester.build();
                        if (imageLoadTask != null) {
                            imageLoadTask.startLoad(activity);
                        }

                        // The dialog is shown straight after the load starts, and also when build
                        // returns null.
                        activity.showNoNetworkDialog(null, true);
                    } else if (iconType == 1
                            || iconType == 6
                            || iconType == 10
                            || iconType == 11) {
                        // These source types return the copy at once, with 0 as the second
                        // argument.
                        final long DEFAULT_VALUE = 0;
                        activity.returnSelectedIcon(customIcon, DEFAULT_VALUE);
                    } else if (iconType == 4) { // Reload the user saved icon.
                        // A saved user icon's key names its file under the user icon path. If that
                        // file is gone, a toast is shown instead of returning the icon.
                        final int savingFilename = customIcon.mKey;
                        final String savingPath = ScreenLockUtils.getUserIconPath(activity, savingFilename);

                        final boolean isExist = new File(savingPath).exists();
                        if (!isExist) {
                            final String string = activity.getString(R.string.shortcut_notification_text);
                            ScreenLockUtils.showContextToast(activity, string);
                        } else {
                            final long DEFAULT_VALUE = 0;
                            activity.returnSelectedIcon(customIcon, DEFAULT_VALUE);
                        }
                    } else if (iconType == 9) {
                        // The result comes back to the activity's onActivityResult with request
                        // code RESULT_LOAD_ICON.
                        activity.startActivityForResult(new Intent(activity, MultipleIconsSettingActivity.class), IconPickerActivity.RESULT_LOAD_ICON);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (iconType == 3) {
                        activity.requestLocationPermission();
                    } else if (iconType == 8) {
                        try {
                            // The stored FBClockTheme, which defaults to 6, is sent with type 2 to
                            // the clock chooser, whose result comes back through
                            // customIconLauncher.
                            final long clockViewTheme = AppSettings.getInstance().prefs.sharedPreferences.getLong("FBClockTheme", 6L);
                            final Intent intent = new Intent(activity, ClockViewChooserActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("theme", clockViewTheme);
                            activity.customIconLauncher.launch(intent);

                        } catch (ActivityNotFoundException e) {
                            // A missing chooser activity is only logged, and the picker stays
                            // open.
                            LogUtils.log("IconPickerActivity", e.getMessage());
                        }
                    }
                }
                break;
            }

            // Because default shares case 1, any mode other than 0 opens the removal confirmation.
            default:
            case 1: {
                final IconPickerFragmentRef iconPickerFragment = holder.iconCacheHolder;
                final IconPickerActivity.IconListFragment fragment = iconPickerFragment.mOuterReference;
                final FragmentActivity activity = fragment.getActivity();
                final IconInfo item = fragment.adapter.getIconInfo(selectedIndex);

                // The fragment may be detached, or the index may no longer have an icon; either
                // way no dialog is shown.
                if (activity == null || item == null) {
                    break;
                }
                
                final OptionDialogFragment dialog = app.dialogs.OptionDialogs.create(false);

                // The negative slot carries the Yes label and the removal action, while the
                // positive text is No.
                dialog.negativeListener = new SwitchingCallback(6);
                dialog.positiveTextResId = android.R.string.no;

                final RemoveIconAction action = new RemoveIconAction(iconPickerFragment, selectedIndex, item);
                dialog.setNegativeButton(android.R.string.yes, action, true);

                dialog.messageResId = R.string.remove_icon_confirm;

                final String fragmentTag = "remove user icon dialog";
                // The dialog is attached to the hosting activity's fragment manager under a fixed
                // tag.
                final FragmentManager fm = activity.getSupportFragmentManager();
                dialog.showSafely(fm, fragmentTag);

                break;
            }
        }
    }
}

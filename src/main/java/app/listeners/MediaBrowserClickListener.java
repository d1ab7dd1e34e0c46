/*
 * Handles the toolbar buttons of MediaBrowserActivity, acting on the item at its currentPath.
 * Deleting first moves the pager off the item and leaves the actual removal to a MediaItemRemover
 * posted afterwards.
 */
package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.welsaro.screenlock.MediaActionActivity;
import com.welsaro.screenlock.MediaBrowserActivity;

import java.io.File;

public final class MediaBrowserClickListener implements View.OnClickListener {
  public final int kind;
  public final MediaBrowserActivity activity;

  public MediaBrowserClickListener(MediaBrowserActivity _activity, int _kind) {
    this.kind = _kind;
    this.activity = _activity;
  }

  public void onClick(View v) {
    // 0 and 1 open the editor, 2 shares, anything else deletes the shown item
    switch (kind) {
      case 0:
        {
          MediaActionActivity.launchEditRedirect(activity, activity.currentPath, activity.isVideo);
        }
        break;

      case 1:
        {
          MediaActionActivity.launchEditRedirect(activity, activity.currentPath, activity.isVideo);
        }
        break;

      case 2:
        {
          String path = activity.currentPath;
          boolean video = activity.isVideo;
          Intent intent = new Intent();
          // The path and video flag travel as extras on an action intent, and the zero transition
          // suppresses the switch animation.
          intent.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT");
          intent.putExtra("path", path);
          intent.putExtra("video", video);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          activity.startActivity(intent);
          activity.overridePendingTransition(0, 0);
        }
        break;

      default:
        {
          if (activity.mediaList == null || TextUtils.isEmpty(activity.currentPath)) {
            break;
          }

          // From Android 11, a file this app cannot write is handed straight to deleteMedia,
          // skipping the pager handling below.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
              && !new File(activity.currentPath).canWrite()) {
            activity.deleteMedia(activity.currentPath);
            break;
          }

          // isReturning blocks a second delete while one is still in progress, for example from a
          // double tap.
          if (activity.isReturning) {
            break;
          }
          activity.isReturning = true;

          final String deletePath = activity.currentPath;
          int listSize = activity.mediaList.size();
          // Deleting the only item leaves nothing to show, so the activity closes and the flag is
          // cleared here.
          if (listSize == 1) {
            activity.deleteMedia(deletePath);
            activity.finish();

            activity.isReturning = false;
            break;
          }

          activity.currentPath = null;
          listSize = activity.mediaList.size();
          final int deletedIndex = activity.currentIndex;
          // Picks a neighbouring page. With 5 items, deleting index 1 moves to 2 and deleting
          // index 4 moves to 3; with 2 items, deleting index 1 moves to 0.
          int newIndex = deletedIndex + 1;
          if (newIndex >= listSize - 1) {
            newIndex = (listSize == 2) ? 0 : listSize - 2;
          }

          if (activity.viewPager != null) {
            activity.viewPager.f.setCurrentItem(newIndex, true);

            Handler handler = new Handler();
            // The removal is posted 50 ms after the page change is requested. It uses the index
            // and path saved before currentPath was cleared.
            handler.postDelayed(
                new MediaItemRemover(activity, deletePath, deletedIndex, 1),
                50);
          }
        }
    }
  }
}

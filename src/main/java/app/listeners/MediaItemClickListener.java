/*
 * Click listener for one page of the media pager. It checks the position against
 * MediaBrowserActivity's mediaList. If the tapped page is not the current one, it moves there; if
 * it is, it opens the viewer for that item.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.render.ItemPostRunnable;

import com.welsaro.screenlock.MediaActionActivity;
import com.welsaro.screenlock.MediaBrowserActivity;

import java.util.ArrayList;

public final class MediaItemClickListener implements View.OnClickListener {
    public final MediaBrowserActivity activity;
    public final int position;

    public MediaItemClickListener(MediaBrowserActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        VariantCallbackHandler handler = this.activity.scanListener;
        // The browser is reached through scanListener.target, which must be a MediaBrowserActivity
        // for the cast to hold.
        MediaBrowserActivity browser = (MediaBrowserActivity) handler.target;
        ArrayList list = browser.mediaList;
        if (list != null && list.size() > 0) {
            int position = this.position;
            if (position >= 0 && position <= browser.mediaList.size() - 1) {
                if (browser.currentIndex != position) {
                    // A tap on a page other than currentIndex posts an ItemPostRunnable built with
                    // 5 to the calling thread's looper, and opens nothing.
                    new Handler().post(new ItemPostRunnable(handler, position, 5));
                    return;
                }

                String path = ((MediaItem) browser.mediaList.get(position)).path;
                boolean isVideo = browser.isVideo;

                Intent intent = new Intent();
                intent.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_VIEW_REDIRECT");
                intent.putExtra("path", path);
                intent.putExtra("video", isVideo);
                intent.addFlags(0x14000000);
                browser.startActivity(intent);
                browser.overridePendingTransition(0, 0);
            }
        }
    }
}

/*
 * Turns its public fields into an ImageLoadTask. It builds the ImageView form when url is
 * non-empty and target is set, otherwise the listener form when callback is set, and returns null
 * when neither applies. Each task gets its own main-looper Handler and a LoadTimeoutRunnable bound
 * to that task.
 */
package app.imageload;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import firebase.FirebaseBuilder;
import app.imageload.IconLoadListener;

public final class ImageRequestBuilder implements FirebaseBuilder {
    public String url;
    public ImageView target;
    public AnimationDrawable placeholder;
    public IconLoadListener callback;
    public int width;
    public int height;
    public boolean preferArgb;

    public final ImageLoadTask build() {
        ImageLoadTask task;
        // An empty url with a target falls through to the callback check, so it can still yield a
        // listener task whose startLoad does nothing.
        if (!TextUtils.isEmpty(url) && target != null) {
            String url = this.url;
            ImageView target = this.target;
            AnimationDrawable placeholder = this.placeholder;
            boolean preferArgb = this.preferArgb;
            task = new ImageLoadTask();
            task.handler = new Handler(Looper.getMainLooper());
            task.timeoutRunnable = new LoadTimeoutRunnable(
                    task);
            task.url = url;
            task.target = target;
            task.placeholder = placeholder;
            task.preferArgb = preferArgb;
        } else {
            if (callback != null) {
                String url = this.url;
                int width = this.width;
                int height = this.height;
                IconLoadListener callback = this.callback;
                AnimationDrawable placeholder = this.placeholder;
                task = new ImageLoadTask();
                task.handler = new Handler(Looper.getMainLooper());
                task.timeoutRunnable = new LoadTimeoutRunnable(
                        task);
                task.url = url;
                // Width and height are copied only here; the ImageView branch leaves them at 0.
                task.width = width;
                task.height = height;
                task.callback = callback;
                task.placeholder = placeholder;
                task.preferArgb = preferArgb;
            } else {
                task = null;
            }
        }
        // Because these references are dropped, a second build without setting target or callback
        // again returns null.
        target = null;
        placeholder = null;
        callback = null;
        return task;
    }
}

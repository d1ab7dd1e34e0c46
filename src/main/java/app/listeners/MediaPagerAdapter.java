/*
 * Builds one pager page per MediaItem for MediaBrowserActivity. instantiateItem inflates a page
 * and loads its image with Glide from the item's uri or path. It attaches a MediaItemClickListener
 * for that position and, on page 0, fades out the activity's preview image. destroyItem removes
 * that same view, and isViewFromObject matches by identity because the page view is its own key.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.boommenu.ScreenLockUtils;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class MediaPagerAdapter extends PagerAdapter {
    /**
     * Held weakly so the adapter does not keep a destroyed activity alive. Once it is cleared, no
     * more pages are built.
     */
    public final WeakReference<MediaBrowserActivity> activityRef;
    public final ArrayList<MediaItem> items;

    public MediaPagerAdapter(MediaBrowserActivity activity, ArrayList<MediaItem> items) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        MediaBrowserActivity activity = this.activityRef.get();
        if (activity == null) {
            // With the activity gone, the container itself is returned as the key and no page view
            // is added.
            return container;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.item_media_page, null, false);
        container.addView(view);
        view.setOnClickListener(new MediaItemClickListener(activity, position));

        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        MediaItem item = this.items.get(position);
        if (item.uri != null) {
            // For a uri, the request asks for the frame at time 0, so a video shows its first
            // frame as a still. Paths load with default options.
            RequestOptions options = new RequestOptions().set(VideoDecoder.TARGET_FRAME, Long.valueOf(0L));
            Glide.with(activity).load(item.uri).apply(options).into(imageView);
        } else {
            Glide.with(activity).load(item.path).into(imageView);
        }

        VariantCallbackHandler handler = activity.scanListener;
        if (position == 0) {
            MediaBrowserActivity browser = (MediaBrowserActivity) handler.target;
            // The fade runs whenever the preview is not INVISIBLE, whether visible or gone.
            // setFillBefore applies the fade's starting state before it begins.
            if (browser.previewImage.getVisibility() != View.INVISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(ScreenLockUtils.appContext, android.R.anim.fade_out);
                animation.setFillBefore(true);
                animation.setAnimationListener(new AnimationCallback(1, handler));
                browser.previewImage.startAnimation(animation);
            }
        } else {
            handler.getClass();
        }

        if (!TextUtils.isEmpty(item.title)) {
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.title);
        }
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

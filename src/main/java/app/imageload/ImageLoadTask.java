/*
 * Loads an image from Firebase Storage at the path in url through Glide, either into an ImageView
 * or as a Bitmap for an IconLoadListener. ImageRequestBuilder fills the fields, and startLoad
 * moves the work to the main thread. loadImage then builds the storage reference, starts the
 * request, keeps it in request and posts timeoutRunnable on handler for 5000 ms later.
 * LoadCancelListener or ImageTarget removes that runnable when Glide reports back.
 */
package app.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;








public final class ImageLoadTask {

    public Request request;
    public String url;
    public Handler handler;
    public LoadTimeoutRunnable timeoutRunnable;
    public int width;
    public int height;
    public IconLoadListener callback;
    public AnimationDrawable placeholder;
    public ImageView target;
    public boolean preferArgb;

    public final void startLoad(Context context) {
        // An empty url or a null context ends here, with no load and no callback.
        if (!TextUtils.isEmpty(url)) {
            if (context != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.loadImage(context);
                } else {
                    // Glide's into must run on the main thread, so calls from other threads are
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> this.loadImage(context));
                }
            }
        }
    }

    public final void loadImage(Context context) {
        /*
         initialize and get firebase storage instance
         */
        FirebaseApp.initializeApp(context.getApplicationContext());
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseOptions options = app.getOptions();
        String bucket = options.getStorageBucket();
        FirebaseStorage storage;
        if (bucket == null) {
            storage = FirebaseStorage.getInstance(app);
        }
        else {
            storage = FirebaseStorage.getInstance(app, "gs://" + bucket);
        }
        String path = url;
        // The icon's path in the bucket, for example "icons/a b.png".
        Preconditions.checkArgument(!TextUtils.isEmpty(path), "childName cannot be null or empty");
        StorageReference reference = storage.getReference().child(path);
        AnimationDrawable placeholderDrawable = placeholder;
        ImageView targetView = target;
        // A set target wins over callback, so a task with both fields set takes the ImageView
        // path.
        if(targetView != null) {
            if(context instanceof Activity) {
                // A destroyed Activity is only detected on the main thread. In that case the
                // method returns with no request and no timeout posted.
                if(Looper.myLooper() == Looper.getMainLooper() && ((Activity)context).isDestroyed()) {
                    return;
                }
            }

            RequestOptions requestOptions = new RequestOptions().placeholder(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            request = Glide.with(context).load(reference).apply(requestOptions).listener(new LoadCancelListener(this)).into(targetView).getRequest();
            // handler and timeoutRunnable must already be set, as ImageRequestBuilder.build does.
            handler.postDelayed(timeoutRunnable, 5000L);
            return;
        }

        IconLoadListener listener = callback;
        if(listener == null) {
            return;
        }

        RequestOptions baseOptions = new RequestOptions();
        baseOptions = baseOptions.fitCenter();
        // Decodes with PREFER_ARGB_8888 when asked.
        if (this.preferArgb) {
            baseOptions = baseOptions.format(DecodeFormat.PREFER_ARGB_8888);
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().placeholder(placeholderDrawable).load(reference).apply(baseOptions);
        ImageTarget imageTarget = new ImageTarget(this, width, height, 0);
        requestBuilder.into(imageTarget);
        request = imageTarget.getRequest();
        handler.postDelayed(timeoutRunnable, 5000L);
    }
}

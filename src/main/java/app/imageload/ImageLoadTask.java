package app.imageload;

import B.k_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import dispatch.e;

import com.google.android.gms.common.internal.Preconditions;

import d1.j_2;

import i3.f_2;
import i3.g_2;

import j0.h_2;

import java.io.UnsupportedEncodingException;

import k1.l_2;
import k1.n_2;

import app.imageload.IconLoadListener;

import w1.m_2;

/**
 * ImageRequestBuilder fills these fields. target selects view mode, and callback is used only when
 * target is null.
 */
public final class ImageLoadTask {

    public s1.c_2 request;
    public String url;
    public Handler handler;
    public androidx.viewpager2.adapter.b_2 timeoutRunnable;
    public int width;
    public int height;
    public IconLoadListener callback;
    public AnimationDrawable placeholder;
    public ImageView target;
    public boolean preferArgb;

    /**
     * Does nothing for an empty url or a null context. loadImage always runs on the main thread,
     * either directly or posted to the main looper.
     */
    public final void startLoad(Context context) {
        if (!TextUtils.isEmpty(url)) {
            if (context != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.loadImage(context);
                } else {
                    new Handler(Looper.getMainLooper()).post(new h_2(18, this, context, false));
                }
            }
        }
    }

    public final void loadImage(Context context) {
        /*
         initialize and get firebase storage instance
         */
        f_2.f(context.getApplicationContext());
        f_2 app = f_2.c();
        app.a();
        g_2 options = app.c;
        String bucket = options.f;
        b4.c_2 storage;
        if (bucket == null) {
            storage = b4.c_2.a(app, null);
        }
        else {
            try {
                app.a();
                storage = b4.c_2.a(app, T2.b_2.q("gs://" + options.f));
            }
            catch (UnsupportedEncodingException exception) {
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, exception);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }

        String bucketName = storage.d;
        if(TextUtils.isEmpty(bucketName)) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        Uri rootUri = new Uri.Builder().scheme("gs").authority(bucketName).path("/").build();
        Preconditions.i(rootUri, "uri must not be null");
        boolean hasChildName = true;
        // rootUri's authority is built from bucketName, so this check holds.
        boolean bucketMatches = bucketName == null || TextUtils.isEmpty(bucketName) || rootUri.getAuthority().equalsIgnoreCase(bucketName);
        Preconditions.a("The supplied bucketname does not match the storage bucket of the current instance.", bucketMatches);
        String path = url;
        if(TextUtils.isEmpty(path)) {
            hasChildName = false;
        }
        Preconditions.a("childName cannot be null or empty", hasChildName);
        String normalizedPath = k_2.o(path);
        Uri.Builder uriBuilder = rootUri.buildUpon();
        if(TextUtils.isEmpty(normalizedPath)) {
            path = "";
        }
        else {
            path = Uri.encode(normalizedPath);
            Preconditions.h(path);
            // Each character is encoded, then slashes are restored so path segments survive. For
            // example, "icons/a b.png" becomes "icons/a%20b.png".
            path = path.replace("%2F", "/");
        }
        Uri childUri = uriBuilder.appendEncodedPath(path).build();

        e reference = new e(childUri, storage);
        AnimationDrawable placeholderDrawable = placeholder;
        ImageView targetView = target;
        if(targetView != null) {
            if(context instanceof Activity) {
                char[] hexChars = m_2.a;
                // A destroyed activity gets no request. This is checked only on the main thread.
                if(Looper.myLooper() == Looper.getMainLooper() && ((Activity)context).isDestroyed()) {
                    return;
                }
            }

            s1.f_2 requestOptions = (s1.f_2)((s1.f_2)new s1.f_2().q(placeholderDrawable)).e(j_2.d);
            request = com.bumptech.glide.b_2.b(context).c(context).n(reference).E_3(requestOptions).K(new LoadCancelListener(this)).I(targetView).f();
            // The timeout fires 5000 ms later unless LoadCancelListener removes it first.
            handler.postDelayed(timeoutRunnable, 5000L);
            return;
        }

        // With neither a target nor a callback, nothing is requested and no timeout is posted.
        IconLoadListener listener = callback;
        if(listener == null) {
            return;
        }

        s1.a_2 baseOptions = new s1.f_2();
        l_2 strategy = l_2.b;
        baseOptions.A(new k1.h_2());
        // Sets PREFER_ARGB_8888 under both decode option keys.
        if (this.preferArgb) {
            baseOptions.u(n_2.f, b1.a_2.PREFER_ARGB_8888).u(o1.g_2.a, b1.a_2.PREFER_ARGB_8888);
        }
        com.bumptech.glide.k_2 requestBuilder = ((com.bumptech.glide.k_2)com.bumptech.glide.b_2.b(context).c(context).j().q(placeholderDrawable)).O(reference).E_3(baseOptions);
        t1.c_2 imageTarget = new ImageTarget(this, width, height, 0);
        requestBuilder.J(imageTarget, requestBuilder);
        request = imageTarget.c;
        // The timeout fires 5000 ms later unless ImageTarget removes it on ready, failure or
        // clear.
        handler.postDelayed(timeoutRunnable, 5000L);
    }
}

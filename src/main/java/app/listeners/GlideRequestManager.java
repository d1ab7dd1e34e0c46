/*
 * Subclasses Glide's RequestManager so that its builders are GlideRequestBuilder instances. The as
 * factory creates that type, and each typed override casts the superclass result to it. The t
 * override wraps any request options that are not already AppRequestOptions.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public final class GlideRequestManager extends RequestManager {
    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder as(Class cls) {
        // The casts in the overrides below rely on the superclass creating its builders through
        // this factory; a builder made any other way would fail the cast.
        return new GlideRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder asDrawable() {
        // Drawable requests go through the same factory, so they are GlideRequestBuilder too.
        return (GlideRequestBuilder) as(Drawable.class);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder n(b4.e model) {
        return (GlideRequestBuilder) super.n(model);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder load(Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    @Override // com.bumptech.glide.RequestManager
    public final RequestBuilder load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    @Override // com.bumptech.glide.RequestManager
    public final void t(s1.f_2 requestOptions) {
        // Options are passed through when they are already AppRequestOptions; anything else is
        // copied into a new AppRequestOptions with applyOptions. Either way super.t receives an
        // AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.t(requestOptions);
        } else {
            super.t(new AppRequestOptions().applyOptions(requestOptions));
        }
    }

    /**
     * The arguments go to RequestManager unchanged.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}

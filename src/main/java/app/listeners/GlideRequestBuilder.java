/*
 * Subclass of Glide's RequestBuilder whose overrides narrow return types, so that chained calls
 * keep yielding GlideRequestBuilder. Nearly every override forwards to an inherited method and
 * casts the result. The cast succeeds only when that inherited call returns a GlideRequestBuilder;
 * otherwise it throws ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import java.io.File;

public final class GlideRequestBuilder extends com.bumptech.glide.RequestBuilder {
    @Override
    public final s1.a_2 B(k1.h_2 transformation) {
        // Forwards to y with true as the second argument instead of calling super.B.
        return (GlideRequestBuilder) y(transformation, true);
    }

    @Override
    public final s1.a_2 C() {
        return (GlideRequestBuilder) super.C();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder D(s1.e listener) {
        return (GlideRequestBuilder) super.D(listener);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder E_3(s1.a_2 options) {
        return (GlideRequestBuilder) super.E_3(options);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder H_3() {
        return (GlideRequestBuilder) super.H_3();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder K(s1.e listener) {
        return (GlideRequestBuilder) super.K(listener);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder L(Uri uri) {
        return (GlideRequestBuilder) super.L(uri);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder M(File file) {
        // M, O and P all route their argument through Q rather than through their own super
        // methods, so a File, an Object and a String follow one path.
        return (GlideRequestBuilder) Q(file);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder N(Integer resourceId) {
        return (GlideRequestBuilder) super.N(resourceId);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder O(Object model) {
        return (GlideRequestBuilder) Q(model);
    }

    @Override
    public final com.bumptech.glide.RequestBuilder P(String str) {
        return (GlideRequestBuilder) Q(str);
    }

    @Override
    public final s1.a_2 a(s1.a_2 options) {
        // Forwards to super.E_3, so a and E_3 return the same result for the same options.
        return (GlideRequestBuilder) super.E_3(options);
    }

    @Override
    public final s1.a_2 c_4() {
        // c_4 and clone both return what super.H_3 returns, so clone here does not go through
        // Object.clone.
        return (GlideRequestBuilder) super.H_3();
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.H_3();
    }

    @Override
    public final s1.a_2 d(Class resourceClass) {
        return (GlideRequestBuilder) super.d(resourceClass);
    }

    @Override
    public final s1.a_2 e(d1.j_2 strategy) {
        return (GlideRequestBuilder) super.e(strategy);
    }

    @Override
    public final s1.a_2 f(k1.l_2 strategy) {
        // Passes the strategy through u, with k1.l_2.g as the option.
        return (GlideRequestBuilder) u(k1.l_2.g, strategy);
    }

    @Override
    public final s1.a_2 g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final s1.a_2 h(GradientDrawable drawable) {
        return (GlideRequestBuilder) super.h(drawable);
    }

    @Override
    public final s1.a_2 k() {
        // Sets the inherited field o and returns this directly, without calling any super method.
        o = true;
        return this;
    }

    @Override
    public final s1.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final s1.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final s1.a_2 n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public final s1.a_2 p(int width, int height) {
        return (GlideRequestBuilder) super.p(width, height);
    }

    @Override
    public final s1.a_2 q(AnimationDrawable drawable) {
        return (GlideRequestBuilder) super.q(drawable);
    }

    @Override
    public final s1.a_2 r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    public final s1.a_2 u(b1.g_2 option, Object value) {
        return (GlideRequestBuilder) super.u(option, value);
    }

    @Override
    public final s1.a_2 v(b1.e signature) {
        return (GlideRequestBuilder) super.v(signature);
    }

    @Override
    public final s1.a_2 w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    public final s1.a_2 x(Resources.Theme theme) {
        return (GlideRequestBuilder) super.x(theme);
    }

    public GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class transcodeClass, Context context) {
        // All four arguments go unchanged to the RequestBuilder constructor; this class adds no
        // fields of its own.
        super(glide, requestManager, transcodeClass, context);
    }
}

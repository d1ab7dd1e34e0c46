/*
 * Three static methods with identical bodies, so load, getDrawable and loadDrawable each return
 * AppCompatResources.getDrawable for the given context and resource id.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads a drawable resource (vector drawables included) through AppCompatResources. */
public final class DrawableLoader {
    /**
     * The private constructor keeps the class static-only.
     */
    private DrawableLoader() {
    }

    public static Drawable load(final Context context, final int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable getDrawable(final Context context, final int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(final Context context, final int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}

/*
 * Marks the app's Glide module; all of its setup comes from BaseImageModule.
 */
package com.welsaro.screenlock;

import com.bumptech.glide.annotation.GlideModule;

import imageloading.BaseImageModule;

@GlideModule
public final class SimiAppGlideModule extends BaseImageModule {
}

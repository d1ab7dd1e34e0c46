package com.welsaro.screenlock;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass. All behavior is inherited from AppGlideModule.
 */
public final class SimiAppGlideModule extends AppGlideModule {
}

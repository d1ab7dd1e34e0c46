package com.welsaro.screenlock;

import imageloading.BaseImageModule;

/**
 * Empty subclass. All behavior is inherited from BaseImageModule.
 */
public final class SimiAppGlideModule extends BaseImageModule {
}

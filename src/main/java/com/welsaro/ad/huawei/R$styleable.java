package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no styleable arrays are reachable here.
 */
public final class R$styleable {
}

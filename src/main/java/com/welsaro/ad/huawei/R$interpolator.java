package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no interpolator resource ids are reachable here.
 */
public final class R$interpolator {
}

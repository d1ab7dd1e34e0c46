package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no color resource ids are reachable here.
 */
public final class R$color {
}

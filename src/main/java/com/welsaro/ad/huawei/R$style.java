package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no style resource ids are reachable here.
 */
public final class R$style {
}

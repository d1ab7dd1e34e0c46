package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no dimen resource ids are reachable here.
 */
public final class R$dimen {
}

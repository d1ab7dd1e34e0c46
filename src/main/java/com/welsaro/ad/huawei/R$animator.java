package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no animator resource ids are reachable here.
 */
public final class R$animator {
}

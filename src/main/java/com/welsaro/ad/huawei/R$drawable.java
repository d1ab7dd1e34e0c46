package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no drawable resource ids are reachable here.
 */
public final class R$drawable {
}

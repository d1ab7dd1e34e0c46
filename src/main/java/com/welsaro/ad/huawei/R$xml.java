package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no xml resource ids are reachable here.
 */
public final class R$xml {
}

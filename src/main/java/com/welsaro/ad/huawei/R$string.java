package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no string resource ids are reachable here.
 */
public final class R$string {
}

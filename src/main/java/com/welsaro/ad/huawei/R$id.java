package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no id resource values are reachable here.
 */
public final class R$id {
}

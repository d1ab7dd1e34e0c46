package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no attr resource ids are reachable here.
 */
public final class R$attr {
}

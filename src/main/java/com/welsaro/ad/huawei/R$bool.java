package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no bool resource ids are reachable here.
 */
public final class R$bool {
}

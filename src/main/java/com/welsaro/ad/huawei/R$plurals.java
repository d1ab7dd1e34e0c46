package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no plurals resource ids are reachable here.
 */
public final class R$plurals {
}

package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no layout resource ids are reachable here.
 */
public final class R$layout {
}

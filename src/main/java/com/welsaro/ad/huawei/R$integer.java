package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no integer resource ids are reachable here.
 */
public final class R$integer {
}

package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no menu resource ids are reachable here.
 */
public final class R$menu {
}

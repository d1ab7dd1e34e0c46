package com.welsaro.ad.huawei;

/**
 * Holds no fields, so no anim resource ids are reachable here.
 */
public final class R$anim {
}

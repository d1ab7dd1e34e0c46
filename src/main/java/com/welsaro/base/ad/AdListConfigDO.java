/*
 * Carries the list of AdConfigDOBase entries, marked @Expose for Gson mapping; the list stays null
 * until set or deserialized.
 */
package com.welsaro.base.ad;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AdListConfigDO {
    @Expose private ArrayList<AdConfigDOBase> adList;

    public ArrayList<AdConfigDOBase> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<AdConfigDOBase> adList) {
        this.adList = adList;
    }
}

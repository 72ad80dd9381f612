/*
 * Settings of one ad unit: its slot index, eCPM, network, tag, unit id and ad type. AdAgentFactory
 * picks the agent class from netWork, and AdAgent logs the unit through dump whenever it loads.
 */
package com.yb.adsdk.polysdk;

import android.util.Log;

import com.yb.adsdk.polyutils.EnumUtil;

public class AdUnitProp {
    public int index;
    public double ECPM;
    public EnumUtil.NetWork netWork;
    public String tag;
    public String unitId;
    public EnumUtil.AdType adType;
    public AdUnitProp(int index, double ECPM, EnumUtil.NetWork netWork, String tag, String unitId, EnumUtil.AdType adType) {
        this.index = index;
        this.ECPM = ECPM;
        this.netWork = netWork;
        this.tag = tag;
        this.unitId = unitId;
        this.adType = adType;
    }
    /**
     * Puts every field on one log line, and enums print by their names.
     */
    public String dump() {
        return "index:" + index + " ECPM:" + ECPM + " netWork:" + netWork + " tag:" + tag + " unitId:" + unitId + " adType:" + adType;
    }
    public void dump(String tag) {
        Log.d(tag, dump());
    }
}

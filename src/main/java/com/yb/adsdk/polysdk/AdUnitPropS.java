package com.yb.adsdk.polysdk;

import com.yb.adsdk.polyutils.EnumUtil;

// The unit of the first splash, which loadFirstSplash loads and shows at once.
public class AdUnitPropS extends AdUnitProp {
    public AdUnitPropS(int index, double ECPM, EnumUtil.NetWork netWork, String tag, String unitId) {
        super(index, ECPM, netWork, tag, unitId, EnumUtil.AdType.Splash);
    }
}

package ybad;

import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polyutils.EnumUtil;

public class AdAgentFactory {
    // The agent for the unit's network, or null for a network without one.
    public static AdAgent create(AdUnitProp prop){
        if(prop.netWork==EnumUtil.NetWork.StandIn){
            return new StandInAdAgent();
        }
        return null;
    }
}

package com.yb.adsdk.polyutils;

public class EnumUtil {
    // One per loadCounts slot in PolyAdManager: six types.
    public enum AdType {
        InterVideo, RewardVideo, Banner, Splash, Native, InterImage
    }
    // The networks that AdAgentFactory has an agent for.
    public enum NetWork {
        StandIn
    }
}

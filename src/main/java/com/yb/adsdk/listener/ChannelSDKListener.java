package com.yb.adsdk.listener;

// What the game implements to hear of its ads.
public interface ChannelSDKListener {
    void onLoaded();
    void onLoadFailed(String reason);
    void onShown();
    void onClosed();
    void onRewarded();
}

package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polyutils.EnumUtil;

import java.util.Map;

import ybad.PolyAdManager;
import ybad.ResultCallback;

/**
 * One ad unit on one network. The network's part asks for a fill (requestAd, answered through
 * onLoadResult) and presents a ready ad (presentAd, a view for the types shown in the ad
 * container, else null and a later onClosed).
 */
public abstract class AdAgent implements Comparable<AdAgent> {
    public int index;
    public String TAG;
    public AdUnitProp mAdUnitProp;
    public Context mContext;
    public double ECPM;
    public double calECPM;
    public ResultCallback<Boolean> onLoadEnd;
    protected Activity adsActivity;
    protected Activity unityActivity;
    private ChannelSDKListener channelSDKListener;
    private boolean loading=false;
    private boolean ready=false;
    private boolean showOnFill=false;

    protected abstract void requestAd(Map<String, Object> params);
    protected abstract View presentAd();

    public void init(Activity activity){
        setAdsActivity(activity);
    }
    public void loadAd(){
        loadAd(null);
    }
    public void loadAd(Map<String, Object> params){
        Log.d(TAG,"loadAd "+mAdUnitProp.dump());
        loading=true;
        ready=false;
        requestAd(params);
    }
    public void firstLoadAd(){
        showOnFill=true;
        loadAd();
    }
    protected void onLoadResult(boolean filled,String reason){
        loading=false;
        ready=filled;
        if(channelSDKListener!=null){
            if(filled){
                channelSDKListener.onLoaded();
            }else{
                channelSDKListener.onLoadFailed(reason);
            }
        }
        if(onLoadEnd!=null){
            onLoadEnd.onResult(filled);
        }
        // A banner shows as soon as it fills.
        if(filled&&(showOnFill||mAdUnitProp.adType==EnumUtil.AdType.Banner)){
            showOnFill=false;
            showAd();
        }
    }
    public void showAd(){
        if(!ready){
            Log.d(TAG,"showAd not ready");
            return;
        }
        ready=false;
        View view=presentAd();
        FrameLayout container=PolyAdManager.getInstance().getAdContainer();
        if(view!=null&&container!=null){
            container.removeAllViews();
            container.addView(view);
        }
        if(channelSDKListener!=null){
            channelSDKListener.onShown();
        }
    }
    protected void onClosed(boolean rewarded){
        if(channelSDKListener==null){
            return;
        }
        if(rewarded){
            channelSDKListener.onRewarded();
        }
        channelSDKListener.onClosed();
    }
    public boolean isReady(){
        return ready;
    }
    public boolean isLoading(){
        return loading;
    }
    // A filled ad stays cached until it is shown or loaded again.
    public boolean isCached(){
        return ready;
    }
    public void setChannelSDKListener(ChannelSDKListener channelSDKListener){
        this.channelSDKListener=channelSDKListener;
    }
    public void setAdsActivity(Activity activity){
        this.adsActivity=activity;
    }
    public void setUnityActivity(Activity activity){
        this.unityActivity=activity;
    }
    public String dump(){
        return TAG+" loading:"+loading+" ready:"+ready;
    }
    // Best first: by ECPM where positive, else by the random calECPM.
    private double rank(){
        return ECPM>0?ECPM:calECPM;
    }
    @Override
    public int compareTo(AdAgent other){
        return Double.compare(other.rank(),rank());
    }
}

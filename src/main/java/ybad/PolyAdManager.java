/*
 * Singleton that groups ad agents by ad type and decides which agent loads or shows next. Unit
 * configs come from configureAdUnits or from a JSON array. initAgents turns each unit into an
 * agent through AdAgentFactory and sorts each type's list. refreshAgents picks a shared current
 * agent per call and starts loads, capped by per-type counters; each agent's load-end callback
 * continues the chain through loadNextAgent. adsActivity must be set, by setAdsActivity or
 * initAgents, before any show method, because those methods post to its UI thread.
 */
package ybad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.AdUnitPropS;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolyAdManager {
    /**
     * Application context stored by init and used for toasts and error reports, so init should run
     * before any path that reports or toasts.
     */
    private static Context appContext;
    /**
     * Given to every agent in createAgent and used to post show calls to the UI thread; initAgents
     * overwrites it.
     */
    private static Activity adsActivity;
    /**
     * Passed to each agent in createAgent, so it must be set before agents are created for them to
     * receive it.
     */
    private static Activity unityActivity;
    private static PolyAdManager instance;
    private String logTag="PolyManager";
    public boolean paused=false;
    private FrameLayout adContainer;
    private Activity activity;
    /**
     * Units built by configureAdUnits; initWithCurrentUnits uses them, and parseAdUnitProps falls
     * back to them. init resets this to an empty list.
     */
    private List<AdUnitProp>adUnitProps;
    public String appKey;
    private boolean enabled=true;
    private boolean initialized=false;
    /**
     * One field shared by all ad types: each refreshAgents call overwrites it, so after a
     * readiness check for one type it points at that type's agent.
     */
    private AdAgent currAgent;
    public String channel="default";
    /**
     * After initAgents each list is sorted by AdAgent's natural order, and position 0 is the agent
     * that loadAdWithParams and showAd2 use.
     */
    private EnumMap<EnumUtil.AdType, List<AdAgent>>agentsByType=new EnumMap<>(EnumUtil.AdType.class);
    public static void setAdsActivity(Activity activity) {
        adsActivity = activity;
    }
    public static void setUnityActivity(Activity activity) {
        unityActivity = activity;
    }

    /**
     * Filled by setListener and attached to an agent when it becomes current, or when it is loaded
     * or shown through position 0.
     */
    private EnumMap<EnumUtil.AdType, ChannelSDKListener> listenersByType=new EnumMap<>(EnumUtil.AdType.class);
    /**
     * One counter per AdType ordinal of the load chains running; refreshAgents starts more only
     * while fewer than 2 run for that type. An ordinal of 6 or more would index past the array.
     */
    private int[] loadCounts=new int[6];
    // Picks the first ready agent as current and starts loading the others while the per-type load count allows it
    private synchronized void refreshAgents(EnumUtil.AdType _adType){
        List<AdAgent> list=agentsByType.get(_adType);
        // An empty or missing list is logged, reported and toasted, and currAgent is cleared so
        // callers see null.
        if(list==null||list.size()==0){
            String mess=_adType+" mManagerList is empty";
            Log.e(logTag,mess);
            UMCrash.generateCustomLog(mess, mess);
            LogUtil.showToast(appContext,mess);
            currAgent=null;
            return;
        }
        boolean isSetCurr=false;
        // Every agent is visited. The first ready one becomes current. Idle ones are loaded while
        // the type has fewer than 2 chains running: with three idle agents and a count of 0, the
        // first two load (count 1, then 2) and the third waits.
        for(AdAgent agent:list){
            logDebug("refreshCurrAgent next:"+agent.dump());
            if(agent.isReady()){
                if(!isSetCurr){
                    logDebug("settingComplete:"+agent.mAdUnitProp.dump());
                    isSetCurr=true;
                    setCurrAgent(agent);
                }
            }else if(agent.isLoading()){
                continue;
            }else if(agent.isReady()&&agent.isCached()){
                continue;
            }else{
                if(loadCounts[_adType.ordinal()]<2){
                    logDebug("refreshCurrAgent adagent load:"+agent.mAdUnitProp.dump());
                    agent.loadAd();
                    incrementLoadCount(_adType);
                }
            }
        }
        // When nothing is ready, position 0 becomes current, so callers get a non-null agent that
        // reports not ready.
        if(!isSetCurr){
            setCurrAgent(list.get(0));
        }
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized PolyAdManager getInstance(){
        if(instance == null){
            instance = new PolyAdManager();
        }
        return instance;
    }
    public static Context getAppContext(){
        return appContext;
    }
    public static Activity getAdsActivity(){
        return adsActivity;
    }
    public static Activity getUnityActivity(){
        return unityActivity;
    }
    public void registerFirstLaunch() {
        // The first-launch flag is updated through InitManager before the registrar runs.
        if (InitManager.isFirstBlood()) {
            InitManager.lostFirstBlood();
            FirstLaunchRegistrar.register();
            Log.d("MainActivity", "register!!");
        }
    }


    //v########################### Inter Image ###########################v
    public void showInterImage(){
        // The body runs later on adsActivity's UI thread and locks the manager, so the refresh and
        // the currAgent read are not interleaved with other synchronized calls.
        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (PolyAdManager.this) {
                    logDebug("showInterImage");
                    refreshAgents(EnumUtil.AdType.InterImage);
                    if(currAgent==null){
                        String mess = "InterImage AdAgent is null";
                        UMCrash.generateCustomLog(mess, mess);
                        Log.e(logTag,mess);
                        LogUtil.showToast(appContext,mess);
                        return;
                    }
                    // When the agent is not ready nothing is shown; the refresh above has already
                    // started loads if the count allowed it.
                    if(currAgent.isReady()) {
                        currAgent.showAd();
                    }else{
                        logDebug("我还没有准备好");
                    }
                }
            }
        });
    }
    /**
     * Readiness comes from the agent that refreshAgents just chose, so a check also starts loads
     * and replaces currAgent.
     */
    public synchronized boolean isInterImageReady(){
        refreshAgents(EnumUtil.AdType.InterImage);
        if(currAgent==null){Log.e("AdAgent","isInterImageReady currAdAgent is null");return false;}
        logDebug("isInterImageReady:"+currAgent.isReady());
        return currAgent.isReady();
    }
    public void loadInterImage(){
        logDebug("loadInterImage");
        // Loading here means refreshing: idle agents start loading up to the per-type limit.
        refreshAgents(EnumUtil.AdType.InterImage);
    }
    //v########################### Inter video ###########################v
    public void loadInterVideo(){
        logDebug("loadInterVideo");
        refreshAgents(EnumUtil.AdType.InterVideo);
    }
    public void showInterVideo(){
        // Same flow as showInterImage, for the InterVideo list.
        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (PolyAdManager.this) {
                    logDebug("showInterVideo");
                    refreshAgents(EnumUtil.AdType.InterVideo);
                    if (currAgent == null) {
                        String mess = "Inter AdAgent is null";
                        UMCrash.generateCustomLog(mess, mess);
                        Log.e(logTag,mess);
                        LogUtil.showToast(appContext,mess);
                        return;
                    }
                    if(currAgent.isReady()) {
                        currAgent.showAd();
                    }else{
                        logDebug("我还没有准备好");
                    }
                }
            }
        });
    }
    /**
     * Like isInterImageReady, this replaces currAgent with an InterVideo agent.
     */
    public synchronized boolean isInterVideoReady(){
        refreshAgents(EnumUtil.AdType.InterVideo);
        if(currAgent==null){Log.e("AdAgent","isInterVideoReady currAdAgent is null");return false;}
        logDebug("isInterVideoReady:"+currAgent.isReady());
        return currAgent.isReady();
    }
    //v########################### Reward video ###########################v
    public void loadRewardVideo(){
        logDebug("loadRewardVideo");
        refreshAgents(EnumUtil.AdType.RewardVideo);
    }
    public void showRewardVideo(){
        adsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (PolyAdManager.this) {
                    logDebug("showRewardVideo");
                    refreshAgents(EnumUtil.AdType.RewardVideo);
                    if(currAgent==null){
                        String mess = "Reward AdAgent is null";
                        UMCrash.generateCustomLog(mess, mess);
                        LogUtil.showToast(appContext,mess);
                        Log.e(logTag,mess);
                        return;
                    }
                    if (currAgent.isReady()) {
                        currAgent.showAd();
                    } else {
                        // Unlike the interstitial paths, the user is told by a toast that the ad
                        // has not loaded.
                        Toast.makeText(appContext, "广告未加载完成", Toast.LENGTH_SHORT).show();
                        logDebug("我还没有准备好");
                    }
                }
            }
        });
    }
    public synchronized boolean isRewardVideoReady(){
        refreshAgents(EnumUtil.AdType.RewardVideo);
        if(currAgent==null){Log.e("AdAgent","isRewardVideoReady currAdAgent is null");return false;}
        logDebug("isRewardVideoReady:"+currAgent.isReady());
        return currAgent.isReady();
    }

    //v###########################  banner ###########################v
    public void loadBanner(){
        // Banner goes through loadAdWithParams, so only position 0 is loaded and one load chain is
        // counted.
        loadAd2(EnumUtil.AdType.Banner);
    }

    //v########################### Splash ###########################v
    public void loadSplash(){
        loadAd2(EnumUtil.AdType.Splash);
    }

    //v########################### Native ###########################v
    public synchronized boolean isNativeAdReady(){
        refreshAgents(EnumUtil.AdType.Native);
        if(currAgent==null){Log.e("AdAgent","isNativeAdIsReady currAdAgent is null");return false;}
        logDebug("isNativeAdIsReady:"+currAgent.isReady());
        return currAgent.isReady();
    }
    public void loadDefaultNativeAd(){
        // Values are in dp; loadNativeAd converts them to pixels.
        loadNativeAd(270, 150);
    }
    public void showNativeAd(){
        showAd2(EnumUtil.AdType.Native);
    }

    public Activity getActivity(){
        return this.activity;
    }
    public boolean isEnabled(){
        return enabled;
    }
    public boolean isInitialized(){
        return initialized;
    }

    public void setPaused(boolean paused){
        this.paused=paused;
    }


    //v=========================== common ===========================v
    //v########################### show ###########################v
    public void showAd2(EnumUtil.AdType _adType){
        // Always shows position 0 of the sorted list after reattaching the type's listener; other
        // agents and currAgent are not consulted.
        List<AdAgent> list=agentsByType.get(_adType);
        if(list!=null&&list.size()>0){
            logDebug("show "+_adType);
            list.get(0).setChannelSDKListener(listenersByType.get(_adType));
            list.get(0).showAd();
        }else{
            Log.e(logTag,_adType+" List is null");
        }
    }
    public synchronized void decrementLoadCount(EnumUtil.AdType adType){
        // Releases one chain started by incrementLoadCount; loadNextAgent calls it when it finds
        // nothing left to load.
        loadCounts[adType.ordinal()]--;
    }

    public void initWithCurrentUnits(final Activity activity){
        // Uses the list from configureAdUnits, or the empty list left by init if configureAdUnits
        // has not run.
        initAgents(activity,this.adUnitProps);
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }
    public void loadAd2(EnumUtil.AdType _adType){
        loadAdWithParams(_adType,null);
    }

    public synchronized void incrementLoadCount(EnumUtil.AdType adType){
        // Shares the lock with decrementLoadCount and refreshAgents, so the loadVideoDelayed
        // thread and UI-thread callers update counters under one monitor.
        loadCounts[adType.ordinal()]++;
    }
    private void logDebug(String log){
        Log.d(this.logTag, log);
    }
    public void setAdContainer(final FrameLayout adContainer) {
        this.adContainer = adContainer;
    }
    public void setActivity(Activity activity){
        this.activity=activity;
    }
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }
    /**
     * Expects an array of objects with index, ECPM, netWork, tag, unitId and adType. netWork and
     * adType must match enum constant names exactly, or valueOf throws.
     */
    private List<AdUnitProp>parseAdUnitProps(String jsonString){
        try {
            List<AdUnitProp> adUnitProps = new ArrayList<>();
            JSONArray units = new JSONArray(jsonString);
            for (int i = 0; i < units.length(); i++) {
                JSONObject unit = units.getJSONObject(i);
                adUnitProps.add(new AdUnitProp(unit.getInt("index")
                        , unit.getDouble("ECPM")
                        , EnumUtil.NetWork.valueOf(unit.getString("netWork"))
                        , unit.getString("tag")
                        , unit.getString("unitId")
                        , EnumUtil.AdType.valueOf(unit.getString("adType"))));
            }
            // An empty array falls back to the configured units and reports the input.
            if (adUnitProps.size() == 0) {
                adUnitProps = this.adUnitProps;
                MobclickAgent.reportError(PolyAdManager.getAppContext(), "parseJson failed , is null !!!!!|" + jsonString);
            }
            return adUnitProps;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(PolyAdManager.getAppContext(), "parseJson failed, error !!!!!|" + jsonString);
            return adUnitProps;
        }
    }

    public void init(Context context,String appKey,String channel){
        appContext=context.getApplicationContext();
        this.appKey=appKey;
        this.channel=channel;
        // Replaces any earlier units, so configureAdUnits must come after init or its units are
        // lost.
        adUnitProps=new ArrayList<>();
    }
    /**
     * Builds one unit per non-empty id, each with index 1, ECPM 0, and the given network and tag.
     * An empty string skips that type, and a null id throws NullPointerException.
     */
    public void configureAdUnits(String netWork, String tag
            , String interVideoUI
            , String rewardVideoUI
            , String bannerUI
            , String splashUI
            , String nativeUI
            , String interImageUI
    ) {
        this.adUnitProps=new ArrayList<>();
        if(!interVideoUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , interVideoUI
                    , EnumUtil.AdType.InterVideo));
        }
        if(!rewardVideoUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , rewardVideoUI
                    , EnumUtil.AdType.RewardVideo));
        }
        if(!bannerUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , bannerUI
                    , EnumUtil.AdType.Banner));
        }
        if(!splashUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , splashUI
                    , EnumUtil.AdType.Splash));
        }
        if(!nativeUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , nativeUI
                    , EnumUtil.AdType.Native));
        }
        if(!interImageUI.equals("")) {
            this.adUnitProps.add(new AdUnitProp(1
                    , 0
                    , EnumUtil.NetWork.valueOf(netWork)
                    , tag
                    , interImageUI
                    , EnumUtil.AdType.InterImage));
        }
    }
    public void initFromJson(final Activity activity,String adUnitPropsJson) {
        initAgents(activity,parseAdUnitProps(adUnitPropsJson));
    }
    /**
     * Rebuilds agentsByType from scratch. A type's list is put in the map before createAgent runs,
     * so a unit with no matching agent leaves an empty list, which refreshAgents reports.
     */
    public void initAgents(final Activity activity,List<AdUnitProp>adUnitProps) {
        try{
            adsActivity = activity;
            agentsByType = new EnumMap<>(EnumUtil.AdType.class);
            for (int i = 0; i < adUnitProps.size(); i++) {
                final AdUnitProp prop = adUnitProps.get(i);
                List<AdAgent> list = agentsByType.get(prop.adType);
                if (list == null) {
                    list = new ArrayList<>();
                    agentsByType.put(prop.adType, list);
                }
                AdAgent agent=createAgent(prop);
                if(agent!=null) {
                    agent.init(adsActivity);
                    list.add(agent);
                }
            }
            for (EnumMap.Entry<EnumUtil.AdType, List<AdAgent>> entry : agentsByType.entrySet()) {
                // Sorting fixes which agent sits at position 0 and the order loadNextAgent walks.
                Collections.sort(entry.getValue());
            }
            // Only reached without an exception; on failure the map may be partly filled and the
            // error is reported instead.
            initialized = true;
        } catch (Exception e) {
            MobclickAgent.reportError(appContext, e);
        }
    }
    /**
     * Returns null when the factory has no agent for the unit. Otherwise it copies index, ECPM and
     * activities into the agent, and TAG becomes the class name followed by the index.
     */
    private AdAgent createAgent(final AdUnitProp prop){
        AdAgent agent = AdAgentFactory.create(prop);
        if (agent == null) {
            Log.e(logTag,"AdAgent is null");
            prop.dump(logTag);
            return null;
        }
        agent.index = prop.index;
        agent.TAG = agent.getClass().getName() + prop.index;
        agent.mAdUnitProp = prop;
        agent.setAdsActivity(adsActivity);
        agent.setUnityActivity(unityActivity);
        agent.mContext = adsActivity;
        agent.ECPM = prop.ECPM;
        // A non-positive ECPM gets a random calECPM in [0, 1).
        if (agent.ECPM <= 0) {
            agent.calECPM = Math.random();
        }
        // Continues the chain whatever the result. loadNextAgent treats prop.index as a list
        // position, so units from configureAdUnits (all index 1) resume at position 1.
        agent.onLoadEnd = new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                loadNextAgent(prop.index, prop.adType);
            }
        };
        return agent;
    }
    /**
     * On a new thread it waits 5 seconds, then opens one more load chain starting at position 0.
     * An interrupt only cuts the wait short.
     */
    public void loadVideoDelayed(final EnumUtil.AdType _adType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{Thread.sleep(5000); }catch (InterruptedException e) {e.printStackTrace();}
                logDebug("delayStartLoadVideo");
                incrementLoadCount(_adType);
                loadNextAgent(0,_adType);
            }
        }).start();
    }
    /**
     * Loads the first agent from current_index onward that is neither loading nor both ready and
     * cached, then returns; that agent's onLoadEnd continues the chain. Example: with agents at
     * positions 1 and 2 and current_index 1, if agent 1 is loading, agent 2 loads. An agent that
     * is ready but not cached is loaded again.
     */
    private void loadNextAgent(int current_index,EnumUtil.AdType _adType){
        logDebug("AdAgent.loadNextVideo:"+current_index+"|"+_adType);
        List<AdAgent> list=agentsByType.get(_adType);
        if(list==null||list.size()==0)return;
        for(int i=current_index;i<list.size();i++){
            AdAgent agent=list.get(i);
            logDebug("isLoading:"+agent.isLoading()+" isReady:"+agent.isReady()+" isCached:"+agent.isCached());
            if(agent.isLoading()){
                continue;
            }else if(agent.isReady()&&agent.isCached()){
                continue;
            }else{
                agent.loadAd();
                return;
            }
        }
        // Reached when no agent qualifies, or when current_index is at or past the list size; it
        // ends this chain.
        decrementLoadCount(_adType);
    }
    private void setCurrAgent(AdAgent _agent){
        logDebug("setCurrAdAgent:"+_agent.mAdUnitProp.index+"|"+_agent.mAdUnitProp.adType);
        currAgent=_agent;
        // The listener is null if setListener was never called for this type.
        currAgent.setChannelSDKListener(listenersByType.get(_agent.mAdUnitProp.adType));
    }

    //v########################### LOAD ，register function ###########################v
    public void loadAdWithParams(EnumUtil.AdType _adType, Map<String, Object> params){
        List<AdAgent> list=agentsByType.get(_adType);
        if(list!=null&&list.size()>0){
            logDebug("load "+_adType);
            list.get(0).setChannelSDKListener(listenersByType.get(_adType));
            incrementLoadCount(_adType);
            if(params!=null) {
                list.get(0).loadAd(params);
            }else {
                list.get(0).loadAd();
            }
        }else{
            Log.e(logTag,_adType+" List is null");
        }
    }
    /**
     * Creates a standalone agent that is not added to agentsByType; it uses adsActivity, so that
     * must be set first. The listener must be non-null because toString is called on it. Its
     * onLoadEnd still continues the chain over the registered list for its type.
     */
    public void loadFirstSplash(AdUnitPropS adUnitProp,ChannelSDKListener channelSDKListener){
        AdAgent agent=createAgent(adUnitProp);
        if(agent==null){
            Log.e("AdAgent", "loadFirstSplash error");
            return;
        }
        Log.d("AdAgent",channelSDKListener.toString());
        agent.init(adsActivity);
        agent.setChannelSDKListener(channelSDKListener);
        incrementLoadCount(adUnitProp.adType);
        agent.firstLoadAd();
    }
    public void loadNativeAd(int width,int height) {
        Map<String, Object> map = new HashMap<>();
        // At density 2.0, 270 by 150 dp becomes 540 by 300 px.
        map.put("adExtraWidth", dpToPx(width));
        map.put("adExtraHeight", dpToPx(height));
        loadAdWithParams(EnumUtil.AdType.Native,map);
    }
    public void setListener(ChannelSDKListener channelSDKListener,EnumUtil.AdType _adType) {
        // Replaces any earlier listener, which takes effect the next time an agent of this type
        // becomes current or is loaded or shown.
        listenersByType.put(_adType, channelSDKListener);
    }
    private int dpToPx(float dp) {
        // Uses the system display density, not the app context's, and rounds, so 150 dp at density
        // 1.5 gives 225.
        return  Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

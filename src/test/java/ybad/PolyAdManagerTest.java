/*
 * Exercises PolyAdManager with StandInAdAgent on a Robolectric activity. It covers unit setup from
 * arguments and JSON, eCPM ordering, each type's events, how many loads run at once, types without
 * units and first-launch registration. Every event lands in one list whose string form the tests
 * compare, and private fields are read by reflection to inspect the agents.
 */
package ybad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdUnitPropS;
import com.yb.adsdk.polyutils.EnumUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static ybad.Example.idle;
import static ybad.Example.shown;

@RunWith(RobolectricTestRunner.class)
public class PolyAdManagerTest {
    private Activity activity;
    private PolyAdManager manager;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Nulls the private static singleton so that getInstance builds a fresh manager;
        // firstLaunchIsRegisteredOnce calls setUp again to get a rebuilt manager.
        Field instance = PolyAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = PolyAdManager.getInstance();
        PolyAdManager.setUnityActivity(activity);
        manager.init(activity, "key", "test");
        container = new FrameLayout(activity);
        manager.setAdContainer(container);
        for (EnumUtil.AdType type : EnumUtil.AdType.values()) {
            manager.setListener(Example.listener(type.name(), events), type);
        }
    }
    /**
     * Puts the given id in the reward-video slot, so a test can pass an empty one and leave that
     * type without agents.
     */
    private void configure(String rewardVideoUI) {
        manager.configureAdUnits("StandIn", "t", "iv", rewardVideoUI, "banner", "splash", "native", "ii");
        manager.initWithCurrentUnits(activity);
    }
    @SuppressWarnings("unchecked")
    private List<AdAgent> agents(EnumUtil.AdType type) throws Exception {
        // Maps each AdType to its agents in ranked order; for a type with no units, get returns
        // null.
        Field field = PolyAdManager.class.getDeclaredField("agentsByType");
        field.setAccessible(true);
        return ((EnumMap<EnumUtil.AdType, List<AdAgent>>) field.get(manager)).get(type);
    }
    private static String unit(int index, int ecpm, String unitId) {
        // Builds one InterImage unit as JSON; a blank unitId makes StandInAdAgent report no fill.
        return "{\"index\":" + index + ",\"ECPM\":" + ecpm + ",\"netWork\":\"StandIn\",\"tag\":\"t\",\"unitId\":\"" + unitId + "\",\"adType\":\"InterImage\"}";
    }

    @Test
    public void configureAdUnitsSkipsEmptyIdsAndRejectsUnknownNetworks() throws Exception {
        // An empty reward-video id leaves that type without agents while banner gets one, and an
        // unknown network name throws IllegalArgumentException.
        configure("");
        assertTrue(manager.isInitialized());
        assertEquals(1, agents(EnumUtil.AdType.Banner).size());
        assertNull(agents(EnumUtil.AdType.RewardVideo));
        assertThrows(IllegalArgumentException.class, () -> manager.configureAdUnits("Nowhere", "t", "", "", "", "", "", "ii"));
    }

    @Test
    public void initFromJsonBuildsEachUnitBestEcpmFirst() throws Exception {
        // The units are listed low first and come back ordered by descending eCPM, with 9 ahead of
        // 2.
        manager.initFromJson(activity, "[" + unit(1, 2, "low") + "," + unit(2, 9, "high") + "]");
        List<AdAgent> agents = agents(EnumUtil.AdType.InterImage);
        assertEquals(2, agents.size());
        assertEquals("high", agents.get(0).mAdUnitProp.unitId);
        assertEquals("low", agents.get(1).mAdUnitProp.unitId);
    }

    @Test
    public void initFromJsonFallsBackToConfiguredUnitsAndReports() throws Exception {
        // The configured unit is the fallback: both an empty array and malformed JSON leave it in
        // place.
        manager.configureAdUnits("StandIn", "t", "", "", "", "", "", "configured");
        for (String json : new String[]{"[]", "{broken"}) {
            manager.initFromJson(activity, json);
            assertEquals("configured", agents(EnumUtil.AdType.InterImage).get(0).mAdUnitProp.unitId);
        }
        // Each bad input is reported to analytics in turn, the empty array first and then the
        // parse error.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("parseJson failed , is null"));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.contains("parseJson failed, error"));
    }

    @Test
    public void interImageEventsReachTheTypesListener() {
        configure("rv");
        manager.loadInterImage();
        // A load answers only when the main looper runs, and showing uses up the fill, so the type
        // is not ready again after the show.
        assertFalse(manager.isInterImageReady());
        idle();
        assertTrue(manager.isInterImageReady());
        manager.showInterImage();
        idle();
        assertEquals("[InterImage loaded, InterImage shown, InterImage closed]", events.toString());
        assertFalse(manager.isInterImageReady());
    }

    @Test
    public void interVideoLoadsAndShows() {
        configure("rv");
        manager.loadInterVideo();
        idle();
        assertTrue(manager.isInterVideoReady());
        manager.showInterVideo();
        idle();
        assertEquals("[InterVideo loaded, InterVideo shown, InterVideo closed]", events.toString());
    }

    @Test
    public void rewardVideoPaysTheRewardAndToastsWhenNotReady() {
        configure("rv");
        // With no load answered yet, the show only toasts the not-ready text; after idle a reward
        // video is ready without an explicit load call.
        manager.showRewardVideo();
        assertEquals("广告未加载完成", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(manager.isRewardVideoReady());
        manager.showRewardVideo();
        idle();
        // A reward video reports rewarded before closed, in the order AdAgent.onClosed calls them.
        assertEquals("[RewardVideo loaded, RewardVideo shown, RewardVideo rewarded, RewardVideo closed]", events.toString());
    }

    @Test
    public void bannerShowsInTheAdContainerOnceLoaded() {
        configure("rv");
        manager.loadBanner();
        // The container stays empty until the fill arrives; then the banner appears with no show
        // call.
        assertEquals(0, container.getChildCount());
        idle();
        assertEquals("Banner ad banner", shown(container).toString());
    }

    @Test
    public void splashLoadsAndFirstSplashShowsAtOnce() {
        configure("rv");
        manager.loadSplash();
        idle();
        // A normal splash load reports loaded but is not shown; the first splash below is shown on
        // fill.
        assertEquals("[Splash loaded]", events.toString());
        manager.loadFirstSplash(new AdUnitPropS(1, 0, EnumUtil.NetWork.StandIn, "t", "first"), Example.listener("first", events));
        idle();
        assertEquals("[Splash loaded, first loaded, first shown]", events.toString());
        assertEquals("Splash ad first", shown(container).toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeAdIsSizedInPixels() {
        configure("rv");
        manager.loadDefaultNativeAd();
        idle();
        assertTrue(manager.isNativeAdReady());
        manager.showNativeAd();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(540, params.width);
        assertEquals(300, params.height);
    }

    @Test
    public void refreshStartsTwoLoadsAndEachLoadEndMovesTheChainOn() throws Exception {
        // Three units are ranked 3, 2 and 1, and the top one has a blank id, so it fails to fill.
        manager.initFromJson(activity, "[" + unit(1, 3, " ") + "," + unit(2, 2, "b") + "," + unit(3, 1, "c") + "]");
        List<AdAgent> agents = agents(EnumUtil.AdType.InterImage);
        manager.loadInterImage();
        // Only two loads run at once, so the third agent waits.
        assertTrue(agents.get(0).isLoading() && agents.get(1).isLoading());
        assertFalse(agents.get(2).isLoading());
        idle();
        assertEquals("[InterImage load failed: no fill for unit ' ']", events.toString());
        // The third agent is ready after the first one's no fill, so a finished load starts the
        // next one in line.
        assertTrue(agents.get(1).isReady() && agents.get(2).isReady());
    }

    @Test
    public void aLoadStartedOutsideARefreshHoldsASlotToo() throws Exception {
        // All three ids are blank, so every load ends in no fill.
        manager.initFromJson(activity, "[" + unit(1, 3, " ") + "," + unit(2, 2, " ") + "," + unit(3, 1, " ") + "]");
        List<AdAgent> agents = agents(EnumUtil.AdType.InterImage);
        // Even after this loadAd2 load has ended, loadInterImage starts only the top two agents.
        manager.loadAd2(EnumUtil.AdType.InterImage);
        idle();
        manager.loadInterImage();
        assertTrue(agents.get(0).isLoading() && agents.get(1).isLoading());
        assertFalse(agents.get(2).isLoading());
    }

    @Test
    public void aTypeWithoutUnitsIsReportedAndShowsNothingOfAnother() {
        configure("");
        manager.loadInterImage();
        idle();
        assertTrue(manager.isInterImageReady());
        // Reward video has no units here: the readiness query toasts that, and the show below adds
        // no event.
        assertFalse(manager.isRewardVideoReady());
        assertEquals("RewardVideo mManagerList is empty", ShadowToast.getTextOfLatestToast());
        manager.showRewardVideo();
        idle();
        assertEquals("[InterImage loaded]", events.toString());
    }

    @Test
    public void firstLaunchIsRegisteredOnce() throws Exception {
        // Neither the repeated call nor the call on a rebuilt manager reports again, so there is
        // one analytics event in all.
        manager.registerFirstLaunch();
        manager.registerFirstLaunch();
        setUp();
        manager.registerFirstLaunch();
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
    }
}

/*
 * Drives every ad type once through PolyAdManager on a Robolectric activity, printing each
 * listener event and what the ad container holds. StandInAdAgent answers loads and full-screen
 * closes by posting to the main looper, so most calls are followed by idle(). It then waits out a
 * delayed video load, registers the first launch twice, and reads the OUID before and after an ID
 * service is registered.
 */
package ybad;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.device.openid.OpenIdProvider;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polysdk.AdUnitPropS;
import com.yb.adsdk.polyutils.EnumUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, with Robolectric as the Android host: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    // Prints each event of one ad type and keeps it in events.
    static ChannelSDKListener listener(final String type, final List<String> events) {
        // Each event is tagged with its type, so one shared list keeps the order across all types.
        return new ChannelSDKListener() {
            private void event(String event) {
                events.add(type + " " + event);
                System.out.println(type + " " + event);
            }
            public void onLoaded() { event("loaded"); }
            public void onLoadFailed(String reason) { event("load failed: " + reason); }
            public void onShown() { event("shown"); }
            public void onClosed() { event("closed"); }
            public void onRewarded() { event("rewarded"); }
        };
    }
    static void idle() {
        // Runs everything posted to the main looper so far, which delivers pending load results
        // and closes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CharSequence shown(FrameLayout container) {
        // Assumes the first child is a TextView, the kind StandInAdAgent builds for banner, native
        // and splash ads.
        return ((TextView) container.getChildAt(0)).getText();
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PolyAdManager manager = PolyAdManager.getInstance();
        PolyAdManager.setUnityActivity(game);
        manager.init(game, "appKey", "default");
        // The network and tag come first, then one unit id per ad type; PolyAdManagerTest shows
        // that an empty id leaves its type without agents.
        manager.configureAdUnits("StandIn", "example", "inter-video", "reward-video", "banner", "splash", "native", "inter-image");
        FrameLayout container = new FrameLayout(game);
        game.setContentView(container);
        manager.setAdContainer(container);
        List<String> events = new ArrayList<>();
        for (EnumUtil.AdType type : EnumUtil.AdType.values()) {
            manager.setListener(listener(type.name(), events), type);
        }
        manager.initWithCurrentUnits(game);
        System.out.println("initialized: " + manager.isInitialized());

        manager.loadInterImage();
        idle();
        System.out.println("inter image ready: " + manager.isInterImageReady());
        manager.showInterImage();
        idle();
        manager.loadInterVideo();
        idle();
        System.out.println("inter video ready: " + manager.isInterVideoReady());
        manager.showInterVideo();
        idle();
        manager.loadRewardVideo();
        idle();
        System.out.println("reward video ready: " + manager.isRewardVideoReady());
        manager.showRewardVideo();
        idle();
        // No show call follows, because a banner goes into the container as soon as it fills.
        manager.loadBanner();
        idle();
        System.out.println("container shows: " + shown(container));
        manager.loadSplash();
        idle();
        manager.showAd2(EnumUtil.AdType.Splash);
        System.out.println("container shows: " + shown(container));
        manager.loadNativeAd(300, 200);
        idle();
        System.out.println("native ready: " + manager.isNativeAdReady());
        manager.showNativeAd();
        // Prints the size that StandInAdAgent set on its view from the adExtraWidth and
        // adExtraHeight load params.
        System.out.println("container shows: " + shown(container) + " " + container.getChildAt(0).getLayoutParams().width + "x" + container.getChildAt(0).getLayoutParams().height + " px");
        // The first splash is shown as soon as it fills, so one idle is enough before the
        // container is read.
        manager.loadFirstSplash(new AdUnitPropS(1, 0, EnumUtil.NetWork.StandIn, "example", "first-splash"), listener("first splash", events));
        idle();
        System.out.println("container shows: " + shown(container));
        System.out.println("loadVideoDelayed(RewardVideo), waiting 5 s:");
        manager.loadVideoDelayed(EnumUtil.AdType.RewardVideo);
        // Sleeps half a second past the announced five seconds, then idles so that anything posted
        // by then runs.
        Thread.sleep(5500);
        idle();

        // On the second pass the analytics count stays the same, because only a first launch is
        // reported.
        for (int i = 0; i < 2; i++) {
            manager.registerFirstLaunch();
            System.out.println("registerFirstLaunch, analytics events so far: " + ShadowLog.getLogsForTag("MobclickAgent").size());
        }

        try {
            OuidSdk.getOuid(game);
        } catch (RuntimeException e) {
            System.out.println("getOuid before initSdk: " + e.getMessage());
        }
        // Registers OpenIdProvider under IdProvider's authority so that initSdk finds the ID
        // service.
        Robolectric.setupContentProvider(OpenIdProvider.class, IdProvider.AUTHORITY);
        OuidSdk.initSdk(game);
        System.out.println("OuidSdk initialized: " + OuidSdk.isInitialized() + ", OUID: " + OuidSdk.getOuid(game));
    }
}

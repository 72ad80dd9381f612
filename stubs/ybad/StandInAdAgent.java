// Stand-in for an ad network, which cannot run here: it answers each load later on the main
// thread, fills a non-blank unit id and reports no fill for a blank one; its banner, native and
// splash ads are plain views, and a full-screen ad is shown and closed at once.
package ybad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polyutils.EnumUtil;

import java.util.Map;

public class StandInAdAgent extends AdAgent {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> params;
    @Override
    protected void requestAd(Map<String, Object> params) {
        this.params = params;
        final boolean filled = !mAdUnitProp.unitId.trim().isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoadResult(filled, filled ? null : "no fill for unit '" + mAdUnitProp.unitId + "'");
            }
        });
    }
    @Override
    protected View presentAd() {
        final EnumUtil.AdType adType = mAdUnitProp.adType;
        if (adType == EnumUtil.AdType.InterImage || adType == EnumUtil.AdType.InterVideo || adType == EnumUtil.AdType.RewardVideo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onClosed(adType == EnumUtil.AdType.RewardVideo);
                }
            });
            return null;
        }
        TextView view = new TextView(mContext);
        view.setText(adType + " ad " + mAdUnitProp.unitId);
        if (params != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams((Integer) params.get("adExtraWidth"), (Integer) params.get("adExtraHeight")));
        }
        return view;
    }
}

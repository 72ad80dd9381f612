package ybad;

import com.umeng.analytics.MobclickAgent;

public class FirstLaunchRegistrar {
    // Reports the new install's registration to analytics.
    public static void register(){
        MobclickAgent.onEvent(PolyAdManager.getAppContext(),"register");
    }
}

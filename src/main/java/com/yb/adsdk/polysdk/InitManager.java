package com.yb.adsdk.polysdk;

import android.content.Context;
import android.content.SharedPreferences;

import ybad.PolyAdManager;

// Whether this install's first launch is still to be registered, kept across launches.
public class InitManager {
    private static SharedPreferences preferences(){
        return PolyAdManager.getAppContext().getSharedPreferences("ybad", Context.MODE_PRIVATE);
    }
    public static boolean isFirstBlood(){
        return preferences().getBoolean("firstBlood",true);
    }
    public static void lostFirstBlood(){
        preferences().edit().putBoolean("firstBlood",false).commit();
    }
}

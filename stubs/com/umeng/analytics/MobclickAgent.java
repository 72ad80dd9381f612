// Stand-in for the analytics service's SDK, which Maven Central does not serve: it logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", "reportError: " + error);
    }
    public static void reportError(Context context, Throwable error) {
        Log.e("MobclickAgent", "reportError: " + error);
    }
    public static void onEvent(Context context, String event) {
        Log.i("MobclickAgent", "onEvent: " + event);
    }
}

// Stand-in for the crash-report service's SDK, which Maven Central does not serve: it logs what it is given.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(String message, String type) {
        Log.e("UMCrash", type + ": " + message);
    }
}

/*
 * Shows the given text as a short toast on the given context.
 */
package com.yb.adsdk.polyutils;

import android.content.Context;
import android.widget.Toast;

public class LogUtil {
    public static void showToast(Context context, String mess) {
        Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
    }
}

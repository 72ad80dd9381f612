/*
 * Wraps a shared IdProvider instance behind static calls. initSdk stores in SdkState whether that
 * provider's init succeeded and marks the SDK initialized. getOuid and isInitialized both throw a
 * RuntimeException until initSdk has run.
 */
package ybad;

import android.content.Context;

public class OuidSdk {
    public static void initSdk(Context context) {
        SdkState.available = IdProvider.Holder.INSTANCE.init(context.getApplicationContext());
        SdkState.initialized = true;
    }
    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return IdProvider.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
        }
    }
    public static boolean isInitialized() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return SdkState.available;
        }
    }
}

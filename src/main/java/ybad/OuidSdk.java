package ybad;

import android.content.Context;

public class OuidSdk {
    public static void initSdk(Context context) {
        IdProvider provider = IdProvider.Holder.INSTANCE;
        // initialized is set even when provider init fails; availability is kept separately.
        SdkState.available = provider.init(context.getApplicationContext());
        SdkState.initialized = true;
    }
    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            IdProvider idProvider = IdProvider.Holder.INSTANCE;
            return idProvider.getId(context.getApplicationContext(), "OUID");
        }
    }
    public static boolean isInitialized() {
        // Throws before initSdk; afterwards it returns whether the provider came up, not whether
        // init ran.
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return SdkState.available;
        }
    }
}

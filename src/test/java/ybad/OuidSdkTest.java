/*
 * Checks OuidSdk's life cycle. Calls throw before initSdk, initSdk without the ID service leaves
 * it uninitialised, and with OpenIdProvider registered it hands out a non-empty id that repeats on
 * each call.
 */
package ybad;

import android.app.Application;

import com.device.openid.OpenIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OuidSdkTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static flags carry over between tests in the same JVM, so both are cleared to start each
        // case uninitialised.
        SdkState.initialized = false;
        SdkState.available = false;
    }

    @Test
    public void callsBeforeInitSdkThrow() {
        assertEquals("SDK Need Init First!", assertThrows(RuntimeException.class, () -> OuidSdk.getOuid(context)).getMessage());
        assertEquals("SDK Need Init First!", assertThrows(RuntimeException.class, () -> OuidSdk.isInitialized()).getMessage());
    }

    @Test
    public void withoutTheIdServiceInitSdkLeavesItUnavailable() {
        OuidSdk.initSdk(context);
        assertFalse(OuidSdk.isInitialized());
    }

    @Test
    public void getOuidHandsOutTheDevicesId() {
        Robolectric.setupContentProvider(OpenIdProvider.class, IdProvider.AUTHORITY);
        OuidSdk.initSdk(context);
        assertTrue(OuidSdk.isInitialized());
        String ouid = OuidSdk.getOuid(context);
        assertFalse(ouid.isEmpty());
        // The second call yields the same id because OpenIdProvider keeps one id per type.
        assertEquals(ouid, OuidSdk.getOuid(context));
    }
}

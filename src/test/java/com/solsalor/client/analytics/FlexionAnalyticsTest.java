package com.solsalor.client.analytics;

import static org.junit.Assert.assertTrue;

import com.solsalor.client.core.DefaultClientContext;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Flurry provider starts with the manifest's API key, and an analytics event reaches it. */
@RunWith(RobolectricTestRunner.class)
public class FlexionAnalyticsTest {

    @Test
    public void eventReachesFlurry() {
        // Built as the client context builds it (once a process: a test before may have built the context's own).
        FlexionAnalytics analytics = new FlexionAnalytics(RuntimeEnvironment.getApplication(),
                DefaultClientContext.createInstance(RuntimeEnvironment.getApplication()).getServiceLoader());

        analytics.logEvent("purchase", Collections.singletonMap("item", "gems_small"), false);

        boolean started = false;
        boolean seen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            started |= item.msg.equals("init: mortar-analytics");
            seen |= item.msg.equals("event: purchase {item=gems_small}");
        }
        assertTrue(started && seen);
    }
}

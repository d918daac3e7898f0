package com.solsalor.client.analytics;

import static org.junit.Assert.assertTrue;

import com.solsalor.client.core.DefaultClientContext;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** B7: an analytics event reaches the Flurry provider. */
@RunWith(RobolectricTestRunner.class)
public class FlexionAnalyticsTest {

    @Test
    public void eventReachesFlurry() {
        FlexionAnalytics analytics = DefaultClientContext.createInstance(RuntimeEnvironment.getApplication()).getAnalytics();

        analytics.logEvent("purchase", Collections.singletonMap("item", "starfruit_small"), false);

        boolean seen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            seen |= item.msg.equals("event: purchase {item=starfruit_small}");
        }
        assertTrue(seen);
    }
}

package com.solsalor.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsalor.sdk.billing.flow.GetInAppItemPurchaseTicketAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DigitalWalletPreparePurchaseFlowAction;
import com.solsalor.sdk.billing.fortumo.FortumoPaymentStatusService;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each provider's payment, which the stand-ins leave unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    private BillingDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new BillingDriver(60);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private <A extends IAction> A lastSent(Class<A> actionClass) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (IAction action : driver.server.received()) {
                if (actionClass.isInstance(action)) {
                    return actionClass.cast(action);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not sent: " + actionClass.getSimpleName());
    }

    @Test
    public void aFortumoPaymentFailsUnpaidAndItsStatusBroadcastReachesTheServer() throws Exception {
        Object answer = driver.purchase("gems_small");

        assertEquals(BillingError.ResponseType.REQUEST_FAILED, ((BillingError) answer).getResponseType());
        GetInAppItemPurchaseTicketAction ticket = lastSent(GetInAppItemPurchaseTicketAction.class);
        assertEquals(101, ticket.internalItemId);
        assertEquals("payload-gems_small", ticket.developerPayload);
        assertEquals(driver.client.getMemory().getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue(), ticket.consumerId);

        // Fortumo's screen broadcast the status; the manifest's receiver started the service.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FortumoPaymentStatusService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FortumoPaymentStatusService.class, started).create().startCommand(0, 1);
        DeliverPurchaseResultAction delivered = lastSent(DeliverPurchaseResultAction.class);
        assertTrue(delivered.purchaseTicketId > 0);
        assertEquals("failed", delivered.properties.get("purchaseStatus"));
        assertEquals("fortumo", delivered.sdk);
    }

    @Test
    public void aPayPalPaymentEndsCancelled() throws Exception {
        assertEquals("canceled", driver.purchase("gems_large"));

        assertEquals("paypal", lastSent(DigitalWalletPreparePurchaseFlowAction.class).sdk);
    }

    @Test
    public void aPromotionThatTheServerDoesNotGrantFails() throws Exception {
        driver.server.data().getJSONArray("items").put(new JSONObject().put("id", 104).put("productId", "gems_gift")
                .put("provider", "promotion").put("type", "IN_APP").put("title", "Gift").put("description", "A gift")
                .put("price", "€0.00").put("priceAmountMicros", 0).put("priceCurrencyCode", "EUR"));

        assertEquals(BillingError.ResponseType.REQUEST_FAILED, ((BillingError) driver.purchase("gems_gift")).getResponseType());
    }

    @Test
    public void anItemThatNoProviderSellsIsUnavailable() throws Exception {
        assertEquals(BillingError.ResponseType.ITEM_UNAVAILABLE, ((BillingError) driver.purchase("gems_unknown")).getResponseType());
    }
}

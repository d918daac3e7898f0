package com.solsalor.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsalor.sdk.billing.flow.ConsumePurchaseAction;
import com.solsalor.sdk.billing.flow.GetItemMappingCacheAction;
import com.solsalor.sdk.billing.flow.GetSdkAvailabilityCacheAction;
import com.solsalor.sdk.billing.flow.InitSdkFatAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.GetBillingProviderPriorityAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The billing service's calls, answered through the billing server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    private BillingDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    private boolean sent(Class<? extends IAction> actionClass) {
        for (IAction action : driver.server.received()) {
            if (actionClass.isInstance(action)) {
                return true;
            }
        }
        return false;
    }

    private void serverHolds(String token) throws Exception {
        driver.server.data().getJSONArray("purchases").put(new JSONObject().put("token", token).put("orderId", "900")
                .put("productId", "gems_small").put("type", "IN_APP").put("state", "PURCHASED")
                .put("provider", "fortumo").put("purchaseTime", 1000L));
    }

    @Test
    public void itemDetailsComeFromTheServersCatalogue() throws Exception {
        driver = new BillingDriver(60);

        assertEquals(ItemType.IN_APP, driver.isBillingSupported());
        @SuppressWarnings("unchecked")
        Map<String, Item> items = (Map<String, Item>) driver.itemDetails(
                Arrays.asList("gems_small", "gems_large", "gems_crate", "gems_unknown"));

        assertEquals(new HashSet<String>(Arrays.asList("gems_small", "gems_large", "gems_crate")), items.keySet());
        assertEquals("€0.99", items.get("gems_small").getPrice());
        assertEquals(Long.valueOf(990000), items.get("gems_small").getPriceAmountMicros());
        assertTrue(sent(GetSdkAvailabilityCacheAction.class) && sent(GetItemMappingCacheAction.class)
                && sent(GetBillingProviderPriorityAction.class) && sent(InitSdkFatAction.class));
        assertEquals(Arrays.asList("operator", "fortumo", "paypal", "promotion"), driver.client.getSession().getAttribute("billingPriorityList"));
    }

    @Test
    public void aPurchaseIsOwnedUntilTheServerConsumesIt() throws Exception {
        driver = new BillingDriver(60);
        serverHolds("token-1");

        assertEquals("[gems_small]", ((Map<?, ?>) driver.purchases()).keySet().toString());
        assertEquals("consumed", driver.consume("token-1"));

        assertEquals(Collections.emptyMap(), driver.purchases());
        assertEquals(BillingError.ResponseType.ITEM_NOT_OWNED, ((BillingError) driver.consume("token-1")).getResponseType());
        assertEquals("fortumo", ((ConsumePurchaseAction) driver.server.received().get(driver.server.received().size() - 1)).sdk);
    }

    @Test
    public void aConsumeThatTheServerRefusesFailsAndClearsTheCache() throws Exception {
        driver = new BillingDriver(60);
        serverHolds("token-2");
        driver.purchases();
        driver.server.data().getJSONArray("purchases").remove(0);

        assertEquals(BillingError.ResponseType.REQUEST_FAILED, ((BillingError) driver.consume("token-2")).getResponseType());
        assertTrue(BillingContext.getInstance().getCache().getItemCache(com.solsalor.shared.spi.billing.ItemType.IN_APP).isEmpty());
    }

    @Test
    public void withTheServerUnreachableBillingIsUnavailable() throws Exception {
        driver = new BillingDriver(60);
        driver.server.stop();

        assertEquals(BillingError.ResponseType.BILLING_UNAVAILABLE, ((BillingError) driver.isBillingSupported()).getResponseType());
    }

    @Test
    public void anExpiredCallIsNotAnswered() throws Exception {
        driver = new BillingDriver(0);
        BillingDriver.Answer answer = new BillingDriver.Answer();

        driver.service.isBillingSupported(ItemType.IN_APP, answer);

        assertFalse(answer.answeredWithin(3));
    }
}

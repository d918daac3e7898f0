package com.solsalor.sdk.billing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowActivity;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.IntegerValue;
import com.taltatia.mortar.GameDriver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.billing.BillingServer;

/** Plays the game's side of the billing service for the tests: its calls, their answers, the purchase screens. */
final class BillingDriver {

    final BillingServer server;
    final IClientContext client;
    final FlexionBillingService service;
    final Activity game;

    /**
     * The billing server stand-in, the game started through the launcher (the server's reply to
     * its start identifies the player) and a billing service that talks to the server.
     */
    BillingDriver(int apiExpirationSeconds) throws Exception {
        server = GameDriver.startBillingServer(BillingServer.DATA_FILE);
        GameDriver.sdkMemory(new IntegerValue(IId.INT_VALUE_FSDK_API_EXPIRATION_TIME, apiExpirationSeconds));
        game = GameDriver.toGame(GameDriver.launcher()).get();
        client = DefaultClientContext.getInstance();
        service = Flexion.createBillingService(RuntimeEnvironment.getApplication());
        BillingContext.getInstance().getCache().clear();
    }

    void stop() {
        service.release();
        GameDriver.stopBillingServer(server);
    }

    /** One call's answer: a BillingError, "canceled", or what its onSuccess got. */
    static class Answer implements OnQueryBillingSupportedCallback, OnConsumeFinishedCallback, OnPurchaseFinishedCallback {
        private final CountDownLatch latch = new CountDownLatch(1);
        private Object value;

        synchronized void set(Object value) {
            this.value = value;
            latch.countDown();
        }

        Object get() throws InterruptedException {
            assertTrue("no answer", latch.await(20, TimeUnit.SECONDS));
            return value;
        }

        boolean answeredWithin(int seconds) throws InterruptedException {
            return latch.await(seconds, TimeUnit.SECONDS);
        }

        public void onError(BillingError error) {
            set(error);
        }

        public void onSuccess(ItemType itemType) {
            set(itemType);
        }

        public void onSuccess() {
            set("consumed");
        }

        public void onSuccess(Purchase purchase) {
            set(purchase);
        }

        public void onPending(Purchase purchase) {
            set("pending");
        }

        public void onUserCanceled() {
            set("canceled");
        }
    }

    Object isBillingSupported() throws InterruptedException {
        Answer answer = new Answer();
        service.isBillingSupported(ItemType.IN_APP, answer);
        return answer.get();
    }

    Object itemDetails(List<String> itemIds) throws InterruptedException {
        final Answer answer = new Answer();
        service.getItemDetails(ItemType.IN_APP, itemIds, new OnQueryItemDetailsFinishedCallback() {
            public void onSuccess(ItemType itemType, Map<String, Item> items) {
                answer.set(items);
            }

            public void onError(BillingError error) {
                answer.set(error);
            }
        });
        return answer.get();
    }

    Object purchases() throws InterruptedException {
        final Answer answer = new Answer();
        service.getPurchases(ItemType.IN_APP, java.util.Collections.<String>emptyList(), new OnQueryGetPurchasesFinishedCallback() {
            public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
                answer.set(purchases);
            }

            public void onError(BillingError error) {
                answer.set(error);
            }
        });
        return answer.get();
    }

    Object consume(String purchaseToken) throws InterruptedException {
        Answer answer = new Answer();
        service.consumePurchase(purchaseToken, answer);
        return answer.get();
    }

    /**
     * Buys the item from a game activity as the player would: the purchase screen that the billing
     * service starts, the provider's payment screen that it starts for a result, and back.
     */
    Object purchase(String itemId) throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Answer answer = new Answer();
        service.launchPurchaseFlow(game.get(), itemId, ItemType.IN_APP, "payload-" + itemId, answer);
        Intent purchaseScreen = null;
        for (int i = 0; i < 400 && purchaseScreen == null && !answer.answeredWithin(0); i++) {
            ShadowLooper.idleMainLooper();
            purchaseScreen = shadowOf(game.get()).getNextStartedActivity();
            if (purchaseScreen != null && !purchaseScreen.getComponent().getClassName().equals(PurchaseFlowActivity.class.getName())) {
                purchaseScreen = null;
            } else if (purchaseScreen == null) {
                Thread.sleep(50);
            }
        }
        if (purchaseScreen != null) {
            ActivityController<PurchaseFlowActivity> host = Robolectric.buildActivity(PurchaseFlowActivity.class, purchaseScreen).setup();
            ShadowActivity.IntentForResult payment = shadowOf(host.get()).getNextStartedActivityForResult();
            assertNotNull("no payment screen", payment);
            Activity paymentScreen = Robolectric.buildActivity(
                    Class.forName(payment.intent.getComponent().getClassName()).asSubclass(Activity.class), payment.intent).setup().get();
            shadowOf(host.get()).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(), shadowOf(paymentScreen).getResultIntent());
        }
        return answer.get();
    }
}

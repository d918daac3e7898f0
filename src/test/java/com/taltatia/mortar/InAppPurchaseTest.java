package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calraren.vending.billing.InAppBillingService;
import com.calraren.vending.billing.MediatorActivity;
import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.flow.AddPurchaseToCacheAction;
import com.solsalor.sdk.billing.flow.DeliverPurchaseResultSuccessAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowActivity;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.IntegerValue;
import com.taltatia.bricknet.GooglePlayBillingService;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import server.billing.BillingServer;

/**
 * The engine's purchases through GooglePlayBillingService, which binds the app's own
 * InAppBillingService; its purchase screen, the mediator activity, runs the billing SDK's purchase
 * flow against the billing server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest
{
	private BillingServer server;
	private MortarGameActivity game;

	@Before
	public void setUp() throws Exception
	{
		server = GameDriver.startBillingServer(BillingServer.DATA_FILE);
	}

	/**
	 * The game with the SDK's memory empty but for the values (the API expiration time), the player identified by the
	 * server's reply, and its billing service bound as the engine's Initialise binds it. The game starts through the
	 * launcher, or else from a notification's tap in a process that the launcher has not run in: no client context is
	 * there when the game binds, and no memory file was ever written.
	 */
	private void startGame(boolean throughTheLauncher, IMemorisable... memory) throws Exception
	{
		if (throughTheLauncher)
		{
			GameDriver.sdkMemory(memory);
			game = GameDriver.toGame(GameDriver.launcher()).get();
		}
		else
		{
			LocalNotificationSender.ScheduleLocalNotification(4, "Come back", "Your dojo misses you", 1);
			ShadowAlarmManager alarms = shadowOf((AlarmManager) MortarApplication.getContext().getSystemService(Context.ALARM_SERVICE));
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			GameDriver.idle(10);
			Notification tap = shadowOf((NotificationManager) MortarApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
			game = Robolectric.buildActivity(MortarGameActivity.class, shadowOf(tap.contentIntent).getSavedIntent()).setup().get();
		}
		// The launcher's client context is a static of the process that earlier tests left: put away while the game binds.
		Object launcherContext = throughTheLauncher ? null : clientContext(null);
		GooglePlayBillingService.Initialise();
		if (!throughTheLauncher)
			clientContext(launcherContext);
		GameDriver.await(GooglePlayBillingService::IsBillingSupported);
		BillingContext.getInstance().getCache().clear();
	}

	/** Sets the process's client context, and gives the one before. */
	private static Object clientContext(Object clientContext) throws Exception
	{
		Field instance = DefaultClientContext.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		Object before = instance.get(null);
		instance.set(null, clientContext);
		return before;
	}

	@After
	public void tearDown() throws Exception
	{
		// The game's billing client and the SDK's billing service are statics of the process.
		GooglePlayBillingService.Destroy();
		Field instance = GooglePlayBillingService.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GooglePlayBillingService.SetAdwordTrackingEnabled(false);
		GooglePlayBillingService.SetAdwordsConfig(null, null);
		Flexion.getBillingServiceInstance().release();
		BillingContext.getInstance().getCache().clear();
		GameDriver.stopBillingServer(server);
	}

	private void serverHolds(String productId, String token, String state) throws Exception
	{
		server.data().getJSONArray("purchases").put(new JSONObject().put("token", token).put("orderId", token)
				.put("productId", productId).put("type", "IN_APP").put("state", state).put("provider", "fortumo").put("purchaseTime", 1000L));
	}

	/** The engine's line that starts with the prefix, once it has come. */
	private static String engineLine(String prefix)
	{
		GameDriver.await(() -> GameDriver.saw(prefix));
		for (String line : GameDriver.engine())
			if (line.startsWith(prefix))
				return line;
		throw new AssertionError(prefix);
	}

	/** The purchase data in an engine's line. */
	private static JSONObject data(String line) throws Exception
	{
		return new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1));
	}

	/** The next activity started of the class; others started before it are passed over. */
	private static Intent nextStarted(Activity from, Class<?> activityClass)
	{
		for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; )
			if (activityClass.getName().equals(started.getComponent().getClassName()))
				return started;
		return null;
	}

	/**
	 * Plays the device through the purchase that the game has started: the mediator activity that
	 * its buy intent opens, the SDK's purchase screen that the mediator starts, the provider's
	 * payment screen (the stand-in's, or a test's answer when paid is given), and the mediator's
	 * result back to the game.
	 */
	private void playPurchase(Intent paid) throws Exception
	{
		ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
		assertNotNull("no buy intent", buy);
		Activity mediator = Robolectric.buildActivity(MediatorActivity.class, nextStarted(game, MediatorActivity.class)).setup().get();
		Intent[] flow = new Intent[1];
		GameDriver.await(() -> (flow[0] = nextStarted(mediator, PurchaseFlowActivity.class)) != null);
		Activity host = Robolectric.buildActivity(PurchaseFlowActivity.class, flow[0]).setup().get();
		ShadowActivity.IntentForResult payment = shadowOf(host).getNextStartedActivityForResult();
		if (paid != null)
			shadowOf(host).receiveResult(payment.intent, Activity.RESULT_OK, paid.putExtra("product_name", payment.intent.getStringExtra("product_name")));
		else
		{
			Activity screen = Robolectric.buildActivity(Class.forName(payment.intent.getComponent().getClassName())
					.asSubclass(Activity.class), payment.intent).setup().get();
			shadowOf(host).receiveResult(payment.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		GameDriver.await(mediator::isFinishing);
		shadowOf(game).callOnActivityResult(buy.requestCode, shadowOf(mediator).getResultCode(), shadowOf(mediator).getResultIntent());
	}

	@Test
	public void theEngineGetsPricesAndAnUnpaidPurchaseFails() throws Exception
	{
		startGame(true);
		GooglePlayBillingService.QueueGetDisplayCost("gems_small");
		GooglePlayBillingService.QueueGetDisplayCost("gems_unknown");
		GooglePlayBillingService.GetDisplayCosts();

		assertEquals("GotDisplayCostNative(gems_small, €0.99)", engineLine("GotDisplayCostNative(gems_small"));
		assertEquals("GotDisplayCostNative(gems_unknown, )", engineLine("GotDisplayCostNative(gems_unknown"));

		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_small", "level-3"));
		playPurchase(null);
		assertEquals("PurchaseResultNative(gems_small, false, false, null, null)", engineLine("PurchaseResultNative("));
	}

	@Test
	public void aPaidPurchaseIsSignedOwnedAndConsumed() throws Exception
	{
		startGame(true);
		// The test plays the provider and the server as paid: Fortumo bills, the server confirms.
		server.handle(IId.ACTION_SDK_DELIVER_PURCHASE_RESULT, request -> {
			String ticket = String.valueOf(((DeliverPurchaseResultAction) request).purchaseTicketId);
			serverHolds("gems_small", ticket, "PURCHASED");
			DeliverPurchaseResultSuccessAction reply = new DeliverPurchaseResultSuccessAction();
			reply.itemType = "IN_APP";
			reply.orderId = reply.token = ticket;
			reply.developerItemId = "gems_small";
			reply.purchaseTime = 1000L;
			reply.purchaseState = "PURCHASED";
			reply.sdk = "fortumo";
			return Arrays.<IAction>asList(reply, new AddPurchaseToCacheAction("IN_APP", ticket, "gems_small", 1000L, "PURCHASED", "", ticket, "fortumo"));
		});
		GooglePlayBillingService.SetAdwordsConfig("conversion-1", "purchase");
		GooglePlayBillingService.SetAdwordTrackingEnabled(true);

		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_small", "level-3"));
		playPurchase(new Intent().putExtra("billing_status", 2));

		// No signing key: the service falls back to its signature.
		String result = engineLine("PurchaseResultNative(gems_small, true, false, {");
		assertTrue(result, result.endsWith("}, " + InAppBillingService.PURCHASE_SIGNATURE + ")"));
		JSONObject data = data(result);
		assertEquals("gems_small", data.getString("productId"));
		assertEquals(0, data.getInt("purchaseState"));
		assertFalse(data.has("signedByFlexion"));
		assertEquals(1, ShadowLog.getLogsForTag("AdWordsConversion").size());
		GameDriver.await(() -> server.data().optJSONArray("purchases").length() == 1);

		// Owned now, it is handed to the engine again, without a purchase screen.
		ShadowLog.reset();
		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_small", "level-4"));
		assertEquals(data.getString("purchaseToken"), data(engineLine("PurchaseResultNative(gems_small, true, false, {")).getString("purchaseToken"));
		assertNull(nextStarted(game, MediatorActivity.class));

		GooglePlayBillingService.ConsumeReceipt(result.substring(result.indexOf('{'), result.lastIndexOf('}') + 1), InAppBillingService.PURCHASE_SIGNATURE);
		GameDriver.await(() -> server.data().optJSONArray("purchases").length() == 0);
	}

	@Test
	public void otherOwnedPurchasesAreUnsolicitedReceiptsUnderTheirOwnSkus() throws Exception
	{
		// The server holds them when the game starts: the bind's billing init fills the cache on its own thread.
		serverHolds("gems_small", "token-1", "PURCHASED");
		serverHolds("gems_crate", "token-2", "PENDING");
		startGame(true);

		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_large", "level-3"));

		assertEquals(0, data(engineLine("UnsolicitedReceiptNative(gems_small, true, {")).getInt("purchaseState"));
		// A payment not confirmed yet is listed as not purchased.
		assertEquals(1, data(engineLine("UnsolicitedReceiptNative(gems_crate, true, {")).getInt("purchaseState"));
		assertEquals("PurchaseResultNative(gems_large, false, false, null, null)", engineLine("PurchaseResultNative("));
	}

	@Test
	public void aCancelledPurchaseReachesTheEngineAsCancelled() throws Exception
	{
		startGame(true);

		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_large", "level-3"));
		playPurchase(null);

		assertEquals("PurchaseResultNative(gems_large, false, true, null, null)", engineLine("PurchaseResultNative("));
	}

	@Test
	public void backOnThePurchaseScreenReachesTheEngineAsCancelledAndDoesNotBlockTheNextPurchase() throws Exception
	{
		startGame(true);
		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_small", "level-3"));
		ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
		Activity mediator = Robolectric.buildActivity(MediatorActivity.class, nextStarted(game, MediatorActivity.class)).setup().get();

		mediator.onBackPressed();

		assertTrue(mediator.isFinishing());
		shadowOf(game).callOnActivityResult(buy.requestCode, shadowOf(mediator).getResultCode(), shadowOf(mediator).getResultIntent());
		assertEquals("PurchaseResultNative(gems_small, false, true, null, null)", engineLine("PurchaseResultNative("));
		assertTrue(GooglePlayBillingService.InitiatePurchase("gems_small", "level-3"));
	}

	@Test
	public void aGameStartedFromANotificationWithoutTheLauncherOrAMemoryFileGetsPrices() throws Exception
	{
		startGame(false);
		GooglePlayBillingService.QueueGetDisplayCost("gems_small");
		GooglePlayBillingService.GetDisplayCosts();

		assertEquals("GotDisplayCostNative(gems_small, €0.99)", engineLine("GotDisplayCostNative("));
	}

	@Test
	public void expiredCallsLeaveTheEngineWithoutPrices() throws Exception
	{
		startGame(true, new IntegerValue(IId.INT_VALUE_FSDK_API_EXPIRATION_TIME, 0));
		GooglePlayBillingService.QueueGetDisplayCost("gems_small");
		GooglePlayBillingService.GetDisplayCosts();

		assertEquals("GotDisplayCostNative(gems_small, )", engineLine("GotDisplayCostNative("));
	}
}

/*
 * Part of the billing server stand-in (BillingServer): its answers to the billing service's
 * actions. The catalogue ("items": the server's id, the provider that sells each),
 * the SDKs that it switches on ("activeSdks"), the item mapping ("itemMapping"), the providers'
 * priority ("providerPriority") and the purchases that it holds ("purchases") come from the data
 * file. It gives purchase tickets but bills nothing: a delivered payment result ends cancelled,
 * and it holds no promotion item and no signing key.
 */
package server.billing;

import com.solsalor.sdk.billing.flow.AddItemToCacheAction;
import com.solsalor.sdk.billing.flow.AddPurchaseToCacheAction;
import com.solsalor.sdk.billing.flow.ConsumePurchaseAction;
import com.solsalor.sdk.billing.flow.DeliverPurchaseResultSuccessAction;
import com.solsalor.sdk.billing.flow.ErrorAction;
import com.solsalor.sdk.billing.flow.GetInAppItemPurchaseTicketAction;
import com.solsalor.sdk.billing.flow.GetItemMappingCacheAction;
import com.solsalor.sdk.billing.flow.GetPurchaseFromTicketAction;
import com.solsalor.sdk.billing.flow.GetSdkAvailabilityCacheAction;
import com.solsalor.sdk.billing.flow.InitiatePurchaseSuccessAction;
import com.solsalor.sdk.billing.flow.SetItemMappingCacheAction;
import com.solsalor.sdk.billing.flow.SetSdkAvailabilityCacheAction;
import com.solsalor.sdk.billing.flow.UpdateCacheAction;
import com.solsalor.sdk.billing.flow.digitalwallet.client.DigitalWalletPreparePurchaseFlowSuccessAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DigitalWalletPreparePurchaseFlowAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.flow.server.GetBillingProviderPriorityAction;
import com.solsalor.shared.flow.server.GetBillingProviderPrioritySuccessAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BillingHandlers
{
	private final BillingServer mServer;
	/* ticket id -> the catalogue item it was given for */
	private final Map<Integer, JSONObject> mTickets = new HashMap<Integer, JSONObject>();

	private BillingHandlers(BillingServer server)
	{
		mServer = server;
	}

	static void addTo(BillingServer server)
	{
		final BillingHandlers handlers = new BillingHandlers(server);
		server.handle(IId.ACTION_SDK_UPDATE_CACHE, request -> handlers.cache((UpdateCacheAction) request));
		server.handle(IId.ACTION_INIT_SDK_FAT_ACTION, request -> handlers.cache((UpdateCacheAction) request));
		server.handle(IId.ACTION_GET_SDK_AVAILABILITY_CACHE, request -> handlers.availability((GetSdkAvailabilityCacheAction) request));
		server.handle(IId.ACTION_GET_ITEM_MAPPING_CACHE, request -> handlers.itemMapping((GetItemMappingCacheAction) request));
		server.handle(IId.ACTION_GET_BILLING_PROVIDER_PRIORITY, request -> handlers.priority((GetBillingProviderPriorityAction) request));
		server.handle(IId.ACTION_SDK_INITIATE_PURCHASE, request -> handlers.ticket((GetInAppItemPurchaseTicketAction) request));
		server.handle(IId.ACTION_DIGITAL_WALLET_PREPARE_PURCHASE_FLOW, request -> handlers.walletTicket((DigitalWalletPreparePurchaseFlowAction) request));
		server.handle(IId.ACTION_SDK_DELIVER_PURCHASE_RESULT, request -> handlers.purchaseResult((DeliverPurchaseResultAction) request));
		server.handle(IId.ACTION_GET_PURCHASE_FROM_TICKET_ACTION, request -> handlers.ticketPurchase((GetPurchaseFromTicketAction) request));
		server.handle(IId.ACTION_SDK_CONSUME_PURCHASE, request -> handlers.consume((ConsumePurchaseAction) request));
		server.handle(IId.ACTION_PROMOTION_PURCHASE, request -> error("IN_APP", "No promotion item"));
		server.handle(IId.ACTION_GET_FLEXION_KEY_ACTION, request -> Collections.<IAction>emptyList());
	}

	/* The items of the type that the named SDKs sell, and the purchases of the type that it holds. */
	private List<IAction> cache(UpdateCacheAction request) throws JSONException
	{
		List<IAction> replies = new ArrayList<IAction>();
		JSONArray items = mServer.data().getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
		{
			JSONObject item = items.getJSONObject(i);
			if (item.getString("type").equals(request.itemType) && request.sdks.contains(item.getString("provider")))
				replies.add(new AddItemToCacheAction(String.valueOf(item.getInt("id")), item.getString("type"), item.getString("price"),
						item.getString("title"), item.getString("description"), item.getString("productId"), item.getString("priceCurrencyCode"),
						item.getLong("priceAmountMicros"), item.getString("provider"), map(item.optJSONObject("properties"))));
		}
		JSONArray purchases = mServer.data().getJSONArray("purchases");
		for (int i = 0; i < purchases.length(); i++)
			if (purchases.getJSONObject(i).getString("type").equals(request.itemType))
				replies.add(purchase(purchases.getJSONObject(i)));
		return replies;
	}

	private List<IAction> availability(GetSdkAvailabilityCacheAction request) throws JSONException
	{
		SetSdkAvailabilityCacheAction reply = new SetSdkAvailabilityCacheAction();
		reply.activeSdks = new HashSet<String>(request.availableSdks);
		reply.activeSdks.retainAll(strings(mServer.data().getJSONArray("activeSdks")));
		return Collections.<IAction>singletonList(reply);
	}

	/* The mapping of each item, to the ids of the active SDKs that sell it under another id. */
	private List<IAction> itemMapping(GetItemMappingCacheAction request) throws JSONException
	{
		SetItemMappingCacheAction reply = new SetItemMappingCacheAction();
		reply.sdkItems = new HashMap<String, Map<String, String>>();
		JSONObject mapping = mServer.data().getJSONObject("itemMapping");
		for (Iterator<String> itemIds = mapping.keys(); itemIds.hasNext(); )
		{
			String itemId = itemIds.next();
			Map<String, String> sdkItemIds = map(mapping.getJSONObject(itemId));
			sdkItemIds.keySet().retainAll(request.activeSdks);
			reply.sdkItems.put(itemId, sdkItemIds);
		}
		return Collections.<IAction>singletonList(reply);
	}

	private List<IAction> priority(GetBillingProviderPriorityAction request) throws JSONException
	{
		GetBillingProviderPrioritySuccessAction reply = new GetBillingProviderPrioritySuccessAction();
		reply.providerPriorityList = strings(mServer.data().getJSONArray("providerPriority"));
		reply.providerPriorityList.retainAll(request.availableProviders);
		return Collections.<IAction>singletonList(reply);
	}

	private List<IAction> ticket(GetInAppItemPurchaseTicketAction request) throws JSONException
	{
		int ticketId = newTicket(request.internalItemId);
		return ticketId < 0 ? error("IN_APP", "Unknown item " + request.internalItemId)
				: Collections.<IAction>singletonList(new InitiatePurchaseSuccessAction(ticketId));
	}

	private List<IAction> walletTicket(DigitalWalletPreparePurchaseFlowAction request) throws JSONException
	{
		int ticketId = newTicket(request.internalItemId);
		return ticketId < 0 ? error("IN_APP", "Unknown item " + request.internalItemId)
				: Collections.<IAction>singletonList(new DigitalWalletPreparePurchaseFlowSuccessAction(ticketId));
	}

	/* No payment is ever confirmed: whatever the provider reported, the purchase of the ticket ends cancelled. */
	private List<IAction> purchaseResult(DeliverPurchaseResultAction request) throws JSONException
	{
		JSONObject item;
		synchronized (mTickets)
		{
			item = mTickets.get(request.purchaseTicketId);
		}
		if (item == null)
			return error("IN_APP", "Unknown purchase ticket " + request.purchaseTicketId);
		DeliverPurchaseResultSuccessAction reply = new DeliverPurchaseResultSuccessAction();
		reply.itemType = item.getString("type");
		reply.orderId = String.valueOf(request.purchaseTicketId);
		reply.developerItemId = item.getString("productId");
		reply.purchaseTime = System.currentTimeMillis();
		reply.purchaseState = "CANCELED";
		reply.token = String.valueOf(request.purchaseTicketId);
		reply.sdk = request.sdk;
		return Collections.<IAction>singletonList(reply);
	}

	/* The purchase that it holds for the ticket (its order id), if any. */
	private List<IAction> ticketPurchase(GetPurchaseFromTicketAction request) throws JSONException
	{
		JSONArray purchases = mServer.data().getJSONArray("purchases");
		for (int i = 0; i < purchases.length(); i++)
			if (purchases.getJSONObject(i).getString("orderId").equals(String.valueOf(request.inAppItemTicketId)))
				return Collections.<IAction>singletonList(purchase(purchases.getJSONObject(i)));
		return Collections.<IAction>emptyList();
	}

	/* A purchase that it holds is consumed (no reply); any other token is an error. */
	private List<IAction> consume(ConsumePurchaseAction request) throws JSONException
	{
		JSONArray purchases = mServer.data().getJSONArray("purchases");
		for (int i = 0; i < purchases.length(); i++)
			if (purchases.getJSONObject(i).getString("token").equals(request.purchaseToken))
			{
				purchases.remove(i);
				return Collections.<IAction>emptyList();
			}
		return error("IN_APP", "No purchase " + request.purchaseToken);
	}

	/* A new ticket for the catalogue item with this server id; -1 for an unknown item. */
	private int newTicket(int internalItemId) throws JSONException
	{
		JSONArray items = mServer.data().getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getInt("id") == internalItemId)
				synchronized (mTickets)
				{
					int ticketId = 1000 + mTickets.size();
					mTickets.put(ticketId, items.getJSONObject(i));
					return ticketId;
				}
		return -1;
	}

	private static IAction purchase(JSONObject purchase) throws JSONException
	{
		return new AddPurchaseToCacheAction(purchase.getString("type"), purchase.getString("orderId"), purchase.getString("productId"),
				purchase.getLong("purchaseTime"), purchase.getString("state"), purchase.optString("developerPayload"),
				purchase.getString("token"), purchase.getString("provider"));
	}

	private static List<IAction> error(String itemType, String message)
	{
		return Collections.<IAction>singletonList(new ErrorAction(ErrorAction.BillingError.BILLING_NOT_AVAILABLE, itemType, message));
	}

	private static List<String> strings(JSONArray array) throws JSONException
	{
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
			strings.add(array.getString(i));
		return strings;
	}

	private static Map<String, String> map(JSONObject json) throws JSONException
	{
		Map<String, String> map = new HashMap<String, String>();
		if (json != null)
			for (Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		return map;
	}
}

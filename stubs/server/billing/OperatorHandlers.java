/*
 * Part of the billing server stand-in (BillingServer): its answers to the operator (carrier)
 * billing flow's actions, from "operator" in the data file. The operator's identification URL is
 * this server's own: its proxy GETs come back here, and its web service is served at
 * WEBSERVICE_PATH. An MO SMS identifies the user once it reaches the server (receiveSms, as the
 * operator's network hands it on). No purchase is ever paid: PurchaseAction fails with the data
 * file's "purchaseResult", and a purchase SMS is kept unconfirmed.
 */
package server.billing;

import com.solsalor.sdk.billing.flow.operator.PurchaseMethod;
import com.solsalor.sdk.billing.flow.operator.client.MoIdentificationSuccessAction;
import com.solsalor.sdk.billing.flow.operator.client.PreparePurchaseFlowSuccessAction;
import com.solsalor.sdk.billing.flow.operator.client.ProxyIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseFailedAction;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.flow.operator.client.WebserviceIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.CheckMoIdentificationStatusAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.communication.sms.InvalidContentFormatException;
import com.solsalor.shared.communication.sms.MoActivationSms;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OperatorHandlers
{
	static final String WEBSERVICE_PATH = "/operator/webservice";

	private final BillingServer mServer;
	/* the consumers whose MO SMS has reached the server */
	private final Set<String> mMoIdentified = new HashSet<String>();
	private int mTicketCount;

	private OperatorHandlers(BillingServer server)
	{
		mServer = server;
	}

	static OperatorHandlers addTo(final BillingServer server)
	{
		final OperatorHandlers handlers = new OperatorHandlers(server);
		final List<IAction> none = Collections.<IAction>emptyList();
		server.handle(IId.ACTION_START_OPERATOR_IDENTIFICATION, request -> handlers.startIdentification());
		server.handle(IId.ACTION_FINISH_OPERATOR_IDENTIFICATION, request -> none);
		server.handle(IId.ACTION_WEBSERVICE_IDENTIFICATION_SUCCESS_ACTION, request -> none);
		server.handle(IId.ACTION_PREPARE_PURCHASE_FLOW, request -> handlers.preparePurchase());
		server.handle(IId.ACTION_CHECK_MO_IDENTIFICATION_ACTION, request -> handlers.checkMoIdentification((CheckMoIdentificationStatusAction) request));
		server.handle(IId.ACTION_PURCHASE_ACTION, request -> handlers.purchase());
		return handlers;
	}

	/* "identification" in the data file: "webservice", else the operator's proxy */
	private List<IAction> startIdentification() throws JSONException
	{
		if ("webservice".equals(operator().getString("identification")))
		{
			WebserviceIdentificationAction reply = new WebserviceIdentificationAction();
			reply.webserviceUrl = mServer.url() + WEBSERVICE_PATH.substring(1);
			return Collections.<IAction>singletonList(reply);
		}
		ProxyIdentificationAction reply = new ProxyIdentificationAction();
		reply.identificationUrl = mServer.url() + "operator/proxy";
		return Collections.<IAction>singletonList(reply);
	}

	/* The operator's web service: it answers who the subscriber is (the stand-in knows no one). */
	static void webservice(HttpExchange exchange) throws IOException
	{
		byte[] answer = "subscriber=unknown".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private synchronized List<IAction> preparePurchase() throws JSONException
	{
		JSONObject operator = operator();
		PreparePurchaseFlowSuccessAction reply = new PreparePurchaseFlowSuccessAction();
		reply.inAppItemTicketId = ++mTicketCount;
		reply.paymentPartnerId = operator.getString("paymentPartnerId");
		reply.purchaseMethod = PurchaseMethod.valueOf(operator.getString("purchaseMethod"));
		reply.keywords = strings(operator.getJSONArray("keywords"));
		reply.shortcodes = strings(operator.getJSONArray("shortcodes"));
		reply.childChallengeEnabled = operator.getBoolean("childChallengeEnabled");
		reply.purchasesPerChildChallenge = operator.getInt("purchasesPerChildChallenge");
		reply.applicationName = operator.getString("applicationName");
		reply.publisherName = operator.getString("publisherName");
		return Collections.<IAction>singletonList(reply);
	}

	private synchronized List<IAction> checkMoIdentification(CheckMoIdentificationStatusAction request)
	{
		if (!mMoIdentified.contains(request.consumerId))
			return Collections.<IAction>emptyList();
		return Collections.<IAction>singletonList(new MoIdentificationSuccessAction());
	}

	private List<IAction> purchase() throws JSONException
	{
		PurchaseFailedAction reply = new PurchaseFailedAction();
		reply.purchaseResult = PurchaseResult.valueOf(operator().getString("purchaseResult"));
		return Collections.<IAction>singletonList(reply);
	}

	/* An MO activation SMS identifies its consumer; any other SMS (a purchase) is left unpaid. */
	synchronized void receiveSms(String text)
	{
		MoActivationSms sms = new MoActivationSms();
		try
		{
			sms.parseText(text);
			mMoIdentified.add(sms.getConsumerId());
		}
		catch (InvalidContentFormatException e)
		{
		}
	}

	private JSONObject operator() throws JSONException
	{
		return mServer.data().getJSONObject("operator");
	}

	private static String[] strings(JSONArray array) throws JSONException
	{
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = array.getString(i);
		return strings;
	}
}

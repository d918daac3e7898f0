/*
 * Part of the billing server stand-in (BillingServer): its answers to the client core's actions,
 * from the data file. Its replies set the client's memory as a server does: the player's ids, the
 * skin's colours and the texts of a language.
 */
package server.billing;

import com.solsalor.sdk.obbdownloader.flow.ObbEvent;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.flow.client.GetServiceConfigSuccessAction;
import com.solsalor.shared.flow.client.PersistMemoryAction;
import com.solsalor.shared.flow.client.SetMemoryAction;
import com.solsalor.shared.flow.client.SetMemoryMultipleAction;
import com.solsalor.shared.flow.server.GetServiceConfigAction;
import com.solsalor.shared.flow.server.LocalizationAction;
import com.solsalor.shared.sunshine.flow.ClientInitAction;
import com.solsalor.shared.sunshine.flow.ClientInitSuccessAction;
import com.solsalor.shared.sunshine.flow.DispatchEventAction;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;
import com.solsalor.shared.ui.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ClientHandlers
{
	private static final String LANGUAGE_SELECT = "language-select";

	static void addTo(final BillingServer server)
	{
		// The consumer id that the server gave each device (its IMEI and serial), kept for the device's next init.
		final Map<String, String> consumers = new HashMap<String, String>();
		server.handle(IId.ACTION_CLIENT_INIT, request -> clientInit(server.data(), (ClientInitAction) request, consumers));
		server.handle(IId.ACTION_GET_SERVICE_CONFIG, request -> serviceConfig(server.data(), (GetServiceConfigAction) request));
		server.handle(IId.ACTION_LOCALIZATION, request -> localization(server.data(), (LocalizationAction) request));
		server.handle(IId.ACTION_OBB_DOWNLOADER_JSON, request -> obbDownloader(server.data()));
	}

	/*
	 * Sets the device's consumer id, the "channelId", the "colors" and the texts of the "defaultLanguage", persists memory,
	 * then each module that the client named gets its config from "modules" (empty if none there); the image info is no
	 * module. The language select module also gets the server's "languages", comma-separated.
	 */
	private static List<IAction> clientInit(JSONObject data, ClientInitAction request, Map<String, String> consumers) throws Exception
	{
		String consumerId;
		synchronized (consumers)
		{
			consumerId = consumers.computeIfAbsent(request.imei + "/" + request.deviceSerial, device -> "consumer" + (consumers.size() + 1));
		}
		List<IMemorisable> skin = memorisables(data.getJSONObject("colors"), false);
		skin.addAll(memorisables(data.getJSONObject("texts").getJSONObject(data.getString("defaultLanguage")), true));
		JSONObject modules = data.getJSONObject("modules");
		ClientInitSuccessAction reply = new ClientInitSuccessAction();
		reply.moduleConfigs = new HashMap<String, TranscodableHashMap>();
		for (String moduleId : request.moduleParams.keySet())
			if (!moduleId.equals(ClientInitAction.IMG_INFO_MODULE_ID))
				reply.moduleConfigs.put(moduleId, map(modules.optJSONObject(moduleId)));
		if (reply.moduleConfigs.containsKey(LANGUAGE_SELECT))
			reply.moduleConfigs.get(LANGUAGE_SELECT).put("languages", String.join(",", languages(data)));
		return Arrays.<IAction>asList(new SetMemoryAction(new StringValue(IId.STRING_VALUE_CONSUMER_ID, consumerId)),
				new SetMemoryAction(new IntegerValue(IId.INT_VALUE_CHANNEL_ID, data.getInt("channelId"))),
				new SetMemoryMultipleAction(skin), new PersistMemoryAction(), reply);
	}

	/* Each provider that the client has gets its config from "serviceConfig" (empty if none there). */
	private static List<IAction> serviceConfig(JSONObject data, GetServiceConfigAction request) throws JSONException
	{
		JSONObject configs = data.getJSONObject("serviceConfig");
		GetServiceConfigSuccessAction reply = new GetServiceConfigSuccessAction();
		reply.configs = new HashMap<String, Map<String, TranscodableHashMap>>();
		for (Map.Entry<String, Set<String>> type : request.availableProviders.entrySet())
		{
			JSONObject typeConfigs = configs.optJSONObject(type.getKey());
			Map<String, TranscodableHashMap> providers = new HashMap<String, TranscodableHashMap>();
			for (String provider : type.getValue())
				providers.put(provider, map(typeConfigs == null ? null : typeConfigs.optJSONObject(provider)));
			reply.configs.put(type.getKey(), providers);
		}
		return Collections.<IAction>singletonList(reply);
	}

	/* The language select flow's update succeeds for a language that the server has ("languages"): its "texts" are set; else it fails. */
	private static List<IAction> localization(JSONObject data, LocalizationAction request) throws Exception
	{
		DispatchEventAction reply = new DispatchEventAction();
		if (!languages(data).contains(request.languageIsoCode))
		{
			reply.event = LanguageSelectEvent.UPDATE_FAILED;
			return Collections.<IAction>singletonList(reply);
		}
		reply.event = LanguageSelectEvent.UPDATE_SUCCESS;
		return Arrays.<IAction>asList(new SetMemoryMultipleAction(memorisables(data.getJSONObject("texts").getJSONObject(request.languageIsoCode), true)), reply);
	}

	/* The OBB downloader flow goes on with the download if "obbDownloadRequired", else without one. */
	private static List<IAction> obbDownloader(JSONObject data)
	{
		DispatchEventAction reply = new DispatchEventAction();
		reply.event = data.optBoolean("obbDownloadRequired") ? ObbEvent.DOWNLOAD_REQUIRED : ObbEvent.NO_DOWNLOAD;
		return Collections.<IAction>singletonList(reply);
	}

	private static List<String> languages(JSONObject data) throws JSONException
	{
		JSONArray languages = data.getJSONArray("languages");
		List<String> supported = new ArrayList<String>();
		for (int i = 0; i < languages.length(); i++)
			supported.add(languages.getString(i));
		return supported;
	}

	/* Texts, or colours (ARGB in hex), under the names of their IId constants. */
	private static List<IMemorisable> memorisables(JSONObject json, boolean texts) throws Exception
	{
		List<IMemorisable> memorisables = new ArrayList<IMemorisable>();
		for (Iterator<String> names = json.keys(); names.hasNext(); )
		{
			String name = names.next();
			Integer id = (Integer) IId.class.getField(name).get(null);
			memorisables.add(texts ? new Text(id, json.getString(name)) : new IntegerValue(id, (int) Long.parseLong(json.getString(name), 16)));
		}
		return memorisables;
	}

	private static TranscodableHashMap map(JSONObject json) throws JSONException
	{
		TranscodableHashMap map = new TranscodableHashMap();
		if (json != null)
			for (Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		return map;
	}
}

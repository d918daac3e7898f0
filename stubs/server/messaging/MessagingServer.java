/*
 * Stand-in for the messaging SDK's server (PribelixEndpoints; not in this project): a small HTTP
 * server on loopback. It keeps every payload that it is sent, by path (sessions, tracking id
 * changes, device tokens, tags, events), and answers from that and from its data file
 * (messaging-data.json beside this file): the remote config per app key, tag values, split-test
 * texts per campaign.
 */
package server.messaging;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessagingServer
{
	public static final File DATA_FILE = new File("stubs/server/messaging/messaging-data.json");

	private final HttpServer mServer;
	private final JSONObject mData;
	private final Map<String, List<JSONObject>> mReceived = new HashMap<String, List<JSONObject>>();
	/* "appKey/trackingId/tag" -> value, from the tags that the app has set */
	private final Map<String, String> mTags = new HashMap<String, String>();

	private MessagingServer(JSONObject data) throws IOException
	{
		mData = data;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts a server on a free loopback port that answers from the data file. */
	public static MessagingServer start(File dataFile) throws IOException, JSONException
	{
		return new MessagingServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
	}

	public String url()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	/** The payloads sent to a path (without its query), oldest first; a GET is kept as {"query": ...}. */
	public synchronized List<JSONObject> received(String path)
	{
		List<JSONObject> list = mReceived.get(path);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getRawPath();
		int code = 200;
		String answer;
		try
		{
			JSONObject payload = payload(exchange);
			synchronized (this)
			{
				if (!mReceived.containsKey(path))
					mReceived.put(path, new ArrayList<JSONObject>());
				mReceived.get(path).add(payload);
			}
			JSONObject result = answer(path, payload);
			if (result == null)
			{
				code = 404;
				result = new JSONObject().put("error", "not found");
			}
			answer = result.toString();
		}
		catch (JSONException e)
		{
			code = 400;
			answer = "{\"error\":\"bad payload\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/* A form body carries the JSON as payload=..., a JSON body is the JSON itself. */
	private static JSONObject payload(HttpExchange exchange) throws IOException, JSONException
	{
		if (!"GET".equals(exchange.getRequestMethod()))
		{
			String body = read(exchange.getRequestBody());
			if (body.startsWith("payload="))
				body = URLDecoder.decode(body.substring("payload=".length()), "UTF-8");
			return new JSONObject(body);
		}
		String query = exchange.getRequestURI().getRawQuery();
		return new JSONObject().put("query", query == null ? "" : URLDecoder.decode(query, "UTF-8"));
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}

	/* null: nothing at this path */
	private synchronized JSONObject answer(String path, JSONObject payload) throws JSONException, IOException
	{
		String[] parts = path.split("/");
		if (path.startsWith("/config/application/android/") && parts.length == 5)
		{
			JSONObject app = mData.getJSONObject("apps").optJSONObject(URLDecoder.decode(parts[4], "UTF-8"));
			return app == null ? null : app.getJSONObject("config");
		}
		if (path.equals("/api/trackingUpdate"))
		{
			JSONArray tags = payload.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++)
				mTags.put(payload.getString("appkey") + "/" + payload.getString("trackingid") + "/" + tags.getJSONObject(i).getString("name"),
						tags.getJSONObject(i).getString("value"));
			return ok();
		}
		// /api/apps/{appKey}/tracking/{trackingId}/tag/{tag}: a tag that the app set, else the app's default
		if (path.startsWith("/api/apps/") && parts.length == 8 && parts[4].equals("tracking") && parts[6].equals("tag"))
		{
			String appKey = URLDecoder.decode(parts[3], "UTF-8");
			String tag = URLDecoder.decode(parts[7], "UTF-8");
			String value = mTags.get(appKey + "/" + URLDecoder.decode(parts[5], "UTF-8") + "/" + tag);
			JSONObject app = mData.getJSONObject("apps").optJSONObject(appKey);
			if (value == null && app != null && app.getJSONObject("tags").has(tag))
				value = app.getJSONObject("tags").getString(tag);
			return value == null ? null : new JSONObject().put("value", value);
		}
		// a split test of the campaign's text, or {} when the campaign runs none
		if (path.equals("/message/analytics"))
		{
			JSONObject test = mData.getJSONObject("splitTests").optJSONObject(payload.optString("campaigntoken"));
			if (test == null)
				return new JSONObject();
			return new JSONObject().put("phash", test.getString("phash"))
					.put("messagetext", URLEncoder.encode(test.getString("messagetext"), "UTF-8").replace("+", "%20"))
					.put("messagecontent", test.getString("messagecontent"));
		}
		if (path.equals("/0.8/session") || path.equals("/0.8/session/end") || path.equals("/0.8/session/tracking_id")
				|| path.equals("/0.8/register_app_event") || path.equals("/v1/device"))
			return ok();
		return null;
	}

	private static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("status", "ok");
	}
}

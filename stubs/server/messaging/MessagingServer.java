/*
 * Stand-in for the messaging SDK's server (PribelixEndpoints; not in this project): a small HTTP
 * server on loopback. It keeps every payload that it is sent, by path (sessions, tracking id
 * changes, device tokens, tags, events, locations), and answers from that and from its data file
 * (messaging-data.json beside this file): the remote config per app key, tag values, split-test
 * texts per campaign, interstitials per placement, the geo regions nearest a location, and the
 * rich inbox (its messages, with the read and deleted flags that each player's app sends; card
 * images are the files in images/ beside the data file, at /images/).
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessagingServer
{
	public static final File DATA_FILE = new File("stubs/server/messaging/messaging-data.json");

	/* answer(...) gives it when the client's state is the server's */
	private static final JSONObject NOT_MODIFIED = new JSONObject();

	private final HttpServer mServer;
	private final JSONObject mData;
	private final File mDirectory;
	private final Map<String, List<JSONObject>> mReceived = new HashMap<String, List<JSONObject>>();
	/* "appKey/trackingId/tag" -> value, from the tags that the app has set */
	private final Map<String, String> mTags = new HashMap<String, String>();
	/* "appKey/trackingId/messageId" of the rich messages that a player has read, or deleted */
	private final Set<String> mRead = new HashSet<String>();
	private final Set<String> mDeleted = new HashSet<String>();

	private MessagingServer(JSONObject data, File directory) throws IOException
	{
		mData = data;
		mDirectory = directory;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts a server on a free loopback port that answers from the data file. */
	public static MessagingServer start(File dataFile) throws IOException, JSONException
	{
		return new MessagingServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)), dataFile.getParentFile());
	}

	public String url()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	/** The payloads sent to a path (without its query), oldest first; a GET is kept as its payload, or else as {"query": ...}. */
	public synchronized List<JSONObject> received(String path)
	{
		List<JSONObject> list = mReceived.get(path);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getRawPath();
		File image = new File(mDirectory, path);
		if (path.startsWith("/images/") && !path.contains("..") && image.isFile())
		{
			send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
			return;
		}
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
			if (result == NOT_MODIFIED)
			{
				send(exchange, 304, "application/json; charset=utf-8", null);
				return;
			}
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
		send(exchange, code, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/* no body: null */
	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			if (bytes != null)
				out.write(bytes);
		}
	}

	/* A form body or a query carries the JSON as payload=..., a JSON body is the JSON itself; other queries are kept as {"query": ...}. */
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
		if (query != null && query.startsWith("payload="))
			return new JSONObject(URLDecoder.decode(query.substring("payload=".length()), "UTF-8"));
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
					.put("messagetext", encode(test.getString("messagetext")))
					.put("messagecontent", test.getString("messagecontent"));
		}
		// /content/{appKey}/{trackingId}/interstitial/{placement}: the app's interstitial there, its content URL-encoded twice
		if (path.startsWith("/content/") && parts.length == 6 && parts[4].equals("interstitial"))
		{
			JSONObject app = mData.getJSONObject("apps").optJSONObject(URLDecoder.decode(parts[2], "UTF-8"));
			JSONObject found = app == null ? null : app.getJSONObject("interstitials").optJSONObject(URLDecoder.decode(parts[5], "UTF-8"));
			if (found == null)
				return new JSONObject().put("message", "");
			JSONObject message = new JSONObject(found.toString()).put("appkey", URLDecoder.decode(parts[2], "UTF-8"));
			message.put("messagecontent", encode(new JSONObject().put("html", encode(found.getString("html"))).toString()));
			message.remove("html");
			return new JSONObject().put("message", message);
		}
		// /geo/{appKey}/{trackingId}/geo/regions?latitude=..&longitude=..&max=..: the app's regions, nearest first
		if (path.startsWith("/geo/") && path.endsWith("/geo/regions"))
		{
			JSONObject app = mData.getJSONObject("apps").optJSONObject(URLDecoder.decode(parts[2], "UTF-8"));
			if (app == null)
				return null;
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : payload.getString("query").split("&"))
				query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			double latitude = Double.parseDouble(query.get("latitude"));
			double longitude = Double.parseDouble(query.get("longitude"));
			List<JSONObject> regions = new ArrayList<JSONObject>();
			for (int i = 0; i < app.getJSONArray("geoRegions").length(); i++)
				regions.add(app.getJSONArray("geoRegions").getJSONObject(i));
			regions.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
			return new JSONObject().put("geo_regions", new JSONArray(regions.subList(0, Math.min(regions.size(), Integer.parseInt(query.get("max"))))));
		}
		if (path.startsWith("/rich-mail-center-api/"))
			return rich(path.substring("/rich-mail-center-api/".length()), payload);
		if (path.equals("/0.8/session") || path.equals("/0.8/session/end") || path.equals("/0.8/session/tracking_id")
				|| path.equals("/0.8/register_app_event") || path.equals("/v1/device") || path.equals("/1.0/feed"))
			return ok();
		return null;
	}

	/* degrees, east-west shrunk by latitude: enough to order nearby regions */
	private static double distance(JSONObject region, double latitude, double longitude)
	{
		double north = region.optDouble("latitude") - latitude;
		double east = (region.optDouble("longitude") - longitude) * Math.cos(Math.toRadians(latitude));
		return north * north + east * east;
	}

	/*
	 * The rich inbox of a player: check-state lists the messages that have not ended and that the
	 * player has not deleted ({"id", "read", "delivered_at"}, highest id first) unless the client's state hash, the MD5 of
	 * {"notification": [{"id", "read"}, ...]} in that order, is already the server's (304);
	 * get-notification gives one message; mark-read and mark-deleted set the flags.
	 */
	private JSONObject rich(String call, JSONObject payload) throws JSONException, IOException
	{
		JSONObject app = mData.getJSONObject("apps").optJSONObject(payload.getString("appkey"));
		if (app == null)
			return null;
		String player = payload.getString("appkey") + "/" + payload.getString("tracking_id") + "/";
		if (call.equals("mark-read") || call.equals("mark-deleted"))
		{
			(call.equals("mark-read") ? mRead : mDeleted).add(player + payload.getInt("notification_id"));
			return ok();
		}
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (int i = 0; i < app.getJSONArray("richMessages").length(); i++)
		{
			JSONObject message = app.getJSONArray("richMessages").getJSONObject(i);
			if (!mDeleted.contains(player + message.getInt("id")) && message.getLong("end") * 1000 > System.currentTimeMillis())
				messages.add(new JSONObject(message.toString()).put("read", message.optInt("read") != 0 || mRead.contains(player + message.getInt("id")) ? 1 : 0));
		}
		messages.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
		if (call.equals("get-notification"))
		{
			for (JSONObject message : messages)
				if (String.valueOf(message.getInt("id")).equals(payload.getString("notification_id")))
				{
					message.put("content", encode(message.getString("content")));
					if (message.has("card_url"))
						message.put("card_url", url() + message.getString("card_url"));
					return message;
				}
			return null;
		}
		if (!call.equals("check-state"))
			return null;
		JSONArray state = new JSONArray();
		JSONArray list = new JSONArray();
		for (JSONObject message : messages)
		{
			state.put(new JSONObject().put("id", message.getInt("id")).put("read", message.getInt("read")));
			list.put(new JSONObject().put("id", message.getInt("id")).put("read", message.getInt("read")).put("delivered_at", message.getLong("delivered_at")));
		}
		String hash = md5(new JSONObject().put("notification", state).toString());
		if (hash.equals(payload.optString("state_hash")))
			return NOT_MODIFIED;
		return new JSONObject().put("notification", list).put("state_hash", hash);
	}

	private static String md5(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/* as the SDK decodes it (Uri.decode): %20 for a space */
	private static String encode(String text) throws IOException
	{
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}

	private static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("status", "ok");
	}
}

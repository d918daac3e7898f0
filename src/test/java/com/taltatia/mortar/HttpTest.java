package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltatia.bricknet.BackgroundWebRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTTP requests against a server on this machine, the background request, and JSON. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest
{
	private HttpServer server;
	private String base;
	/** "METHOD path" of each request that the server got. */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	@Before
	public void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	/** /missing is 404; any other path echoes the method and the body, and the X-Game header as X-Echo. */
	private void answer(HttpExchange exchange) throws java.io.IOException
	{
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
		byte[] body = (exchange.getRequestMethod() + ":" + new String(readAll(exchange.getRequestBody()), "UTF-8")).getBytes("UTF-8");
		String game = exchange.getRequestHeaders().getFirst("X-Game");
		if (game != null)
			exchange.getResponseHeaders().add("X-Echo", game);
		int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(code, head ? -1 : body.length);
		if (!head)
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		exchange.close();
	}

	@Test
	public void theEngineGetsThePageAndItsHeaders() throws Exception
	{
		HttpClient client = request("GET", base + "/scores", "X-Game: mortar\r\nAccept: text/plain\n", null, 2);
		assertEquals(200, client.ResponseCode);
		assertEquals(7, client.RequestPointer);
		assertEquals("GET:", new String(client.Result, "UTF-8"));
		assertTrue(client.ReturnedHeaders, client.ReturnedHeaders.toLowerCase().contains("\nx-echo: mortar\n"));
	}

	@Test
	public void postSendsTheBodyAndHeadGetsNone() throws Exception
	{
		HttpClient post = request("POST", base + "/save", null, "score=42".getBytes("UTF-8"), 2);
		assertEquals("POST:score=42", new String(post.Result, "UTF-8"));

		HttpClient head = request("HEAD", base + "/save", null, null, 2);
		assertEquals(200, head.ResponseCode);
		assertEquals(0, head.Result.length);
	}

	@Test
	public void anErrorPageFinishesWithItsCodeAndNoData() throws Exception
	{
		HttpClient client = request("GET", base + "/missing", null, null, 2);
		assertEquals(404, client.ResponseCode);
		assertEquals(0, client.Result.length);
	}

	@Test
	public void aMalformedRequestFinishesEmptyWithoutReachingTheServer() throws Exception
	{
		assertEquals(0, request("GET", base + "/a", "no colon here", null, 2).Result.length);
		assertEquals(0, request("GET", base + "/a", "X-Game:", null, 2).Result.length);
		assertEquals(0, request("PUT", base + "/a", null, null, 2).Result.length);
		assertNull(requests.poll());
	}

	@Test
	public void aServerThatNeverAnswersTimesOut() throws Exception
	{
		// A listening socket whose queue is full takes no more connections: the connect waits.
		try (ServerSocket stalled = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			List<Socket> queued = new ArrayList<Socket>();
			try
			{
				for (int i = 0; i < 8; i++)
				{
					Socket socket = new Socket();
					queued.add(socket);
					socket.connect(stalled.getLocalSocketAddress(), 200);
				}
			}
			catch (java.io.IOException full)
			{
			}
			long start = System.currentTimeMillis();
			HttpClient client = request("GET", "http://127.0.0.1:" + stalled.getLocalPort() + "/", null, null, 1);
			assertEquals(0, client.Result.length);
			assertTrue(System.currentTimeMillis() - start < 5000);
			for (Socket socket : queued)
				socket.close();
		}
	}

	@Test
	public void aBackgroundRequestReachesTheServer() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		BackgroundWebRequest.BeginRequest(base + "/ping");
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(BackgroundWebRequest.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(BackgroundWebRequest.class, started).create().startCommand(0, 1);
		assertEquals("GET /ping", requests.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void jsonDecodesReadsAndEncodes()
	{
		JSONObject json = JsonWrapper.DecodeJson("{\"name\":\"ann\",\"score\":42}");
		assertEquals("ann", JsonWrapper.GetStringFromJsonObject(json, "name"));
		assertEquals("42", JsonWrapper.GetStringFromJsonObject(json, "score"));
		assertNull(JsonWrapper.GetStringFromJsonObject(json, "level"));
		assertEquals("ann", JsonWrapper.DecodeJson(JsonWrapper.EncodeJson(json)).optString("name"));
		assertNull(JsonWrapper.DecodeJson("{name"));
	}

	/** The engine's side: start a request, poll its finished flag, then read the results. */
	private static HttpClient request(String type, String url, String headers, byte[] post, int timeoutSeconds) throws InterruptedException
	{
		HttpClient client = new HttpClient();
		client.HttpRequest(type, url, headers, post, 7, timeoutSeconds);
		for (int i = 0; i < 200 && !client.IsFinished; i++)
			Thread.sleep(50);
		assertTrue(client.IsFinished);
		return client;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}

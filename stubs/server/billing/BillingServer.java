/*
 * Stand-in for the billing SDK's action server (a billing service, not rebuilt): a small HTTP
 * server on loopback. It reads the client's actions with the project's own codec (the action
 * class that the Registry holds for each id, and that action's decode; a GET's parameters through
 * IParametersAware), hands each one to the handler added for its id, and encodes the reply
 * actions as the client's ActionDecoder reads them. The handlers answer from the data file
 * (billing-data.json beside this file); no purchase is ever paid.
 */
package server.billing;

import com.solsalor.shared.IAction;
import com.solsalor.shared.IContext;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.communication.IParametersAware;
import com.solsalor.shared.communication.ProductHttpHeader;
import com.solsalor.shared.flow.Context;
import com.solsalor.shared.flow.Registry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingServer
{
	public static final File DATA_FILE = new File("stubs/server/billing/billing-data.json");

	/** Answers one action of a request with the actions of the reply. */
	public interface Handler
	{
		List<IAction> answer(IAction request) throws Exception;
	}

	private final HttpServer mServer;
	private final JSONObject mData;
	private final Map<Integer, Handler> mHandlers = new HashMap<Integer, Handler>();
	private final List<IAction> mReceived = new ArrayList<IAction>();
	private final OperatorHandlers mOperator;

	private BillingServer(JSONObject data) throws IOException
	{
		mData = data;
		ClientHandlers.addTo(this);
		mOperator = OperatorHandlers.addTo(this);
		BillingHandlers.addTo(this);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.createContext(OperatorHandlers.WEBSERVICE_PATH, OperatorHandlers::webservice);
		mServer.start();
	}

	/** Starts a server on a free loopback port that answers from the data file. */
	public static BillingServer start(File dataFile) throws IOException, JSONException
	{
		return new BillingServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
	}

	/** The URL for EndpointConfig (README: the setting solsalor.serverUrl). */
	public String url()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop()
	{
		mServer.stop(0);
	}

	/** The data file's content; a test may change it before the client asks. */
	public JSONObject data()
	{
		return mData;
	}

	/** Answers the actions with this id from now on. */
	public synchronized void handle(Integer actionId, Handler handler)
	{
		mHandlers.put(actionId, handler);
	}

	/** An SMS that the app sent to the operator's shortcode, handed on as the operator's network would. */
	public void receiveSms(String text)
	{
		mOperator.receiveSms(text);
	}

	/** The actions that the client has sent, oldest first. */
	public synchronized List<IAction> received()
	{
		return new ArrayList<IAction>(mReceived);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int code = 200;
		byte[] answer;
		try
		{
			IContext context = context(exchange);
			List<IAction> replies = new ArrayList<IAction>();
			for (IAction request : "GET".equals(exchange.getRequestMethod()) ? decodeQuery(exchange, context) : decodeBody(exchange, context))
			{
				Handler handler;
				synchronized (this)
				{
					mReceived.add(request);
					handler = mHandlers.get(request.getId());
				}
				if (handler == null)
					throw new UnsupportedOperationException("no handler for action " + request.getId());
				replies.addAll(handler.answer(request));
			}
			answer = encode(replies, context);
		}
		catch (UnsupportedOperationException e)
		{
			code = 501;
			answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			code = 500;
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(code, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	/* The client's product type and version, from the request headers: the actions' encodings depend on them. */
	private static IContext context(HttpExchange exchange)
	{
		String type = exchange.getRequestHeaders().getFirst(ProductHttpHeader.X_ACC_PRODUCT_TYPE.getFieldName());
		String version = exchange.getRequestHeaders().getFirst(ProductHttpHeader.X_ACC_PRODUCT_VERSION.getFieldName());
		return new Context(ProductVersion.fromVersionString(version), ProductType.valueOf(type));
	}

	/* POST: one byte with the count (ActionEncoder), then each action's id and its own encoding. */
	private static List<IAction> decodeBody(HttpExchange exchange, IContext context) throws Exception
	{
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		int count = in.read();
		List<IAction> actions = new ArrayList<IAction>();
		for (int i = 0; i < count; i++)
		{
			IAction action = newAction(in.readInt(), context);
			action.decode(in);
			actions.add(action);
		}
		return actions;
	}

	/* GET: the action's id as "actionid" and its parameters in the query. */
	private static List<IAction> decodeQuery(HttpExchange exchange, IContext context) throws Exception
	{
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		IAction action = newAction(Integer.valueOf(parameters.remove("actionid")), context);
		((IParametersAware) action).acceptParameters(parameters);
		List<IAction> actions = new ArrayList<IAction>();
		actions.add(action);
		return actions;
	}

	/* An action of an id that the Registry does not hold cannot be read (nor skipped: no length on the wire). */
	private static IAction newAction(int id, IContext context) throws Exception
	{
		Class<IAction> actionClass = Registry.getInstance().getActionClass(id);
		if (actionClass == null)
			throw new IOException("unknown action " + id);
		IAction action = actionClass.newInstance();
		action.acceptContext(context);
		return action;
	}

	/* Four bytes with the count, then each action's id and its own encoding (ActionDecoder). */
	private static byte[] encode(List<IAction> actions, IContext context) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(actions.size());
		for (IAction action : actions)
		{
			action.acceptContext(context);
			out.writeInt(action.getId());
			action.encode(out);
		}
		out.flush();
		return bytes.toByteArray();
	}
}

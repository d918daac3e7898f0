/*
 * Bridges a wrapper Activity's lifecycle to the Sunshine client. onCreate builds a fresh client
 * context and initializes the flow service with one StandardClientModule per registered module id.
 * It then starts a new thread that executes a ClientInitAction carrying per-module init parameters
 * and starts the client flow. The other lifecycle and key callbacks only forward AndroidEvent
 * values to the listener, so they need onCreate to have run first.
 */
package com.solsalor.client.sunshine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.Memory;
import com.solsalor.client.sunshine.event.AndroidEvent;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModule;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.InitParamsProvider;
import com.solsalor.client.sunshine.module.StandardClientModule;
import com.solsalor.client.sunshine.module.StandardClientModuleConfig;
import com.solsalor.client.sunshine.ui.ConfigChangeHandler;
import com.solsalor.client.sunshine.ui.MemoryBackedSkin;
import com.solsalor.client.util.CountryUtil;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.flow.Context;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.sunshine.flow.ClientInitAction;
import com.solsalor.shared.sunshine.localization.LocalizationUtil;
import com.solsalor.util.LogTag;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class responsible for the delegation of WrapperActivity lifecycle calls to the Sunshine components.
 * 
 */
public class Delegator {

	/**
	 * Session attribute key for the name given to setFlexionActivityName.
	 */
	public static final String FLEXION_ACTIVITY_NAME = "flexionActivityName";
	private static final String TAG = LogTag.COMMON.getTag(Delegator.class);

	private IClientContext context;
	private EventListener listener;

	private final ProductType productType;

	private ConfigChangeHandler configChangeHandler;

	public Delegator(final ProductType productType) {
		this.productType = productType;
	}

	/* delegated calls from the Wrapped Activity */
	public final void onCreate(final Bundle bundle, final Activity activity) {
		// A saved bundle triggers onRecreate before initContext, but only when context and listener
		// were set by an earlier onCreate on this Delegator.
		if (bundle != null && context != null && listener != null) {
			// onRecreate still sees the previous context and listener; it points the old context
			// at the new activity and sends ON_RECREATE before initContext replaces both.
			onRecreate(bundle, activity);
		}
		initContext(activity);

		// Reads the configuration through the new context's current activity and gives it to
		// ConfigChangeHandler as its starting configuration.
		final Configuration configuration = context.getCurrentActivity().getResources().getConfiguration();
		configChangeHandler = new ConfigChangeHandler(configuration, context.getFlowService(), context.getEventListener());
		listener = context.getEventListener();
		listener.reset();
		initClientFlow();
	}

	private void initContext(final Activity activity) {
		context = DefaultClientContext.createInstance(activity);

		// Registers the current product version and this delegator's product type as the flow
		// context.
		context.getRegistry().setContext(new Context(ProductVersion.CURRENT, productType));

		try {
			// A PersistenceException from reading memory is swallowed, so creation continues.
			context.getMemory().read();
		} catch (final PersistenceException e) {
		}

		// Clears every session attribute, including a flexionActivityName set before this
		// onCreate.
		context.getSession().reset();
	}

	private void initClientFlow() {
		// The progress dialog is shown on the calling thread, styled from memory, before any
		// module work starts.
		context.getScreenService().showProgressDialog(context.getCurrentActivity(),
		                                              new MemoryBackedSkin(context.getMemory(), context));

		// Runs synchronously before the worker thread starts, so the flow service already holds
		// its modules when startClientFlow is called.
		resetFlowService();
		sendInitActionOnWorkerThread();
	}

	private void sendInitActionOnWorkerThread() {
		new Thread() {
			@Override
			public void run() {
				final ClientModuleService clientModuleService = context.getClientModuleService();
				final Set<String> moduleIds = clientModuleService.getAllModules();

				try {
					final ClientInitAction clientInitAction = createInitAction(moduleIds);
					context.getActionExecutorService().execute(clientInitAction);
				} catch (final com.solsalor.shared.Error e) {
				}

				// Reached even when the init action throws com.solsalor.shared.Error, which the
				// empty catch swallows.
				context.getFlowService().startClientFlow();
			}
		}.start();
	}

	private void resetFlowService() {
		final ClientModuleService clientModuleService = context.getClientModuleService();
		final Set<String> moduleIds = clientModuleService.getAllModules();

		final Map<String, ClientModule> modules = new HashMap<String, ClientModule>();
		for (final String moduleId : moduleIds) {
			// Each module gets the flow the service creates for its id and a config built from the
			// id, null and an empty map.
			modules.put(moduleId, new StandardClientModule(moduleId, clientModuleService.createFlow(moduleId),
			                                               new StandardClientModuleConfig(moduleId, null, Collections.<String, String> emptyMap())));
		}
		context.getFlowService().init(modules, clientModuleService.getMetaFlow());
	}

	private ClientInitAction createInitAction(final Set<String> moduleIds) {
		final ClientInitAction clientInitAction = new ClientInitAction();
		final Map<String, TranscodableHashMap> moduleParams = new HashMap<String, TranscodableHashMap>();

		for (final String moduleId : moduleIds) {
			final InitParamsProvider initParamsProvider = context.getClientModuleService().createInitParamsProvider(moduleId);
			Map<String, String> initParams;
			// Modules without an InitParamsProvider still get an entry, holding an empty map.
			if (initParamsProvider == null) {
				// no params for this module
				initParams = Collections.<String, String> emptyMap();
			} else {
				initParams = initParamsProvider.getInitParams(context);
			}
			moduleParams.put(moduleId, new TranscodableHashMap(initParams));
		}

		// Added after the loop under a fixed key, so modules a and b give three entries, and a
		// module with that id would be overwritten.
		addImageInfo(moduleParams);
		clientInitAction.moduleParams = moduleParams;
		
		// Country is set only for ProductType.ANDROID; WrapperActivity's delegator uses
		// FLEXION_SDK and leaves it unset.
		if (productType == ProductType.ANDROID) {
			clientInitAction.clientInitActionCountry = CountryUtil.getCountry(context);
		}

		return clientInitAction;
	}

	private void addImageInfo(final Map<String, TranscodableHashMap> moduleParams) {
		// The cast requires getMemory to return a Memory; any other type throws
		// ClassCastException.
		Memory memory = (Memory) context.getMemory();
		TranscodableHashMap map = LocalizationUtil.getImageInfoFromMemory(memory);
		moduleParams.put("image-info-module-id", map);
	}

	public void onRecreate(final Bundle bundle, final Activity wrapperActivity) {
		context.setCurrentActivity(wrapperActivity);
		listener.onEvent(AndroidEvent.ON_RECREATE);
	}

	public void onStart(final Activity activity) {
		listener.onEvent(AndroidEvent.ON_START);
	}

	public void onResume() {
		listener.onEvent(AndroidEvent.ON_RESUME);
	}

	/**
	 * Returns true without sending any event.
	 */
	public final boolean wrappeeOnCreate(final Activity activity) {
		return true;
	}

	public final boolean wrappeeOnResume(final Activity activity) {
		// Sends the same ON_RESUME event as onResume.
		listener.onEvent(AndroidEvent.ON_RESUME);
		return true;
	}

	public final boolean wrappeeOnStop(final Activity activity) {
		listener.onEvent(AndroidEvent.ON_STOP);
		return true;
	}

	public final boolean wrappeeOnDestroy(final Activity activity) {
		listener.onEvent(AndroidEvent.ON_DESTROY);
		return true;
	}

	public final void invokeWrappeeFinish(final Activity activity) {
		// default do nothing
	}

	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the back key is consumed and reported as BACK; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			listener.onEvent(AndroidEvent.BACK);
			return true;
		}
		return false;
	}

	public final void onConfigChanged(final Configuration configuration) {
		// Needs the configChangeHandler created in onCreate.
		configChangeHandler.handleConfigChange(configuration);
	}

	public void onPause() {
		listener.onEvent(AndroidEvent.ON_PAUSE);
	}

	public void onRestart() {
		listener.onEvent(AndroidEvent.ON_RESTART);
	}

	public void onStop() {
		listener.onEvent(AndroidEvent.ON_STOP);
	}

	public void onDestroy() {
		listener.onEvent(AndroidEvent.ON_DESTROY);
	}

	public void onSaveInstanceState(final Bundle outState) {
		// do nothing
	}

	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		// do nothing
	}

	/**
	 * Goes into the session that onCreate clears, so a value set before onCreate is lost.
	 */
	public void setFlexionActivityName(final String flexionActivityName) {
		context.getSession().setAttribute(FLEXION_ACTIVITY_NAME, flexionActivityName);
	}
}

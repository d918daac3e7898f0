package com.solsalor.client.core;

import android.app.Activity;
import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.communication.EndpointConfig;
import com.solsalor.client.communication.ProtocolEndpoint;
import com.solsalor.client.communication.UrlConnectionFactory;
import com.solsalor.client.communication.encryption.BouncyCastleLoader;
import com.solsalor.client.core.flow.GetServiceConfigSuccessActionExecutor;
import com.solsalor.client.core.flow.PersistFileActionExecutor;
import com.solsalor.client.core.flow.PersistMemoryActionExecutor;
import com.solsalor.client.core.flow.SetMemoryActionExecutor;
import com.solsalor.client.flow.ActionExecutorService;
import com.solsalor.client.flow.ClientRegistry;
import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.flow.ServerDispatchExecutor;
import com.solsalor.client.gms.GooglePlayServicesFacade;
import com.solsalor.client.spi.AggregateServiceLoader;
import com.solsalor.client.spi.AvailableServicesInjector;
import com.solsalor.client.spi.DefaultServiceLoader;
import com.solsalor.client.spi.GeneratedServiceProviderMap;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.spi.ServiceProviderMap;
import com.solsalor.client.spi.ServiceProviderMapDecryptorProxy;
import com.solsalor.client.spi.SpiServiceLoader;
import com.solsalor.client.spi.SpiServiceProviderFactoryLocator;
import com.solsalor.client.sunshine.EventListenerWithWorkerThread;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.flow.ClientInitSuccessActionExecutor;
import com.solsalor.client.sunshine.flow.DefaultFlowService;
import com.solsalor.client.sunshine.flow.DispatchEventActionExecutor;
import com.solsalor.client.sunshine.flow.FlowService;
import com.solsalor.client.sunshine.flow.SetSessionAttributeActionExecutor;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.DefaultClientModuleService;
import com.solsalor.client.sunshine.persistence.MemoryBackedPersistenceService;
import com.solsalor.client.sunshine.persistence.PersistenceService;
import com.solsalor.client.sunshine.ui.DefaultScreenService;
import com.solsalor.client.sunshine.ui.ScreenService;
import com.solsalor.client.sunshine.ui.menu.MenuItemProvider;
import com.solsalor.client.sunshine.ui.menu.SingleMenuItemProvider;
import com.solsalor.client.ui.RunOnUIThreadInvocationHandler;
import com.solsalor.client.ui.progressdialog.IProgressDialogManager;
import com.solsalor.shared.ContextInjector;
import com.solsalor.shared.IId;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.core.DeviceInfoInjector;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.encryption.Encryptor;
import com.solsalor.shared.flow.client.GetServiceConfigSuccessAction;
import com.solsalor.shared.flow.client.PersistFileAction;
import com.solsalor.shared.flow.client.PersistMemoryAction;
import com.solsalor.shared.flow.client.SetMemoryAction;
import com.solsalor.shared.flow.client.SetMemoryMultipleAction;
import com.solsalor.shared.flow.server.GetServiceConfigAction;
import com.solsalor.shared.flow.server.LocalizationAction;
import com.solsalor.shared.obbdownloader.ObbDownloaderJsonAction;
import com.solsalor.shared.sunshine.flow.ClientInitAction;
import com.solsalor.shared.sunshine.flow.ClientInitSuccessAction;
import com.solsalor.shared.sunshine.flow.DispatchEventAction;
import com.solsalor.shared.sunshine.flow.SetSessionAttributeAction;
import com.solsalor.shared.sunshine.interstitial.InterstitialIdentifyAction;

/**
 * Holds a single process-wide instance in INSTANCE. Each service is built on first request under
 * the instance lock and then kept for the life of the instance.
 */
public class DefaultClientContext implements IClientContext {


    private Context appContext;
    private ProtocolEndpoint protocolEndpoint;
    private IMemory memory;
    private IDeviceInfo deviceInfo;
    private IFileService fileService;	
    private ITelephonyService telephonyService;
    private IActionExecutorService actionExecutorService;
    private IRegistry registry;
    private FlexionAnalytics analytics;
    private GooglePlayServicesFacade gpsFacade;
    private Activity currentActivity;
    private ServiceLoader serviceLoader;
    private ScreenService screenService;
    private EventListenerWithWorkerThread eventListener;
    private FlowService flowService;
    private Session session;
    private ClientModuleService clientModuleService;
    private PackageService packageService;
    private Encryptor encryptor;
    private PersistenceService persistenceService;
    private MenuItemProvider menuItemProvider;
    private SpiServiceProviderFactoryLocator spiServiceProviderFactoryLocator;

    protected static IClientContext INSTANCE;

    /**
     * The first call builds the instance, which loads the crypto provider. Later calls keep the
     * existing instance and its cached services and only swap the context.
     */
    public synchronized static IClientContext createInstance(Context context) {
        if (INSTANCE != null) {
            INSTANCE.setAppContext(context);
        } else {
            INSTANCE = new DefaultClientContext(context);
        }
        return INSTANCE;
    }

    /**
     * Throws until createInstance has run.
     */
    public synchronized static IClientContext getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Client Context does not exist!");
        }
        return INSTANCE;
    }

    public synchronized static boolean isAlive() {
        return INSTANCE != null;
    }

    protected DefaultClientContext(Context context) {
        setAppContext(context);
        // Provider loading may copy and load the dex asset on this thread. It throws
        // IllegalStateException if the provider cannot be created.
        encryptor = new Encryptor(BouncyCastleLoader.loadProvider(context));
    }

    @Override
    public synchronized Activity getCurrentActivity() {
        if (currentActivity == null) {
            throw new IllegalStateException("No activity in context!");
        }
        return currentActivity;
    }

    @Override
    public synchronized void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        appContext = currentActivity.getApplicationContext();
    }

    @Override
    public synchronized Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("No application context in context!");
        }
        return appContext;
    }

    @Override
    public synchronized void setAppContext(Context context) {
        // Only the application context is stored here. An Activity argument also becomes the
        // current activity, and any other context leaves the current activity unchanged.
        this.appContext = context.getApplicationContext();
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Reads the field directly, without the null check that getAppContext performs.
     */
    public String getApplicationPackageName() {
        return appContext.getPackageName();
    }

    @Override	
    public synchronized ProtocolEndpoint getProtocolEndpoint() {
        if (protocolEndpoint == null) {
            // getMemory is evaluated before getRegistry. Both can pull in device info, telephony
            // and the service loader on first use.
            protocolEndpoint = new ProtocolEndpoint(new EndpointConfig(getMemory()), getRegistry(), getAnalytics(), new UrlConnectionFactory());
        }
        return protocolEndpoint;
    }

    @Override	
    public synchronized IMemory getMemory() {
        if (memory == null) {
            // Memory is keyed by the package name and the unique device id. That id is the IMEI,
            // or Build.SERIAL when the IMEI is blank.
            memory = new Memory(encryptor, new MemorisableConverter(getRegistry()), getFileService(), getApplicationPackageName(), getDeviceInfo().getUniqueDeviceId());
        }
        return memory;
    }

    public synchronized IDeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(getAppContext(), getTelephonyService().getImei());
        }
        return deviceInfo;
    }

    public synchronized IFileService getFileService() {
        if (fileService == null) {
            fileService = new FileService(getAppContext());
        }
        return fileService;
    }

    public synchronized ITelephonyService getTelephonyService() {
        if (telephonyService == null) {
            telephonyService = new TelephonyService(getAppContext());
        }
        return telephonyService;
    }

    public synchronized IActionExecutorService getActionExecutorService() {
        if (actionExecutorService == null) {
            actionExecutorService = new ActionExecutorService(this, getRegistry());
        }
        return actionExecutorService;
    }

    /**
     * The registry is the shared ClientRegistry instance. The associations and injectors below are
     * added only when this context first builds it.
     */
    public synchronized IRegistry getRegistry() {
        if (registry == null) {
            registry = ClientRegistry.getInstance();
            // Each action id is bound to its action class and an executor. Each binding that uses
            // ServerDispatchExecutor gets its own new instance.
            registry.associate(IId.ACTION_PERSIST_FILE, PersistFileAction.class, new PersistFileActionExecutor());
            registry.associate(IId.ACTION_SET_MEMORY, SetMemoryAction.class, new SetMemoryActionExecutor());
            registry.associate(IId.ACTION_SET_MEMORY_MULTIPLE, SetMemoryMultipleAction.class, new SetMemoryActionExecutor());
            registry.associate(IId.ACTION_PERSIST_MEMORY, PersistMemoryAction.class, new PersistMemoryActionExecutor());
            registry.associate(IId.ACTION_INTERSTITIAL_IDENTIFY, InterstitialIdentifyAction.class, new ServerDispatchExecutor());				
            registry.associate(IId.ACTION_SET_SESSION_ATTRIBUTE, SetSessionAttributeAction.class, new SetSessionAttributeActionExecutor());
            registry.associate(IId.ACTION_DISPATCH_EVENT, DispatchEventAction.class, new DispatchEventActionExecutor());
            registry.associate(IId.ACTION_OBB_DOWNLOADER_JSON, ObbDownloaderJsonAction.class, new ServerDispatchExecutor());
            registry.associate(IId.ACTION_CLIENT_INIT, ClientInitAction.class, new ServerDispatchExecutor());
            registry.associate(IId.ACTION_CLIENT_INIT_SUCCESS, ClientInitSuccessAction.class, new ClientInitSuccessActionExecutor());
            registry.associate(IId.ACTION_LOCALIZATION, LocalizationAction.class, new ServerDispatchExecutor());
            registry.associate(IId.ACTION_GET_SERVICE_CONFIG, GetServiceConfigAction.class, new ServerDispatchExecutor());
            registry.associate(IId.ACTION_GET_SERVICE_CONFIG_SUCCESS, GetServiceConfigSuccessAction.class, new GetServiceConfigSuccessActionExecutor());
            registry.addDependencyInjector(new ClientContextInjector(this));
            registry.addDependencyInjector(new ContextInjector(registry));
            registry.addDependencyInjector(new MemoryInjector(this));				
            registry.addDependencyInjector(new NetworkStatusInjector(getDeviceInfo()));
            registry.addDependencyInjector(new TelephonyInfoInjector(getTelephonyService()));
            registry.addDependencyInjector(new DeviceInfoInjector(getDeviceInfo()));
            // The service loader is built here if it does not exist yet, as part of building the
            // registry.
            registry.addDependencyInjector(new AvailableServicesInjector(getServiceLoader()));
        }
        return registry;
    }

    public synchronized FlexionAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = new FlexionAnalytics(getAppContext(), getServiceLoader());
        }
        return analytics;
    }

    public synchronized GooglePlayServicesFacade getGooglePlayServicesFacade() {
        if (gpsFacade == null) {
            gpsFacade = new GooglePlayServicesFacade(getAppContext());
        }
        return gpsFacade;
    }

    public synchronized ServiceLoader getServiceLoader() {
        if (serviceLoader == null) {
            // The generated provider map is decrypted with the package name and the shared
            // encryptor.
            ServiceProviderMap serviceProviderMap = new ServiceProviderMapDecryptorProxy(
                    new GeneratedServiceProviderMap(), getApplicationPackageName(), encryptor);
            serviceLoader = new AggregateServiceLoader(new DefaultServiceLoader(), new SpiServiceLoader(
                    serviceProviderMap, getServiceProviderFactoryLocator()));
        }
        return serviceLoader;
    }	

    @Override
    public synchronized ScreenService getScreenService() {
        if (screenService == null) {
            // Callers receive a proxy created by RunOnUIThreadInvocationHandler around
            // DefaultScreenService, not the service itself.
            screenService = RunOnUIThreadInvocationHandler.newProxyInstance(new DefaultScreenService(), ScreenService.class, this);
        }
        return screenService;
    }

    @Override
    public synchronized Session getSession() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    @Override
    public IProgressDialogManager getProgressDialogManager() {
        // Always throws. This context does not supply a progress dialog manager.
        throw new UnsupportedOperationException("Progress dialog management is not implemented here!");
    }

    @Override
    public synchronized EventListener getEventListener() {
        if (eventListener == null) {
            eventListener = new EventListenerWithWorkerThread();
            // init runs once, when the listener is first created.
            eventListener.init();
        }
        return eventListener;
    }

    @Override
    public synchronized FlowService getFlowService() {
        if (flowService == null) {
            // Passes INSTANCE rather than this. The two are the same object when this context was
            // made by createInstance.
            flowService = new DefaultFlowService(getEventListener(), INSTANCE, getSession());
        }
        return flowService;
    }

    @Override
    public synchronized ClientModuleService getClientModuleService() {
        if (clientModuleService == null) {
            clientModuleService = new DefaultClientModuleService();
        }
        return clientModuleService;
    }

    @Override
    public synchronized PackageService getPackageService() {
        if (packageService == null) {
            packageService = new PackageService(getAppContext());
        }
        return packageService;
    }

    @Override
    public synchronized PersistenceService getPersistenceService() {
        if (persistenceService == null) {
            // Shares the same Memory instance that getMemory returns.
            persistenceService = new MemoryBackedPersistenceService(getMemory());
        }
        return persistenceService;
    }
    
    @Override
    public synchronized MenuItemProvider getMenuItemProvider() {
        if(menuItemProvider == null) {
            // Shares the session, flow service and event listener with the rest of the context.
            menuItemProvider = new SingleMenuItemProvider(getSession(), getFlowService(), getEventListener());
        }
        return menuItemProvider;
    }

    @Override
    public synchronized SpiServiceProviderFactoryLocator getServiceProviderFactoryLocator() {
        if (spiServiceProviderFactoryLocator == null) {
            spiServiceProviderFactoryLocator = new SpiServiceProviderFactoryLocator();
        }
        return spiServiceProviderFactoryLocator;
    }
}

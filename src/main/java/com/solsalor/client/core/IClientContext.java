/*
 * Declares the single access point through which client code reaches its shared subsystems:
 * persistence, memory, session, flows, screens and menus, the protocol endpoint, files, package
 * and telephony data, analytics and service-provider lookup. Because it extends
 * AndroidContextProvider, the same object also supplies an Android context. Two setters let the
 * host push in the application context and the activity currently in front.
 */
package com.solsalor.client.core;

import android.app.Activity;
import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.communication.IProtocolEndpoint;
import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.gms.GooglePlayServicesFacade;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.spi.SpiServiceProviderFactoryLocator;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.flow.FlowService;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.persistence.PersistenceService;
import com.solsalor.client.sunshine.ui.ScreenService;
import com.solsalor.client.sunshine.ui.menu.MenuItemProvider;
import com.solsalor.client.ui.progressdialog.IProgressDialogManager;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.IMemory;

public interface IClientContext extends AndroidContextProvider {
    void setAppContext(Context appContext);

    ServiceLoader getServiceLoader();

    FlexionAnalytics getAnalytics();

    PersistenceService getPersistenceService();

    ClientModuleService getClientModuleService();

    EventListener getEventListener();

    MenuItemProvider getMenuItemProvider();

    IDeviceInfo getDeviceInfo();

    /**
     * Separate from setAppContext, which takes the application-wide context rather than a single
     * activity.
     */
    void setCurrentActivity(Activity currentActivity);

    Session getSession();

    IRegistry getRegistry();

    ScreenService getScreenService();

    /**
     * MemoryInjector calls this on each injection, so objects receive whatever memory the context
     * returns at that moment.
     */
    IMemory getMemory();

    IProtocolEndpoint getProtocolEndpoint();

    IFileService getFileService();

    PackageService getPackageService();
    
    SpiServiceProviderFactoryLocator getServiceProviderFactoryLocator();

    FlowService getFlowService();

    IActionExecutorService getActionExecutorService();

    GooglePlayServicesFacade getGooglePlayServicesFacade();

    /**
     * TelephonyInfoInjector reads its info from a service of this type; TelephonyService is one
     * implementation.
     */
    ITelephonyService getTelephonyService();

    @Deprecated
    IProgressDialogManager getProgressDialogManager();
}

package com.solsalor.client.spi.billing.storeservice;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IInterface;

/**
 * Generic store service connector.
 *
 * @param <S> The type which provides access to the underlying Store APIs. This could be the actual Android
 * service or a wrapper around it whose methods would be used by the way of {@link StoreServiceProvider} to
 * perform the different requests.
 */
public interface StoreServiceConnector<S extends IInterface> {
    /**
     * Starts connection to the store service.
     * @param context The context
     * @param packageName The package name of the service.
     * @param connectedCallback The callback will be notified when the service is connected or
     * if a connection cannot be established.
     * @return <code>true</code> if a connection is in progress or <code>false</code> if external
     * dependencies fail.
     */
    public boolean connect(Context context, String packageName, ServiceConnection connectedCallback);
}

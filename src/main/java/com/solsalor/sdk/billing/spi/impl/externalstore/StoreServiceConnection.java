package com.solsalor.sdk.billing.spi.impl.externalstore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Hands the external store's bound service to its provider, which waits for it before each
 * operation.
 */
class StoreServiceConnection implements ServiceConnection {

    private final ExternalStoreBillingProvider provider;

    StoreServiceConnection(ExternalStoreBillingProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IInterface service = provider.asStubInterface(binder);
        if (service != null) {
            provider.delegate.init(service);
        }
        // Set last: the provider goes on as soon as it sees the service.
        provider.service = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        provider.service = null;
    }
}

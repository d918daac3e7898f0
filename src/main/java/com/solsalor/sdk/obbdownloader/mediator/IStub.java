/*
 * Contract for a stub that exposes a Messenger and is connected and disconnected against a
 * Context.
 */
package com.solsalor.sdk.obbdownloader.mediator;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    public Messenger getMessenger();

    public void connect(Context c);

    public void disconnect(Context c);
}

package com.solsalor.client.core.flow;

import android.util.Log;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.flow.client.PersistMemoryAction;

import java.util.List;

/**
 * Writes the memory to its encrypted file.
 */
public class PersistMemoryActionExecutor extends ClientActionExecutor<PersistMemoryAction> {

    private final static String TAG = "FlexionACS-" + PersistMemoryActionExecutor.class.getSimpleName();

    @Override
    public List<IAction> execute(PersistMemoryAction action) throws com.solsalor.shared.Error {
        try {
            clientContext.getMemory().persist();
        } catch (PersistenceException e) {
            Log.e(TAG, "Could not persist memory", e);
        }
        return null;
    }
}

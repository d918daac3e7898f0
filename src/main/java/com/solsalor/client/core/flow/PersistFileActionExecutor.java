package com.solsalor.client.core.flow;

import android.util.Log;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.client.PersistFileAction;

import java.io.IOException;
import java.util.List;

/**
 * Saves a file that the server sent (a skin image, for example) to private storage under its name.
 */
public class PersistFileActionExecutor extends ClientActionExecutor<PersistFileAction> {

    private final static String TAG = "FlexionACS-" + PersistFileActionExecutor.class.getSimpleName();

    @Override
    public List<IAction> execute(PersistFileAction action) throws com.solsalor.shared.Error {
        try {
            clientContext.getFileService().saveToFile(action.content, action.name);
        } catch (IOException e) {
            // A file that cannot be saved is left out; readers fall back to the bundled asset.
            Log.e(TAG, "Could not save file " + action.name, e);
        }
        return null;
    }
}

package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Action to instruct the client to load the external specified URL using the ViewContainer with the given id.
 */
public class LoadExternalUrlAction extends BaseAction {

    /**
     * The ViewContainer identifier that needs to load the URL
     */
    public Integer viewContainerId;

    /**
     * The URL to load externally
     */
    public String url;


    public LoadExternalUrlAction() {
        // empty constructor needed for transcoding
    }

    /**
     * Creates an instance of this action with the given required parameters.
     *
     * @param viewContainerId the ViewContainer identifier  that needs to load the URL
     * @param url the URL to load externally
     */
    public LoadExternalUrlAction(Integer viewContainerId, String url) {
        this.viewContainerId = viewContainerId;
        this.url = url;
    }

    /**
     * Creates an instance of this action from map of parameters.
     *
     * @param actionParameters map of parameters
     */
    public LoadExternalUrlAction(Map<String, String> actionParameters) {
        // Required
        viewContainerId = Integer.valueOf(actionParameters.get("viewContainerId"));
        // A missing "url" key leaves url null, which encode cannot write. A missing
        // "viewContainerId" already makes Integer.valueOf throw NumberFormatException.
        url = actionParameters.get("url");
    }

    @Override
    public final Integer getId() {
        return IId.ACTION_LOAD_EXTERNAL_URL;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }


    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // viewContainerId first, then url, in the order decode reads them; both must be non-null.
        stream.writeInt(viewContainerId);
        stream.writeUTF(url);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        viewContainerId = stream.readInt();
        url = stream.readUTF();
    }
}

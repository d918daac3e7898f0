package com.solsalor.sdk.clientupdate;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.module.InitParamsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies init parameters for the client update module: "versionCode", the app's version code,
 * from which the server decides whether an update is due.
 */
public class ClientUpdateInitParamsProvider implements InitParamsProvider {

    @Override
    public Map getInitParams(IClientContext client) {
        Map initParams = new HashMap();
        initParams.put("versionCode", String.valueOf(client.getPackageService().getVersionCode()));
        return initParams;
    }
}

/*
 * Supplies the in-app item promotion module's init parameters: a map holding only the device
 * locale's language code under the key "language".
 */
package com.solsalor.sdk.promotion.inappitem;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.module.InitParamsProvider;

import java.util.HashMap;
import java.util.Map;

public class InAppItemPromotionInitParamsProvider implements InitParamsProvider {
    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.module.InitParamsProvider#getInitParams(com.solsalor.client.core.IClientContext)
     */
    @Override
    public Map getInitParams(IClientContext client) {
        // A new map is built on each call, so no caller shares or changes another call's
        // parameters.
        Map initParams = new HashMap();
        initParams.put("language", client.getDeviceInfo().getLocaleLanguageCode());
        return initParams;
    }
}

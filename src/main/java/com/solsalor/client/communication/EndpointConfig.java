package com.solsalor.client.communication;

import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.util.StringUtil;

/**
 * The billing server's URLs, read from memory on every call (the identify URL may be changed for
 * a single request). Where memory holds none, the system property SERVER_URL_PROPERTY gives it.
 */
public class EndpointConfig {

    public static final String SERVER_URL_PROPERTY = "solsalor.serverUrl";

    private final IMemory memory;

    public EndpointConfig(IMemory memory) {
        this.memory = memory;
    }

    /**
     * The URL that actions are POSTed to.
     */
    public String getServerUrl() {
        return getUrl(IId.STRING_VALUE_SERVER_URL);
    }

    /**
     * The URL of the identify requests that go by GET.
     */
    public String getIdentifyServerUrl() {
        return getUrl(IId.STRING_VALUE_IDENTIFY_SERVER_URL);
    }

    private String getUrl(Integer id) {
        String url = memory.getStringValue(id, StringValue.EMPTY).getValue();
        return StringUtil.isEmpty(url) ? System.getProperty(SERVER_URL_PROPERTY) : url;
    }
}

package com.solsalor.client.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceConfigurator;
import com.solsalor.shared.IAction;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.Context;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.sunshine.flow.ClientInitAction;
import com.solsalor.shared.sunshine.flow.ClientInitSuccessAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.billing.BillingServer;

/** Server actions encoded, sent to the billing server stand-in, its reply decoded and run. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolEndpointTest {

    private BillingServer server;
    private IClientContext client;

    @Before
    public void setUp() throws Exception {
        server = BillingServer.start(BillingServer.DATA_FILE);
        System.setProperty(EndpointConfig.SERVER_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        client = DefaultClientContext.createInstance(app);
        client.getRegistry().setContext(new Context(ProductVersion.CURRENT, ProductType.FLEXION_SDK));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(EndpointConfig.SERVER_URL_PROPERTY);
    }

    private ClientInitAction clientInit() {
        ClientInitAction init = new ClientInitAction();
        init.moduleParams = new HashMap<String, TranscodableHashMap>();
        init.moduleParams.put("inappitem-promotion", new TranscodableHashMap(Collections.singletonMap("language", "en")));
        init.moduleParams.put(ClientInitAction.IMG_INFO_MODULE_ID, new TranscodableHashMap());
        client.getRegistry().injectDependencies(init);
        return init;
    }

    @Test
    public void clientInitIsAnsweredWithTheModuleConfigs() throws Exception {
        List<IAction> reply = client.getProtocolEndpoint().accept(clientInit(), 10);

        ClientInitAction received = (ClientInitAction) server.received().get(0);
        assertEquals("en", received.moduleParams.get("inappitem-promotion").get("language"));
        assertEquals(client.getTelephonyService().getImei(), received.imei);
        ClientInitSuccessAction success = (ClientInitSuccessAction) reply.get(reply.size() - 1);
        assertEquals(Collections.singleton("inappitem-promotion"), success.moduleConfigs.keySet());
        assertEquals("A free basket of gems", success.moduleConfigs.get("inappitem-promotion").get("itemDescription"));
    }

    @Test
    public void serviceConfigFromTheServerReachesTheService() throws Exception {
        server.data().getJSONObject("serviceConfig").put("billing", new JSONObject().put("paypal", new JSONObject().put("mode", "sandbox")));
        final Map<String, String> configured = new HashMap<String, String>();
        Service paypal = new Service() {
            public String getProvider() {
                return "paypal";
            }

            public void configure(Map<String, String> config) {
                configured.putAll(config);
            }
        };

        new ServiceConfigurator(client.getServiceLoader(), client.getActionExecutorService(), client.getSession()).configure(paypal);

        assertEquals(Collections.singletonMap("mode", "sandbox"), configured);
    }

    @Test
    public void anUnreachableServerIsAnError() {
        server.stop();
        com.solsalor.shared.Error error = assertThrows(com.solsalor.shared.Error.class,
                () -> client.getActionExecutorService().execute(clientInit()));
        assertEquals("Error code " + com.solsalor.shared.Error.CODE_CLIENT_SERVER_INTERACTION_FAILED, error.getMessage());
    }
}

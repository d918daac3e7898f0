package com.solsalor.shared.flow.server;

import static org.junit.Assert.assertEquals;

import com.solsalor.shared.ContextInjector;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IId;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.TestMemory;
import com.solsalor.shared.core.DeviceInfoInjector;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.Context;
import com.solsalor.shared.flow.Registry;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.sunshine.flow.ClientInitAction;
import com.solsalor.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Identify data gathered from memory, telephony and device, offered as parameters and sent. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    private static ClientInitAction gathered(ProductVersion version) {
        IRegistry registry = Registry.getInstance();
        IDeviceInfo deviceInfo = (IDeviceInfo) Proxy.newProxyInstance(IDeviceInfo.class.getClassLoader(), new Class<?>[] {IDeviceInfo.class},
                (proxy, method, args) -> method.getName().equals("getLocaleLanguageCode") ? "fi" : method.getName().equals("getDeviceSerialNumber") ? "SER-1" : null);

        ClientInitAction action = new ClientInitAction();
        action.moduleParams = Collections.singletonMap(ClientInitAction.IMG_INFO_MODULE_ID, new TranscodableHashMap(Collections.singletonMap("logo", "md5")));
        IContext before = registry.getContext();
        registry.setContext(new Context(version, ProductType.FLEXION_SDK));
        try {
            new ContextInjector(registry).accept(action);
        } finally {
            registry.setContext(before);
        }
        action.acceptMemory(TestMemory.of(new StringValue(IId.STRING_VALUE_CONSUMER_ID, "consumer-7"), new IntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, 12),
                new StringValue(IId.STRING_VALUE_COUNTRY, "FI"), new IntegerValue(IId.INT_VALUE_SERVER_ACTION_TIMEOUT_IN_SEC, 20)));
        action.acceptTelephonyInfo(new TelephonyInfo("imei-1", "imsi-1", "+358", "sim-1", "android-1", "244", "91"));
        new DeviceInfoInjector(deviceInfo).accept(action);
        return action;
    }

    @Test
    public void identifyParametersAreGathered() {
        ClientInitAction action = gathered(ProductVersion.CURRENT);
        Map<String, String> parameters = action.offerParameters();
        assertEquals("consumer-7", parameters.get(BaseIdentifyAction.CONSUMER_ID));
        assertEquals("12", parameters.get(BaseIdentifyAction.CHANNEL_ID));
        assertEquals("imsi-1", parameters.get(BaseIdentifyAction.IMSI));
        assertEquals("244", parameters.get(BaseIdentifyAction.MCC));
        assertEquals("91", parameters.get(BaseIdentifyAction.MNC));
        assertEquals("FI", parameters.get(BaseIdentifyAction.COUNTRY));
        assertEquals("fi", parameters.get(BaseIdentifyAction.LANGUAGE));
        assertEquals("SER-1", parameters.get(BaseIdentifyAction.DEVICE_SERIAL));
        assertEquals(20, action.getTimeoutInSeconds());

        IdentifyAction received = new IdentifyAction();
        received.acceptContext(action.getContext());
        received.acceptParameters(parameters);
        assertEquals(parameters, received.offerParameters());
    }

    @Test
    public void identifyIsSentAndReadBackForItsProductVersion() throws Exception {
        for (ProductVersion version : new ProductVersion[] {ProductVersion.CURRENT, ProductVersion.V_3_4_4}) {
            ClientInitAction sent = gathered(version);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            sent.encode(new DataOutputStream(bytes));

            ClientInitAction received = new ClientInitAction();
            received.acceptContext(sent.getContext());
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            received.decode(in);
            assertEquals(-1, in.read());
            assertEquals("consumer-7", received.consumerId);
            assertEquals("SER-1", received.deviceSerial);
            assertEquals(version == ProductVersion.CURRENT ? 12 : 0, received.channelId);
            assertEquals(version == ProductVersion.CURRENT ? "91" : null, received.mnc);
            assertEquals("md5", received.moduleParams.get(ClientInitAction.IMG_INFO_MODULE_ID).get("logo"));
        }
    }

    @Test
    public void parametersAreUrlEncoded() {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("alias", "a b&c=d");
        parameters.put("msisdn", null);
        parameters.put("language", "fi");
        assertEquals("alias=a+b%26c%3Dd&msisdn=&language=fi", UrlUtil.urlEncodeUtf8(parameters));
    }
}

package com.solsalor.shared.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.TestMemory;
import com.solsalor.shared.core.encryption.Encryptor;
import com.solsalor.shared.core.type.BooleanValue;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.core.util.MemorisableDumper;
import com.solsalor.shared.core.util.MemoryUtil;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.flow.server.GetServiceConfigAction;
import com.solsalor.shared.ui.Text;
import com.solsalor.shared.ui.View;
import com.solsalor.shared.ui.ViewFragment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed memory, its serialisation and encryption, and what is read from it. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    private static final String PACKAGE = "org.example.mortar";

    private static void put(Map<Integer, Map<Integer, IMemorisable>> memory, IMemorisable memorisable) {
        Integer area = memorisable.getId() & 0xFF0000;
        if (!memory.containsKey(area)) {
            memory.put(area, new HashMap<Integer, IMemorisable>());
        }
        memory.get(area).put(memorisable.getId(), memorisable);
    }

    private static byte[] bytes(IMemorisable memorisable) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        memorisable.encode(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void memoryIsSerialisedEncryptedAndReadBack() throws Exception {
        Map<Integer, Map<Integer, IMemorisable>> memory = new HashMap<Integer, Map<Integer, IMemorisable>>();
        put(memory, new StringValue(IId.STRING_VALUE_CONSUMER_ID, "consumer-7"));
        put(memory, new IntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, 12));
        put(memory, new LongValue(IId.LONG_VALUE_MS_UNIQUE_ID, 1234567890123L));
        put(memory, new BooleanValue(IId.BOOLEAN_VALUE_TRANSFER_LICENSE, true));
        put(memory, new IndexerValue(0x10FF0002, 1));
        put(memory, new Text(IId.TEXT_LOADING_MSG, "Loading"));
        put(memory, new View(IId.VIEW_FOOTER, "<p>footer</p>", 3));
        put(memory, new ViewFragment(0x00010080, "<b>x</b>"));
        put(memory, new TranscodableHashMapValue(IId.MAP_VALUE_SUNSHINE_IMG_HASH_MAP, new TranscodableHashMap(Collections.singletonMap("logo", "md5"))));
        memory.get(0x0A0000).put(0, StringValue.EMPTY);

        Encryptor encryptor = new Encryptor(new BouncyCastleProvider());
        String key = encryptor.getClientKey("device-1", PACKAGE);
        byte[] plain = MemoryUtil.toByteArray(memory);
        byte[] encrypted = encryptor.encrypt(key, plain);
        assertFalse(new String(encrypted, "ISO-8859-1").contains("consumer-7"));

        Map<Integer, Map<Integer, IMemorisable>> read = MemoryUtil.toMemory(encryptor.decrypt(key, encrypted));
        assertEquals(memory.keySet(), read.keySet());
        for (Integer area : memory.keySet()) {
            assertEquals(memory.get(area).keySet(), read.get(area).keySet());
            for (Map.Entry<Integer, IMemorisable> entry : memory.get(area).entrySet()) {
                IMemorisable back = read.get(area).get(entry.getKey());
                assertSame(entry.getValue().getClass(), back.getClass());
                assertArrayEquals(bytes(entry.getValue()), bytes(back));
            }
        }
        assertSame(StringValue.EMPTY, read.get(0x0A0000).get(0));
    }

    @Test
    public void memoryEncryptedForAnotherDeviceDoesNotDecrypt() throws Exception {
        Encryptor encryptor = new Encryptor(new BouncyCastleProvider());
        byte[] encrypted = encryptor.encrypt(encryptor.getClientKey("device-1", PACKAGE), new byte[] {1, 2, 3});
        assertThrows(GeneralSecurityException.class, () -> encryptor.decrypt(encryptor.getClientKey("device-2", PACKAGE), encrypted));
        assertThrows(GeneralSecurityException.class, () -> encryptor.decrypt(encryptor.getServerKey(PACKAGE), encrypted));
    }

    @Test
    public void serverActionTimeoutComesFromMemoryOrDefaultsToThirtySeconds() {
        assertEquals(30, MemoryUtil.getServerActionTimeout(TestMemory.of()).intValue());

        GetServiceConfigAction action = new GetServiceConfigAction();
        action.acceptMemory(TestMemory.of(new IntegerValue(IId.INT_VALUE_SERVER_ACTION_TIMEOUT_IN_SEC, 12)));
        assertEquals(12, action.getTimeoutInSeconds());
    }

    @Test
    public void everyIdHasItsOwnNameInDumps() throws Exception {
        for (Field field : IId.class.getDeclaredFields()) {
            assertEquals(field.getName(), MemorisableDumper.getIdentifierName((Integer) field.get(null)));
        }
        assertEquals("TEXT_LOADING_MSG[3]", MemorisableDumper.getIdentifierName(IId.TEXT_LOADING_MSG | 3 << 8));
    }
}

package com.solsalor.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solsalor.client.communication.encryption.BouncyCastleLoader;
import com.solsalor.client.flow.ClientRegistry;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.encryption.Encryptor;
import com.solsalor.shared.core.type.StringValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's memory as the client context builds it, with the memory asset that a first run starts from. */
@RunWith(RobolectricTestRunner.class)
public class MemoryReadTest {

    private static Memory memory(Application app) {
        return new Memory(new Encryptor(BouncyCastleLoader.loadProvider(app)), new MemorisableConverter(ClientRegistry.getInstance()),
                new FileService(app), app.getPackageName(), "356938035643809");
    }

    @Test
    public void aMemoryFileThatFailsToDecryptIsReadFromTheAssetAndWrittenAnew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new FileService(app).saveToFile("not the encrypted memory".getBytes("UTF-8"), "memory");
        Memory memory = memory(app);

        memory.read();
        assertTrue(memory.getBooleanValue(IId.BOOLEAN_VALUE_DYNAMIC_MEMORY_WAS_NOT_PRESENT_AT_STARTUP).getValue());
        assertEquals(1, memory.getAll().size());
        memory.set(new StringValue(IId.STRING_VALUE_LANGUAGE_CODE, "de"));
        memory.persist();

        Memory next = memory(app);
        next.read();
        assertEquals("de", next.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE).getValue());
    }
}

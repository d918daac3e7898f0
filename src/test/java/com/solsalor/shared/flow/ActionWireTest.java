package com.solsalor.shared.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solsalor.shared.ContextInjector;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IActionExecutor;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IContextAware;
import com.solsalor.shared.IId;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.client.SetMemoryAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action wire format, the registry and dependency injection. */
@RunWith(RobolectricTestRunner.class)
public class ActionWireTest {

    private final IRegistry registry = Registry.getInstance();
    private IContext before;
    private IActionExecutor<IAction> setMemory;

    static class Executor implements IActionExecutor<IAction>, IContextAware {
        IContext context;

        @Override
        public List<IAction> execute(IAction action) {
            return Collections.emptyList();
        }

        @Override
        public void acceptContext(IContext context) {
            this.context = context;
        }
    }

    @Before
    public void setContext() {
        before = registry.getContext();
        setMemory = registry.getActionExecutor(IId.ACTION_SET_MEMORY);
        registry.setContext(new Context(ProductVersion.CURRENT, ProductType.FLEXION_SDK));
    }

    /* The registry is the process's: the client's own executor of SetMemoryAction comes back. */
    @After
    public void restoreContext() {
        registry.setContext(before);
        registry.associate(IId.ACTION_SET_MEMORY, SetMemoryAction.class, setMemory);
    }

    @Test
    public void actionIsEncodedAndDecodedThroughTheRegistry() throws Exception {
        Executor executor = new Executor();
        registry.associate(IId.ACTION_SET_MEMORY, SetMemoryAction.class, executor);
        registry.addDependencyInjector(new ContextInjector(registry));

        SetMemoryAction sent = new SetMemoryAction(new StringValue(IId.STRING_VALUE_COUNTRY, "fi"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(sent.getId());
        sent.encode(out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Integer id = in.readInt();
        IAction received = registry.getActionClass(id).newInstance();
        received.acceptContext(registry.getContext());
        received.decode(in);

        assertEquals(-1, in.read());
        assertEquals(sent.memorisable, ((SetMemoryAction) received).memorisable);
        assertEquals("action://" + IId.ACTION_SET_MEMORY, received.toActionUrl());
        assertSame(executor, registry.getActionExecutor(id));
        assertSame(registry.getContext(), executor.context);
    }

    @Test
    public void associationWithoutExecutorIsIgnored() {
        Integer unused = 0x7FFF;
        registry.associate(unused, SetMemoryAction.class, null);
        assertNull(registry.getActionClass(unused));
        assertNull(registry.getActionExecutor(unused));
    }
}

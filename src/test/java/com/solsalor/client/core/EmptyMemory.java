package com.solsalor.client.core;

import com.solsalor.shared.core.IMemory;

/** The memory empty, as its asset holds it, to be set by the test. */
public final class EmptyMemory {

    private EmptyMemory() {
    }

    public static IMemory of(IClientContext client) {
        Memory memory = (Memory) client.getMemory();
        memory.initialise();
        return memory;
    }
}

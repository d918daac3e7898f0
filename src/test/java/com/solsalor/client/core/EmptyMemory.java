package com.solsalor.client.core;

import com.solsalor.shared.core.IMemory;

/** The memory without its asset (not in this project): empty, to be set by the test. */
public final class EmptyMemory {

    private EmptyMemory() {
    }

    public static IMemory of(IClientContext client) {
        Memory memory = (Memory) client.getMemory();
        memory.initialise();
        return memory;
    }
}

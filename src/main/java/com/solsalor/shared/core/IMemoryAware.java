package com.solsalor.shared.core;

public interface IMemoryAware {

    void acceptMemory(IMemory memory);
}

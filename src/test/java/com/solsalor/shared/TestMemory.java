package com.solsalor.shared;

import com.solsalor.shared.core.IMemory;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** A read-only memory over the given entries: each getter gives the entry under its id, else its default. */
public final class TestMemory {

    private TestMemory() {
    }

    public static IMemory of(IMemorisable... entries) {
        final Map<Integer, IMemorisable> byId = new HashMap<Integer, IMemorisable>();
        for (IMemorisable entry : entries) {
            byId.put(entry.getId(), entry);
        }
        return (IMemory) Proxy.newProxyInstance(IMemory.class.getClassLoader(), new Class<?>[] {IMemory.class},
                (proxy, method, args) -> {
                    IMemorisable stored = byId.get(args[0]);
                    return stored != null || args.length == 1 ? stored : args[1];
                });
    }
}

/*
 * Base for server actions whose timeout comes from memory: acceptMemory sets the inherited timeout
 * field from MemoryUtil.getServerActionTimeout, and until it is called the timeout keeps its
 * earlier value.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.ITimeLimited;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.util.MemoryUtil;
import com.solsalor.shared.flow.server.ServerAction;

public abstract class TimeLimitedServerAction extends ServerAction implements ITimeLimited, IMemoryAware {

    @Override
    public void acceptMemory(IMemory memory) {
        timeout = MemoryUtil.getServerActionTimeout(memory);
    }
}

package com.solsalor.shared;

public interface IContextAware {

    void acceptContext(IContext context);
}

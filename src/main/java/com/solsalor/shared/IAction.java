package com.solsalor.shared;

/**
 * An action on the wire: its id (an IId.ACTION_* constant) followed by its own encoding.
 */
public interface IAction extends ITranscodable, IContextAware {

    Integer getId();

    ProductVersion getSupportedMinimumProductVersion();

    IContext getContext();

    String toActionUrl();
}

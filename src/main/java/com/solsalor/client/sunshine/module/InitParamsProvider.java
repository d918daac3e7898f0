/*
 * Builds a module's string init parameters from the client context.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.core.IClientContext;

import java.util.Map;

public interface InitParamsProvider {

    Map<String, String> getInitParams(IClientContext context);

}

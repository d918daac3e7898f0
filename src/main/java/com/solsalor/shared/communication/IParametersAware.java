package com.solsalor.shared.communication;

import java.util.Map;

/**
 * An action that travels as request parameters: it offers them, and is rebuilt from them.
 */
public interface IParametersAware {

    void acceptParameters(Map<String, String> parameters);

    Map<String, String> offerParameters();
}

/*
 * Holds one webservice response's header fields and body bytes, set after construction, together
 * with the executor that requested it.
 */
package com.solsalor.sdk.billing.operator2;

import java.util.Map;

class WebserviceResponse {
    final WebserviceIdentificationExecutor owner;

    Map headers;
    byte[] body;

    WebserviceResponse(WebserviceIdentificationExecutor owner) {
        this.owner = owner;
    }
}

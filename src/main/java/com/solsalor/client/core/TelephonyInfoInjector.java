/*
 * Passes the telephony service's info object to ITelephonyInfoAware subjects and ignores all
 * others; with TelephonyService that is the one instance built at construction.
 */
package com.solsalor.client.core;

import com.solsalor.shared.DependencyInjector;
import com.solsalor.shared.core.ITelephonyInfoAware;

public class TelephonyInfoInjector implements DependencyInjector {
    private final ITelephonyService telephonyService;

    public TelephonyInfoInjector(ITelephonyService telephonyService) {
        this.telephonyService = telephonyService;
    }

    @Override
    public void accept(Object subjectOfInjection) {
        if (subjectOfInjection instanceof ITelephonyInfoAware)
        {
            ((ITelephonyInfoAware) subjectOfInjection).acceptTelephonyInfo(telephonyService.getInfo());
        }
    }
}

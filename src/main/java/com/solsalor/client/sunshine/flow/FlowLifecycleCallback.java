/*
 * Tells a flow's owner when the flow has ended. EMPTY ignores this notice.
 */
package com.solsalor.client.sunshine.flow;

public interface FlowLifecycleCallback {

    public static final FlowLifecycleCallback EMPTY = new FlowLifecycleCallback() {

        @Override
        public void flowEnded() {
            // Intentionally left blank
        }
    };

    void flowEnded();

}

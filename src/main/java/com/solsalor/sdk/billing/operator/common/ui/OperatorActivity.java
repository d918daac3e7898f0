package com.solsalor.sdk.billing.operator.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.event.AndroidEvent;
import com.solsalor.client.sunshine.ui.command.StartFlowCommand;
import com.solsalor.sdk.billing.operator.common.flow.PurchaseFlow;

/**
 * Hosts the operator billing purchase flow. The flow's screens are shown in this activity, and its
 * end states (PurchaseFinishState, CancelState) set the result and finish it.
 */
public class OperatorActivity extends Activity {

    /**
     * The OperatorPurchaseRequest that the flow is started for.
     */
    public static final String EXTRA_PURCHASE_REQUEST = "operatorBillingPurchaseRequest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IClientContext clientContext = DefaultClientContext.getInstance();
        clientContext.setCurrentActivity(this);
        clientContext.getSession().setAttribute("operatorBillingPurchaseRequest",
                getIntent().getParcelableExtra(EXTRA_PURCHASE_REQUEST));
        new StartFlowCommand(clientContext.getFlowService(), clientContext.getEventListener(), PurchaseFlow.FLOW_ID)
                .execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DefaultClientContext.getInstance().getEventListener().onEvent(AndroidEvent.BACK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

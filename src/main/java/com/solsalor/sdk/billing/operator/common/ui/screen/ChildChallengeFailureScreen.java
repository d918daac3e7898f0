package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.BasicParamsProvider;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.sdk.billing.operator.common.flow.OperatorEvent;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * Shown after a wrong answer to the child challenge: retry it, or give up the purchase.
 */
public class ChildChallengeFailureScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.CHILD_CHALLENGE_FAILURE;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {
        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        // Giving up ends the purchase as aborted; PurchaseFinishState maps the error at index 1.
        BasicParamsProvider abortParams = new BasicParamsProvider(OperatorEvent.PURCHASE_ERROR,
                BillingError.abortPurchase());
        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
                .withTitle(new BitmapDrawable(activity.getResources(), context.getTitleImage())).body()
                .withText(context.getText("operatorChallengeIncorrectAnswerText")).footer()
                .withLeftButton(context.getText("operatorCancelButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.PURCHASE_ERROR, abortParams))
                .withRightButton(context.getText("operatorRetryButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.DO_CHILD_CHALLENGE))
                .build();
    }
}

/*
 * Shows a purchase result dialog: a header with the title image and a body text chosen from the
 * purchase UI context according to the event passed in. getView reads the current
 * PurchaseUiContext and passes its params to getStatusMessage, which maps the event to one of four
 * messages; the dialog has no burger menu and no footer buttons.
 */
package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.sdk.billing.operator.common.flow.OperatorEvent;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class PurchaseConfirmationScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.PURCHASE_CONFIRMATION;
    }

    @Override
    public View getView(Activity ownerActivity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {

        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        String statusMessage = getStatusMessage(context, params);
        return FlexionDialogBuilder.newBuilder(ownerActivity, context, resolutionHandler).header()
                .withTitle(new BitmapDrawable(ownerActivity.getResources(), context.getTitleImage())).body()
                .withText(statusMessage).footer().build();
    }

    /**
     * Expects params[0] to be an OperatorEvent and params[2] a PurchaseResult; missing entries
     * default to NO_CONNECTION and UNKNOWN. For example, with no params the event is
     * NO_CONNECTION, which falls to the default branch and yields getDefaultMessage(); with
     * {PURCHASE_ERROR, anything, r} it yields getErrorMessage(r).
     */
    private String getStatusMessage(PurchaseUiContext context, Object... params) {

        OperatorEvent event = OperatorEvent.NO_CONNECTION;
        if (params != null && params.length > 0) {
            event = (OperatorEvent) params[0];
        }

        PurchaseResult result = PurchaseResult.UNKNOWN;
        // Only the error branch uses the result, so a two-element array with PURCHASE_ERROR still
        // works and asks for the UNKNOWN error message.
        if (params != null && params.length > 2) {
            result = (PurchaseResult) params[2];
        }

        String result2 = null;
        switch (event) {
            case PURCHASE_SUCCESS:
                result2 = context.getSuccessMessage();
                break;
            case PURCHASE_ERROR:
                result2 = context.getErrorMessage(result);
                break;
            case PURCHASE_PENDING:
                result2 = context.getPendingMessage();
                break;
            default:
                result2 = context.getDefaultMessage();
                break;
        }
        return result2;
    }

}

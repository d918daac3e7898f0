/*
 * Builds a dialog screen showing a description line and one check box, whose footer button fires
 * OperatorEvent.DO_MO_IDENTIFICATION with the box's checked state as its only parameter. getView
 * reads the current PurchaseUiContext from the billing context's purchase flow, builds the body
 * with buildBody, then assembles header, body and footer with FlexionDialogBuilder. The checkBox
 * field links the two steps: buildBody assigns it, and the params provider reads it later.
 */
package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.HideKeyboardCommandDecorator;
import com.solsalor.client.sunshine.ui.command.ParamsProvider;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.sdk.billing.operator.common.flow.OperatorEvent;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class ChildChallengeSuccessScreen implements FlexionScreen {

	/**
	 * Replaced on every buildBody call and read by the provider from createParamsProvider, so the
	 * button reports the box of the most recently built view; it stays null until getView has run
	 * once.
	 */
	CheckBox checkBox;
	
	    @Override
	    public ScreenIdentifier getIdentifier() {
	        return ScreenRegistry.CHILD_CAHLLENGE_SUCCESS;
	    }

	    @Override
	    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
	            ResolutionHandler resolutionHandler, Object... params) {
	    	
	        // The cast relies on the manager currently holding a purchase flow context whose UI
	        // context is a PurchaseUiContext; any other UI context type makes it throw
	        // ClassCastException.
	        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
	                .getPurchaseFlowContextManager().getContext().getUiContext();

	        // The body is built before the footer so checkBox is already assigned when the
	        // provider created below is handed to the button command.
	        View body = buildBody(activity, eventListener, context, resolutionHandler);

	        // The footer has only a right button; its trigger command is wrapped in
	        // HideKeyboardCommandDecorator with the activity, and it takes a provider rather than
	        // a fixed value, so parameters reflect the check box whenever getParams is called.
	        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
	            .withBurger(DefaultClientContext.getInstance().getMenuItemProvider())
	            .withTitle(new BitmapDrawable(activity.getResources(), context.getTitleImage()))
	            .withRightText(context.getHeaderRightText()).body().withView(body).footer()
	            .withRightButton(context.getButtonText(), new HideKeyboardCommandDecorator(new TriggerEventCommand(eventListener, OperatorEvent.DO_MO_IDENTIFICATION, createParamsProvider()),activity))
	            .build();
	    }
	    
	    private ParamsProvider createParamsProvider() {
	        return new ParamsProvider() {
	            @Override
	            public Object[] getParams() {
	                
	                // Reads the field at call time and boxes the state as a single Boolean, so a
	                // box ticked after the view was built is reported as true.
	                return new Object[] { checkBox.isChecked() };
	            }
	        };
	    }


	    /**
	     * Produces a vertical, centred column: the description label first, then a horizontal row
	     * holding the check box, with 5 width units of side padding from resolutionHandler.
	     */
	    private LinearLayout buildBody(Activity ownerActivity, EventListener eventListener,
	            PurchaseUiContext uiContext, ResolutionHandler resolutionHandler) {
	        // main
	        LinearLayout result = new LinearLayout(ownerActivity);
	        result.setBackgroundColor(uiContext.getBackgroundColor());
	        result.setOrientation(LinearLayout.VERTICAL);
	        result.setGravity(Gravity.CENTER);
	        result.setPadding(resolutionHandler.width(5), 0, resolutionHandler.width(5), 0);


	        // description message
	        TextView descLabel = new TextView(ownerActivity);
	        descLabel.setPadding(0, resolutionHandler.width(2), 0, resolutionHandler.width(5));
	        descLabel.setText(uiContext.getDescriptionText());
	        // ORs in the fake-bold flag so the paint flags the TextView already has are kept.
	        descLabel.setPaintFlags(descLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	        descLabel.setGravity(Gravity.CENTER);
	        // The single-argument setTextSize uses scaled pixels, so 15 follows the user's font
	        // scale.
	        descLabel.setTextSize(15);
	        descLabel.setTextColor(uiContext.getTextColor());
	        // LayoutParams here is RelativeLayout.LayoutParams, as imported, even though the
	        // parent is a LinearLayout.
	        LayoutParams descLabelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        result.addView(descLabel, descLabelLayoutParams);



	        
	        LinearLayout beforeButtonsInfoLayout = new LinearLayout(ownerActivity);
	        beforeButtonsInfoLayout.setBackgroundColor(uiContext.getBackgroundColor());
	        beforeButtonsInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
	        beforeButtonsInfoLayout.setGravity(Gravity.CENTER);
	        checkBox = new CheckBox(ownerActivity);
	        checkBox.setText(uiContext.getCheckBoxText());
	        checkBox.setGravity(Gravity.CENTER);
	        checkBox.setTextSize(15);
	        // A null typeface with ITALIC makes the platform pick its default family in italic
	        // style.
	        checkBox.setTypeface(null, Typeface.ITALIC);
	        checkBox.setTextColor(uiContext.getTextColor());
	        LayoutParams checkBoxLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        beforeButtonsInfoLayout.addView(checkBox, checkBoxLayoutParams);
	        beforeButtonsInfoLayout.setPadding(resolutionHandler.width(2), 0, resolutionHandler.width(2), 0);
	        // Added without explicit layout params, so the LinearLayout's default params apply to
	        // the row.
	        result.addView(beforeButtonsInfoLayout);
	        
	        return result;
	    }
	   

}

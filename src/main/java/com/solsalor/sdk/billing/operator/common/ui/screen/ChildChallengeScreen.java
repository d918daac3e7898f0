package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.Random;

/**
 * The child challenge: a sum with three answers to pick from. The chosen answer's id goes with
 * DO_CHILD_CHALLENGE_SUBMIT as a String, and ChildChallengeResultState checks it against
 * {@link #correctAnswerId}. The back button returns to the purchase details.
 */
public class ChildChallengeScreen implements FlexionScreen {

    private static final int ANSWER_COUNT = 3;
    private static final Random random = new Random();

    /**
     * The id of the right answer of the challenge shown last.
     */
    public static int correctAnswerId;

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.CHILD_CHALLENGE;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {
        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        int first = 10 + random.nextInt(40);
        int second = 10 + random.nextInt(40);
        correctAnswerId = random.nextInt(ANSWER_COUNT);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.addView(createText(activity, context, context.getText("operatorChallengeDescriptionText")));
        body.addView(createText(activity, context, first + " + " + second + " = ?"));

        LinearLayout answers = new LinearLayout(activity);
        answers.setGravity(Gravity.CENTER);
        for (int answerId = 0; answerId < ANSWER_COUNT; answerId++) {
            // The answers are three sums in a row, the right one at correctAnswerId.
            Button answer = new Button(activity);
            answer.setText(String.valueOf(first + second + answerId - correctAnswerId));
            final TriggerEventCommand submit = new TriggerEventCommand(eventListener,
                    OperatorEvent.DO_CHILD_CHALLENGE_SUBMIT, new BasicParamsProvider(String.valueOf(answerId)));
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.execute();
                }
            });
            answers.addView(answer);
        }
        body.addView(answers);

        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
                .withTitle(new BitmapDrawable(activity.getResources(), context.getTitleImage()))
                .withRightText(context.getHeaderRightText()).body().withView(body).footer()
                .withLeftButton(context.getText("operatorBackButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.SHOW_PURCHASE_DETAILS))
                .build();
    }

    private TextView createText(Activity activity, PurchaseUiContext context, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setTextColor(context.getTextColor());
        return textView;
    }
}

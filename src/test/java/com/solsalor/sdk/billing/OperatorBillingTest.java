package com.solsalor.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Button;

import com.solsalor.sdk.billing.flow.operator.server.PurchaseAction;
import com.solsalor.sdk.billing.flow.operator.server.StartOperatorIdentificationAction;
import com.solsalor.sdk.billing.operator.common.ui.OperatorActivity;
import com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeScreen;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowActivity;
import com.solsalor.shared.IAction;
import com.taltatia.mortar.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

/** An operator (carrier) purchase as the player makes it, from the game's call to the flow's result. */
@RunWith(RobolectricTestRunner.class)
public class OperatorBillingTest {

    private Activity game;
    private BillingDriver driver;

    @Before
    public void setUp() throws Exception {
        // The player has started the game (the launcher kept the language; the server gave its texts) and then buys.
        driver = new BillingDriver(60);
        game = driver.game;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private BillingDriver.Answer answer;
    private ActivityController<PurchaseFlowActivity> host;
    private ShadowActivity.IntentForResult operatorScreen;

    /** The game buys the crate: the purchase screen starts the operator's for a result. */
    private Activity buy() {
        answer = new BillingDriver.Answer();
        driver.service.launchPurchaseFlow(game, "gems_crate", ItemType.IN_APP, "payload-crate", answer);
        final Intent[] purchaseScreen = new Intent[1];
        GameDriver.await(() -> (purchaseScreen[0] = shadowOf(game).getNextStartedActivity()) != null);
        host = Robolectric.buildActivity(PurchaseFlowActivity.class, purchaseScreen[0]).setup();
        operatorScreen = shadowOf(host.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(OperatorActivity.class, operatorScreen.intent).setup().get();
    }

    /** The operator's screen ends the flow; its result goes back to the purchase screen, and the game's callback answers. */
    private Object result(Activity operator) throws InterruptedException {
        GameDriver.await(operator::isFinishing);
        shadowOf(host.get()).receiveResult(operatorScreen.intent, shadowOf(operator).getResultCode(), shadowOf(operator).getResultIntent());
        return answer.get();
    }

    /** The radio has sent the SMS that the app gave SmsManager; the operator's network hands it to the server. */
    private String smsSent(String previous) throws Exception {
        final ShadowSmsManager.TextSmsParams[] sms = new ShadowSmsManager.TextSmsParams[1];
        GameDriver.await(() -> (sms[0] = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()) != null
                && !sms[0].getText().equals(previous));
        sms[0].getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        driver.server.receiveSms(sms[0].getText());
        assertEquals("12345", sms[0].getDestinationAddress());
        return sms[0].getText();
    }

    private static List<Button> answers(Activity screen) {
        List<Button> answers = new ArrayList<Button>();
        for (Button button : GameDriver.views(screen, Button.class)) {
            if (button.getText().toString().matches("-?\\d+")) {
                answers.add(button);
            }
        }
        return answers;
    }

    private boolean sent(Class<? extends IAction> actionClass) {
        for (IAction action : driver.server.received()) {
            if (actionClass.isInstance(action)) {
                return true;
            }
        }
        return false;
    }

    /** Details, terms, the child challenge (failed once), identification through the operator's proxy, an HTTP purchase that the operator refuses. */
    @Test
    public void aPurchaseBehindTheChildChallengeThatTheOperatorRefuses() throws Exception {
        driver.server.data().getJSONObject("operator").put("purchaseMethod", "HTTP");
        Activity operator = buy();
        GameDriver.await(() -> GameDriver.shows(operator, "Buy"));
        GameDriver.button(operator, "Terms").performClick();
        GameDriver.await(() -> GameDriver.shows(operator, "Terms and conditions"));
        GameDriver.button(operator, "Back").performClick();
        GameDriver.await(() -> GameDriver.shows(operator, "Buy"));
        GameDriver.button(operator, "Buy").performClick();

        // A wrong answer fails the challenge; the player tries again and answers right.
        GameDriver.await(() -> answers(operator).size() == 3);
        answers(operator).get((ChildChallengeScreen.correctAnswerId + 1) % 3).performClick();
        GameDriver.await(() -> GameDriver.shows(operator, "Retry"));
        GameDriver.button(operator, "Retry").performClick();
        GameDriver.await(() -> answers(operator).size() == 3);
        answers(operator).get(ChildChallengeScreen.correctAnswerId).performClick();
        GameDriver.await(() -> GameDriver.shows(operator, "OK"));
        GameDriver.button(operator, "OK").performClick();

        // The operator refuses the charge: the confirmation says why, then the flow ends.
        GameDriver.await(() -> GameDriver.shows(operator, "Not enough credit"));
        assertEquals(BillingError.ResponseType.ERROR, ((BillingError) result(operator)).getResponseType());
        assertTrue(sent(StartOperatorIdentificationAction.class) && sent(PurchaseAction.class));
    }

    /** Identification by the operator's web service and an MO SMS, then an SMS purchase that the server never confirms: pending. */
    @Test
    public void anSmsPurchaseThatTheServerDoesNotConfirmStaysPending() throws Exception {
        driver.server.data().getJSONObject("operator").put("identification", "webservice").put("childChallengeEnabled", false);
        Activity operator = buy();
        GameDriver.await(() -> GameDriver.shows(operator, "Buy"));
        GameDriver.button(operator, "Buy").performClick();

        String moSms = smsSent(null);
        smsSent(moSms);

        // The server is polled for the purchase for 45 s.
        GameDriver.await(() -> GameDriver.shows(operator, "Charged by SMS (1 SMS)"));
        assertEquals(BillingError.ResponseType.REQUEST_FAILED, ((BillingError) result(operator)).getResponseType());
    }
}

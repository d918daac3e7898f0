package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.shared.sunshine.event.Event;

/**
 * Events that drive transitions in the operator billing purchase flow.
 */
public enum OperatorEvent implements Event {

    CONNECTED("connected"),
    NO_CONNECTION("notConnected"),
    LANGUAGE_NOT_SET("languageNotSet"),
    INITIATE_PURCHASE("initiatePurchase"),
    DO_PURCHASE_CONFIRM("doPurchaseConfirm"),
    SHOW_TERMS("showTerms"),
    SHOW_PURCHASE_DETAILS("showPurchaseDetails"),
    DO_CHILD_CHALLENGE("doChildChallenge"),
    DO_CHILD_CHALLENGE_SUBMIT("doChildChallengeSubmit"), 
    DO_CHILD_CHALLENGE_SUCCESS("doChildChallengeSuccess"), 
    DO_CHILD_CHALLENGE_FAILURE("doChildChallengeFailure"), 
    PURCHASE_SUCCESS("purchaseSuccess"), 
    PURCHASE_PENDING("purchasePending"), 
    PURCHASE_CANCELED("puchaseCanceled"), 
    PURCHASE_ERROR("purchaseError"), 
    DISMISS_PURCHASE_CONFIRMATION("dismissPurchaseConfirmation"),
    BUY("buy"),
    IDENTIFICATION_ERROR("identificationError"),
    IDENTIFICATION_SUCCESS("identificationSuccess"),
    PREPARE_PURCHASE_ERROR("preparePurchaseError"),
    PREPARE_PURCHASE_SUCCESS("preparePurchaseSuccess"),
    DO_MO_IDENTIFICATION("doMoIdentification"),
    MO_IDENTIFICATION_ERROR("moIdentificationError"),
    MO_IDENTIFICATION_SUCCESS("moIdentificationSuccess");


    /**
     * getId returns this label, not the constant name. Changing a label changes the id the flow
     * sees.
     */
    private final String label;


    private OperatorEvent(String label) {
        this.label = label;
    }

    /**
     * Returns the {@link OperatorEvent} with its name equal to the given name.
     * 
     * @param name The name of the event.
     * @return The event with the given name.
     */
    public static OperatorEvent fromName(String name) {
        // This matches the constant name, such as "PURCHASE_ERROR", not the label "purchaseError".
        // An unknown name throws IllegalArgumentException and null throws NullPointerException.
        return valueOf(OperatorEvent.class, name);
    }

    /**
     * Returns a copy of all the {@link OperatorEvent} values.
     * 
     * @return A copy of the {@link OperatorEvent} values.
     */
    public static OperatorEvent[] copyValues() {
        // Callers may change the returned array without affecting later calls.
        return values().clone();
    }

    @Override
    public String getId() {
        return label;
    }

}

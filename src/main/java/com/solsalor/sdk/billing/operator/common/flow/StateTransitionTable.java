/*
 * Declares the operator purchase flow as rows of source state, event id and target state, all
 * added in the constructor as DefaultStateMachine transitions. The main path runs language check,
 * operator identification, purchase preparation, details, an optional child challenge, MO
 * identification, ChildChallengeState, dismissal and finish. Errors divert to PurchaseDismissState
 * or straight to PurchaseFinishState, and back presses on screen states lead to CancelState.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.DefaultStateMachine;
import com.solsalor.client.sunshine.event.AndroidEvent;

import java.util.ArrayList;

class StateTransitionTable extends ArrayList<DefaultStateMachine.Transition>
{
	final PurchaseFlow owner;

	StateTransitionTable(PurchaseFlow purchaseFlow)
	{
		this.owner = purchaseFlow;
		// A missing connection and an unset language both end the flow through the dismissal delay
		// rather than the finish state directly.
		add(new DefaultStateMachine.Transition(LanguageCheckState.class,
				OperatorEvent.NO_CONNECTION.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(LanguageCheckState.class,
				OperatorEvent.LANGUAGE_NOT_SET.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(LanguageCheckState.class,
				OperatorEvent.CONNECTED.getId(),
				OperatorIdentificationState.class));
		add(new DefaultStateMachine.Transition(
				OperatorIdentificationState.class,
				OperatorEvent.IDENTIFICATION_SUCCESS.getId(),
				PreparePurchaseState.class));
		// Identification and preparation failures skip dismissal and go straight to
		// PurchaseFinishState.
		add(new DefaultStateMachine.Transition(
				OperatorIdentificationState.class,
				OperatorEvent.IDENTIFICATION_ERROR.getId(),
				PurchaseFinishState.class));
		add(new DefaultStateMachine.Transition(PreparePurchaseState.class,
				OperatorEvent.PREPARE_PURCHASE_ERROR.getId(),
				PurchaseFinishState.class));
		add(new DefaultStateMachine.Transition(PreparePurchaseState.class,
				OperatorEvent.PREPARE_PURCHASE_SUCCESS.getId(),
				PurchaseDetailsState.class));
		// Details and terms form a loop the user can cycle through any number of times.
		add(new DefaultStateMachine.Transition(PurchaseDetailsState.class,
				OperatorEvent.SHOW_TERMS.getId(), TermsScreenState.class));
		add(new DefaultStateMachine.Transition(TermsScreenState.class,
				OperatorEvent.SHOW_PURCHASE_DETAILS.getId(),
				PurchaseDetailsState.class));
		// BUY goes to ChildChallengeBranchState, which leads either to the challenge screen or
		// directly to MO identification.
		add(new DefaultStateMachine.Transition(PurchaseDetailsState.class,
				OperatorEvent.BUY.getId(), ChildChallengeBranchState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeBranchState.class,
				OperatorEvent.DO_CHILD_CHALLENGE.getId(),
				ChildChallengeScreenState.class));
		// From the challenge screen the user can return to details or submit; a failed result
		// shows the failure screen, which can restart the challenge, so retries loop through
		// screen, result and failure.
		add(new DefaultStateMachine.Transition(
				ChildChallengeScreenState.class,
				OperatorEvent.SHOW_PURCHASE_DETAILS.getId(),
				PurchaseDetailsState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeScreenState.class,
				OperatorEvent.DO_CHILD_CHALLENGE_SUBMIT.getId(),
				ChildChallengeResultState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeResultState.class,
				OperatorEvent.DO_CHILD_CHALLENGE_FAILURE.getId(),
				ChildChallengeFailureState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeFailureState.class,
				OperatorEvent.DO_CHILD_CHALLENGE.getId(),
				ChildChallengeScreenState.class));
		// From the failure screen PURCHASE_ERROR ends the flow through dismissal.
		add(new DefaultStateMachine.Transition(
				ChildChallengeFailureState.class,
				OperatorEvent.PURCHASE_ERROR.getId(),
				PurchaseDismissState.class));

		add(new DefaultStateMachine.Transition(
				ChildChallengeResultState.class,
				OperatorEvent.DO_CHILD_CHALLENGE_SUCCESS.getId(),
				ChildChallengeSuccessState.class));


		// The direct branch and a passed challenge both converge on MoIdentificationState.
		add(new DefaultStateMachine.Transition(
				ChildChallengeBranchState.class,
				OperatorEvent.DO_MO_IDENTIFICATION.getId(),
				MoIdentificationState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeSuccessState.class,
				OperatorEvent.DO_MO_IDENTIFICATION.getId(),
				MoIdentificationState.class));
		// MO success moves on to ChildChallengeState, while an MO error goes to dismissal.
		add(new DefaultStateMachine.Transition(MoIdentificationState.class,
				OperatorEvent.MO_IDENTIFICATION_SUCCESS.getId(),
				ChildChallengeState.class));
		add(new DefaultStateMachine.Transition(MoIdentificationState.class,
				OperatorEvent.MO_IDENTIFICATION_ERROR.getId(),
				PurchaseDismissState.class));
		// All four purchase outcomes, cancel included, pass through PurchaseDismissState, whose
		// delayed DISMISS_PURCHASE_CONFIRMATION then reaches PurchaseFinishState.
		add(new DefaultStateMachine.Transition(ChildChallengeState.class,
				OperatorEvent.PURCHASE_CANCELED.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(ChildChallengeState.class,
				OperatorEvent.PURCHASE_SUCCESS.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(ChildChallengeState.class,
				OperatorEvent.PURCHASE_PENDING.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(ChildChallengeState.class,
				OperatorEvent.PURCHASE_ERROR.getId(),
				PurchaseDismissState.class));
		add(new DefaultStateMachine.Transition(PurchaseDismissState.class,
				OperatorEvent.DISMISS_PURCHASE_CONFIRMATION.getId(),
				PurchaseFinishState.class));
		// Back is wired only for these five screen states; the other states have no BACK row.
		add(new DefaultStateMachine.Transition(PurchaseDetailsState.class,
				AndroidEvent.BACK.getId(), CancelState.class));
		add(new DefaultStateMachine.Transition(TermsScreenState.class,
				AndroidEvent.BACK.getId(), CancelState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeScreenState.class, AndroidEvent.BACK.getId(),
				CancelState.class));
		add(new DefaultStateMachine.Transition(ChildChallengeFailureState.class,
				AndroidEvent.BACK.getId(), CancelState.class));
		add(new DefaultStateMachine.Transition(
				ChildChallengeSuccessState.class, AndroidEvent.BACK.getId(),
				CancelState.class));
	}
}

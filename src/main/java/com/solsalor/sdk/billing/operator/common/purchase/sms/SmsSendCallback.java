/*
 * Continues the SMS purchase after the first message. Success starts the next step and sends the
 * rest of the messages, and failure reports INTERNAL_ERROR to the listener.
 */
package com.solsalor.sdk.billing.operator.common.purchase.sms;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.operator.common.sms.SmsCallback;
import com.solsalor.shared.communication.sms.SdkPurchaseSms;

class SmsSendCallback implements SmsCallback {
	final SmsPurchaseStep sender;
	final int smsCount;
	final String[] destinations;

	SmsSendCallback(SmsPurchaseStep sender, int smsCount, String[] destinations) {
		this.sender = sender;
		this.smsCount = smsCount;
		this.destinations = destinations;
	}

	@Override
	public void onSent() {
		// The next step starts before the remaining messages are sent, so polling can already be
		// running.
		this.sender.nextStep.execute();

		if (this.smsCount > 1) {
			String[] keywords = sender.request.getKeywords();

			// Example: with 3 destinations, i runs 1 and 2, pairing destinations[1] with
			// keywords[1] and destinations[2] with keywords[2].
			for (int i = 1; i < smsCount; i++) {
				String destination = destinations[i];
				String keyword = keywords[i];

				SdkPurchaseSms sms = this.sender.buildSms(smsCount, keyword, this.sender.request);

				this.sender.smsSender.send(destination, sms.toString());
			}
		}
	}

	@Override
	public void onFailure() {
		this.sender.listener.onFailure(BillingError.requestFailed("failed to send sms"), PurchaseResult.INTERNAL_ERROR);
	}
}

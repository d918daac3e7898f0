/*
 * Sends the SMS messages of an operator purchase. execute sends the first message with an
 * SmsSendCallback, which on success runs the next step and sends the remaining messages, and on
 * failure reports to the listener. Each message carries the total count, the request's ticket id
 * and the keyword at the same index as its destination.
 */
package com.solsalor.sdk.billing.operator.common.purchase.sms;

import android.content.Context;
import android.util.Log;

import com.solsalor.sdk.billing.operator.common.purchase.PurchaseListener;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseStep;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseTask;
import com.solsalor.sdk.billing.operator.common.request.SmsPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.sms.impl.SmsSender;
import com.solsalor.shared.communication.sms.SdkPurchaseSms;

public class SmsPurchaseStep implements PurchaseTask {
	final SmsPurchaseRequest request;
	final SmsSender smsSender;
	final PurchaseListener listener;
	final PurchaseStep nextStep;

	public SmsPurchaseStep(SmsPurchaseRequest request, Context context, PurchaseListener listener, PurchaseStep next) {
		this.request = request;
		this.smsSender = new SmsSender(context);
		this.listener = listener;
		this.nextStep = next;
	}

	/**
	 * maxIndex carries the total number of messages, taken from the destination count.
	 */
	final SdkPurchaseSms buildSms(int maxIndex, String keywords, SmsPurchaseRequest request) {
		SdkPurchaseSms sms = new SdkPurchaseSms();

		sms.setMaxIndex(maxIndex);
		sms.setMessageIndex(1);
		sms.setProtocolVersion(1);
		sms.setTicketId(request.getPurchaseTicketId());
		sms.setKeywords(keywords);

		return sms;
	}

	@Override
	public void execute() {
		String[] destinations = this.request.getDestinations();

		// Requires at least one destination and at least as many keywords as destinations;
		// otherwise indexing throws ArrayIndexOutOfBoundsException.
		int smsCount = destinations.length;
		String destination = this.request.getDestinations()[0];

		SdkPurchaseSms sms = buildSms(smsCount, request.getKeywords()[0], request);

		String smsText = sms.toString();

		Log.d(this.getClass().getSimpleName(), "will send " + smsCount + " smses, first sms content: '" + smsText + "' to '" + destination + "'");

		// this will perform the first sms in the sequence, at success
		// the next steps will be taken asynchronously
		this.smsSender.send(destination, smsText, new SmsSendCallback(this, smsCount, destinations));
	}
}

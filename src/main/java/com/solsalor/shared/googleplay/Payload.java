/*
 * Builds and parses a dash-separated payload string holding a consumer id, channel id,
 * subscription choice id and an optional purchase time. fromString accepts three parts, giving the
 * -1 purchase time meaning not available, or four parts, and returns null for any other count;
 * toPayloadString writes three or four parts by the same rule.
 */
package com.solsalor.shared.googleplay;

public class Payload {

	private static final int PURCHASE_TIME_NOT_AVAILABLE = -1;
	
	private static final int NR_OF_PAYLOAD_PARTS_VERSION_1 = 3;
	
	private static final int NR_OF_PAYLOAD_PARTS_VERSION_2 = 4;
	
	private final String consumerId;
	
	private final int channelId;
	
	private final int subscriptionChoiceId;
	
	private final long purchaseTime;

    public Payload(String consumerId, int channelId, int subscriptionChoiceId) {
        this(consumerId, channelId, subscriptionChoiceId, PURCHASE_TIME_NOT_AVAILABLE);
    }
	
	public Payload(String consumerId, int channelId, int subscriptionChoiceId, long purchaseTime) {
		this.consumerId = consumerId;
		this.channelId = channelId;
		this.subscriptionChoiceId = subscriptionChoiceId;
		this.purchaseTime = purchaseTime;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getSubscriptionChoiceId() {
		return subscriptionChoiceId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

    /**
     * Null, empty input or an empty consumer id gives null. Example: "c1-7-3-900" gives purchase
     * time 900, and "c1-7-3" gives -1. Splitting on "-" drops trailing empty strings, so "c1-7-3-"
     * also yields three parts. A consumer id or negative number containing "-" shifts the parts or
     * leaves an empty number part, so a round trip needs a dash-free consumer id and non-negative
     * numbers.
     */
    public static Payload fromString(String payload) {
        if (payload != null && payload.length() > 0) {
            String[] parts = payload.split("-");
            if (parts.length == NR_OF_PAYLOAD_PARTS_VERSION_2) {
                String consumerId = parts[0];
                if (consumerId.length() > 0) {
                    return fromValues(consumerId, parts[1], parts[2], parts[3]);
                }
            } else if (parts.length == NR_OF_PAYLOAD_PARTS_VERSION_1) {
                String consumerId = parts[0];
                if (consumerId.length() > 0) {
                    return fromValues(consumerId, parts[1], parts[2], String.valueOf(PURCHASE_TIME_NOT_AVAILABLE));
                }
            }
        }
        return null;
    }

    private static Payload fromValues(String consumerId, String strChannelId, String strSubscriptionChoiceId, String strPurchaseTime) {
        Payload payload = null;
        // Any exception from parsing, such as a non-numeric or empty part, leaves payload null,
        // which is returned.
        try {
            int channelId = Integer.parseInt(strChannelId);
            int subscriptionChoiceId = Integer.parseInt(strSubscriptionChoiceId);
            long purchaseTime = Long.parseLong(strPurchaseTime);
            payload = new Payload(consumerId, channelId, subscriptionChoiceId, purchaseTime);
        } catch (Exception e) {
            // malformed number: no payload
        }
        return payload;
    }
	
	public String toPayloadString() {
		// The -1 sentinel is omitted, so fromString reads the result back as a three-part payload
		// with purchase time -1.
		if (purchaseTime == PURCHASE_TIME_NOT_AVAILABLE) {
			return consumerId + "-" + channelId + "-" + subscriptionChoiceId;
		} else {
			return consumerId + "-" + channelId + "-" + subscriptionChoiceId + "-" + purchaseTime;
		}
	}
	
}

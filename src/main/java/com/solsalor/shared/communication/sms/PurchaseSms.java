/*
 * Sms subtype for a six-part message: protocol version, consumer id, subscription choice,
 * activation code, message index and max index. getParams refuses to serialize while any field is
 * null and emits the fields in that fixed order. setParams expects exactly six parts in the same
 * order and parses the three numeric ones with Integer.valueOf. The setters must fill every field
 * before toText is called.
 */
package com.solsalor.shared.communication.sms;

public class PurchaseSms extends Sms {

    private String protocolVersion;
    private String consumerId;
    private Integer subscriptionChoiceId;
    private String activationCode;
    /**
     * Both indexes are stored and serialized as given; nothing here checks one against the other.
     */
    private Integer messageIndex;
    private Integer maxIndex;

    public PurchaseSms() {
    }

    public PurchaseSms(String keywords) {
        setKeywords(keywords);
    }

    @Override
    protected String[] getParams() throws Exception {
        if (getProtocolVersion() == null) {
            throw new Exception("protocol version is null!");
        }

        if (getConsumerId() == null) {
            throw new Exception("consumerId is null!");
        }

        if (getSubscriptionChoiceId() == null) {
            throw new Exception("subscription choice is null!");
        }

        if (getActivationCode() == null) {
            throw new Exception("activation code is null!");
        }
        if (getMessageIndex() == null) {
            throw new Exception("message index is null!");
        }
        if (getMaxIndex() == null) {
            throw new Exception("max index is null!");
        }

        // This position order is the wire format, and setParams reads the same order, so
        // reordering one without the other breaks parsing of text produced by toText.
        return new String[]{getProtocolVersion(), getConsumerId(), getSubscriptionChoiceId().toString(), getActivationCode(), getMessageIndex().toString(), getMaxIndex().toString()};
    }

    @Override
    protected void setParams(String[] params) throws Exception {
        // Parts are split on '-', so a value containing '-' breaks this count. An activation code
        // like 'AB-12' yields seven parts, fails here, and parseText reports it as
        // InvalidContentFormatException.
        if (params == null || params.length != 6) {
            throw new IllegalArgumentException("invalid number of parameters");
        }

        int index = 0;

        setProtocolVersion(params[index++]);
        setConsumerId(params[index++]);
        // Numeric parts go through Integer.valueOf, so text like 'abc' throws
        // NumberFormatException, which parseText wraps.
        setSubscriptionChoiceId(Integer.valueOf(params[index++]));
        setActivationCode(params[index++]);
        setMessageIndex(Integer.valueOf(params[index++]));
        setMaxIndex(Integer.valueOf(params[index++]));
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public Integer getSubscriptionChoiceId() {
        return subscriptionChoiceId;
    }

    public void setSubscriptionChoiceId(Integer subscriptionChoiceId) {
        this.subscriptionChoiceId = subscriptionChoiceId;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public Integer getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(Integer messageIndex) {
        this.messageIndex = messageIndex;
    }

    public Integer getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(Integer maxIndex) {
        this.maxIndex = maxIndex;
    }
}

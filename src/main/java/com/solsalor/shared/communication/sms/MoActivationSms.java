/*
 * Sms subtype whose two parameters are a consumer id and a numeric channel id. getParams refuses
 * to render while either is null and emits them in that order. setParams reads them back from the
 * same positions.
 */
package com.solsalor.shared.communication.sms;

public class MoActivationSms extends Sms {

    private String consumerId;
    private Integer channelId;

    public MoActivationSms() {
    }

    public MoActivationSms(String keywords, String consumerId, Integer channelId) {
        setKeywords(keywords);
        this.consumerId = consumerId;
        this.channelId = channelId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    @Override
    protected String[] getParams() throws Exception {
        if (consumerId == null) {
            throw new Exception("consumerId is null!");
        }

        if (channelId == null) {
            throw new Exception("channelId is null!");
        }

        return new String[]{consumerId, channelId.toString()};
    }

    @Override
    protected void setParams(String[] params) throws Exception {
        if (params == null || params.length != 2) {
            throw new IllegalArgumentException("invalid number of parameters");
        }

        // The order must match getParams: consumerId first, then channelId. A non-numeric second
        // part throws NumberFormatException, which parseText wraps.
        int index = 0;
        this.consumerId = params[index++];
        this.channelId = Integer.valueOf(params[index++]);
    }

}

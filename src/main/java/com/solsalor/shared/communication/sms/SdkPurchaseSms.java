/*
 * Sms subtype with four integer parameters: protocol version, ticket id, message index and max
 * index. getParams rejects any null field and converts each one to decimal text. setParams parses
 * exactly four parts back in the same positions.
 */
package com.solsalor.shared.communication.sms;

public class SdkPurchaseSms extends Sms {

	private Integer protocolVersion;
	private Integer ticketId;
	private Integer messageIndex;
	private Integer maxIndex;

	@Override
	protected String[] getParams() throws Exception {
		if (protocolVersion == null) {
			throw new Exception("protocolVersion is null");
		}

		if (ticketId == null) {
			throw new Exception("ticketId is null");
		}

		if (messageIndex == null) {
			throw new Exception("messageIndex is null");
		}

		if (maxIndex == null) {
			throw new Exception("maxIndex is null");
		}

		// This order must match the indexes that setParams reads.
		return new String[] { String.valueOf(protocolVersion), String.valueOf(ticketId),
				String.valueOf(messageIndex), String.valueOf(maxIndex) };
	}

	@Override
	protected void setParams(String[] params) throws Exception {
		if (params == null || params.length != 4) {
			throw new IllegalArgumentException(
					"invalid number of parameters");
		}

		// Each part is parsed with Integer.valueOf. A negative value such as -1 renders as '-1'
		// and splits into an empty part plus '1', so the length check above rejects it.
		protocolVersion = Integer.valueOf(params[0]);
		ticketId = Integer.valueOf(params[1]);
		messageIndex = Integer.valueOf(params[2]);
		maxIndex = Integer.valueOf(params[3]);
	}

	public Integer getMaxIndex() {
		return maxIndex;
	}

	public void setMaxIndex(Integer maxIndex) {
		this.maxIndex = maxIndex;
	}

	public Integer getMessageIndex() {
		return messageIndex;
	}

	public void setMessageIndex(Integer messageIndex) {
		this.messageIndex = messageIndex;
	}

	public Integer getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(Integer protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public Integer getTicketId() {
		return ticketId;
	}

	public void setTicketId(Integer ticketId) {
		this.ticketId = ticketId;
	}

}

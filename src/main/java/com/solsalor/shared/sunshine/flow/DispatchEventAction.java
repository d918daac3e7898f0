/*
 * Sends an event across the wire as its string id alone.
 */
package com.solsalor.shared.sunshine.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.sunshine.event.Event;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DispatchEventAction extends BaseAction {

	public Event event;
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		// event must be non-null; only getId is written, so the event's type and other state are
		// lost.
		out.writeUTF(event.getId());
	}
	
	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		final String eventId = in.readUTF();
		// The decoded event is an anonymous Event returning the read id, not an InterstitialEvent
		// constant, so compare ids rather than using == against enum constants.
		this.event = new Event() {
			@Override
			public String getId() {
				return eventId;
			}
		};
	}
	
	@Override
	public Integer getId() {
		return IId.ACTION_DISPATCH_EVENT;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_77;
	}

}

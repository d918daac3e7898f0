/*
 * Transcodable pair of an update URL and an interstitial event, written as two UTF strings.
 */
package com.solsalor.shared.sunshine.flow;

import com.solsalor.shared.ITranscodable;
import com.solsalor.shared.sunshine.interstitial.InterstitialEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class UpdateConfig implements ITranscodable {

	public String updateUrl;
	public InterstitialEvent event;

	@Override
	public void encode(DataOutputStream out) throws IOException {
		out.writeUTF(updateUrl);
		if (event != null) {
			// Writes the constant's name, not its getId value, because decode resolves it with
			// valueOf, which matches names; e.g. UPDATE_CLICK, not updateButtonClick.
			out.writeUTF(event.name());
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		updateUrl = in.readUTF();
		event = InterstitialEvent.valueOf(InterstitialEvent.class, in.readUTF());
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	@Override
	public String toString() {
		return "UpdateConfig [updateUrl=" + updateUrl + "]";
	}

}

/*
 * Sends a View together with the id of the container it belongs in. encode writes the id as an int
 * and then the view's own encoding. decode reads both back in that order into a new View.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.ui.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ViewDeliveryAction extends BaseAction {

	public Integer viewContainerId;
	public View view;

	@Override
	public final Integer getId() {
		return IId.ACTION_VIEW_DELIVERY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}

	public ViewDeliveryAction() {
	}

	public ViewDeliveryAction(Integer viewContainerId, View view) {
		this.viewContainerId = viewContainerId;
		this.view = view;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// Both fields must be set before encoding. A null viewContainerId fails on unboxing with
		// NullPointerException.
		dout.writeInt(viewContainerId);
		view.encode(dout);
	}

	@Override
	public void decode(DataInputStream din) throws IOException {
		viewContainerId = din.readInt();
		view = new View();
		view.decode(din);
	}
}

/*
 * Carries one memorisable value and serialises it as a registry type id followed by the value's
 * own encoding. decode looks the id up in the shared registry, creates that class through its
 * no-argument constructor and lets it decode the rest. The deprecated map constructor instead
 * builds an IndexerValue or StringValue, chosen by the id.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.Registry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class SetMemoryAction extends BaseAction {

	/**
	 * encode uses getMemorisableTypeId and decode uses getMemorisableClass, so a round trip
	 * rebuilds the same class only while these two lookups are inverse.
	 */
	private static final IRegistry REGISTRY = Registry.getInstance();
	
	public IMemorisable memorisable;

	@Override
	public final Integer getId() {
		return IId.ACTION_SET_MEMORY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public SetMemoryAction() {
		// empty
	}
	
	public SetMemoryAction(IMemorisable memorisable) {
		this.memorisable = memorisable;
	}
	
	@Deprecated
	public SetMemoryAction(Map<String, String> actionParameters) {
		// Example: id 0xff0012 masks to 0xff0000 and yields an IndexerValue with an integer value;
		// 0x0a0005 masks to 0x0a0000 and yields a StringValue; any other result leaves memorisable
		// null.
		Integer id = Integer.valueOf(actionParameters.get("id"));
		// the type of the memorisable is encoded in the id's third byte
		if ((id.intValue() & 0xff0000) == 0xff0000) {
			Integer value = Integer.valueOf(actionParameters.get("value"));
			memorisable = new IndexerValue(id, value);
		} else if ((id.intValue() & 0xff0000) == 0xa0000) {
			String value = actionParameters.get("value");
			memorisable = new StringValue(id, value);
		}
	}
	
	@Deprecated
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		stream.writeInt(REGISTRY.getMemorisableTypeId(memorisable.getClass()));
		memorisable.encode(stream);
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		int id = stream.readInt();
		Class memorisableClass = REGISTRY.getMemorisableClass(id);
		// newInstance calls the no-argument constructor, so each registered memorisable class
		// needs one; failures propagate as the declared InstantiationException or
		// IllegalAccessException.
		memorisable = (IMemorisable) memorisableClass.newInstance();
		memorisable.decode(stream);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + memorisable;
	}
}

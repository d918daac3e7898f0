/*
 * Sends a list of memorisable values as a count followed, for each value, by its registry type id
 * and its own encoding. decode reads the count, rejects negatives, and rebuilds each entry in
 * order by instantiating the registered class and letting it decode itself.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.Registry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SetMemoryMultipleAction extends BaseAction implements Cloneable {

	private static final IRegistry REGISTRY = Registry.getInstance();

	public List<IMemorisable> memorisables;

	@Override
	public final Integer getId() {
		return IId.ACTION_SET_MEMORY_MULTIPLE;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_1_0;
	}
	
	public SetMemoryMultipleAction() {
		// empty
	}

	public SetMemoryMultipleAction(List<IMemorisable> memorisables) {
		this.memorisables = memorisables;
	}
	
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		// Values are written in list order and decode appends them in the same order, so positions
		// survive; an empty list encodes as just a zero count.
		stream.writeInt(memorisables.size());
		for (int i = 0; i < memorisables.size(); i++) {
			IMemorisable memorisable = memorisables.get(i);
			stream.writeInt(REGISTRY.getMemorisableTypeId(memorisable.getClass()));
			memorisable.encode(stream);
		}
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		int count = stream.readInt();
		if (count < 0) {
			throw new IOException("Invalid memorisable count: " + count);
		}
		// Initial capacity is capped at 16 so that a large count read from the stream does not
		// preallocate a huge list; for example, count 1000 starts at capacity 16 and grows only as
		// entries actually decode.
		memorisables = new ArrayList<IMemorisable>(Math.min(count, 16));
		for (int i = 0; i < count; i++) {
			int id = stream.readInt();
			// Each entry carries its own type id, so one list may mix memorisable classes.
			Class memorisableClass = REGISTRY.getMemorisableClass(id);
			IMemorisable memorisable = (IMemorisable) memorisableClass.newInstance();
			memorisable.decode(stream);
			memorisables.add(memorisable);
		}
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + memorisables;
	}
}

/*
 * Carries a key and a transcodable value whose concrete class name travels with it, so the
 * receiver can rebuild the value by reflection before it decodes its own fields.
 */
package com.solsalor.shared.sunshine.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ITranscodable;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class SetSessionAttributeAction extends BaseAction {

	public String key;
	public ITranscodable value;
	
	private String className;
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		out.writeUTF(key);
		// The class name must precede the value's bytes because decode needs it to choose what to
		// instantiate.
		out.writeUTF(value.getClass().getName());
		value.encode(out);
	}
	
	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		key = in.readUTF();
		className = in.readUTF();
		// Only instantiate classes that are transcodable
		Class<?> valueClass = Class.forName(className, false, SetSessionAttributeAction.class.getClassLoader());
		if (!ITranscodable.class.isAssignableFrom(valueClass)) {
			throw new ClassCastException(className);
		}
		// Needs an accessible no-argument constructor, else newInstance throws
		// InstantiationException or IllegalAccessException.
		value = (ITranscodable) valueClass.newInstance();
		value.decode(in);
	}
	
	@Override
	public Integer getId() {
		return IId.ACTION_SET_SESSION_ATTRIBUTE;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_77;
	}

}

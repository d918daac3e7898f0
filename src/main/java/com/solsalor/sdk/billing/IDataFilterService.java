/*
 * Raw-typed contract that filters an input map using a set of keys.
 */
package com.solsalor.sdk.billing;

import java.util.Map;
import java.util.Set;

public interface IDataFilterService {
	
	public Map filter(Map inputMap, Set keys);

}

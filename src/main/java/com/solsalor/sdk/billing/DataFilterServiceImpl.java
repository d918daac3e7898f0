package com.solsalor.sdk.billing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the entries of a map whose keys are in the given set.
 */
public class DataFilterServiceImpl implements IDataFilterService {

	@Override
	public Map filter(Map inputMap, Set keys) {
		Map result = new HashMap();
		for (Object key : keys) {
			if (inputMap.containsKey(key)) {
				result.put(key, inputMap.get(key));
			}
		}
		return result;
	}
}

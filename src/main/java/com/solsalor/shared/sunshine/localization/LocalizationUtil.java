/*
 * Reads the map stored under IId.MAP_VALUE_SUNSHINE_IMG_HASH_MAP from an IMemory and unwraps it
 * into a TranscodableHashMap.
 */
package com.solsalor.shared.sunshine.localization;

import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.flow.TranscodableHashMap;

public class LocalizationUtil {

	public static TranscodableHashMap getImageInfoFromMemory(IMemory memory) {
		// A new TranscodableHashMapValue wrapping TranscodableHashMap.EMPTY under the same key is
		// passed as the default for the lookup.
		TranscodableHashMapValue transcodableHashMapValue = memory.getTranscodableHashMapValue(IId.MAP_VALUE_SUNSHINE_IMG_HASH_MAP, 
					new TranscodableHashMapValue(IId.MAP_VALUE_SUNSHINE_IMG_HASH_MAP, TranscodableHashMap.EMPTY));
		return transcodableHashMapValue.getValue();
	}

}

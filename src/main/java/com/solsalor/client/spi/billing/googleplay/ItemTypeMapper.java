/*
 * Translates between ItemType and the store's type strings "inapp" and "subs".
 */
package com.solsalor.client.spi.billing.googleplay;

import com.solsalor.shared.spi.billing.ItemType;

public class ItemTypeMapper {

	private static final String IN_APP = "inapp";
	private static final String SUBSCRIPTION = "subs";
	
	public String getTypeAsString(ItemType itemType) {
		// Any value other than IN_APP, including null, maps to "subs".
		return itemType == ItemType.IN_APP ? IN_APP : SUBSCRIPTION;
	}

	public ItemType getTypeFromString(String itemType){
		ItemType type;
		if (itemType.equals(IN_APP)){
			type = ItemType.IN_APP;
		}
		else if (itemType.equals(SUBSCRIPTION)){
			type = ItemType.SUBSCRIPTION;
		}
		else {
			throw new RuntimeException("ItemTypeMapper.getTypeFromString() was "
					+ "passed the following invalid itemType value: '"+itemType+"'. "
					+ "Should be either '"+IN_APP+"' or '"+SUBSCRIPTION+"'. ");
		}
		return type;
	}
}

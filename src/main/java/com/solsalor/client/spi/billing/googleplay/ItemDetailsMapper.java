/*
 * Converts item ids into a request Bundle, and parses the store's JSON item-detail strings from a
 * response Bundle into Item objects keyed by product id. getItemDetails feeds each string of
 * DETAILS_LIST to addItem, which subclasses override to read a different JSON shape. The
 * ItemTypeMapper turns the store's type string into an ItemType.
 */
package com.solsalor.client.spi.billing.googleplay;

import android.os.Bundle;
import android.util.Log;

import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ItemDetailsMapper {

	protected final ItemTypeMapper itemTypeMapper;
	
	public ItemDetailsMapper(ItemTypeMapper itemTypeMapper) {
        super();
        this.itemTypeMapper = itemTypeMapper;
    }

    public Bundle getItemDetailsBundle(List<String> itemIds) {
		// Copied into an ArrayList because Bundle.putStringArrayList only accepts that type.
		ArrayList<String> itemIdList = new ArrayList<String>(itemIds);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ITEM_ID_LIST", itemIdList);
		return bundle;
	}
	
	public Map<String, Item> getItemDetails(Bundle bundle) {
		ArrayList<String> responseList = bundle.getStringArrayList("DETAILS_LIST");
		Map<String,Item> itemsDetails = new HashMap<String, Item>();
		// A response without DETAILS_LIST yields an empty map rather than an exception.
		if (responseList != null) {
			for (String json : responseList) {
				addItem(itemsDetails, json);
			}
		}
		return itemsDetails;
	}

	public void addItem(Map<String, Item> items, String jsonItem) {
	    // Any missing field, unknown type string or malformed JSON is caught and logged, so only
	    // that item is skipped and the rest still load. A repeated productId replaces the earlier
	    // entry.
	    try {
	        JSONObject object = new JSONObject(jsonItem);
	        String productId = object.getString("productId");
	        String itemTypeString = object.getString("type");
	        ItemType itemType = itemTypeMapper.getTypeFromString(itemTypeString);
	        String price = object.getString("price");
	        String description = object.getString("description");
	        String title = object.getString("title");
	        Long priceAmountMicros = object.getLong("price_amount_micros");
	        String priceCurrencyCode = object.getString("price_currency_code");
	        Item item = new Item(productId, itemType, price, title,
	        		description, priceAmountMicros, priceCurrencyCode);
	        items.put(productId, item);
	    } 
	    catch (Exception e) {
	        Log.e(getClass().getSimpleName(), "Failed to parse item details from store", e);
	    }
	}
}

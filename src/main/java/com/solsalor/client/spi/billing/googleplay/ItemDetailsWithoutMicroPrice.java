/*
 * Parses item-detail JSON that has no micro-price or currency fields, deriving the micro amount
 * from the display price string and fixing the currency code to IRR.
 */
package com.solsalor.client.spi.billing.googleplay;

import android.util.Log;

import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

import org.json.JSONObject;

public class ItemDetailsWithoutMicroPrice extends ItemDetailsMapper {

	public ItemDetailsWithoutMicroPrice(ItemTypeMapper itemTypeMapper) {
		super(itemTypeMapper);
	}

	@Override
	public void addItem(Map<String, Item> items, String jsonItem) {
		try {
			JSONObject object = new JSONObject(jsonItem);
			String productId = object.getString("productId");
			String itemTypeString = object.getString("type");
			ItemType itemType = itemTypeMapper.getTypeFromString(itemTypeString);
			String price = object.getString("price");
			String description = object.getString("description");
			String title = object.getString("title");
			Long priceAmountMicros = getPriceAmountMicros(price);
			String priceCurrencyCode = "IRR"; // hardcoded, the store does not provide a currency code
			Item item = new Item(productId, itemType, price, title,
					description, priceAmountMicros, priceCurrencyCode);
			items.put(productId, item);
		} 
		catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Failed to parse item details", e);
		}
	}
	/**
	 * Takes the text before the first space, strips commas, then scales by 1,000,000. A price of
	 * 1,500 followed by a space and a unit gives 1500 and then 1,500,000,000.
	 */
	private Long getPriceAmountMicros(String price) {
		String priceWithoutCurrency = "";
		String numericPrice = "";
		long priceAsLong = 0;
		long priceInMicros = 0;
		try {
			priceWithoutCurrency = price.split(" ")[0];
			numericPrice = priceWithoutCurrency.replaceAll(",", "");
			priceAsLong = Long.parseLong(numericPrice);
			// The multiplication is not range-checked: amounts above Long.MAX_VALUE / 1,000,000
			// wrap around without an exception.
			priceInMicros = priceAsLong*1000000;
		}
		catch(Exception e){
			Log.e(getClass().getSimpleName(), "failed to parse price as long: '"+price+"'", e);
			return 0L;
		}
		Log.d(getClass().getSimpleName(), "priceWithoutCurrency: "+priceWithoutCurrency+", numericPrice: "+numericPrice+", priceAsLong: "+priceAsLong+", priceInMicros: "+priceInMicros);
		return priceInMicros;
	}
}

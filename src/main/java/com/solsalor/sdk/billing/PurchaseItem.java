package com.solsalor.sdk.billing;

import com.solsalor.shared.spi.billing.Item;

import java.util.HashMap;
import java.util.Map;

/**
 * An item of the catalogue as the server put it into the cache: its details, the server's
 * internal item id, the provider that sells it and that provider's properties (Fortumo's
 * serviceId and serviceSecret, for example).
 */
public class PurchaseItem {

	private final Item product;
	private final String internalId;
	private final String currency;
	private final Long priceAmountMicros;
	private final String currencyCode;
	private final String provider;
	private final Map<String, String> extras;

	public PurchaseItem(Item product, String internalId, String currency, Long priceAmountMicros,
			String currencyCode, String provider, Map<String, String> extras) {
		this.product = product;
		this.internalId = internalId;
		this.currency = currency;
		this.priceAmountMicros = priceAmountMicros;
		this.currencyCode = currencyCode;
		this.provider = provider;
		this.extras = extras == null ? new HashMap<String, String>() : extras;
	}

	public Item getProduct() {
		return product;
	}

	public Item getProductDetails() {
		return product;
	}

	/**
	 * The server's id of the item, a number in text.
	 */
	public String getInternalId() {
		return internalId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * 0 when the server gave no price in micros.
	 */
	public long getPriceMicros() {
		return priceAmountMicros == null ? 0L : priceAmountMicros.longValue();
	}

	public String getProvider() {
		return provider;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public String getTitle() {
		return product.getTitle();
	}

	public String getPrice() {
		return product.getPrice();
	}
}

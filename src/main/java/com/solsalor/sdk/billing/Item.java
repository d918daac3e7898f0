package com.solsalor.sdk.billing;

/**
 * Details of an item for sale, as the billing service reports them to the caller.
 */
public class Item {

	private final com.solsalor.shared.spi.billing.Item item;

	public Item(com.solsalor.shared.spi.billing.Item item) {
		this.item = item;
	}

	public String getId() {
		return item.getProductId();
	}

	public ItemType getType() {
		return ItemType.valueOf(item.getItemType().name());
	}

	public String getPrice() {
		return item.getPrice();
	}

	/**
	 * Null when the provider gives no price in micros.
	 */
	public Long getPriceAmountMicros() {
		return item.getPriceAmountMicros();
	}

	public String getPriceCurrencyCode() {
		return item.getPriceCurrencyCode();
	}

	public String getTitle() {
		return item.getTitle();
	}

	public String getDescription() {
		return item.getDescription();
	}
}

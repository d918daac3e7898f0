package com.solsalor.shared.spi.billing;

/**
 * Details of an item that a billing provider sells.
 */
public class Item {

    private final String productId;
    private final ItemType itemType;
    private final String price;
    private final String title;
    private final String description;
    private final Long priceAmountMicros;
    private final String priceCurrencyCode;

    public Item(String productId, ItemType itemType, String price, String title, String description, Long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.itemType = itemType;
        this.price = price;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * May be null when the provider gives no price in micros.
     */
    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}

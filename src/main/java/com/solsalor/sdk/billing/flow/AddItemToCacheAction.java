/*
 * Carries one catalog item's details as a wire message: ids, price text, title, description,
 * currency, a micro-unit price amount, a provider and a string property map. The full constructor
 * copies its arguments and also keeps the whole property map. It pulls the serviceId and
 * serviceSecret entries out of that map into their own fields, using an empty string when an entry
 * is missing. encode and decode must write and read the fields in exactly the same order. The
 * fields added later are gated on the product version from getContext(), so both sides must agree
 * on that version before either call.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.log.DoNotLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddItemToCacheAction extends BaseAction {

    public String itemId;
    public String itemType;
    public String price;
    public String title;
    public String description;
    public String externalItemId;
    public String currency;
    public Long priceAmountMicros;
    public String provider;
    /**
     * Initialised so that encode can write it even after the no-arg constructor; decode replaces
     * it with a fresh map.
     */
    public TranscodableHashMap properties = new TranscodableHashMap();

    public AddItemToCacheAction() {
    }

    public AddItemToCacheAction(String itemId, String itemType, String price, String title,
                                String description, String externalItemId, String currency, Long priceAmountMicros,
                                String provider, Map<String, String> properties) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.price = price;
        this.title = title;
        this.description = description;
        this.externalItemId = externalItemId;
        this.currency = currency;
        this.priceAmountMicros = priceAmountMicros;
        this.provider = provider;
        // Read before the putAll below, but the same entries also stay in properties. A null map
        // or a missing key gives an empty string here, so these two fields are never null after
        // this constructor.
        this.fortumoServiceId = getPropertyValue(properties, "serviceId", "");
        this.fortumoServiceSecret = getPropertyValue(properties, "serviceSecret", "");
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    /**
     * Returns defaultValue when the map is null and also when the key is absent or mapped to null;
     * e.g. a map without serviceId gives "".
     */
    private String getPropertyValue(Map<String, String> properties, String key, String defaultValue) {
        String value = null;
        if (properties != null) {
            value = properties.get(key);
        }
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    // FORTUMO
    @DoNotLog(CharactersToLog = 8, Obfuscate = true)
    public String fortumoServiceSecret;
    public String fortumoServiceId;

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeUTF(itemId);
        dos.writeUTF(itemType);
        dos.writeUTF(price);
        dos.writeUTF(title);
        dos.writeUTF(description);
        dos.writeUTF(externalItemId);

        // FORTUMO
        dos.writeUTF(fortumoServiceId);
        dos.writeUTF(fortumoServiceSecret);
        
        dos.writeUTF(currency);
        
        // priceAmountMicros is unboxed here, so it must be non-null for peers at V_3_4_16 or
        // later; older peers get no price amount at all.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_16)) {
            dos.writeLong(priceAmountMicros);
        }
        // Provider and the property map go only to peers at V_3_4_78 or later, and they come after
        // all older fields, so an older reader stops before them.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            dos.writeUTF(provider);
            properties.encode(dos);
        }
    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        itemId = dis.readUTF();
        itemType = dis.readUTF();
        price = dis.readUTF();
        title = dis.readUTF();
        description = dis.readUTF();
        externalItemId = dis.readUTF();
        
        // FORTUMO
        fortumoServiceId = dis.readUTF();
        fortumoServiceSecret = dis.readUTF();
        
        currency = dis.readUTF();
        // Mirrors the encode test; for an older peer, priceAmountMicros keeps whatever value it
        // held before decode.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_16)) {
            priceAmountMicros = dis.readLong();
        }
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            provider = dis.readUTF();
            // Assigns a new map instead of clearing the old one, so a map obtained earlier through
            // getProperties is not changed by decoding.
            properties = new TranscodableHashMap();
            properties.decode(dis);
        }
    }

    @Override
    public Integer getId() {
        return IId.ACTION_ADD_ITEM_TO_CACHE;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_2;
	}

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getExternalItemId() {
        return externalItemId;
    }

    public String getFortumoServiceId() {
        return fortumoServiceId;
    }

    public String getFortumoServiceSecret() {
        return fortumoServiceSecret;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Returns the field itself, so changes the caller makes show up in the next encode.
     */
    public HashMap<String, String> getProperties() {
        return properties;
    }
}

/*
 * Holds the SDK name, item type, item id and payload of a purchase flow, plus a free-form string
 * map. It can be built from a parameter map. encode writes the four fixed strings in order, then
 * the map as a count followed by key/value UTF pairs. decode reads them back in that same order
 * into a new map.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents action asking client to launch Payment Flow.
 */
public class LaunchPurchaseFlowAction extends BaseAction {

    public final static String PARAM_ITEM_ID = "itemId";
    public final static String PARAM_ITEM_TYPE = "itemType";
    public final static String PARAM_SUB_CHOISE_ID = "subChoiseId";
    public final static String PARAM_PAYLOAD = "payload";
    public final static String PARAM_SDK = "sdk";

    public String itemType;
    public String itemId;
    public String payload;
    public String sdk;

    /**
     * Starts as an empty map, so an action made with the no-argument constructor encodes a count
     * of 0.
     */
    public Map<String, String> parameters = new HashMap<String, String>();
    

    public LaunchPurchaseFlowAction() {
    }

    public LaunchPurchaseFlowAction(Map<String, String> actionParameters) {
        this.sdk = actionParameters.get(PARAM_SDK);
        this.itemType = actionParameters.get(PARAM_ITEM_TYPE);
        this.itemId = actionParameters.get(PARAM_ITEM_ID);
        this.payload = actionParameters.get(PARAM_PAYLOAD);
        // The caller's map is kept by reference, not copied, so later changes to it appear at
        // encode time. It still holds the four keys read above, so those values go on the wire
        // twice: once as fixed fields and once inside the map.
        this.parameters = actionParameters;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(sdk);
        dataOutputStream.writeUTF(itemType);
        dataOutputStream.writeUTF(itemId);
        dataOutputStream.writeUTF(payload);

        dataOutputStream.writeInt(parameters.size());

        // HashMap iteration order is unspecified, but decode puts each pair into a map, so the
        // order on the wire does not matter.
        for (String key: parameters.keySet()) {
            String value = parameters.get(key);
            dataOutputStream.writeUTF(key);
            dataOutputStream.writeUTF(value);
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        this.sdk = dataInputStream.readUTF();
        this.itemType = dataInputStream.readUTF();
        this.itemId = dataInputStream.readUTF();
        this.payload = dataInputStream.readUTF();

        this.parameters = new HashMap<String, String>();
        
        final int numberOfItems  = dataInputStream.readInt();
        for (int i = 0; i < numberOfItems; i++) {
            String key = dataInputStream.readUTF();
            String value = dataInputStream.readUTF();
            parameters.put(key, value);
        }
    }

    @Override
    public Integer getId() {
        return IId.ACTION_SDK_LAUNCH_PURCHASE_FLOW;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_4;
    }
}

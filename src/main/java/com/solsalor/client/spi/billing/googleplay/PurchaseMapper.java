/*
 * Reads the store's purchase responses into StorePurchase objects. getPurchases zips three
 * parallel lists from a query Bundle, getPurchase reads one purchase from a purchase-flow result
 * Intent, and getContinuationToken exposes the paging token of a query Bundle.
 */
package com.solsalor.client.spi.billing.googleplay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solsalor.shared.spi.billing.storeservice.StorePurchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseMapper {

	public String getContinuationToken(Bundle bundle) {
		// Returns null when the Bundle has no token.
		return bundle.getString("INAPP_CONTINUATION_TOKEN");
	}

	public List<StorePurchase> getPurchases(Bundle bundle) {
		ArrayList<String> ownedProductIds = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String> purchaseJsonList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"); 
		List<StorePurchase> storePurchases = new ArrayList<StorePurchase>();
		// Entries are matched by index across the three lists. A missing product-id list, or a
		// data or signature list shorter than it, throws inside the try, so the method returns
		// whatever was collected before that point, possibly an empty list.
		try {
			for (int i = 0; i < ownedProductIds.size(); i++) {
				String productId = ownedProductIds.get(i);
				String purchaseJson = purchaseJsonList.get(i);
				String signature = signatureList.get(i);
				StorePurchase purchase = new StorePurchase(productId, purchaseJson, signature);
				storePurchases.add(purchase);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Failed to read purchases", e);
		}
		return storePurchases;
	}
	public StorePurchase getPurchase(Intent intent) {
		String purchaseJson = intent.getStringExtra("INAPP_PURCHASE_DATA");
		// the purchase token is used in place of the product id
		String purchaseToken = getPurchaseToken(purchaseJson);
		String signature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
		return new StorePurchase(purchaseToken, purchaseJson, signature); 
	}
	/**
	 * Extracts the purchaseToken from the purchase json.
	 * @param json - the purchase json
	 * @return the purchaseToken, or an empty string if the json can't be parsed
	 */
	private String getPurchaseToken(String json){
		String purchaseToken;
		try {
			purchaseToken = new JSONObject(json).getString("purchaseToken");
		} 
		catch (JSONException e) {
			e.printStackTrace();
			// The empty token then fills the product-id slot of the StorePurchase built in
			// getPurchase.
			purchaseToken = "";
		}
		return purchaseToken;
	}
}

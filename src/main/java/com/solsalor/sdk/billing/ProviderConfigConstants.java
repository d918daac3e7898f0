/*
 * Key names read from provider configuration maps. They cover the store connector and purchase
 * flow delegate class names, service binding details (package, interface, service class, bind
 * action), the client-managed purchases flag, placeholder price settings and the price in micros.
 */
package com.solsalor.sdk.billing;

public class ProviderConfigConstants {

	public static final String KEY_STORE_SERVICE_CONNECTOR_CLASS_NAME = "storeServiceConnectorClassName";

	public static final String KEY_PURCHASE_FLOW_DELEGATE_CLASS_NAME = "purchaseFlowDelegateClassName";
	
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_SERVICE_INTERFACE = "serviceInterface";
	public static final String KEY_BILLING_SERVICE_CLASS_NAME = "billingServiceClassName";
	public static final String KEY_BIND_ACTION = "bindAction";
	
	public static final String KEY_CLIENT_MANAGED_PURCHASES = "clientManagedPurchases";
	
	public static final String KEY_PLACEHOLDER_PRICE_ADDED = "placeholderPriceAdded";
	public static final String KEY_PLACEHOLDER_PRICE_ENABLED = "placeholderPriceEnabled";
	public static final String KEY_PLACEHOLDER_PRICE_TEXT = "placeholderPriceText";
	public static final String KEY_PRICE_IN_MICROS = "priceInMicros";
}

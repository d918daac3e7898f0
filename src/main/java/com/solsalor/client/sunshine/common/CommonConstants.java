/*
 * Defines string keys for persisted and session values, plus module name strings. The class is
 * marked deprecated.
 */
package com.solsalor.client.sunshine.common;

@Deprecated
public class CommonConstants {
	public static final String PERSISTENCE_KEY_USER_LANG = "userLang";
	public static final String PERSISTENCE_KEY_LAST_LOCALE_LANG = "lastLocaleLang";
	public static final String PERSISTENCE_KEY_SUCCESSFUL_PURCHASES = "successfulSamsungPurchases";
	public static final String PERSISTENCE_KEY_CURRENT_PURCHASE = "currentSamsungPurchase";

	public static final String SESSION_KEY_LANGUAGES_AVAILABLE = "languagesAvailable";

	public static final String MODULE_NAME_COMMON = "common";
	/**
	 * This value matches the id that DefaultClientModuleService puts first in its meta flow.
	 */
	public static final String MODULE_NAME_LANGUAGE_SELECT = "language-select";
	public static final String MODULE_NAME_BILLING = "billing";
}

/*
 * Empty package-private class with no fields or methods.
 */
package com.solsalor.sdk.billing.operator2;

class SetItemMappingCacheMarker {
}

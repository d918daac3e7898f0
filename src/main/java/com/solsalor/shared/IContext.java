package com.solsalor.shared;

/**
 * Product version and type that both sides of the wire share.
 */
public interface IContext {

    ProductVersion getProductVersion();

    ProductType getProductType();
}

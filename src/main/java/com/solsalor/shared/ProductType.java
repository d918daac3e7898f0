package com.solsalor.shared;

/**
 * The kind of client; its name goes to the server in the product type header.
 */
public enum ProductType {
    ANDROID,
    FLEXION_SDK
}

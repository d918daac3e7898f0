package com.solsalor.shared.spi.billing;

public enum ItemType {
    IN_APP,
    SUBSCRIPTION
}

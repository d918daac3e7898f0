/*
 * Immutable pair of product version and product type that actions receive as their context.
 */
package com.solsalor.shared.flow;

import com.solsalor.shared.IContext;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;

public class Context implements IContext {

  private final ProductVersion productVersion;

  private final ProductType productType;

  /**
   * Both values are stored as given, with no null check, and never change afterwards.
   */
  public Context(ProductVersion productVersion, ProductType productType) {
    this.productVersion = productVersion;
    this.productType = productType;
  }

  @Override
  public ProductVersion getProductVersion() {
    return productVersion;
  }

  @Override
  public ProductType getProductType() {
    return productType;
  }

}

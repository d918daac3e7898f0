/*
 * Identify request for the interstitial flow that adds a version code to the parent's fields.
 * encode appends it after them on the wire, and decode reads it back in the same order.
 */
package com.solsalor.shared.sunshine.interstitial;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.server.IdentifyAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class InterstitialIdentifyAction extends IdentifyAction {

  /** The version code */
  public int versionCode;

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getId() {
    return IId.ACTION_INTERSTITIAL_IDENTIFY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ProductVersion getSupportedMinimumProductVersion() {
    return ProductVersion.V_3_4_77;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void acceptMemory(IMemory memory) {
    super.acceptMemory(memory);
    // A positive channel id already set wins; otherwise the cached id is used, defaulting to zero.
    if (channelId <= 0) {
      channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, new IntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, Integer.valueOf(0))).getValue();
    }
    // An empty or missing country becomes "xx", so later steps see a non-empty country once
    // acceptMemory has run.
    if (country == null || country.length() == 0) {
      country = "xx";
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void encode(DataOutputStream out) throws IOException {
    super.encode(out);
    out.writeInt(versionCode);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void decode(DataInputStream in) throws IOException {
    super.decode(in);
    versionCode = in.readInt();
  }
}

/*
 * Client initialization request that extends the identify action with per-module parameter maps.
 * acceptMemory fills channel, consumer, country and timeout from the client's memory after the
 * parent's own fill. encode and decode handle the parent fields first, then a count followed by id
 * and map pairs, so both sides must keep this order.
 */
package com.solsalor.shared.sunshine.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.util.MemoryUtil;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.flow.server.IdentifyAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains parameters which will be sent to modules on the server.
 */
public class ClientInitAction extends IdentifyAction {

	/** Map containing module specific params */
	public Map<String, TranscodableHashMap> moduleParams;

	/** Module id for image info module */
	public static final String IMG_INFO_MODULE_ID = "image-info-module-id";


	/**
	 * Fallback country, copied into country by acceptMemory only when country is null or empty.
	 */
	public String clientInitActionCountry;


	public ClientInitAction() {
	}
	

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getId() {
    return IId.ACTION_CLIENT_INIT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ProductVersion getSupportedMinimumProductVersion() {
    return ProductVersion.V_3_4_83;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void acceptMemory(IMemory memory) {
    super.acceptMemory(memory);
    // Keeps a positive channel id already set; otherwise reads the cached one, which defaults to
    // zero.
    if (channelId <= 0) {
      channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.ZERO).getValue();
    }
    // Always overwritten, becoming empty when memory holds no consumer id.
    consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();

    if (clientInitActionCountry != null)
    	if (country == null || country.length() == 0) {
    		country = clientInitActionCountry;
    	}

    timeout = MemoryUtil.getServerActionTimeout(memory);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void encode(DataOutputStream out) throws IOException {
    super.encode(out);
    // moduleParams must be non-null here; an empty map writes just the count 0.
    out.writeInt(moduleParams.size());
    for (Map.Entry<String, TranscodableHashMap> entry : moduleParams.entrySet()) {
      out.writeUTF(entry.getKey());
      entry.getValue().encode(out);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void decode(DataInputStream in) throws IOException {
    super.decode(in);

    final int size = in.readInt();
    // Replaces any existing map; for a count of 2 it reads two key and map pairs in the order they
    // were written.
    moduleParams = new HashMap<String, TranscodableHashMap>(size);
    for (int i = 0; i < size; i++) {
      String moduleId = in.readUTF();
      TranscodableHashMap params = new TranscodableHashMap();
      params.decode(in);
      moduleParams.put(moduleId, params);
    }
  }


}

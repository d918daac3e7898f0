/*
 * String-to-string map that writes itself to a data stream as an int count followed by UTF key and
 * value pairs, and reads the same layout back.
 */
package com.solsalor.shared.flow;

import com.solsalor.shared.ITranscodable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class TranscodableHashMap extends HashMap<String, String> implements ITranscodable {

  public static TranscodableHashMap EMPTY = new TranscodableHashMap(Collections.<String, String>emptyMap());

  public TranscodableHashMap() {
    super();
  }

  public TranscodableHashMap(Map<String,String> map) {
    super(map);
  }

  public TranscodableHashMap(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public void encode(DataOutputStream dos) throws IOException {
    int noOfParams = size();
    dos.writeInt(noOfParams);
    if (noOfParams > 0) {
      // Pairs are written in HashMap iteration order, e.g. {a=b} writes 1, "a", "b". A null value
      // throws only after its key has already been written.
      for (String key : this.keySet()) {
        dos.writeUTF(key);
        String value = get(key);
        if (value == null) {
          throw new IllegalArgumentException(this.getClass().getSimpleName() + " '" + key + "' has been set with NULL value. This cannot be encoded!");          
        }
        dos.writeUTF(value);
      }
    }
  }

  @Override
  public void decode(DataInputStream dis) throws IOException {
    int noOfParams = dis.readInt();
    // Entries are added to whatever the map already holds, and a zero or negative count reads
    // nothing.
    while(noOfParams-- > 0) {
      String key = dis.readUTF();
      String value = dis.readUTF();
      put(key,value);
    }
  }

}

package com.solsalor.shared.core.util;

import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.Registry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MemoryUtil {

  /**
   * Gets an byte array representation of the memory.
   * 
   * Entries whose class is registered in the Registry are written with their type id and encoded data,
   * all others are written as the type id of the registered immutable memorisable.
   * 
   * @param memory the memory model
   * 
   * @return byte array representation of the data
   */
  public static byte[] toByteArray(Map<Integer, Map<Integer, IMemorisable>> memory) throws IOException {
    IRegistry registrar = Registry.getInstance();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
  
    try {
      // Layout: area count, then for each area its id and entry count, then for each entry a type
      // id, followed by encoded data only for mutable types. Entry keys are not written.
      dos.writeInt(memory.size());
      for (Map.Entry<Integer, Map<Integer, IMemorisable>> area : memory.entrySet()) {
        dos.writeInt(area.getKey());
        Map<Integer, IMemorisable> areaEntry = area.getValue();
        dos.writeInt(areaEntry.size());
        for (Map.Entry<Integer, IMemorisable> entry : areaEntry.entrySet()) {
          IMemorisable iMemo = entry.getValue();
          Integer typeId = registrar.getMemorisableTypeId(iMemo.getClass());
          if (typeId != null) {
            dos.writeInt(registrar.getMemorisableTypeId(iMemo.getClass()));
            iMemo.encode(dos);
          } else {
            // An object registered neither way gets null here, and unboxing it in writeInt throws
            // NullPointerException.
            typeId = registrar.getImmutableMemorisableTypeId(iMemo);
            dos.writeInt(typeId);
          }
        }
      }
      return baos.toByteArray();
    } finally {
      dos.close();
      baos.close();  
    }
  }

  /**
   * Gets a memory model which is supposed to represent a given byte array.  
   * 
   * @param byteArray the byte array to convert to memory model
   * @return memory model representing the given byte array
   * @throws IOException
   * @throws ClassNotFoundException 
   * @throws IllegalAccessException 
   * @throws InstantiationException 
   */
  public static Map<Integer, Map<Integer, IMemorisable>> toMemory(byte[] byteArray) 
      throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
    Map<Integer, Map<Integer, IMemorisable>> memory;
    IRegistry registrar = Registry.getInstance();
  
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    DataInputStream dis = new DataInputStream(bais);
    try {
      Integer areaItemsSize = dis.readInt();
      // Counts come from the stream; a negative one makes the HashMap constructor throw
      // IllegalArgumentException.
      memory = new HashMap<Integer, Map<Integer, IMemorisable>>(areaItemsSize);
      for (int i = 0; i < areaItemsSize; i++) {
        Integer areaId = dis.readInt();
        Integer areaEntrySize = dis.readInt();
        Map<Integer, IMemorisable> areaEntry = new HashMap<Integer, IMemorisable>(areaEntrySize);
        for (int j = 0; j < areaEntrySize; j++) {
          Integer typeId = dis.readInt();
          Class<IMemorisable> clazz = registrar.getMemorisableClass(typeId);

          IMemorisable iMemorisable;
          if (clazz != null) {
            // Registered classes need an accessible no-argument constructor.
            iMemorisable = clazz.newInstance();
            iMemorisable.decode(dis);
          } else {
            // The registered shared instance itself is stored, not a new one.
            iMemorisable = registrar.getImmutableMemorisable(typeId);
          }

          // Keys are rebuilt from getId, so only maps whose keys equal their entries' ids survive
          // a round trip unchanged. Equal ids overwrite each other.
          areaEntry.put(iMemorisable.getId(), iMemorisable);
        }
        memory.put(areaId, areaEntry);
      }
    } finally {
      dis.close();
      bais.close();  
    }
    return memory;
  }

  @Deprecated
  public static void set(Map<Integer, Map<Integer, IMemorisable>> memory, IMemorisable iMemo) {
    System.out.println("putting " + MemorisableDumper.dump(iMemo) + ": "  + iMemo.toString());
    // The area id is bits 16-23 of the id, so 0x00120305 goes to area 0x00120000.
    Integer areaId = (iMemo.getId() & 0xff0000);
    Map<Integer, IMemorisable> area = memory.get(areaId);
    if (area == null) {
      area = new HashMap<Integer, IMemorisable>();
      memory.put(areaId, area);
    }
    area.put(iMemo.getId(), iMemo);
  }

  public static Integer getServerActionTimeout(IMemory memory) {
    // 30 seconds is passed as the default value.
    return memory.getIntegerValue(
        IId.INT_VALUE_SERVER_ACTION_TIMEOUT_IN_SEC, 
        new IntegerValue(IId.INT_VALUE_SERVER_ACTION_TIMEOUT_IN_SEC, 30)
      ).getValue();
  }
}

/*
 * Builds readable text for memorisable values and identifiers. At class load it reflects once over
 * the public static final constants of IId and maps each numeric value back to its constant name.
 * dump puts the name of a value's id before the value's own text. getIdentifierName falls back to
 * a masked lookup for ids that carry an index in their second-lowest byte.
 */
package com.solsalor.shared.core.util;

import com.solsalor.shared.IId;
import com.solsalor.shared.IMemorisable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

public final class MemorisableDumper {

  private static final Map<Integer, String> ID_TO_NAME_MAP = new HashMap<Integer, String>();

  static {
    try {
      Class<?> clazz = IId.class;
      Field[] fields = clazz.getDeclaredFields();
      int modifiers;
      for (Field field : fields) {
        modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
          // Only fields declared with the boxed Integer type match here; a constant declared as
          // primitive int has type int.class and is not mapped.
          if (field.getGenericType().equals(Integer.class)) {
            ID_TO_NAME_MAP.put((Integer) field.get(null), field.getName());
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw new IllegalStateException(e);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private MemorisableDumper() {
    // UTIL PRIVATE
  }

  public static String dump(
      final IMemorisable iMemo
    ) {
    String retVal;

    if (iMemo != null) {
      retVal = iMemo.toString();
      //
      // only the first 8 characters of the Flexion key are dumped
      //
      if (IId.STRING_VALUE_FLEXION_KEY.equals(iMemo.getId())) {
        if (retVal.length() > 8) {
          retVal = ID_TO_NAME_MAP.get(iMemo.getId()) + ": " + retVal.substring(0, 8);
        }
        else {
          retVal = ID_TO_NAME_MAP.get(iMemo.getId()) + ": " + retVal;
        }
      }
      else {
        // An id missing from the map makes the text null appear before the colon.
        retVal = ID_TO_NAME_MAP.get(iMemo.getId()) + ": " + retVal;
      }
    }
    else {
      retVal = "NULL";
    }

    return retVal;
  }

  public static String getIdentifierName(Integer id) {
    String name = ID_TO_NAME_MAP.get(id);
    if (name == null) {
      // Example: 0x00120305 is not in the map, so the mask clears bits 8 to 15 to give 0x00120005
      // and index becomes 3; if that generalized id maps to N, the result is N[3].
      Integer generalizedId = (id & 0xFFFF00FF);
      Integer index = (id & 0x0000FF00) >> 8;
      name = ID_TO_NAME_MAP.get(generalizedId);
      if (name == null) {
        // The id is printed as eight zero-padded upper-case hex digits, e.g. <<Unknown ID:
        // 0x00120305>>.
        name = "<<Unknown ID: 0x" + new Formatter().format("%1$08X", id) + ">>";
      } else {
        name += "[" + index + "]";
      }
    }
    return name;
  }
}

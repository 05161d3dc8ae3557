// Stand-in for the host program's JSON helpers: reads the next JSON object into a map.
package org.jetbrains.io;

import java.util.Map;

public final class JsonUtil {
  @SuppressWarnings("unchecked")
  public static Map<String, Object> nextObject(JsonReaderEx reader) {
    Object value = reader.nextValue();
    if (!(value instanceof Map)) throw new IllegalStateException("Expected a JSON object");
    return (Map<String, Object>)value;
  }
}

// Stand-in for the host program: a persistent enumeration of values to ids, here held in memory.
package com.intellij.openapi.vfs.newvfs.persistent;

import com.intellij.util.io.KeyDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VfsDependentEnum<T> {
  private final List<T> myValues = new ArrayList<>();
  private final Map<T, Integer> myIds = new HashMap<>();

  public VfsDependentEnum(String name, KeyDescriptor<T> descriptor, int version) {
  }

  /** Ids start at 1, in the order values are first seen. */
  public synchronized int getId(T value) throws IOException {
    Integer id = myIds.get(value);
    if (id == null) {
      myValues.add(value);
      myIds.put(value, id = myValues.size());
    }
    return id;
  }

  public synchronized T getById(int id) throws IOException {
    return id > 0 && id <= myValues.size() ? myValues.get(id - 1) : null;
  }
}

// Stand-in for the host program: a module's class path: the library roots added to it (held in memory), in order.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.util.PathsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OrderEnumerator {
  private static final Map<Module, List<String>> ourLibraryRoots = new WeakHashMap<>();
  private final Module myModule;

  private OrderEnumerator(Module module) {
    myModule = module;
  }

  public static OrderEnumerator orderEntries(Module module) {
    return new OrderEnumerator(module);
  }

  static synchronized void addLibraryRoot(Module module, String path) {
    ourLibraryRoots.computeIfAbsent(module, m -> new ArrayList<>()).add(path);
  }

  public PathsList getPathsList() {
    PathsList result = new PathsList();
    synchronized (OrderEnumerator.class) {
      result.addAll(ourLibraryRoots.getOrDefault(myModule, List.of()));
    }
    return result;
  }
}

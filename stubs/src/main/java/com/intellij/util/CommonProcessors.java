// Stand-in for the host program: common processors.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public class CommonProcessors {
  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> myCollection = new ArrayList<>();

    @Override
    public boolean process(T t) {
      // Adds every item, with no filter; the platform's collector first asks an overridable accept
      // method, which this stub lacks.
      myCollection.add(t);
      return true;
    }

    public Collection<T> getResults() {
      return myCollection;
    }
  }

  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    protected abstract boolean accept(T t);

    @Override
    public boolean process(T t) {
      if (accept(t)) {
        myValue = t;
        return false;
      }
      return true;
    }

    public boolean isFound() {
      return myValue != null;
    }
  }
}

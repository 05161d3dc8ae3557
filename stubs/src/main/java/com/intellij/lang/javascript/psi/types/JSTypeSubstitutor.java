// Stand-in for the JavaScript plug-in: maps type parameters to types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSTypeSubstitutor {
  public static final JSTypeSubstitutor EMPTY = new JSTypeSubstitutor();

  /** The name of a type parameter. */
  public static class JSTypeGenericId {
    private final String myName;

    public JSTypeGenericId(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof JSTypeGenericId && myName.equals(((JSTypeGenericId)o).myName);
    }

    @Override
    public int hashCode() {
      return myName.hashCode();
    }
  }

  /** A type parameter known only by its name, as in JavaScript generics. */
  public static class StringGenericId extends JSTypeGenericId {
    public StringGenericId(String name) {
      super(name);
    }
  }

  private final Map<JSTypeGenericId, JSType> myMap = new LinkedHashMap<>();

  public JSTypeSubstitutor() {
  }

  public JSTypeSubstitutor(JSTypeSubstitutor substitutor) {
    myMap.putAll(substitutor.myMap);
  }

  /** JavaScript generics: type parameter names to types. */
  public JSTypeSubstitutor(Map<String, ? extends JSType> map) {
    map.forEach(this::putForJSGenerics);
  }

  public JSType get(JSTypeGenericId id) {
    return myMap.get(id);
  }

  public void put(JSTypeGenericId id, JSType type) {
    myMap.put(id, type);
  }

  public void putAll(JSTypeSubstitutor substitutor) {
    if (substitutor != null) myMap.putAll(substitutor.myMap);
  }

  public JSType getForJSGenerics(String name) {
    return myMap.get(new StringGenericId(name));
  }

  public void putForJSGenerics(String name, JSType type) {
    myMap.put(new StringGenericId(name), type);
  }

  public boolean containsId(JSTypeGenericId id) {
    return myMap.containsKey(id);
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public Set<JSTypeGenericId> keys() {
    return myMap.keySet();
  }

  public Collection<JSType> types() {
    return myMap.values();
  }

  /** This substitutor's entries, then the other's where this one has none. */
  public JSTypeSubstitutor combine(JSTypeSubstitutor other) {
    return combine(this, other);
  }

  public static JSTypeSubstitutor combine(JSTypeSubstitutor first, JSTypeSubstitutor second) {
    if (second == null || second.isEmpty()) return first;
    if (first == null || first.isEmpty()) return second;
    JSTypeSubstitutor result = new JSTypeSubstitutor(second);
    result.myMap.putAll(first.myMap);
    return result;
  }

  public static JSTypeSubstitutor combineWithApplying(JSTypeSubstitutor first, JSTypeSubstitutor second, java.util.function.BiFunction<JSType, JSTypeSubstitutor, JSType> applying) {
    JSTypeSubstitutor result = new JSTypeSubstitutor(first);
    for (Map.Entry<JSTypeGenericId, JSType> entry : second.myMap.entrySet()) {
      result.myMap.putIfAbsent(entry.getKey(), entry.getValue() == null ? null : applying.apply(entry.getValue(), first));
    }
    return result;
  }
}

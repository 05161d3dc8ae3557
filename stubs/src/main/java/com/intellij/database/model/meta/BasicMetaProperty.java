// Stand-in for the database meta-model: a property of an element kind, with its type and default.
package com.intellij.database.model.meta;

public final class BasicMetaProperty<T> {
  public final String name;
  public final Class<T> type;
  public final T defaultValue;
  public final Class<?> owner;

  private BasicMetaProperty(String name, Class<T> type, T defaultValue, Class<?> owner) {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
    this.owner = owner;
  }

  public static <T> BasicMetaProperty<T> create(String name, Class<T> type, T defaultValue, Class<?> owner) {
    return new BasicMetaProperty<>(name, type, defaultValue, owner);
  }

  public static <T> BasicMetaProperty<T> create(String name, Class<T> type, Class<?> owner) {
    return new BasicMetaProperty<>(name, type, null, owner);
  }
}

package com.intellij.database;

import com.intellij.openapi.util.KeyedExtensionCollector;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point whose extensions are keyed by database kind, through the "dbms" attribute; a kind
 * with none falls back to the generic (UNKNOWN) one.
 */
public class DbmsExtension<T> extends KeyedExtensionCollector<T, Dbms> {
  public DbmsExtension(@NotNull String epName) {
    super(epName);
  }

  @Override
  @NotNull
  protected String keyToString(@NotNull Dbms key) {
    return key.name();
  }

  public T forDbms(@NotNull Dbms dbms) {
    List<T> result = forKey(dbms);
    if (result.isEmpty() && dbms != Dbms.UNKNOWN) result = forKey(Dbms.UNKNOWN);
    return result.isEmpty() ? null : result.get(0);
  }
}

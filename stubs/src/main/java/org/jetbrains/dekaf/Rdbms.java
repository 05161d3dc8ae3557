// Stand-in for dekaf's database kind: one shared object per code, so kinds compare with ==.
package org.jetbrains.dekaf;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class Rdbms implements Serializable {
  private static final ConcurrentHashMap<String, Rdbms> ourKinds = new ConcurrentHashMap<>();

  @NotNull public final String code;

  private Rdbms(@NotNull String code) {
    this.code = code;
  }

  @NotNull
  public static Rdbms of(@NotNull String code) {
    return ourKinds.computeIfAbsent(code, Rdbms::new);
  }

  private Object readResolve() {
    return of(code);
  }

  @Override
  public String toString() {
    return code;
  }
}

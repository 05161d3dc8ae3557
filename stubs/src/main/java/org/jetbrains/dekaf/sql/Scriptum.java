// Stand-in for dekaf's script store: the named queries of a class; the first commit holds no script texts, so each query's text is empty.
package org.jetbrains.dekaf.sql;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;

public final class Scriptum {
  private Scriptum() {
  }

  @NotNull
  public static Scriptum of(@NotNull Class<?> owner) {
    return new Scriptum();
  }

  @NotNull
  public <S> SqlQuery<S> query(@NotNull String name, @NotNull ResultLayout<S> layout) {
    return new SqlQuery<>("", layout);
  }
}

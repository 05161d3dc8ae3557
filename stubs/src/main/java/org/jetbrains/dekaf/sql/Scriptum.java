// Stand-in for dekaf's script store: the named queries of a class, read from the script file beside it (Owner.sql, a query's text following its line "---- Name"); a name the file lacks, or a class without one, gets an empty text.
package org.jetbrains.dekaf.sql;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Scriptum {
  private static final String MARK = "---- ";

  private final Map<String, String> myTexts = new HashMap<>();

  private Scriptum(String script) {
    String name = null;
    StringBuilder text = new StringBuilder();
    for (String line : (script + "\n" + MARK).split("\n")) {
      if (!line.startsWith(MARK)) {
        text.append(line).append('\n');
        continue;
      }
      if (name != null) myTexts.put(name, text.toString().trim());
      name = line.substring(MARK.length()).trim();
      text.setLength(0);
    }
  }

  @NotNull
  public static Scriptum of(@NotNull Class<?> owner) {
    try (InputStream in = owner.getResourceAsStream(owner.getSimpleName() + ".sql")) {
      return new Scriptum(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @NotNull
  public <S> SqlQuery<S> query(@NotNull String name, @NotNull ResultLayout<S> layout) {
    return new SqlQuery<>(myTexts.getOrDefault(name, ""), layout);
  }
}

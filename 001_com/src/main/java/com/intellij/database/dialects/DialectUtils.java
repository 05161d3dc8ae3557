package com.intellij.database.dialects;

import com.intellij.database.util.DdlBuilder;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class DialectUtils {
  private DialectUtils() {
  }

  /** Each writer's piece after the one before, separated by a comma and a space. */
  public static @NotNull DdlBuilder appendCommaSeparated(@NotNull DdlBuilder builder, @NotNull List<? extends Consumer<DdlBuilder>> writers) {
    for (int i = 0; i < writers.size(); i++) {
      if (i > 0) builder.symbol(",").space();
      writers.get(i).consume(builder);
    }
    return builder;
  }

  /** Two lower-case hex digits per byte, in order. */
  public static @NotNull String toHexString(byte @NotNull [] data) {
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
    }
    return sb.toString();
  }
}

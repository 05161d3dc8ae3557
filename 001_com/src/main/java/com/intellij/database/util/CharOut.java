package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/**
 * Where text is written to, piece by piece.
 */
public interface CharOut {
  @NotNull CharOut append(@NotNull CharSequence s);

  final class Util {
    private Util() {
    }

    /** Writes into the builder. */
    public static @NotNull CharOut newSink(@NotNull StringBuilder sb) {
      return new CharOut() {
        @Override
        public @NotNull CharOut append(@NotNull CharSequence s) {
          sb.append(s);
          return this;
        }
      };
    }
  }
}

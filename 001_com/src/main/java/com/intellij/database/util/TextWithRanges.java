package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A text as a sequence of chunks, each saying whether a formatter must leave it as it is.
 */
public interface TextWithRanges {
  @NotNull
  List<Chunk> getChunks();

  interface Chunk {
    @NotNull
    CharSequence getText();

    /** Whether the chunk is kept as it is (text taken from the database). */
    boolean isFixed();
  }
}

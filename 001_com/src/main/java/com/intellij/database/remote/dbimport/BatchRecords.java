/*
 * Holds one batch of import rows (each an Object[]), a map from row index to source line, and a
 * size kept as a double. Builder collects chosen rows by their old index and renumbers them from
 * zero, keeping their line numbers; split uses it to cut the batch into consecutive parts of a
 * fixed row count. Error records report a row's source line.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.util.containers.ContainerUtilRt;

import gnu.trove.TIntLongHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BatchRecords implements Serializable {
  /**
   * Shared empty instance with no rows, no line map and a size of -1.
   */
  public static final BatchRecords EMPTY = new BatchRecords(ContainerUtilRt.<Object[]>emptyList(), new TIntLongHashMap(), -1);
  protected final @NotNull List<Object[]> myRecords;
  protected final @NotNull TIntLongHashMap myLines;
  protected final double mySize;

  public BatchRecords(@NotNull List<Object[]> objects, long startLine, double size) {
    this(objects, map(objects, startLine), size);
  }

  public BatchRecords(@NotNull List<Object[]> records, @NotNull TIntLongHashMap map, double size) {
    myRecords = records;
    myLines = map;
    mySize = size;
  }

  @NotNull
  public List<Object[]> getRecords() {
    return myRecords;
  }

  public int getLinesCount() {
    return myRecords.size();
  }

  public double getBatchSize() {
    return mySize;
  }

  public boolean isEmpty() {
    return myRecords.isEmpty();
  }

  @NotNull
  public Builder builder() {
    return new Builder(myLines, myRecords);
  }

  @NotNull
  public ErrorRecord getErrorRecord(@NotNull Exception e, int idx) {
    // The exception is tied to the source line of the row at idx, not to the index itself.
    return new ErrorRecord.ExceptionRecord(e, getLineNumber(idx));
  }

  @NotNull
  public List<BatchRecords> split(int lines) {
    // Ceiling division: 5 rows cut by 2 give 2 + 1 = 3 parts, and an empty batch gives none.
    int batches = myRecords.size() / lines + (myRecords.size() % lines == 0 ? 0 : 1);
    int currentLineIndex = 0;
    List<BatchRecords> records = new ArrayList<>();
    for (int i = 0; i < batches; i++) {
      Builder builder = builder();
      int last = Math.min(currentLineIndex + lines, myRecords.size());
      for (int j = currentLineIndex; j < last; j++) {
        builder.record(j);
      }
      // each part gets a share of the total size proportional to its record count
      double subBatchSize = mySize * (last - currentLineIndex) / myRecords.size();
      // With size 10.0 and parts of 2, 2 and 1 rows out of 5, the part sizes are 4.0, 4.0 and 2.0.
      records.add(builder.size(subBatchSize).build());
      // Advances by the full step; only the final part can be shorter, because last is clamped to
      // the row count.
      currentLineIndex += lines;
    }
    return records;
  }

  protected long getLineNumber(int idx) {
    return myLines.get(idx);
  }

  // maps record index to its line number, counting from the line after the given one
  @NotNull
  private static TIntLongHashMap map(@NotNull List<Object[]> objects, long line) {
    TIntLongHashMap map = new TIntLongHashMap();
    for (int i = 0; i < objects.size(); i++) {
      map.put(i, line + i + 1);
    }
    return map;
  }

  /**
   * Rows get new indices from zero in the order added, each keeping the line number its old index
   * had.
   */
  public static class Builder {
    protected final @NotNull TIntLongHashMap myOldLines;
    protected final @NotNull List<Object[]> myOldRecords;

    protected final @NotNull TIntLongHashMap myLines;
    protected final @NotNull List<Object[]> myRecords;
    protected double mySize;

    protected Builder(@NotNull TIntLongHashMap lines, List<Object[]> records) {
      myOldLines = lines;
      myOldRecords = records;
      mySize = 0;
      myLines = new TIntLongHashMap();
      myRecords = new ArrayList<>();
    }

    @NotNull
    public Builder size(double size) {
      // Adds to the running total rather than replacing it; a fresh builder starts at zero.
      mySize += size;
      return this;
    }

    @NotNull
    public Builder record(@NotNull Object[] record, int oldIndex) {
      myLines.put(myRecords.size(), myOldLines.get(oldIndex));
      myRecords.add(record);
      return this;
    }

    @NotNull
    public Builder record(int oldIndex) {
      return record(myOldRecords.get(oldIndex), oldIndex);
    }

    @NotNull
    public BatchRecords build() {
      return new BatchRecords(myRecords, myLines, mySize);
    }
  }
}

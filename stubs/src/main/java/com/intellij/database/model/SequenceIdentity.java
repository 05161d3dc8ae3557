// Stand-in for the database meta-model: the numbers a sequence or identity column counts with.
package com.intellij.database.model;

import java.math.BigInteger;

public final class SequenceIdentity {
  public final BigInteger start;
  public final BigInteger increment;
  public final BigInteger min;
  public final BigInteger max;

  public SequenceIdentity(BigInteger start, BigInteger increment, BigInteger min, BigInteger max) {
    this.start = start;
    this.increment = increment;
    this.min = min;
    this.max = max;
  }
}

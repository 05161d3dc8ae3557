// Stand-in for the database meta-model: the letter case of plain and of quoted identifiers.
package com.intellij.database.util;

public final class Casing {
  public static final Casing EXACT = new Casing(Case.EXACT, Case.EXACT);

  public final Case plain;
  public final Case quoted;

  private Casing(Case plain, Case quoted) {
    this.plain = plain;
    this.quoted = quoted;
  }

  public static Casing create(Case plain, Case quoted) {
    return new Casing(plain, quoted);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Casing && ((Casing)o).plain == plain && ((Casing)o).quoted == quoted;
  }

  @Override
  public int hashCode() {
    return plain.hashCode() * 31 + quoted.hashCode();
  }
}

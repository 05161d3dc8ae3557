// Stand-in for the SQL dialects (product subsystem): a built-in name of a dialect (a pseudo-column, table, method...).
package com.intellij.sql.dialects;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlType;

public class ReservedEntity implements DasObject {
  public final String name;
  public final ObjectKind kind;

  public ReservedEntity(String name, ObjectKind kind) {
    this.name = name;
    this.kind = kind;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ObjectKind getKind() {
    return kind;
  }

  @Override
  public DasObject getDasParent() {
    return null;
  }

  public static class Typed extends ReservedEntity {
    public final SqlType type;

    public Typed(String name, ObjectKind kind, SqlType type) {
      super(name, kind);
      this.type = type;
    }
  }
}

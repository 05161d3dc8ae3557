// Stand-in for the database meta-model: per-DBMS names and icons of object kinds.
package com.intellij.database.model;

import com.intellij.database.psi.DbPresentationCore;

import javax.swing.Icon;

public class ModelHelperCore {
  public String getName(ObjectKind kind) {
    return kind.code();
  }

  public Icon getIcon(ObjectKind kind) {
    return DbPresentationCore.getIcon(kind);
  }

  public Icon getIcon(DasObject o) {
    return getIcon(o.getKind());
  }
}

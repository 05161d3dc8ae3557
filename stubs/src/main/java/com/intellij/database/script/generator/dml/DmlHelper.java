// Stand-in for the DML script generators: per-DBMS facts about editable tables.
package com.intellij.database.script.generator.dml;

import com.intellij.database.DbmsExtension;
import com.intellij.database.model.ObjectKind;

public class DmlHelper {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    private static final DbmsExtension<DmlHelper> EP = new DbmsExtension<>("com.intellij.database.dmlHelper");

    public DbmsExtension<DmlHelper> getEP() {
      return EP;
    }
  }

  public boolean isEditableTable(ObjectKind kind) {
    return kind == ObjectKind.TABLE;
  }
}

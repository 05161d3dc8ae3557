// Stand-in for the database meta-model: the modifiable root of a model whose server has one database.
package com.intellij.database.model.basic;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.families.ModFamily;
import org.jetbrains.dekaf.util.Version;

import java.util.List;

public interface BasicModSingleDatabaseRoot extends BasicSingleDatabaseRoot, BasicModElement {
  @Override
  List<? extends ModFamily<? extends BasicModElement>> getFamilies();

  void setServerVersion(Version version);

  void setFamilyId(DatabaseFamilyId familyId);
}

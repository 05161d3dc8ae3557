// Stand-in for the database meta-model: the root of a model whose server has one database.
package com.intellij.database.model.basic;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.util.Casing;

import java.util.List;

public interface BasicSingleDatabaseRoot extends BasicRoot {
  NamingFamily<? extends BasicSchema> getSchemas();

  List<ObjectKind> getFamilyKinds();

  List<? extends Family<? extends BasicElement>> getFamilies();

  Casing getDefaultCasing();


  DatabaseFamilyId getFamilyId();
}

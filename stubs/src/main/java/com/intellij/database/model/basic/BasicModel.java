// Stand-in for the database meta-model: a model of a data source's objects, rooted at one element.
package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;

public interface BasicModel extends DasModel {
  @NotNull Dbms getDbms();

  BasicRoot getRoot();

  Rdbms getRdbms();
}

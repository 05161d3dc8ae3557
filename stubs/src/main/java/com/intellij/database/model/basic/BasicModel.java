// Stand-in for the database meta-model: a model of one data source, from its root down.
package com.intellij.database.model.basic;

import org.jetbrains.dekaf.Rdbms;

public interface BasicModel {
  BasicRoot getRoot();

  Rdbms getRdbms();
}

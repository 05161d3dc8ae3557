// Stand-in for the database meta-model: the root of a model whose server has several databases.
package com.intellij.database.model.basic;

public interface BasicMultiDatabaseRoot extends BasicRoot {
  /** The database the model's connection works in, or null. */
  BasicDatabase getCurrentDatabase();
}

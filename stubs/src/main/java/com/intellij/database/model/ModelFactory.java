// Stand-in for the database meta-model: creates models over a text storage.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicModModel;

import org.jetbrains.annotations.NotNull;

public class ModelFactory {
  /** Creates an empty model of one database kind. */
  public interface Factory {
    @NotNull BasicModModel createModelFactory();
  }

  private final TextStorage myTextStorage;

  public ModelFactory(@NotNull TextStorage textStorage) {
    myTextStorage = textStorage;
  }

  /** An empty model of the kind: a Cassandra model whose elements keep what is set on them, else the registered factory's. */
  public @NotNull BasicModModel createModel(@NotNull com.intellij.database.Dbms dbms) {
    if (dbms == com.intellij.database.Dbms.CASSANDRA) {
      return com.intellij.database.model.impl.ProxyModel.create(dbms, com.intellij.database.dialects.cassandra.model.CassModModel.class,
                                                               com.intellij.database.dialects.cassandra.model.CassModRoot.class);
    }
    return new com.intellij.database.DbmsExtension<Factory>("com.intellij.database.modelFactory").forDbms(dbms).createModelFactory();
  }

  public @NotNull TextStorage getTextStorage() {
    return myTextStorage;
  }
}

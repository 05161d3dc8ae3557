// Stand-in for the database meta-model: an empty model of one database kind, the base of the per-kind models.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.dekaf.Rdbms;

public abstract class EmptyImplModel implements BasicModModel {
  private final Dbms myDbms;

  protected EmptyImplModel(Dbms dbms) {
    myDbms = dbms;
  }

  @Override
  public Dbms getDbms() {
    return myDbms;
  }

  @Override
  public com.intellij.database.model.basic.BasicModRoot getRoot() {
    return null;
  }

  /** The source texts stored apart from the model: none here, a view keeps its own. */
  @Override
  public com.intellij.database.model.ModelTextStorage getTextStorage() {
    return new com.intellij.database.model.ModelTextStorage() {
      @Override
      public boolean hasExistingSources(com.intellij.database.model.basic.BasicElement element) {
        return false;
      }

      @Override
      public com.intellij.database.scripting.CompositeText load(com.intellij.database.model.basic.BasicElement element) {
        return null;
      }
    };
  }

  /** The kinds of the root's tree, or none without a root. */
  @Override
  public com.intellij.database.model.meta.BasicMetaModel<?> getMetaModel() {
    return getRoot() == null ? null : getRoot().getMetaObject().getModel();
  }

  @Override
  public Rdbms getRdbms() {
    return null;
  }
}

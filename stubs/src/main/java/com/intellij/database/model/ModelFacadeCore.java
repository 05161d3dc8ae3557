// Stand-in for the database meta-model: a DBMS's meta model and model helper.
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;

/**
 * Each forDbms call builds a new facade whose meta model holds a bare ROOT object.
 */
public class ModelFacadeCore {
  private final BasicMetaModel<?> myMetaModel;
  private final ModelHelperCore myModelHelper = new ModelHelperCore();

  private ModelFacadeCore(Dbms dbms) {
    myMetaModel = new BasicMetaModel<Object>(new BasicMetaObject<Object>(ObjectKind.ROOT, Object.class, Object.class, new com.intellij.database.model.meta.BasicMetaProperty<?>[0], null), Object.class, Object.class, dbms);
  }

  public static ModelFacadeCore forDbms(Dbms dbms) {
    return new ModelFacadeCore(dbms);
  }

  public BasicMetaModel<?> getMetaModel() {
    return myMetaModel;
  }

  public ModelHelperCore getModelHelper() {
    return myModelHelper;
  }
}

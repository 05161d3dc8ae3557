// Stand-in for the database view: a manager of some of the project's data sources.
package com.intellij.database.psi;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.Disposable;

import java.util.List;

public abstract class DbPsiManager implements Disposable {
  public abstract List<? extends DatabaseSystem> getDataSources();

  @Override
  public void dispose() {
  }
}

// Stand-in for the database view: a routine as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasRoutine;

public class DbRoutineImpl extends DbElementImpl<DasRoutine, DbElement> implements DbRoutine {
  public DbRoutineImpl(DbElement parent, DasRoutine delegate) {
    super(parent, delegate);
  }

  @Override
  public Kind getRoutineKind() {
    return myDelegate.getRoutineKind();
  }

  @Override
  public Iterable<? extends com.intellij.database.model.DasArgument> getArguments() {
    return myDelegate.getArguments();
  }

  @Override
  public com.intellij.database.model.DasArgument getReturnArgument() {
    return myDelegate.getReturnArgument();
  }

  @Override
  public String getPackageName() {
    return myDelegate.getPackageName();
  }
}

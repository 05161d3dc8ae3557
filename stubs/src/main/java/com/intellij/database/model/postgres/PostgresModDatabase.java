// Stand-in for the database meta-model: a modifiable PostgreSQL database, current or not, shown or not.
package com.intellij.database.model.postgres;

import com.intellij.database.model.basic.BasicModDatabase;

public interface PostgresModDatabase extends BasicModDatabase {
  boolean isCurrent();

  void setCurrent(boolean current);

  boolean isVisible();

  void setVisible(boolean visible);
}

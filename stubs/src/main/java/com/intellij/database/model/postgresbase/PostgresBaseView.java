// Stand-in for the database meta-model: a PostgreSQL-like view.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicView;

public interface PostgresBaseView extends BasicView {
  /** The view's query as the model keeps it, or null. */
  default com.intellij.database.model.SourceText getSourceText() {
    return null;
  }
}

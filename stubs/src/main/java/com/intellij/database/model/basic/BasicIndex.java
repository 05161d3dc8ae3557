// Stand-in for the database meta-model: a model element of its kind.
package com.intellij.database.model.basic;

import java.util.List;

public interface BasicIndex extends BasicElement {
  BasicTableOrView getTable();

  List<String> getColNames();
}

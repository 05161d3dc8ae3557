// Stand-in for the database meta-model: a column of a table.
package com.intellij.database.psi;

import com.intellij.database.model.DasType;

public interface DbColumn extends DbElement {
  DasType getDasType();
}

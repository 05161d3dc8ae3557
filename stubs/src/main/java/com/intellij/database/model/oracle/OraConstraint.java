// Stand-in for the database meta-model: an Oracle constraint of a table.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicConstraint;

public interface OraConstraint extends BasicConstraint {
}

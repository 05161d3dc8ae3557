// Stand-in for the database meta-model: an ASE constraint of a table.
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.sybase.SybaseConstraint;

public interface AseConstraint extends SybaseConstraint {
}

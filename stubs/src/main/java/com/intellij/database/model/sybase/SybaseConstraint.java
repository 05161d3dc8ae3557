// Stand-in for the database meta-model: a Sybase constraint of a table.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicConstraint;

public interface SybaseConstraint extends BasicConstraint {
}

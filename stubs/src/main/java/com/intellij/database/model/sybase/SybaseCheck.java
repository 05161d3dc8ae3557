// Stand-in for the database meta-model: a Sybase check constraint.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicCheck;

public interface SybaseCheck extends SybaseConstraint, BasicCheck {
}

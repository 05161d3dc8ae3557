// Stand-in for the database meta-model: an Oracle check constraint.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicCheck;

public interface OraCheck extends OraConstraint, BasicCheck {
}

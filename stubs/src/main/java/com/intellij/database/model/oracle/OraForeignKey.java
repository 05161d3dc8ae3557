// Stand-in for the database meta-model: an Oracle foreign key.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicForeignKey;

public interface OraForeignKey extends OraConstraint, BasicForeignKey {
}

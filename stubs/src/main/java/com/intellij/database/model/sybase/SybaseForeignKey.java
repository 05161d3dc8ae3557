// Stand-in for the database meta-model: a Sybase foreign key.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicForeignKey;

public interface SybaseForeignKey extends SybaseConstraint, BasicForeignKey {
}

// Stand-in for the database meta-model: a Sybase primary or unique key.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicKey;

public interface SybaseKey extends SybaseConstraint, BasicKey {
}

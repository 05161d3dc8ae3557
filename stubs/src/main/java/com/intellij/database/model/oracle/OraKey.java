// Stand-in for the database meta-model: an Oracle primary or unique key.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicKey;

public interface OraKey extends OraConstraint, BasicKey {
}

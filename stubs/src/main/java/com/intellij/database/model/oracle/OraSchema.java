// Stand-in for the database meta-model: an Oracle schema.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicSchema;

public interface OraSchema extends BasicSchema {
}

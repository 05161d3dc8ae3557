// Stand-in for the database meta-model: a Db2 table.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicSchemaObject;

public interface Db2Table extends BasicSchemaObject {
}

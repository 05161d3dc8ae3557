// Stand-in for the database meta-model: a Db2 user-defined type.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicSchemaObject;

public interface Db2DefType extends BasicSchemaObject {
}

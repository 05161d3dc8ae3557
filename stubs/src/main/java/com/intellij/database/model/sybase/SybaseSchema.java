// Stand-in for the database meta-model: a Sybase schema (owner).
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicSchema;

public interface SybaseSchema extends BasicSchema {
}

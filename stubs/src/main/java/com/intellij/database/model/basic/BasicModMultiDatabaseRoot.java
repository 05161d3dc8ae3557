// Stand-in for the database meta-model: the modifiable root of a model whose server has several databases.
package com.intellij.database.model.basic;

public interface BasicModMultiDatabaseRoot extends BasicMultiDatabaseRoot, BasicModRoot {
}

// Stand-in for the database meta-model: the root of a Db2 model.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicRoot;

public interface Db2Root extends BasicRoot {
}

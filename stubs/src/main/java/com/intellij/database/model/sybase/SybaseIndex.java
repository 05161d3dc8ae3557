// Stand-in for the database meta-model: a Sybase index.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicIndex;

public interface SybaseIndex extends BasicIndex {
}
